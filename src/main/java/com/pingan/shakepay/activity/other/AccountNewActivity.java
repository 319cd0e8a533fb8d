/*
 * Collects a typed account number for a receiving account and sends it as either an add or an
 * update, using the name, bank and seq id passed in through the intent. A button click builds the
 * request from searchType, and the asynchronous result is posted as a Message to
 * AccountNewActivityHandler.
 */
package com.pingan.shakepay.activity.other;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.request.ReceiveAccountApi;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CalneNixEvents;
import com.pingan.shakepay.widget.CustomToast;

public class AccountNewActivity extends PABaseActivity implements View.OnClickListener,ResponseListener{

    private EditText bankNoEdit;
    String bankCode;
    String bankName;
    String accountName;
    String accountSeqId;
    String inputAccountNo;
    private ReceiveAccountApi accountService;
    int searchType;

    private final String logTag = "AccountNewActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_account_new);
        CalneNixEvents.trackWithCodes(R.string.accountmanager_input_bank, R.string.catalog_app, R.string.catalog_accountmanager);
        accountService = new ReceiveAccountApi(this,this);
        // Defaults to 1003 when the extra is missing. onClick only sends a request for 1001 or
        // 1002, so any other type sends nothing after a number is typed.
        searchType = getIntent().getIntExtra("KEY_SEARCH_TYPE", 1003);
        accountName = getIntent().getStringExtra("accountName");
        bankCode = getIntent().getStringExtra("bankCode");
        bankName = getIntent().getStringExtra("bankName");
        // Only the update path uses the seq id; the add path sends null in its place.
        accountSeqId = getIntent().getStringExtra("accountSeqID");
        bankNoEdit = (EditText)findViewById(R.id.editBankNo);
        TextView txtUserName = (TextView)findViewById(R.id.txtUserName);
        TextView txtOpenBankName = (TextView)findViewById(R.id.txtOpenBankName);
        findViewById(R.id.btnSure).setOnClickListener(this);
        txtUserName.setText(accountName);
        txtOpenBankName.setText(bankName);
        setTitle(R.string.add_account_input_account);
        setHeadLeftText(R.string.back);
        setHeadRightVisibility(View.GONE);
    }

    /**
     * Results go through the handler so AccountNewActivityHandler processes them on the thread the handler
     * belongs to. resultCode goes in arg1 and requestId in what.
     */
    @Override
    public final void onResponse(int resultCode, Object data, int tag, int requestId) {
        Message msg = new Message();
        msg.obj = data;
        msg.arg1 = resultCode;
        msg.what = requestId;
        handler.sendMessage(msg);
    }

    /**
     * Created in the field initializer, so it exists before onClick can send any request.
     */
    Handler handler = new AccountNewActivityHandler(this);

    @Override
    public void onClick(View v) {

        boolean hasText;
        String text = bankNoEdit.getText().toString();
        // hasText is true when text was entered, and false (with a toast) when the field is empty.
        if(text!=null && text.length()>0){
            hasText = true;
        }else{
            hasText = false;
            CustomToast.createFromResource(this, R.string.add_account_is_empty).show();
        }
        if(hasText){
            // The field is read a second time here; both reads return the same current text.
            inputAccountNo = bankNoEdit.getText().toString();
            if(searchType==1002){
                //targetActionName="0"   Add
                accountService.addOrModifyOrDeleteReceiveAccount("0", bankCode, bankName, inputAccountNo, accountName, null);
                AppHelper.showLoadingDialog(this, getString(R.string.sending_for_waiting));
            }else if(searchType==1001){
                //targetActionName="1"   Update
                accountService.addOrModifyOrDeleteReceiveAccount("1", bankCode, bankName, inputAccountNo, accountName, accountSeqId);
                AppHelper.showLoadingDialog(this, getString(R.string.sending_for_waiting));
            }
        }
    }

}
