/*
 * Handler that processes the reply to the add-or-modify receive account request on the thread
 * whose Looper it was built on. It checks the reply with CommonUtils.handleResponse. When the
 * response body carries a non-empty accountSeqID, it sets RESULT_OK with the bank and account
 * details as extras and shows a success dialog whose button is given that same result Intent. An
 * empty or missing id shows a failure message instead, and searchType picks the add or the modify
 * wording.
 */
package com.pingan.shakepay.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pingan.net.connector.ApiResponse;
import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;
import com.pingan.shakepay.widget.dialog.LockedMessageDialog;

final class AccountNewActivityHandler extends Handler {
	
	final AccountNewActivity activity;
	
	AccountNewActivityHandler(AccountNewActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		ApiResponse response = null;
		int resultCode = msg.arg1;
		// msg.what is matched against a string resource id used as a request tag; any other value
		// is ignored.
		switch (msg.what) {
		case R.string.addOrModifyOrDeleteReceiveAccount:
			AppHelper.dismissLoadingDialog();
			response = CommonUtils.handleResponse(resultCode, msg.obj,
					activity, false, activity.handler);
			// A null from handleResponse ends handling here, with the loading dialog already
			// dismissed.
			if (response != null) {

				ApiResponse responseBody = (ApiResponse) response
						.getObject("responseBody");
				String accountSeqId = responseBody.getString("accountSeqID");
				
				if(accountSeqId!=null&&accountSeqId.length()>0){
					Intent data = new Intent();
					data.putExtra("bankCode",
							activity.bankCode);
					data.putExtra("bankName",
							activity.bankName);
					data.putExtra("accountNum", activity.inputAccountNo);
					data.putExtra("accountName",
							activity.accountName);
					data.putExtra("accountSeqID", accountSeqId);
					activity.setResult(Activity.RESULT_OK, data);

					// 1002 selects the add wording and 1001 the modify wording; any other
					// searchType still sets the result but shows no dialog.
					if (activity.searchType == 1002) {
						LockedMessageDialog dialog = new LockedMessageDialog(
								activity);
						dialog.setMessage(activity.getString(R.string.add_success_msg));
						dialog.setButton1Listener(new ResultIntentClickListener(this, data));
						dialog.show();
					} else if (activity.searchType == 1001) {
						LockedMessageDialog dialog = new LockedMessageDialog(
								activity);
						dialog.setMessage(activity
								.getString(R.string.modify_success_msg));
						dialog.setButton1Listener(new ResultIntentClickListener(this, data));
						dialog.show();
					}

					
				}else{
					if (activity.searchType == 1002) {
						AppHelper.showMessage(activity,
								activity.getString(R.string.add_fail_msg));
					} else if (activity.searchType == 1001) {
						AppHelper.showMessage(activity,
								activity.getString(R.string.modify_fail_msg));
					}

				}

			}

			break;
		}
	}
}
