/*
 * Screen shown when the user has no collection account. The add-account button opens the
 * add-account screen for a result. An OK result is passed back with its data to the screen that
 * started this one, and then this screen closes. The back button finishes without setting a
 * result.
 */
package com.pingan.shakepay.activity.collection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.activity.other.AccountAddHomeActivity;

/**
 * 收款户头开通界面
 * 
 *
 */
public class CollectionNoAccountActivity extends PABaseActivity 
	implements android.view.View.OnClickListener {

	/**
	 * Request code for the add-account screen; only its OK result is passed back.
	 */
	private final int addAccountRequest = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a cancelled result, leaves this screen open.
		if (addAccountRequest == requestCode && RESULT_OK == resultCode) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_account:
			Intent intent = new Intent(this, AccountAddHomeActivity.class);
			startActivityForResult(intent, addAccountRequest);
			break;

		case R.id.btn_left:
			// finish falls through to the default case, which just returns.
			finish();
		default:	
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_collection_home_no_card);
		findViewById(R.id.btn_add_account).setOnClickListener(this);
		setTitle(R.string.collection_manager_title);
		setHeadLeftText(R.string.back);
		setHeadLeftListener(this);
		setHeadRightVisibility(View.GONE);
	}
}
