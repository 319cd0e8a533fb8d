/*
 * Handles messages whose what is R.string.enterReceiveStateResult by passing the result code from
 * arg1 and the payload from obj to the shared response helper, together with the activity and its
 * responseHandler; it ignores any other what.
 */
package com.pingan.shakepay.activity.collection;

import android.os.Handler;
import android.os.Message;

import com.pingan.shakepay.R;
import com.pingan.shakepay.security.CommonUtils;

final class CollectionHandler extends Handler {
	private CollectionHomeActivity activity;

	CollectionHandler(CollectionHomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		int code = msg.arg1;
		switch (msg.what) {
		case R.string.enterReceiveStateResult:
			CommonUtils.handleResponse(code, msg.obj, activity, true, activity.responseHandler);
			break;
		}
	}
}
