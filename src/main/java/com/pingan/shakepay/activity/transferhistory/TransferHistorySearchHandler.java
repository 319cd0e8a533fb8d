/*
 * Handles the payment-history reply for the search screen on the main thread, from messages that
 * TransferHistorySearchPayActivity.onResponse builds. When a page has rows, it replaces the
 * contents of the static TransferHistoryPayActivity.records with them. It then puts the paging
 * numbers and the search dates and type into a result Intent and closes the search screen with
 * RESULT_OK. An empty or unreadable page keeps the screen open and shows the not-found message.
 */
package com.pingan.shakepay.activity.transferhistory;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pingan.net.connector.ApiResponse;
import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询付款记录界面的处理程序(主线程)<br/>
 * 1.请求付款记录
 */
final class TransferHistorySearchHandler extends Handler {
	
	private TransferHistorySearchPayActivity activity;
	
	TransferHistorySearchHandler(TransferHistorySearchPayActivity activity) {
		this.activity = activity;
	}
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        int resultCode = msg.arg1;
        
        switch (msg.what) {
        /**------请求付款历史记录------*/
        case R.string.qryPaymentHistory:
            AppHelper.dismissLoadingDialog();
            
            ApiResponse responseResult = CommonUtils.handleResponse(resultCode,
                    msg.obj, activity, false, null);
            // Nothing is shown on a null result; the search screen stays open as it was.
            if (responseResult == null) {
                return;
            }
            
            try {
                
                ApiResponse responseBody = (ApiResponse) responseResult.getObject("responseBody");
                // 当前页码
                String pageIndex = responseBody.getString("pageIndex");
                // 总条数
                String count = responseBody.getString("count");
                // 页面大小
                String pageSize = responseBody.getString("pageSize");
                
                // 转换成整数
                int iPageIndex = Integer.parseInt(pageIndex);
                int iCount = Integer.parseInt(count);
                int iPageSize = Integer.parseInt(pageSize);
                
                // 交易历史记录
                List tranHistoryList = responseBody.getList("tranHistoryList", "Element");
                
                // This is the same empty test as the list screen: pageIndex 2 with pageSize 20 and
                // count 15 gives 15 <= 20, so nothing is passed back.
                if(iCount <= (iPageIndex - 1) * iPageSize || tranHistoryList.size() == 0) {
                    // 未查询到数据
                    AppHelper.showMessage(activity, activity.getString(R.string.not_found_pay_history));
                    return;
                }
                
                // records is static on the list activity, so it is created on first use and then
                // cleared and refilled rather than replaced; any code holding the same list sees
                // the new rows.
                if(TransferHistoryPayActivity.records == null) {
                    TransferHistoryPayActivity.records = new ArrayList<>();
                }
                // 清空记录
                TransferHistoryPayActivity.records.clear();
                TransferHistoryPayActivity.records.addAll(tranHistoryList);
                
                // The date and type extras reuse the keys tranStartDate, tranEndDate and
                // search_type that TransferHistorySearchParams.buildIntent writes and this
                // activity's onCreate reads.
                Intent data = new Intent();
                
                // 当前页码
                data.putExtra("pageIndex", iPageIndex);
                // 总条数
                data.putExtra("count", iCount);
                // 页面大小
                data.putExtra("pageSize", iPageSize);
                // 查询开始日期
                data.putExtra("tranStartDate", activity.searchParams.startDate);
                // 查询结束日期
                data.putExtra("tranEndDate", activity.searchParams.endDate);
                // 查询方式
                data.putExtra("search_type", activity.searchType);
                // The result is set before finish so that it is delivered to the activity that
                // started this one for a result.
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } catch(Exception e) {
                // 未查询到数据
                AppHelper.showMessage(activity, activity.getString(R.string.not_found_pay_history));
            }
            break;
        default:
            break;
        }
    }
}
