/*
 * Shows a list of banks or accounts as checkable rows and returns the tapped row's position to the
 * caller. Rows come from the static chooseItems, which the caller fills before starting this
 * activity. searchType 1001 or 1002 shows accounts by alias and number plus a row for typing a new
 * account; any other type shows bank names. The typed-account path starts AccountNewActivity and
 * passes its OK result straight through to the caller.
 */
package com.pingan.shakepay.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.net.connector.ApiResponse;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.security.CommonUtils;
import com.pingan.shakepay.security.CalneNixEvents;

import java.util.ArrayList;
import java.util.List;

public class PAChooseActivity extends PABaseActivity implements View.OnClickListener{

    private LinearLayout listLayout;

    private int searchType;

    /**
     * Shared static list, read only in onCreate. A null or empty list gives a screen with no rows.
     */
    public static List chooseItems;

    private List itemViews = new ArrayList();

    private int selectedIndex;

    private final int addAccountRequestCode = 100001;

    private String bankCode,bankName,accountName,accountSeqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_account_bank_arrary);
        listLayout = (LinearLayout)findViewById(R.id.linearlayout_account_list);
        searchType = getIntent().getIntExtra("KEY_SEARCH_TYPE", 1003);
        accountName = getIntent().getStringExtra("accountName");
        bankCode = getIntent().getStringExtra("bankCode");
        bankName = getIntent().getStringExtra("bankName");
        accountSeqId = getIntent().getStringExtra("accountSeqID");
        if(chooseItems!=null && chooseItems.size()>0){
            for(int i=0;i<chooseItems.size();i++){
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.item_choose_layout, null);
                TextView textview = (TextView)view.findViewById(R.id.textview_top);
                ImageView checkedImage = (ImageView)view.findViewById(R.id.imageview_checked);
                ApiResponse response = (ApiResponse) chooseItems.get(i);
                // Read from the intent on each pass, with a default of 0. The row at that index
                // gets the check mark.
                selectedIndex = getIntent().getIntExtra("KEY_CHOOSE_WHICH_POSITION", 0);
                if(selectedIndex==i)checkedImage.setVisibility(View.VISIBLE);
                if(i==0){//if only one item, then shape is top + bottom of rectangle
                    // The single-row shape is used only for type 1003. Types 1001 and 1002 also
                    // show the input-account row.
                    if(chooseItems.size()==1 && searchType==1003){
                        view.setBackgroundResource(R.drawable.selector_table_single);
                    }else{
                        view.setBackgroundResource(R.drawable.selector_table_top);
                    }

                }else if(i==chooseItems.size()-1){
                	 // For 1001 and 1002 the last row gets the middle shape, matching the types
                	 // that also show the input-account row; other types end with the bottom
                	 // shape. Example: three banks get top, middle, bottom.
                	 if(searchType==1001 || searchType==1002 ){
                		 view.setBackgroundResource(R.drawable.selector_table_middle);
                	 }else{
                		 view.setBackgroundResource(R.drawable.selector_table_bottom);
                	 }
                }else{
                    view.setBackgroundResource(R.drawable.selector_table_middle);
                }
                if(searchType==1001 ||searchType==1002 ){
                    textview.setText(CommonUtils.formatLabelValue(response.getString("alias"), response.getString("accountNum")));
                }else{
                    textview.setText(response.getString("bankName"));
                }
                // The Integer tag marks list rows, so onClick can tell them apart from the input
                // row and read the position back.
                view.setTag(i);
                view.setOnClickListener(this);
                itemViews.add(view);
                listLayout.addView(view);
            }
        }
        if(searchType==1001 || searchType==1002 ){
            CalneNixEvents.trackWithCodes(R.string.accountmanager_choose_bank, R.string.catalog_app, R.string.catalog_accountmanager);
            findViewById(R.id.linearlayout_input_account).setVisibility(View.VISIBLE);
            findViewById(R.id.linearlayout_input_account).setOnClickListener(this);
        }
        if(searchType==1001 || searchType==1002 ){
            setTitle(R.string.add_account_choose_account);
        }else{
            setTitle(R.string.add_account_choose_bank);
        }
        setHeadLeftText(R.string.back);
        setHeadRightVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from AccountNewActivity is passed to the caller, with its data
        // unchanged. A cancel leaves this list open.
        if(requestCode==addAccountRequestCode){
            if(resultCode==RESULT_OK){
            	setResult(RESULT_OK, data);
                finish();
            }
        }
        
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.linearlayout_input_account){
            Intent intent = new Intent(this,AccountNewActivity.class);
            intent.putExtra("KEY_SEARCH_TYPE", searchType);
            intent.putExtra("accountName", accountName);
            intent.putExtra("bankCode", bankCode);
            intent.putExtra("bankName", bankName);
            intent.putExtra("accountSeqID", accountSeqId);
            startActivityForResult(intent, addAccountRequestCode);
        }else if(v.getTag() instanceof Integer){
            // The tag holds an Integer, so its string parses back to the row index; for example,
            // tag 2 returns position 2.
            int position = Integer.parseInt(v.getTag().toString());
            Intent intent = new Intent();
            intent.putExtra("KEY_CHOOSE_WHICH_POSITION", position);

            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
