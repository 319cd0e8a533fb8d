/*
 * Posted for each successful send after the first; calls the callback's onWaiting on the handler.
 */
package com.pingan.shakepay.activity.collection;

final class RetryCallbackRunnable implements Runnable {
	private CollectionWorker owner;

	RetryCallbackRunnable(CollectionWorker owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.callback.onWaiting();
	}
}
