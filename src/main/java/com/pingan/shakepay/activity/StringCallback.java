/*
 * Single-method callback that delivers one string result to its implementer.
 */
package com.pingan.shakepay.activity;

public interface StringCallback {
  public void onResult(String result);
}
