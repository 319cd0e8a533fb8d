package com.pingan.shakepay.activity.collection;

import com.pingan.shakepay.activity.ShakePayApplication;

/**
 * 等待定位结果并发送收款请求的任务
 *
 */
final class LocationWaitRunnable implements Runnable {
	/**
	 * The worker whose location timeout, request sender, activity and target id this task reads.
	 */
	private CollectionWorker owner;
	
	LocationWaitRunnable(CollectionWorker owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.setState(CollectionState.WORKING);
		
		// A value of -1 in either coordinate means no fix has arrived yet, so the task waits once
		// for timeoutMillis before checking again.
		if (ShakePayApplication.latitude == -1 || ShakePayApplication.longitude == -1) {
			try {
				// This runs on its own thread from start, so sleeping here does not block the
				// handler's thread. An interrupt only cuts the wait short.
				Thread.sleep(owner.timeoutMillis);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// The fix is checked only once more after the single wait, with no further retry.
		if (ShakePayApplication.latitude == -1 || ShakePayApplication.longitude == -1) {
			// Reports a failed search before the state is frozen. After STOP_FOR_LOCATION_ERROR,
			// setState ignores every later change.
			owner.dispatchResult(true);
			owner.setState(CollectionState.STOP_FOR_LOCATION_ERROR);
		} else {
			// The coordinates go to the request as longitude then latitude, matching the order in
			// startRequest.
			owner.requester.sendReceiveRequest(owner.activity, owner.targetId, ShakePayApplication.longitude, ShakePayApplication.latitude);
		}
	}
}
