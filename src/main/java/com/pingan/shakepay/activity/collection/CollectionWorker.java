/*
 * Runs one payee collection session for an activity. start spawns a thread that waits for a
 * location fix and sends the receive request, and it arms a timeout on the caller's handler. The
 * first successful send reply starts a poll loop: each receive-state reply posts its payees to the
 * callback and schedules the next query. Later send replies, failures and timeouts reach the
 * callback through small Runnable wrappers posted on that same handler. The state moves through
 * CollectionState under a lock, and stop ends the loop.
 */
package com.pingan.shakepay.activity.collection;

import android.app.Activity;
import android.os.Handler;

import com.pingan.net.connector.ApiResponse;
import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.ShakePayApplication;
import com.pingan.shakepay.request.ReceiveRequest;
import com.pingan.shakepay.security.CommonUtils;

import java.util.List;

public final class CollectionWorker implements ResponseListener {
	final private String threadName;

	private CollectionState state;
	/**
	 * Sleep length, 5000 ms, that the location thread waits when no fix is present yet.
	 */
	long timeoutMillis;
	//控制是否获取收款人列表
	private boolean requestSent;
	//同步状态修改用的锁
	private Object lock;

	Activity activity;
	ReceiveRequest requester;
	Handler handler;
	CollectionCallback callback;

	private Runnable workTask;
	/**
	 * Armed by start and removed by dispatchResult, stop and dispatchTimeout, so at most one
	 * result path races with it.
	 */
	private Runnable timeoutTask;
	Runnable pollTask;
	
	String targetId;
	
	/**
	 * Only the activity is set here. The handler, callback, requester and target id stay null
	 * until start.
	 */
	public CollectionWorker(Activity activity) {
		super();
		this.threadName = "CollectionResultThread";
		this.state = CollectionState.LEISURE;
		this.timeoutMillis = 5000L;
		this.requestSent = false;
		this.lock = new Object();
		
		this.workTask = new LocationWaitRunnable(this);
		this.timeoutTask = new TimeoutRunnable(this);
		this.pollTask = new RequestRunnable(this);
		
		this.activity = activity;
	}

	/**
	 * Once the state is any STOP_ value it never changes again, so a first stop reason such as
	 * STOP_FOR_APP is not overwritten by a later STOP_FOR_LOCATION_ERROR or WORKING.
	 */
	void setState(CollectionState newState) {
		synchronized (lock) {
			if (state != CollectionState.STOP_FOR_APP
					&& state != CollectionState.STOP_FOR_LOCATION_ERROR
					&& state != CollectionState.STOP_FOR_TIME_OUT)
				state = newState;
		}
	}

	/**
	 * Cancels the pending timeout first so onTimeout cannot follow this result, then delivers
	 * onSearchEnded(failed) on the handler's thread; before start, nothing is delivered.
	 */
	void dispatchResult(boolean failed) {
		if (handler != null && callback != null) {
			handler.removeCallbacks(timeoutTask);
			handler.post(new SearchEndedRunnable(this, failed));
		}
	}
	
	/**
	 * 此方法供点击按钮时调用
	 */
	public final void startRequest() {
		// Uses whatever coordinates are current, which may still be -1, and requires start to
		// have created the requester.
		requester.sendReceiveRequest(activity, targetId, ShakePayApplication.longitude, ShakePayApplication.latitude);
	}

	@Override
	public final void onResponse(int resultCode, Object data, int tag,
			int requestId) {
		// The reply goes through the shared helper with the worker's handler; a null result is
		// what the branches below treat as a failed request.
		ApiResponse response = CommonUtils.handleResponse(resultCode, data, activity, false, handler); 
		if (requestId == R.string.sendReceiveRequest) {
			if (response != null) {
				// Only the first successful send starts polling; requestSent then stays true, so a
				// repeated send from startRequest reports onWaiting instead of starting a second
				// poll loop.
				if (!requestSent) {
					requestSent = true;
					requester.queryReceiveState(activity);
				} else if (handler != null && callback != null) {
					handler.post(new RetryCallbackRunnable(this));
				}
			} else {
				// A failed first send ends the session with an error and pins the state to
				// STOP_FOR_LOCATION_ERROR; a failed later send ends it with hasError false.
				if (!requestSent) {
					setState(CollectionState.STOP_FOR_LOCATION_ERROR);
					dispatchResult(true);
				} else {
					dispatchResult(false);
				}

			}
		} else if (requestId == R.string.qryReceiveStateResult && state == CollectionState.WORKING) {
			if (response != null) {
				ApiResponse body = (ApiResponse)response.getObject("responseBody");
				List payees = body.getList("payeeStateList", "Element");
				if (handler != null && callback != null)
					handler.post(new PayeesCallbackRunnable(this, payees));
			}
			
			// Reschedules the poll after every receive-state reply, successful or not, so the loop
			// continues while the state stays WORKING and ends once the state leaves WORKING or
			// stop removes the pending task.
			handler.postDelayed(pollTask, ShakePayApplication.getLocationIntervalMillis());
		}
	}

	public final void start(String targetId, Handler handler, CollectionCallback callback) {
		// Acts only in LEISURE; the location thread moves the state to WORKING, so calls made
		// after it has begun do nothing.
		if (state == CollectionState.LEISURE) {
			this.targetId = targetId;
			requester = new ReceiveRequest(activity, this);
			this.handler = handler;
			this.callback = callback;
			
			new Thread(workTask).start();
			long waitMillis = ShakePayApplication.getLocationTimeoutMillis();
			// The timeout runs on the caller's handler in parallel with the location thread,
			// measured from this call.
			this.handler.postDelayed(timeoutTask, waitMillis);
		}
	}

	public final void stop() {
		new StringBuilder("王明调试   stopThread   尝试关闭进程 isForUser:").append(false).toString();
		// Records STOP_FOR_APP unless another stop reason is already set; leaving WORKING also
		// makes onResponse ignore any receive-state reply still in flight.
		setState(CollectionState.STOP_FOR_APP);
		
		if (handler != null && callback != null) {
			// Cancels the pending timeout so that onTimeout does not fire after stop.
			handler.removeCallbacks(timeoutTask);
			handler.post(new NoopRunnable(this));
		}
		
		// Removes a pending poll so the loop ends. Before start there is no handler and no poll.
		if (handler != null)
			handler.removeCallbacks(pollTask);
	}

	/**
	 * Posts onTimeout to the callback and cancels the scheduled timeout task so it does not run
	 * later as well.
	 */
	public final void dispatchTimeout() {
		if (handler != null && callback != null) {
			handler.removeCallbacks(timeoutTask);
			handler.post(new TimeoutCallbackRunnable(this));
		}
	}
}
