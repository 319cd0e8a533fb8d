/*
 * Screen for adding a receiving account. onCreate queries the bank list and, when a user is logged
 * in (self account), also the payer's own account list. A loading flag tracks each list, so the
 * shared loading dialog closes only once both are done. onResponse posts each reply to the UI
 * thread in AccountAddResultRunnable. Bank and account picks go through PAChooseActivity and
 * return in onActivityResult. Confirming validates the name, bank and number and sends an add
 * request; its success dialog passes the new account to AccountAddConfirmListener.
 */
package com.pingan.shakepay.activity.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.net.connector.ApiResponse;
import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.request.ReceiveAccountApi;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;
import com.pingan.shakepay.security.CalneNixEvents;
import com.pingan.shakepay.widget.CustomToast;
import com.pingan.shakepay.widget.PAAccNoEditText;
import com.pingan.shakepay.widget.dialog.LockedMessageDialog;

import java.util.ArrayList;
import java.util.List;

public class AccountAddHomeActivity extends PABaseActivity implements View.OnClickListener, ResponseListener {
	
	private LinearLayout layoutUserNameText;
	private LinearLayout layoutUserNameEdit;
	private LinearLayout layoutBankNoText;
	private LinearLayout layoutBankNoEdit;
	
	private TextView userNameText;
	private TextView openBankNameText;
	private TextView bankNoText;
	
	private EditText editUserName;
	private PAAccNoEditText editBankNo;
	
	private ReceiveAccountApi requester;

	private Context context;
	/**
	 * Both lists hold ApiResponse elements and start empty in onCreate, so selecting before a
	 * reply arrives does nothing. Each is also handed to PAChooseActivity.chooseItems when its
	 * picker opens.
	 */
	private List bankList;
	private List payerAccountList;
 
	/**
	 * accountIndex is the position in payerAccountList; bankIndex is the position in bankList,
	 * reset to 0 when no default bank is found.
	 */
	private int accountIndex;
	
	private String bankCode;
	private String bankName;
	private String accountName;
	private String accountNum;
	private String alias;
	
	/**
	 * Set once in onCreate from the login state. When true, the name is the logged-in user's and,
	 * for the default bank, the number is picked from the payer list.
	 */
	private boolean isSelfAccount;
	/**
	 * Each flag is set just before its query and cleared by handleResponse or onRequestComplete;
	 * isIdle is true only when both are clear.
	 */
	private boolean isBankListLoading;
	private boolean isPayerListLoading;
	
	private boolean isIdle() {
		return !isBankListLoading && !isPayerListLoading;
	}
	private int bankIndex;
	
	/**
	 * Copies the code and name of the bank at the given position and shows the name, ignoring -1
	 * and empty lists. In self mode a bank whose name starts with default_bank shows the
	 * picked-account row. Any other bank shows the number field emptied, so switching banks clears
	 * a typed number.
	 */
	private void selectBank(int position) {
		if (this.bankList != null && this.bankList.size() != 0 && position != -1) {
			this.bankCode = ((ApiResponse)this.bankList.get(position)).getString("bankCode");
			this.bankName = ((ApiResponse)this.bankList.get(position)).getString("bankName");
			this.openBankNameText.setText(this.bankName);
			if (isSelfAccount && this.bankName != null && this.bankName.startsWith(getString(R.string.default_bank))) {
				this.layoutBankNoText.setVisibility(View.VISIBLE);
				this.layoutBankNoEdit.setVisibility(View.GONE);
			} else {
				this.layoutBankNoText.setVisibility(View.GONE);
				this.layoutBankNoEdit.setVisibility(View.VISIBLE);
				this.editBankNo.setText("");
			}
		}
	}
	
	/**
	 * Takes the alias and number of the account at the given position. It shows them as "[" +
	 * alias, or AppHelper's default for it, + "]" followed by the masked number. -1 and empty
	 * lists are ignored.
	 */
	private void selectAccount(int position) {
		if ((this.payerAccountList != null) && (this.payerAccountList.size() != 0) && position != -1) {
			this.alias = ((ApiResponse)this.payerAccountList.get(position)).getString("alias");
			this.accountNum = ((ApiResponse)this.payerAccountList.get(position)).getString("accountNum");
			this.bankNoText.setText("[" + AppHelper.getNameOrDefault(this.alias) + "]" + CommonUtils.maskCardNumber(this.accountNum));
		}
	}
	
	/**
	 * Clears the flag for whichever list request finished. For the add request it only records a
	 * failure event and falls through to default. The dialog then closes once neither list is
	 * still loading.
	 */
	public final void onRequestComplete(int requestId) {
		switch(requestId) {
		case R.string.qryBankList :
			this.isBankListLoading = false;
			break;
		case R.string.qryPayerAccountList :
			this.isPayerListLoading = false;
			break;
		case R.string.addOrModifyOrDeleteReceiveAccount :
			CalneNixEvents.trackWithCodes(R.string.accountmanager_add_fail, R.string.catalog_app, 
					R.string.catalog_accountmanager);
		default :
			break;
		}
		
		if (this.isIdle()) {
			AppHelper.dismissLoadingDialog();
		}
	}

