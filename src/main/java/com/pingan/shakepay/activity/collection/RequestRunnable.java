/*
 * One poll step: sends a receive-state query, whose reply reschedules this task in
 * CollectionWorker.onResponse.
 */
package com.pingan.shakepay.activity.collection;

final class RequestRunnable implements Runnable {
	private CollectionWorker owner;

	RequestRunnable(CollectionWorker owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.requester.queryReceiveState(owner.activity);
	}
}
