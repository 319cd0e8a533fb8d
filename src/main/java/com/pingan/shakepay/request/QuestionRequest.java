/*
 * Asks the server for the common questions list. The parsed reply reaches the listener with
 * qryQuestionList as its requestId.
 */
package com.pingan.shakepay.request;

import android.content.Context;

import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;

/***
 * 常见问题请求API
 *
 */
public final class QuestionRequest extends BaseRequest {

	public QuestionRequest(Context context, ResponseListener listener) {
		super(context, listener);
	}


	/***
	 * 查询常见问题列表
	 */
	public final void queryQuestionList(){
		// With null params, no method or post data is set.
		sendRequest(newRequest(R.string.qryQuestionList, null));
	}
}
