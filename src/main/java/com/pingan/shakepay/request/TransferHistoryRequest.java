/*
 * Requests one page of payment history within a date range. It posts the device parameters, the
 * range and the page index, and the listener gets the parsed reply tagged with qryPaymentHistory.
 */
package com.pingan.shakepay.request;

import android.content.Context;

import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.transferhistory.TransferHistorySearchParams;

import java.util.HashMap;

/***
 * 交易历史请求API
 *
 */
public final class TransferHistoryRequest extends BaseRequest {

	public TransferHistoryRequest(Context context, ResponseListener listener) {
		super(context, listener);
	}


	/***
	 * 查询付款历史记录, one page
	 * 
	 * @param searchParams	the date range (yyyy-MM-dd)
	 * @param ctx
	 * @param pageIndex
	 */
	public final void queryPaymentHistory(TransferHistorySearchParams searchParams, Context ctx, int pageIndex){
		HashMap params = deviceParams(ctx);
		params.put("tranStartDate", searchParams.startDate);
		params.put("tranEndDate", searchParams.endDate);
		// The page index is posted as decimal text, like every other parameter here.
		params.put("pageIndex", String.valueOf(pageIndex));
		sendRequest(newRequest(R.string.qryPaymentHistory, params));
	}
}
