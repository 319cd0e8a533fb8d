/*
 * Shows one receiving account passed in the start intent and offers modify and delete. Modify
 * opens AccountModifyActivity with the same four extras; on RESULT_OK it forwards that result and
 * closes. Delete shows a confirmation whose secondary button runs AccountManagerDeleteCallback.
 * showDeleteSuccessDialog shows a one-button locked dialog handled by AccountManagerCloseListener.
 * Requester replies are posted to the UI thread in AccountManagerResultRunnable.
 */
package com.pingan.shakepay.activity.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.request.ReceiveAccountApi;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CalneNixEvents;
import com.pingan.shakepay.widget.dialog.LockedMessageDialog;

public class AccountManagerActivity extends PABaseActivity implements View.OnClickListener, ResponseListener {
	
	/**
	 * These fields, like accountSeqId, are package-private, so other classes in this package can
	 * read them.
	 */
	Context context;
	ReceiveAccountApi requester;
	
	private TextView userNameText;
	private TextView openBankNameText;
	private TextView bankNoText;
	
	String accountSeqId;
	private String accountName;
	private String openBankName;
	private String accountNo;
	
	/**
	 * Static helper taking the activity: it closes the loading dialog, then shows a locked dialog
	 * with only button 1 visible.
	 */
	static void showDeleteSuccessDialog(AccountManagerActivity activity) {
		AppHelper.dismissLoadingDialog();
		LockedMessageDialog dialog = new LockedMessageDialog(activity.context);
		dialog.setTitle(R.string.delete_success_title);
		dialog.setMessage(activity.getString(R.string.delete_success_msg));
		dialog.setButton2Visible(false);
		dialog.setButton1Listener(new AccountManagerCloseListener(activity));
		dialog.show();
	}
	
	@Override
	public final void onResponse(int resultCode, Object data, int tag, int requestId) {
		// tag and requestId are dropped; only the result code and the reply reach the
		// UI-thread runnable.
		this.runOnUiThread(new AccountManagerResultRunnable(this, 
				resultCode, 
				data));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		// 88 is the modify request code. The modified account's intent is passed up unchanged and
		// this screen closes.
		case 88 :
			if (resultCode == RESULT_OK) {
				this.setResult(RESULT_OK, data);
				this.finish();
			}
			break;
		default :
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnModify :
			Intent intent = new Intent(this.context, AccountModifyActivity.class);
			intent.putExtra("accountSeqID", this.accountSeqId);
			intent.putExtra("accountName", this.accountName);
			intent.putExtra("accountOpenBankName", this.openBankName);
			intent.putExtra("accountNo", this.accountNo);
			this.startActivityForResult(intent, 88);
			break;
		case R.id.btnDelete :
			AppHelper.showMessage(this.context, 
					this.getString(R.string.delete), 
					this.getString(R.string.cancel),
					this.getString(R.string.sure), 
					this.getString(R.string.del_account_bank_no_warn));
			
			// Only the secondary button of the confirmation gets a callback here.
			AppHelper.setSecondaryCallback(new AccountManagerDeleteCallback(this));
			break;
		case R.id.btn_left :
			this.finish();
			break;
		default :
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_account_manager);
		
		CalneNixEvents.trackWithCodes(R.string.accountmanager_main, 
				R.string.catalog_app, 
				R.string.catalog_accountmanager);
		
		this.context = this;
		this.requester = new ReceiveAccountApi(this.context, this);
		
		this.setTitle(R.string.menu_btn_collection_manager);
		this.setHeadLeftText(R.string.back);
		this.setHeadLeftListener(this);
		this.setHeadRightVisibility(View.GONE);
		
		Bundle bundle = this.getIntent().getExtras();
		// Without extras the views are not looked up and all four account fields stay null, so
		// Modify then passes null extras.
		if (bundle != null) {
			this.userNameText = (TextView)this.findViewById(R.id.txtUserName);
			this.openBankNameText = (TextView)this.findViewById(R.id.txtOpenBankName);
			this.bankNoText = (TextView)this.findViewById(R.id.txtBankNo);
			
			this.accountSeqId = bundle.getString("accountSeqID");
			this.accountName = bundle.getString("accountName");
			this.openBankName = bundle.getString("accountOpenBankName");
			this.accountNo = bundle.getString("accountNo");
			
			this.userNameText.setText(this.accountName);
			this.openBankNameText.setText(this.openBankName);
			this.bankNoText.setText(this.accountNo);
		}
	}
}
