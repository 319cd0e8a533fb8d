package com.pingan.shakepay.activity.collection;

/**
 * Delivers the location timeout to the callback on the handler's thread.
 */
final class TimeoutCallbackRunnable implements Runnable {
	private CollectionWorker owner;

	TimeoutCallbackRunnable(CollectionWorker owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.callback.onTimeout();
	}
}
