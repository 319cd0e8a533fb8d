/*
 * Runnable whose run does nothing; stop posts it on the handler.
 */
package com.pingan.shakepay.activity.collection;

final class NoopRunnable implements Runnable {
	private CollectionWorker owner;

	NoopRunnable(CollectionWorker owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		
	}
}
