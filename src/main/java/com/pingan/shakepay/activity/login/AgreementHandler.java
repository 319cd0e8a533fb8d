/*
 * Handles the agreement screen's network replies. For the protocol request it closes the loading
 * dialog. On a successful reply whose data.content is non-empty, it renders that HTML in the
 * activity's WebView. Other message ids are ignored.
 */
package com.pingan.shakepay.activity.login;

import android.os.Handler;
import android.os.Message;

import com.pingan.net.connector.ApiResponse;
import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;

final class AgreementHandler extends Handler {

	private AgreementActivity activity;

	AgreementHandler(AgreementActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		int rc = msg.arg1;
		switch(msg.what) {
		case R.string.protocol : 
			AppHelper.dismissLoadingDialog();
			// msg.arg1 carries the result code, where 0 means success. A failure or an empty
			// content string leaves the WebView unchanged, but the loading dialog has already been
			// closed in every case.
			if ((rc == 0) && (msg.obj != null)) {
				ApiResponse res = (ApiResponse)msg.obj;
				ApiResponse data = (ApiResponse)res.getObject("data");
				String content = data.getString("content");
				if (!CommonUtils.isEmpty(content)) {
					// The content is loaded as UTF-8 HTML, with an empty base URL and an empty
					// history URL.
					this.activity.webView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");
					break;
				}
			}
			break;
		default :
			break;
		}
	}

}
