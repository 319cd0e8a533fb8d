package com.pingan.shakepay.activity;

/**
 * Empty marker interface with no members.
 */
public interface ActivityMarker {
}