	@Override
	public final void onResponse(int resultCode, Object data, int tag, int requestId) {
		this.runOnUiThread(new AccountAddResultRunnable(this, 
				resultCode, 
				data, 
				tag, 
				requestId));
	}
	
	public final void handleResponse(ApiResponse response, int requestId) {
		switch(requestId) {
		case R.string.qryBankList :
			this.isBankListLoading = false;
			// The list is read from responseBody/bankList, with elements named "Element".
			this.bankList = response.getList(CommonUtils.joinPath(new String[] { "responseBody", "bankList" }), "Element");
			
			// Picks the first bank whose name starts with default_bank. For example, if only the
			// second entry matches, bankIndex is 1; if none match, it is 0. With an empty list the
			// index is 0 but selectBank does nothing.
			this.bankIndex = -1;
			int i = 0;
			String defaultBank = this.getString(R.string.default_bank);
			while (i < this.bankList.size()) {
				String name = ((ApiResponse)this.bankList.get(i)).getString("bankName");
				if ((name != null) && (name.startsWith(defaultBank))) {
					this.bankIndex = i;
					break;
				}
				++i;
			}
			
			if (this.bankIndex == -1) {
				this.bankIndex = 0;
			}
			
			this.selectBank(this.bankIndex);
			if (this.isIdle()) {
				AppHelper.dismissLoadingDialog();
			}
			
			break;
		case R.string.qryPayerAccountList :
			this.isPayerListLoading = false;
			// accountIndex is reset to 0, so the first account is shown until the user picks
			// another.
			this.payerAccountList = response.getList(CommonUtils.joinPath(new String[] { "responseBody", "accList" }), "Element");
			this.accountIndex = 0;
			this.selectAccount(this.accountIndex);
			if (this.isIdle()) {
				AppHelper.dismissLoadingDialog();
			}
			break;
		case R.string.addOrModifyOrDeleteReceiveAccount :
			// The new sequence id comes from the reply; the bank name, number and account name are
			// this screen's current values.
			String accountSeqId = response.getString(CommonUtils.joinPath(new String[] { "responseBody", "accountSeqID" }));

			String accountOpenBankName = this.bankName;
			String accountNo = this.accountNum;
			String accountName = this.accountName;
			AppHelper.dismissLoadingDialog();
			LockedMessageDialog dialog = new LockedMessageDialog(this.context);
			dialog.setTitle(R.string.add_success_title);
			dialog.setMessage(this.getString(R.string.add_success_msg));
			// Only button 1 is left; the dialog is then shown, and default only breaks.
			dialog.setButton2Visible(false);
			dialog.setButton1Listener(new AccountAddConfirmListener(this, 
					accountSeqId, 
					accountOpenBankName, 
					accountNo,
					accountName));
			dialog.show();
		// No break here; default only breaks.
		default :
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case 99 : // payer account
			// An accountNum in the result means the picker already has a finished
			// account, so this screen passes it on and closes; otherwise only a position came
			// back.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String chosenAccountNum = bundle.getString("accountNum");
				if (chosenAccountNum != null) {
					this.accountNum = chosenAccountNum;
					String chosenSeqId = bundle.getString("accountSeqID");
					String chosenBankName = bundle.getString("bankName");
					String chosenAccountName = bundle.getString("accountName");
					Intent intent = new Intent();
					// The result uses the same extra keys that AccountManagerActivity reads from
					// its start intent.
					intent.putExtra("accountSeqID", chosenSeqId);
					intent.putExtra("accountOpenBankName", chosenBankName);
					intent.putExtra("accountNo", chosenAccountNum);
					intent.putExtra("accountName", chosenAccountName);
					this.setResult(RESULT_OK, intent);
					this.finish();
				} else {
					// Only a position came back, so the account is re-read from payerAccountList.
					this.accountIndex = bundle.getInt("KEY_CHOOSE_WHICH_POSITION");
					this.selectAccount(this.accountIndex);
				}
			}
			break;
		case 88 : // bank
			if (resultCode == RESULT_OK) {
				// After a bank pick, self mode with the default bank resets the account to the
				// first entry of the payer list.
				this.bankIndex = data.getExtras().getInt("KEY_CHOOSE_WHICH_POSITION");
				this.selectBank(this.bankIndex);
				if (isSelfAccount && this.bankName != null && this.bankName.startsWith(getString(R.string.default_bank))) {
					this.accountIndex = 0;
					this.selectAccount(this.accountIndex);
				}
			}
			break;
		default :
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnSure :
			// The name and number come from different places by mode. Not self: both are typed.
			// Self with a non-default bank: the name is fixed and the number typed. Self with the
			// default bank: both are already set, from the login and from the account list.
			if (!isSelfAccount) {
				this.accountName = this.editUserName.getText().toString();
				this.accountNum = this.editBankNo.getText().toString();
			}
			
			if (isSelfAccount && this.bankName != null && !this.bankName.startsWith(getString(R.string.default_bank))) {
				this.accountNum = this.editBankNo.getText().toString();
			}
			
			// The checks run in order (name, bank, number), and only the first empty one is
			// reported.
			boolean valid = true;
			if (CommonUtils.isEmpty(this.accountName)) {
				CustomToast.createFromResource(this.context, R.string.account_name_is_empty).show();
				valid = false;
			} else if (CommonUtils.isEmpty(this.bankName)) {
				CustomToast.createFromResource(this.context, R.string.account_bank_name_is_empty).show();
				valid = false;
			} else if (CommonUtils.isEmpty(this.accountNum)) {
				CustomToast.createFromResource(this.context, R.string.add_account_is_empty).show();
				valid = false;
			}
			
			if (valid) {
				AppHelper.showLoadingDialog(this.context);
				// The loading dialog stays open until the reply or onRequestComplete closes it.
				this.requester.addOrModifyOrDeleteReceiveAccount("0", this.bankCode, this.bankName, this.accountNum, this.accountName, "");
			}
			break;
		case R.id.linearOpenBankName : // bank
			// The picker reads its items from the static chooseItems field, so it is set just
			// before starting. Request code 88 (bank) or 99 (account) selects the branch in
			// onActivityResult.
			PAChooseActivity.chooseItems = this.bankList;
			Intent intent = new Intent(this.context, PAChooseActivity.class);
			intent.putExtra("KEY_SEARCH_TYPE", 1003);
			intent.putExtra("KEY_CHOOSE_WHICH_POSITION", this.bankIndex);
			startActivityForResult(intent, 88);
			break;
		case R.id.linearTxtBankNo : // payer account
			PAChooseActivity.chooseItems = this.payerAccountList;
			Intent intent2 = new Intent(this.context, PAChooseActivity.class);
			intent2.putExtra("KEY_SEARCH_TYPE", 1002);
			intent2.putExtra("KEY_CHOOSE_WHICH_POSITION", this.accountIndex);
			intent2.putExtra("accountName", this.accountName);
			intent2.putExtra("bankCode", this.bankCode);
			intent2.putExtra("bankName", this.bankName);
			startActivityForResult(intent2, 99);
			break;
		case R.id.btn_left : // back
			this.finish();
			break;
		default :
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_account_add);
		
