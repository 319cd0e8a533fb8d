/*
 * Result screen after a transfer, offering a new payment or the transfer history. Back, the
 * header's left button and Continue return to PayHomeActivity with FLAG_ACTIVITY_CLEAR_TOP, which
 * closes any screens above an existing instance. Query opens TransferHistoryActivity in the same
 * way, and each path finishes this screen.
 */
package com.pingan.shakepay.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.activity.transferhistory.TransferHistoryActivity;
import com.pingan.shakepay.security.CalneNixEvents;

public class PayResultActivity extends PABaseActivity implements
		View.OnClickListener {
	private Context context;

	private Button continueButton;
	private Button queryButton;

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(context, PayHomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_left:
		// The left button falls through to Continue, so both lead back to PayHomeActivity.
		case R.id.btn_continue:
			intent = new Intent(context, PayHomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;

		case R.id.btn_query:
			intent = new Intent(context, TransferHistoryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		context = this;

		setTitle(R.string.pay_result_title);
		setHeadLeftText(R.string.back);
		setHeadLeftListener(this);
		setHeadRightVisibility(View.GONE);

		continueButton = (Button) findViewById(R.id.btn_continue);
		continueButton.setOnClickListener(this);
		queryButton = (Button) findViewById(R.id.btn_query);
		queryButton.setOnClickListener(this);

		CalneNixEvents.trackWithCodes(R.string.pay_result,
				R.string.catalog_app, R.string.catalog_pay);

	}

}
