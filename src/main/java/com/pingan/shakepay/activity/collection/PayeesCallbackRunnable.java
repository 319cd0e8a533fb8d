/*
 * Delivers a payee list captured by CollectionWorker.onResponse to the callback's onPayeesFound
 * when the handler runs it.
 */
package com.pingan.shakepay.activity.collection;

import java.util.List;

final class PayeesCallbackRunnable implements Runnable {
	private CollectionWorker owner;
	private final List payees;

	PayeesCallbackRunnable(CollectionWorker owner, List payees) {
		super();
		this.owner = owner;
		this.payees = payees;
	}

	@Override
	public final void run() {
		owner.callback.onPayeesFound(payees);
	}
}
