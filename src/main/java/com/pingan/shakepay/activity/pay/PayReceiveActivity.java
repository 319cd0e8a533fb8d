/*
 * Lists the receive accounts offered for this payment and lets the payer choose one. It starts
 * from a copy of PayHomeActivity's static receive list and shows either a table or an empty-state
 * layout. A new shake clears the table and queries again with the app's stored longitude and
 * latitude and the transfer amount. Choosing a row keeps its details and calls
 * checkDuplicatedOrder, with replies going through onResponse to PayReceiveHandler. Any result
 * from a child screen is passed up unchanged, and this screen then finishes.
 */
package com.pingan.shakepay.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.activity.ShakePayApplication;
import com.pingan.shakepay.cityselect.TableAdapter;
import com.pingan.shakepay.request.TransferApi;
import com.pingan.shakepay.security.ActionCallback;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.ShakeDetector;
import com.pingan.shakepay.security.CalneNixEvents;
import com.pingan.shakepay.widget.TableView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayReceiveActivity extends PABaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ResponseListener, ActionCallback {
	LinearLayout receiveLayout;
	LinearLayout receiveNullLayout;
	TextView receiveCountText;
	TableView tableView;
	TableAdapter tableAdapter;
	TransferApi dataLoader;

	String fromAccountNumber;
	String transferAmount;
	String accNumSelected;

	List receiveList = new ArrayList();

	String reqSeqID;
	String accountNo;
	String accountName;
	String accountOpenBankName;

	Context context;
	boolean canClick = true;

	private ShakeDetector shakeDetector;
	private Vibrator vibrator;

	private Handler handler = new PayReceiveHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_receive);
        this.context = this;
        this.dataLoader = new TransferApi(this.context, this);
        Intent data = getIntent();
        this.fromAccountNumber = data.getStringExtra("fromAccountNumber");
        this.transferAmount = data.getStringExtra("transferAmount");
        this.accNumSelected = data.getStringExtra("accNumSelected");
        this.shakeDetector = new ShakeDetector(this, this);
        setTitle(R.string.pay_receive_title);
        setHeadLeftText(R.string.back);
        setHeadLeftListener(this);
        setHeadRightVisibility(View.GONE);
        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        this.receiveLayout = (LinearLayout) findViewById(R.id.layout_receive);
        this.receiveNullLayout = (LinearLayout) findViewById(R.id.layout_receive_null);
        this.receiveCountText = (TextView) findViewById(R.id.tv_receive_count);
        this.tableView = (TableView) findViewById(R.id.tableview);
        // addAll copies the entries into this activity's own list, so the clear in onAction
        // empties only this list and not the shared one.
        List sharedList = PayHomeActivity.getReceiveList();
        if (sharedList != null && sharedList.size() > 0) {
            this.receiveList.addAll(sharedList);
        }
        // Header labels come from pay_receive_head; each row shows accountName,
        // accountOpenBankName and accountNo in textView1 to textView3, read from the maps in
        // receiveList.
        this.tableAdapter = new TableAdapter(this, R.layout.table_adapter_header_img_text_3, getResources().getStringArray(R.array.pay_receive_head), new int[]{R.id.textView1, R.id.textView2, R.id.textView3}, R.layout.table_adapter_row_bg_arrow_text_3, this.receiveList, new String[]{"accountName", "accountOpenBankName", "accountNo"}, new int[]{R.id.textView1, R.id.textView2, R.id.textView3});
        this.tableView.setAdapter(this.tableAdapter);
        this.tableView.disableLoadMore();
        this.tableView.setOnItemClickListener(this);
        // The empty state is decided only here; with three entries the count text is
        // pay_receive_count formatted with 3.
        if (this.receiveList == null || this.receiveList.size() <= 0) {
            this.receiveLayout.setVisibility(View.GONE);
            this.receiveNullLayout.setVisibility(View.VISIBLE);
        } else {
            this.receiveLayout.setVisibility(View.VISIBLE);
            this.receiveNullLayout.setVisibility(View.GONE);
            this.receiveCountText.setText(getString(R.string.pay_receive_count, new Object[]{Integer.valueOf(this.receiveList.size())}));
        }
        CalneNixEvents.trackWithCodes(R.string.pay_receive, R.string.catalog_app, R.string.catalog_pay);
    }

	@Override
	protected void onPause() {
		// Shakes are detected only between onResume and onPause or onStop.
		shakeDetector.unregister();
		super.onPause();
	}

	@Override
	protected void onStop() {
		shakeDetector.unregister();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		shakeDetector.register();
	}

	@Override
	public final void onAction() {
		// The list object given to the adapter is cleared and the table refreshed before the new
		// query, so old rows are not shown while it runs.
		vibrator.vibrate(500);
		AppHelper.showLoadingDialog(context);
		if (receiveList != null) {
			receiveList.clear();
			tableAdapter.notifyDataSetChanged();
		}
		dataLoader.queryReceiveAccountListForPayment(
				ShakePayApplication.longitude, ShakePayApplication.latitude,
				transferAmount);
	}

	@Override
	public final void onResponse(int resultCode, Object data,
			int tag, int requestId) {
		Message message = new Message();
		message.obj = data;
		message.arg1 = resultCode;
		message.what = requestId;
		handler.sendMessage(message);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards whatever code and data the child returned, for any request code, so the result
		// reaches PayHomeActivity, which started this screen for a result.
		setResult(resultCode, data);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes receiveList directly, and String.valueOf turns missing keys into
		// "null". The four fields stay on the activity, package-private, where other classes in
		// this package can read them.
		Map item = (Map) receiveList.get(position);
		if (item != null) {
			reqSeqID = String.valueOf(item.get("reqSeqID"));
			accountNo = String.valueOf(item.get("accountNo"));
			accountName = String.valueOf(item.get("accountName"));
			accountOpenBankName = String.valueOf(item.get("accountOpenBankName"));

			AppHelper.showLoadingDialog(context);
			dataLoader.checkDuplicatedOrder(reqSeqID, fromAccountNumber,
					transferAmount);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the header's left button is handled; other ids are ignored.
		case R.id.btn_left:
			finish();
			break;
		}
	}

}
