/*
 * Receipt-history tab that shows the order records CollectionHomeActivity already holds and makes
 * no request of its own. A non-empty list is shown in a four-column table with pull-to-refresh and
 * table paging turned off. An empty or null list shows the empty layout instead.
 */
package com.pingan.shakepay.activity.transferhistory;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.BaseTabActivity;
import com.pingan.shakepay.activity.collection.CollectionHomeActivity;
import com.pingan.shakepay.cityselect.TableAdapter;
import com.pingan.shakepay.security.CalneNixEvents;
import com.pingan.shakepay.widget.PullScrollView;
import com.pingan.shakepay.widget.TableView;

import java.util.ArrayList;

public class TransferHistoryReceiveActivity extends BaseTabActivity
{
    private TableView tableView;

    private PullScrollView scrollView;

    private TableAdapter adapter;

    /**
     * The list from getOrderRecords is handed to the adapter as is, not copied.
     */
    private ArrayList receiveList;

    private Handler handler;

    private LinearLayout listLayout;

    private LinearLayout emptyLayout;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_transfer_history_receive);
        CalneNixEvents.trackWithCodes(R.string.query_collection_record, R.string.catalog_app, R.string.catalog_query);
        this.handler = new Handler();
        this.tableView = ((TableView) findViewById(R.id.tableview_transfer_history));
        this.scrollView = ((PullScrollView) findViewById(R.id.pullscrollview_transfer_history));
        this.listLayout = ((LinearLayout) findViewById(R.id.linearlayout_listview));
        this.emptyLayout = ((LinearLayout) findViewById(R.id.linearlayout_notfound));
        this.receiveList = CollectionHomeActivity.getOrderRecords();
        if((receiveList != null) && (receiveList.size() > 0)){
	        this.tableView.setVisibility(View.VISIBLE);
	        // The pull header is disabled because this tab has nothing to reload; the rows come
	        // only from getOrderRecords.
	        this.scrollView.setHeaderEnabled(false);
	        this.tableView.disableLoadMore();
	        // Keys map to views by position, so tranState fills the fourth column and tranDate the
	        // first. The on-screen column order therefore differs from the order of the key list.
	        this.adapter = new TableAdapter(this,
	                R.layout.table_adapter_header_img_text_4,
               getResources().getStringArray(R.array.collection_history_head),
               new int[] { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4 },
               R.layout.table_adapter_row_bg_arrow_text_4,
               receiveList,
               new String[] { "tranState", "tranAmt", "payerName", "tranDate" },
               new int[] { R.id.textView4, R.id.textView2, R.id.textView3, R.id.textView1 });
	       this.adapter.enableWrap();
	       this.tableView.setAdapter(this.adapter);
        }else{
        	this.listLayout.setVisibility(View.INVISIBLE);
            this.emptyLayout.setVisibility(View.VISIBLE);
            // With no rows, the pull header is hidden along with the list, leaving only the empty
            // layout.
            this.scrollView.setHeaderShown(false);
        }
    }
}
