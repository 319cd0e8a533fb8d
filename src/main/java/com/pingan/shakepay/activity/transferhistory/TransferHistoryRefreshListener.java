/*
 * Reloads payment history from page 1 when a refresh is triggered, after it drops the rows in the
 * activity's dataList so that TransferHistoryPayHandler builds a new list from the reply.
 */
package com.pingan.shakepay.activity.transferhistory;

import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.widget.RefreshListener;

/**
 * 重新查询付款历史的回调
 */
final class TransferHistoryRefreshListener implements RefreshListener {
	
	private TransferHistoryPayActivity activity;
	
	/**
	 * 
	 * @param activity 交易历史界面
	 */
	TransferHistoryRefreshListener(TransferHistoryPayActivity activity) {
		this.activity = activity;
	}
    @Override
    public final void onRefresh() {
    	// 清空已加载的记录
        activity.dataList = null;
        
        AppHelper.showLoadingDialog(activity);
        activity.pageLoader.queryPaymentHistory(activity.searchParams, activity,
                1);
    }
}
