/*
 * Lets the user edit one receiving account by loading the bank list and, for logged-in users, the
 * payer account list, preselecting entries, and sending an update with the chosen bank, number and
 * name. onCreate sends both list requests under one loading dialog, and the two pending flags
 * decide when that dialog closes as each response or failure arrives. The bank and account pickers
 * run in PAChooseActivity, whose static chooseItems is filled just before each launch. Their
 * results come back through onActivityResult into selectBank and selectAccount. Whether the name
 * and number come from text fields or from the fetched lists depends on login state and on whether
 * the bank name starts with the default-bank string.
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
import com.pingan.shakepay.widget.dialog.LockedMessageDialog;

import java.util.ArrayList;
import java.util.List;

public class AccountModifyActivity extends PABaseActivity implements View.OnClickListener,ResponseListener{

    /**
     * Read once in onCreate from the login state. When true, the stored username replaces the name
     * field and the payer account list is requested.
     */
    private boolean isVerified;

    private LinearLayout linearEditUserName;

    private LinearLayout linearTxtUserName;

    private LinearLayout linearEditBankNo;

    private LinearLayout linearTxtBankNo;

    private TextView txtUserName;

    private TextView txtOpenBankName;

    private TextView txtBankNo;

    private EditText editUserName;

    private EditText editBankNo;

    private Context context;

    /**
     * Holds ApiResponse elements from the bank list response. It starts empty, so the picker and
     * selectBank see size zero until data arrives.
     */
    private List bankList;

    /**
     * Holds ApiResponse elements for the payer accounts. It stays empty for users who are not
     * logged in, because that request is only sent when isVerified is true.
     */
    private List accountList;

    /**
     * Index into bankList of the current bank, also sent to the picker as the row to check. It is
     * -1 only while the preselection loop in onResponse is scanning.
     */
    private int mBankPosition;

    private int mAccountPosition;

    private String bankCode;

    private String bankName;

    /**
     * Account number sent with the update. It comes either from the text field or from the
     * selected payer account, depending on login state and bank.
     */
    private String accountNum;

    /**
     * accountSeqId comes from the launching intent and identifies the account being updated;
     * submit is refused while it is empty.
     */
    private String accountName,accountSeqId;

    private ReceiveAccountApi accountService;

    /**
     * Bank name passed in by the caller. It is used to preselect the first fetched bank whose name
     * starts with it.
     */
    private String originalBankName;

    private String alias;
    
    /**
     * Each flag is true from the time its list request is sent until its response or failure
     * arrives. payerListPending is only set for logged-in users.
     */
    private boolean bankListPending, payerListPending;

    private boolean isRequestsDone()
    {
        // Example: an unverified user sets only bankListPending, so the bank list response alone
        // makes this true and closes the loading dialog.
        return !bankListPending && !payerListPending;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_account_modify);
        CalneNixEvents.trackWithCodes(R.string.accountmanager_set_cur, R.string.catalog_app, R.string.catalog_accountmanager);
        context = this;
        bankList = new ArrayList();
        accountList = new ArrayList();
        accountService = new ReceiveAccountApi(context,this);
        isVerified = AppHelper.isUserLoggedIn();
        setTitle(R.string.modify_account_no);
        setHeadLeftText(R.string.back);
        setHeadLeftListener(this);
        setHeadRightVisibility(View.GONE);
        linearTxtUserName = (LinearLayout)findViewById(R.id.linearTxtUserName);
        linearEditUserName = (LinearLayout)findViewById(R.id.linearEditUserName);
        linearTxtBankNo = (LinearLayout)findViewById(R.id.linearTxtBankNo);
        linearEditBankNo = (LinearLayout)findViewById(R.id.linearEditBankNo);
        txtUserName = (TextView)findViewById(R.id.txtUserName);
        txtOpenBankName = (TextView)findViewById(R.id.txtOpenBankName);
        txtBankNo = (TextView)findViewById(R.id.txtBankNo);
        editUserName = (EditText)findViewById(R.id.editUserName);
        editBankNo = (EditText)findViewById(R.id.editBankNo);
        // Without extras, no seq id or original bank name is set and the rows keep their layout
        // visibility, so submit stops at the empty seq id check.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            accountSeqId = bundle.getString("accountSeqID");
            originalBankName = bundle.getString("accountOpenBankName");
            txtOpenBankName.setText(originalBankName);
            if(isVerified){
                linearTxtUserName.setVisibility(View.VISIBLE);
                linearEditUserName.setVisibility(View.GONE);
                accountName = AppHelper.getUsername();
                txtUserName.setText(accountName);
                
            }else{
                linearTxtUserName.setVisibility(View.GONE);
                linearEditUserName.setVisibility(View.VISIBLE);
            }
            // The read-only account row is used only when the user is logged in and the original
            // bank name starts with the default-bank string; otherwise a number must be typed.
            if(isVerified && originalBankName!=null && originalBankName.startsWith(getString(R.string.default_bank))){
                linearTxtBankNo.setVisibility(View.VISIBLE);
                linearEditBankNo.setVisibility(View.GONE);
            }else{
                linearTxtBankNo.setVisibility(View.GONE);
                linearEditBankNo.setVisibility(View.VISIBLE);
            }
        }
        // One loading dialog covers both list requests and is closed only when isRequestsDone
        // reports that neither is pending.
        AppHelper.showLoadingDialog(this);
        bankListPending = true;
        accountService.queryBankList();
        if (isVerified){
            payerListPending = true;
            accountService.queryPayerAccountList();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.btn_left:
            finish();
            break;
        case R.id.linearOpenBankName:
            // The picker reads its rows from this static list, so it must be set before
            // startActivityForResult. Request code 88 marks bank picks in onActivityResult.
            PAChooseActivity.chooseItems = bankList;
            Intent intent = new Intent(context,PAChooseActivity.class);
            intent.putExtra("KEY_SEARCH_TYPE", 1003);
            intent.putExtra("KEY_CHOOSE_WHICH_POSITION", mBankPosition);
            startActivityForResult(intent, 88);
            break;
        case R.id.linearTxtBankNo:
            // Account picks use request code 99. The bank and account extras let the picker pass
            // these values on if the user chooses to type a new number instead.
            PAChooseActivity.chooseItems = accountList;
            intent = new Intent(context,PAChooseActivity.class);
            intent.putExtra("KEY_SEARCH_TYPE", 1001);
            intent.putExtra("KEY_CHOOSE_WHICH_POSITION", mAccountPosition);
            intent.putExtra("accountSeqID", accountSeqId);
            intent.putExtra("accountName", accountName);
            intent.putExtra("bankCode", bankCode);
            intent.putExtra("bankName", bankName);
            startActivityForResult(intent, 99);
            break;
        case R.id.btnSure:
            // Unverified users always type both the name and the number.
            if(!isVerified){
                accountName = editUserName.getText().toString();
                accountNum = editBankNo.getText().toString();
            }
            // Logged-in users with a non-default bank type only the number. With a default bank,
            // accountNum keeps the value from selectAccount; for example, after the first payer
            // account is picked, its number is sent and the text field is ignored.
            if(isVerified && bankName!=null && !bankName.startsWith((getString(R.string.default_bank)))){
                accountNum = editBankNo.getText().toString();
            }
            // The checks run in order (seq id, name, bank name, number), and only the first
            // failing one shows a message.
            boolean valid = true;
            //if by picking, accountName and accountNum should be set
            if(CommonUtils.isEmpty(accountSeqId)){
                AppHelper.showMessage(context, getString(R.string.account_seq_id_is_empty));
                valid = false;
            }else if(CommonUtils.isEmpty(accountName)){
                AppHelper.showMessage(context, getString(R.string.account_name_is_empty));
                valid = false;
            }else if (CommonUtils.isEmpty(bankName)){
                AppHelper.showMessage(context, getString(R.string.account_bank_name_is_empty));
                valid = false;
            }else if (CommonUtils.isEmpty(accountNum)){
                AppHelper.showMessage(context, getString(R.string.add_account_is_empty));
                valid = false;
            }

            if(valid){
                AppHelper.showLoadingDialog(context);
                //targetActionName="1"   Update
                accountService.addOrModifyOrDeleteReceiveAccount("1", bankCode, bankName, accountNum, accountName, accountSeqId);
            }

            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 88 is the bank picker. The returned position replaces mBankPosition before
        // selectBank reads it.
        if(requestCode==88){
            if(resultCode==RESULT_OK){
                Bundle bundle = data.getExtras();
                mBankPosition = bundle.getInt("KEY_CHOOSE_WHICH_POSITION");
                selectBank(mBankPosition);
                // Picking a default-bank name while logged in resets the account to the first
                // payer account, because the read-only account row is now shown.
                if(isVerified &&bankName!=null && bankName.startsWith(getString(R.string.default_bank))){
                    mAccountPosition = 0;
                    selectAccount(mAccountPosition);
                }
            }
        }else if(requestCode==99){
            if(resultCode==RESULT_OK){
                Bundle bundle = data.getExtras();
                String chosenAccountNum = bundle.getString("accountNum");
                // A plain row pick returns only a position. A result that carries accountNum is
                // one that PAChooseActivity passed through from its own child activity.
                if(chosenAccountNum==null){
                    mAccountPosition = bundle.getInt("KEY_CHOOSE_WHICH_POSITION");
                    selectAccount(mAccountPosition);
                }else{
                    // That chosen account goes straight back to this activity's caller with
                    // RESULT_OK, and the screen closes without sending an update.
                    accountNum = chosenAccountNum;
                    String chosenSeqId = bundle.getString("accountSeqID");
                    String chosenBankName = bundle.getString("bankName");
                    String chosenAccountName = bundle.getString("accountName");
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("accountSeqID", chosenSeqId);
                    resultIntent.putExtra("accountOpenBankName", chosenBankName);
                    resultIntent.putExtra("accountNo", chosenAccountNum);
                    resultIntent.putExtra("accountName", chosenAccountName);
                    setResult(RESULT_OK,resultIntent);
                    finish();
                }
            }
        }
    }

    /**
     * Copies the code and name of the bank at position into the fields and shows the matching
     * number row. Nothing happens when the list is empty or position is -1.
     */
    private void selectBank(int position){
        if(bankList!=null && bankList.size()!=0 && position!=-1){
            bankCode = ((ApiResponse)bankList.get(position)).getString("bankCode");
            bankName = ((ApiResponse)bankList.get(position)).getString("bankName");
            txtOpenBankName.setText(bankName);
            if(isVerified && bankName!=null && bankName.startsWith(getString(R.string.default_bank))){
                linearTxtBankNo.setVisibility(View.VISIBLE);
                linearEditBankNo.setVisibility(View.GONE);
            }else{
                linearTxtBankNo.setVisibility(View.GONE);
                linearEditBankNo.setVisibility(View.VISIBLE);
                // Clearing the field keeps a number typed for the previous bank from being
                // submitted with the new one.
                editBankNo.setText("");
            }
        }
    }

    /**
     * Stores the number at position in accountNum and shows the alias in brackets before the
     * masked number. Nothing happens for an empty list or position -1.
     */
    private void selectAccount(int position){
        if(accountList!=null && accountList.size()!=0 && position!=-1){
            alias = ((ApiResponse)accountList.get(position)).getString("alias");
            accountNum = ((ApiResponse)accountList.get(position)).getString("accountNum");
            txtBankNo.setText("["+AppHelper.getNameOrDefault(alias)+"]"+CommonUtils.maskCardNumber(accountNum));
        }
    }

    // a list request failed: clear its pending flag
    public final void onRequestFailed(int requestId) {
        // Any other request id, such as a failed update, changes neither flag. Once both lists are
        // done, isRequestsDone is already true, so the submit's loading dialog is closed here as
        // well.
        switch(requestId){
        case R.string.qryBankList:
            bankListPending = false;
            break;
        case R.string.qryPayerAccountList:
            payerListPending = false;
            break;
        }
        if (isRequestsDone()) AppHelper.dismissLoadingDialog();
    }

    /**
     * Each branch clears its own pending flag before checking whether the shared loading dialog
     * can close.
     */
    public final void onResponse(ApiResponse response, int requestId) {
        switch(requestId){
        case R.string.qryBankList:
            bankListPending = false;
            // Replaces the initial empty list, so later picker launches show the fetched banks.
            bankList = response.getList(CommonUtils.joinPath(new String[]{"responseBody","bankList"}), "Element");
            // The first bank whose name starts with the original bank name is preselected. If none
            // matches, or there is no original name, the first bank is used.
            mBankPosition = -1;
            // Example: with original name "AB" and list names "C" and "ABX", the loop stops at
            // position 1; with no match the position falls back to 0.
            for(int i=0;i<bankList.size();i++){
                // This local shadows the bankName field, so the scan does not change the selected
                // bank.
                String bankName = ((ApiResponse)bankList.get(i)).getString("bankName");
                if(bankName!=null && originalBankName!=null && bankName.startsWith(originalBankName)){
                    mBankPosition = i;
                    break;
                }
            }
            //if with no mBankPosition, use default
            if(mBankPosition==-1)mBankPosition=0;
            selectBank(mBankPosition);
            if (isRequestsDone()) AppHelper.dismissLoadingDialog();
            break;
        case R.string.qryPayerAccountList:
            payerListPending = false;
            accountList = response.getList(CommonUtils.joinPath(new String[]{"responseBody","accList"}), "Element");
            // A fresh account list always starts with its first account selected.
            mAccountPosition = 0;
            selectAccount(mAccountPosition);
            if (isRequestsDone()) AppHelper.dismissLoadingDialog();
            break;
        case R.string.addOrModifyOrDeleteReceiveAccount:
            // These locals capture the seq id returned in the response and the submitted bank,
            // number and name, so the confirm listener gets the values as sent.
            String accountSeqId = response.getString(CommonUtils.joinPath(new String[]{"responseBody","accountSeqID"}));
            String accountOpenBankName = bankName;
            String accountNo = accountNum;
            String accountName = this.accountName;
            // The update's loading dialog is closed directly here, not through the pending flags.
            AppHelper.dismissLoadingDialog();
            LockedMessageDialog dialog = new LockedMessageDialog(context);
            dialog.setTitle(R.string.modify_success_title);
            dialog.setMessage(getString(R.string.modify_success_msg));
            dialog.setButton2Visible(false);
            dialog.setButton1Listener(new AccountModifyConfirmListener(this,
                    accountSeqId, accountOpenBankName, accountNo, accountName));
            dialog.show();
            break;
        }
    }

    @Override
    public final void onResponse(int resultCode, Object data, int tag, int requestId) {
        // runOnUiThread runs the ModifyResultRunnable on the main thread, where Android requires
        // view changes to happen, whichever thread delivered the callback.
        runOnUiThread(new ModifyResultRunnable(this,resultCode,data,tag,requestId));
    }

}
