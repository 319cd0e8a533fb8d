/*
 * Payment-history tab that shows payment records in a table, page by page, and grows it through a
 * "more" footer. Server replies come in through onResponse and are reposted as Messages to
 * TransferHistoryPayHandler. The static helpers take the activity as an argument, so code outside
 * the instance can format records, redraw the list or show the empty layout. searchParams holds
 * the current dates, search type and page index used by the first load, the "more" button and
 * searches. After a search, onActivityResult adopts the new state and the rows found in the static
 * records field.
 */
package com.pingan.shakepay.activity.transferhistory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pingan.net.connector.ApiResponse;
import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.BaseTabActivity;
import com.pingan.shakepay.cityselect.TableAdapter;
import com.pingan.shakepay.request.TransferHistoryRequest;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;
import com.pingan.shakepay.security.CalneNixEvents;
import com.pingan.shakepay.widget.PullScrollView;
import com.pingan.shakepay.widget.TableView;

import java.util.ArrayList;
import java.util.List;

public class TransferHistoryPayActivity extends BaseTabActivity
        implements View.OnClickListener, ResponseListener
{
    /**
     * Static list read by onActivityResult after a search. Its records are formatted in place and
     * then copied into dataList.
     */
    public static List records;
    
    private final String tag = "TransferHistoryPayActivity";
    private TableView tableView;
    private TableAdapter adapter;
    PullScrollView scrollView;
    /**
     * The same list object is given to the adapter when it is created and again in setItems. On a
     * new search it is cleared and refilled in place.
     */
    List dataList = new ArrayList();
    private Handler handler = new TransferHistoryPayHandler(this);
    
    private View moreView;
    TransferHistorySearchParams searchParams;
    TransferHistoryRequest pageLoader;
    LinearLayout listLayout;
    LinearLayout emptyLayout;

    private View loadMoreButton;
    private View progressView;

    static void showList(TransferHistoryPayActivity activity, boolean hasMore)
    {
        activity.refreshList(hasMore);
    }

    /**
     * The adapter is created on the first display, which also makes the table visible; later calls
     * pass it dataList and notify it. With more pages, the footer is reset to show the button
     * rather than the progress view; otherwise the footer is removed.
     */
    private void refreshList(boolean hasMore)
    {
        if (adapter == null)
        {
            tableView.setVisibility(View.VISIBLE);
            adapter = new TableAdapter(TransferHistoryPayActivity.this,
                    R.layout.table_adapter_header_img_text_4,
                    getResources().getStringArray(R.array.pay_history_head),
                    new int[] { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4 },
                    R.layout.table_adapter_row_bg_arrow_text_4,
                    dataList,
                    new String[] { "tranDate", "tranAmt", "userName", "tranState" },
                    new int[] { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4 });
            tableView.setAdapter(this.adapter);
        }
        else
        {
            this.adapter.setItems(dataList);
            adapter.notifyDataSetChanged();
        }
        if (hasMore)
        {
            progressView.setVisibility(View.INVISIBLE);
            loadMoreButton.setVisibility(View.VISIBLE);
            tableView.setFooterView(moreView);
        }
        else
        {
            tableView.clearFooter();
        }
        
        listLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Rounds the page count up and checks whether the current page index is below it. For example,
     * count 25 and pageSize 10 give 3 pages: index 2 returns true and index 3 returns false.
     * pageSize must be non-zero.
     */
    final boolean hasMorePages(int count, int pageSize)
    {
        int pageCount = (count / pageSize);
        int remainder = (count % pageSize);
        if (remainder > 0)
        {
            pageCount++;
        }
        return searchParams.pageIndex < pageCount;
    }

    /**
     * Rewrites each record in place. The date is cut to yyyy-MM-dd, the amount is formatted and
     * the state code becomes its display text, so each record should be formatted only once.
     */
    static void formatRecords(List infos)
    {
        for (int i = 0; i < infos.size(); i++ )
        {
            ApiResponse info = (ApiResponse) infos.get(i);
            String tranDate = info.getString("tranDate");
            String tranAmt = info.getString("tranAmt");
            String tranState = info.getString("tranState");
            info.put("tranDate", CommonUtils.convertDateFormat(tranDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
            info.put("tranAmt", CommonUtils.formatAmount(tranAmt));
            info.put("tranState", AppHelper.getStatusText(tranState));
        }
    }

    static void showNotFound(TransferHistoryPayActivity activity)
    {
        activity.listLayout.setVisibility(View.INVISIBLE);
        activity.emptyLayout.setVisibility(View.VISIBLE);
    }

    public final Intent getQueryIntent()
    {
        // Null until onCreate creates searchParams, in which case the host starts no search.
        return this.searchParams != null ? this.searchParams.buildIntent() : null;
    }

    @Override
    public final void onResponse(int resultCode, Object data, int tag, int requestId)
    {
        // The reply is repackaged as a Message with the request id in what and the result code in
        // arg1. It is then handled on the handler's looper rather than inside this callback.
        Message msg = new Message();
        msg.obj = data;
        msg.arg1 = resultCode;
        msg.what = requestId;
        this.handler.sendMessage(msg);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code the host uses when it starts the search screen from this
        // activity.
        if (requestCode == 1001)
        {
            if (resultCode == RESULT_OK)
            {
                // The -1 defaults cover missing extras. With all three missing, count -1 is not
                // greater than (-1-1)*-1 = 2, so the guard below rejects the result.
                int pageIndex = data.getIntExtra("pageIndex", -1);
                int count = data.getIntExtra("count", -1);
                int pageSize = data.getIntExtra("pageSize", -1);
                String tranStartDate = data.getStringExtra("tranStartDate");
                String tranEndDate = data.getStringExtra("tranEndDate");
                int searchType = data.getIntExtra("search_type", R.id.linearlayout_recently_7_day);
                // The search is adopted only if the requested page starts inside the result count
                // and rows came back. For example, pageIndex 3 with pageSize 10 needs a count
                // above 20. Otherwise the previous list and search state stay.
                if ((count > (pageIndex - 1) * pageSize) && records != null && records.size() > 0)
                {
                    this.searchParams.startDate = tranStartDate;
                    this.searchParams.endDate = tranEndDate;
                    this.searchParams.pageIndex = pageIndex;
                    this.searchParams.searchType = searchType;
                    formatRecords(records);
                    this.dataList.clear();
                    this.dataList.addAll(records);
                    refreshList(hasMorePages(count, pageSize));
                    // The pull header is shown and enabled again, so pull-to-refresh works for the
                    // newly adopted search.
                    this.scrollView.setHeaderShown(true);
                    this.scrollView.setHeaderEnabled(true);
                    // The refresh is finished first, so the pull header restarts from its normal
                    // state before the content goes back to its resting place.
                    this.scrollView.finishRefresh();
                    this.scrollView.postScrollToRest();
                }
            }
        }
    }

    public void onClick(View v)
    {
        if (v.getId() == R.id.linearlayout_more)
        {
            // Swaps the footer button for the progress view while the next page loads. refreshList
            // swaps them back if more pages remain.
            this.progressView.setVisibility(View.VISIBLE);
            this.loadMoreButton.setVisibility(View.INVISIBLE);
            AppHelper.showLoadingDialog(this);
            // The next page is requested as pageIndex + 1, but searchParams.pageIndex itself is
            // not advanced here.
            this.pageLoader.queryPaymentHistory(this.searchParams, this, this.searchParams.pageIndex + 1);
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_transfer_history_pay);
        CalneNixEvents.trackWithCodes(R.string.query_pay_record, R.string.catalog_app, R.string.catalog_query);
        this.tableView = ((TableView) findViewById(R.id.tableview_transfer_history));
        this.scrollView = ((PullScrollView) findViewById(R.id.pullscrollview_transfer_history));
        this.listLayout = ((LinearLayout) findViewById(R.id.linearlayout_listview));
        this.emptyLayout = ((LinearLayout) findViewById(R.id.linearlayout_notfound));
        // The footer view is inflated once and reused by refreshList whenever more pages remain.
        this.moreView = LayoutInflater.from(this).inflate(R.layout.item_more_fresh, null);
        this.loadMoreButton = this.moreView.findViewById(R.id.linearlayout_more);
        this.progressView = this.moreView.findViewById(R.id.linearlayout_progress);
        this.loadMoreButton.setOnClickListener(this);
        this.searchParams = new TransferHistorySearchParams(this);
        this.pageLoader = new TransferHistoryRequest(this, this);
        // The first page is requested at once with the default TransferHistorySearchParams, and
        // the reply comes back through onResponse.
        AppHelper.showLoadingDialog(this);
        this.pageLoader.queryPaymentHistory(this.searchParams, this, this.searchParams.pageIndex);
        // The table's own load-more is switched off because paging goes through the footer button.
        this.tableView.disableLoadMore();
        this.scrollView.setRefreshListener(new TransferHistoryRefreshListener(this));
    }
}
