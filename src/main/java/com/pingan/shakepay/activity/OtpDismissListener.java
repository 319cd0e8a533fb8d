package com.pingan.shakepay.activity;

/**
 * The dismiss listener of OtpInputHelper; it has no members.
 */
public interface OtpDismissListener {
}
