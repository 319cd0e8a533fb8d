/*
 * Delivers the result from dispatchResult to callback.onSearchEnded, where true means the search
 * ended with an error.
 */
package com.pingan.shakepay.activity.collection;

final class SearchEndedRunnable implements Runnable {
	private CollectionWorker owner;
	private final boolean hasError;

	SearchEndedRunnable(CollectionWorker owner, boolean hasError) {
		super();
		this.owner = owner;
		this.hasError = hasError;
	}

	@Override
	public final void run() {
		owner.callback.onSearchEnded(hasError);
	}
}
