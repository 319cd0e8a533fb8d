/*
 * Callback with a single no-argument action method.
 */
package com.pingan.shakepay.security;

public interface ActionCallback {
	void onAction();
}
