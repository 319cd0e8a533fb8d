package com.pingan.shakepay.activity.collection;

/**
 * Delivers the final search result to the callback on the handler's thread.
 */
final class BoolCallbackRunnable implements Runnable {
	private CollectionWorker owner;
	/**
	 * True means the search ended with an error, as passed to onSearchEnded.
	 */
	private final boolean resultFlag;

	BoolCallbackRunnable(CollectionWorker owner, boolean resultFlag) {
		super();
		this.owner = owner;
		this.resultFlag = resultFlag;
	}

	@Override
	public final void run() {
		owner.callback.onSearchEnded(resultFlag);
	}
}
