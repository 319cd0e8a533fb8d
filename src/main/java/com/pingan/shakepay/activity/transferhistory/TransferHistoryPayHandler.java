/*
 * Processes each page of payment history for the list screen on the main thread, from messages
 * whose what is R.string.qryPaymentHistory and whose arg1 holds the result code. It first closes
 * the loading dialog and winds down any pull-to-refresh on the activity's scroll view. It then
 * reads the paging numbers from the response body and either shows the not-found view or adds the
 * page to the activity's dataList and redraws the list. The activity's searchParams.pageIndex and
 * dataList are shared with TransferHistoryRefreshListener, which nulls dataList before it asks for
 * page 1, so the next reply starts a new list.
 */
package com.pingan.shakepay.activity.transferhistory;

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
final class TransferHistoryPayHandler extends Handler {
	
	/**
	 * Activity whose scroll view, search parameters and row list this handler reads and changes.
	 */
	private TransferHistoryPayActivity activity;
	
	TransferHistoryPayHandler(TransferHistoryPayActivity activity) {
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
            
            // Only a refresh that is in progress is finished and scrolled back to the header, so
            // other replies leave the scroll position alone.
            if (activity.scrollView.isRefreshing()) {
                activity.scrollView.finishRefresh();
                activity.scrollView.clearHeaderTextPending();
                activity.scrollView.smoothScrollToHeader();
            }
            
            // A null result is shown the same way as an empty page, through the not-found view.
            ApiResponse responseResult = CommonUtils.handleResponse(resultCode,
                    msg.obj, activity, false, null);
            // Any exception while reading the body, such as a missing field or a string that
            // Integer.parseInt rejects, goes to the catch and shows the not-found view.
            try {
                if (responseResult == null) {
                    activity.getString(R.string.not_found_pay_history);
                    TransferHistoryPayActivity.showNotFound(activity);
                    return;
                }
                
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
                
                // The page is empty when the rows before it already reach the total: pageIndex 3
                // with pageSize 10 and count 20 gives 20 <= 20, so it is not found, while count 21
                // passes if the list has rows.
                if(iCount <= (iPageIndex - 1) * iPageSize || tranHistoryList.size() == 0) {
                    // 未查询到数据
                    activity.getString(R.string.not_found_pay_history);
                    TransferHistoryPayActivity.showNotFound(activity);
                    return;
                }
                
                // 格式化返回的记录
                TransferHistoryPayActivity.formatRecords(tranHistoryList);
                
                // 将查询条件的页码更新
                activity.searchParams.pageIndex = iPageIndex;
                
                // A null list here means earlier rows were dropped, which the refresh listener
                // does before it asks for page 1.
                if(activity.dataList == null) {
                    activity.dataList = new ArrayList<>();
                }
                
                // Each new page is appended to the rows already loaded; it only starts fresh once
                // dataList has been set to null.
                activity.dataList.addAll(tranHistoryList);
                
                // 刷新列表
                TransferHistoryPayActivity.showList(activity, activity.hasMorePages(iCount, iPageSize));
            } catch(Exception e) {
                // 未查询到数据
                activity.getString(R.string.not_found_pay_history);
                TransferHistoryPayActivity.showNotFound(activity);
                return;
            }
            break;
        default:
            break;
        }
    }
}
