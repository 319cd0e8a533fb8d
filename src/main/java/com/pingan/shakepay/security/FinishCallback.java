/*
 * Callback signalling completion, with no arguments.
 */
package com.pingan.shakepay.security;

public interface FinishCallback {
	void onFinish();
}
