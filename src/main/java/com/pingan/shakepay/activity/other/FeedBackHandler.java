/*
 * Main-thread handler for FeedBackActivity that deals with the reply to a feedback submission. It
 * closes the loading dialog and shows a success toast only when the reply text contains the
 * success marker. In every other case it shows an error toast.
 */
package com.pingan.shakepay.activity.other;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.widget.CustomToast;

final class FeedBackHandler extends Handler {
	
	private FeedBackActivity activity;
	
	FeedBackHandler(FeedBackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {
		// Both request ids fall into the same branch and are treated identically.
		case R.string.contactUs:
		case R.string.contactUs_stg: {
			AppHelper.dismissLoadingDialog();
			
			boolean result = false;
			if(msg.obj != null){
				// The bytes are decoded with the platform default charset. A null obj, or a reply
				// without the marker, leaves result false.
				String res  = new String((byte[]) msg.obj);
				if (new String(res).indexOf("成功")>=0){
					CustomToast.createFromString(activity, activity.getString(R.string.commit_comment_suc),Toast.LENGTH_SHORT).show();
					result = true;
				} 
			}
			
			if(!result){
				CustomToast.createFromString(activity, activity.getString(R.string.commit_comment_error),Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
		default:
			break;
		}
	}
}