		CalneNixEvents.trackWithCodes(R.string.accountmanager_add, 
				R.string.catalog_app, 
				R.string.catalog_accountmanager);
		
		this.context = this;
		this.bankList = new ArrayList();
		this.payerAccountList = new ArrayList();
		this.requester = new ReceiveAccountApi(this.context, this);
		// The login state is read once here; later logins or logouts don't change the layout of
		// this screen.
		isSelfAccount = AppHelper.isUserLoggedIn();
		
		this.setTitle(R.string.add_account_title);
		this.setHeadLeftText(R.string.back);
		this.setHeadLeftListener(this);
		this.setHeadRightVisibility(View.GONE);
		
		this.layoutUserNameText = (LinearLayout)this.findViewById(R.id.linearTxtUserName);
		this.layoutUserNameEdit = (LinearLayout)this.findViewById(R.id.linearEditUserName);
		this.layoutBankNoText = (LinearLayout)this.findViewById(R.id.linearTxtBankNo);
		this.layoutBankNoEdit = (LinearLayout)this.findViewById(R.id.linearEditBankNo);
		
		this.userNameText = (TextView)this.findViewById(R.id.txtUserName);
		this.openBankNameText = (TextView)this.findViewById(R.id.txtOpenBankName);
		this.bankNoText = (TextView)this.findViewById(R.id.txtBankNo);
		
		this.editUserName = (EditText)this.findViewById(R.id.editUserName);
		this.editBankNo = (PAAccNoEditText)this.findViewById(R.id.editBankNo);
		
		if (isSelfAccount) {
			this.layoutUserNameText.setVisibility(View.VISIBLE);
			this.layoutUserNameEdit.setVisibility(View.GONE);
			this.layoutBankNoText.setVisibility(View.VISIBLE);
			this.layoutBankNoEdit.setVisibility(View.GONE);
			this.accountName = AppHelper.getUsername();
			this.userNameText.setText(this.accountName);
		} else {
			this.layoutUserNameText.setVisibility(View.GONE);
			this.layoutUserNameEdit.setVisibility(View.VISIBLE);
			this.layoutBankNoText.setVisibility(View.GONE);
			this.layoutBankNoEdit.setVisibility(View.VISIBLE);
		}
		
		// Both flags are set before their queries, so whichever reply comes last closes the
		// dialog. Without a logged-in user, only the bank list is waited for.
		AppHelper.showLoadingDialog(this);
		this.isBankListLoading = true;
		this.requester.queryBankList();
		
		if (isSelfAccount) {
			this.isPayerListLoading = true;
			this.requester.queryPayerAccountList();
		}
	}
}
