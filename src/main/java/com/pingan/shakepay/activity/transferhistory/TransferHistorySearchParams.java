/*
 * Holds the query state for payment history: the page number, the start and end dates as
 * yyyy-MM-dd text, and the chosen range option as a view id.
 */
package com.pingan.shakepay.activity.transferhistory;

import android.content.Context;
import android.content.Intent;

import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;

public final class TransferHistorySearchParams {
    public int pageIndex = 1;
    public String startDate = null;
    public String endDate = null;
    public int searchType = R.id.linearlayout_recently_7_day;

    // 存放上下文
    private Context context;
    private String datePattern = "yyyy-MM-dd";
    
    public TransferHistorySearchParams(Context context) {
        super();
        // The end date is today from AppHelper's calendar, and the start is derived from that end
        // text by formatTwoMonthsAgoStart, so a new instance already carries a default range.
        this.endDate = CommonUtils.formatDate(AppHelper.getCalendar().getTime(), datePattern);
        this.startDate = CommonUtils.formatTwoMonthsAgoStart(this.endDate, "yyyy-MM-dd");
        // 把上下文保存到成员变量中（用于创建Intent）
        this.context = context;
    }

    /**
     * Opens the search screen with the current dates and type under the keys its onCreate reads.
     */
    public final Intent buildIntent() {
        Intent intent = new Intent(context, TransferHistorySearchPayActivity.class);
        intent.putExtra("tranStartDate", startDate);
        intent.putExtra("tranEndDate", endDate);
        intent.putExtra("search_type", searchType);
        return intent;
    }
}
