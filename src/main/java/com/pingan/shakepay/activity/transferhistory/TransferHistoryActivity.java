/*
 * Tab host for transfer history, with a payment tab and a receipt tab, each backed by its own
 * child activity. The payment tab needs a logged-in user. Choosing it while logged out is refused
 * and opens the login screen, and a return with the user logged in selects it again. The header's
 * right button opens the search screen supplied by the current TransferHistoryPayActivity, and the
 * left button closes the host.
 */
package com.pingan.shakepay.activity.transferhistory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.BaseTabParentActivity;
import com.pingan.shakepay.activity.login.LoginActivity;
import com.pingan.shakepay.security.AppHelper;

public class TransferHistoryActivity extends BaseTabParentActivity implements View.OnClickListener
{
    private final int pageRequestCode = 110;
    /**
     * Also used as the request code for the search screen. TransferHistoryPayActivity checks the
     * same value, 1001, when that screen returns.
     */
    private final int loginRequestCode = 1001;

    @Override
    protected final boolean isTabEnabled(int id)
    {
    	// The receipt tab is accepted in every case. The payment tab is accepted only while logged
    	// in, and its selection also shows the search button.
    	boolean enabled = true;
        // The receipt tab is always allowed; it hides the search button, which acts on the payment tab only.
        if (id == R.id.activity_group_radioButton1)
        {
            getHeadView().setRightVisibility(View.INVISIBLE);
        }
        else if (AppHelper.isUserLoggedIn())
        {
            getHeadView().setRightVisibility(View.VISIBLE);
        }
        else
        {
        	// While logged out, any tab other than the receipt tab is refused and login is started
        	// in its place.
        	enabled = false;
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, loginRequestCode);
        }
        return enabled;
    }

    @Override
    protected final int[] getTabIds()
    {
        int[] tabIds = new int[2];
        tabIds[0] = R.id.activity_group_radioButton0;//付款查询
        tabIds[1] = R.id.activity_group_radioButton1;//收款查询
        return tabIds;
    }

    @Override
    protected final String[] getTabTitles()
    {
        String[] tabTitles = new String[2];
        tabTitles[0] = "付款查询";
        tabTitles[1] = "收款查询";
        return tabTitles;
    }

    @Override
    protected final int getDefaultTabId()
    {
        // A caller can choose the starting tab with the "which_tab" extra, which holds a radio
        // button id. Without it, the payment tab opens.
        return getIntent().getIntExtra("which_tab", R.id.activity_group_radioButton0);
    }

    @Override
    public final Class[] getTabClasses()
    {
        Class[] tabClasses = new Class[2];
        tabClasses[0] = TransferHistoryPayActivity.class;
        tabClasses[1] = TransferHistoryReceiveActivity.class;
        return tabClasses;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.loginRequestCode)
        {
            // If the user comes back from login still logged out, no tab is selected.
            if (AppHelper.isUserLoggedIn())
            {
                selectTab(R.id.activity_group_radioButton0);
            }
        }
    }

    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_right)
        {
            if (getSelectedTabId() == R.id.activity_group_radioButton0)
            {
            	//获取到TransferHistoryPayActivity
                Activity nowActivity = getLocalActivityManager().getCurrentActivity();
                // getCurrentActivity may return a different child, so the cast is done only after
                // the type check.
                if (nowActivity instanceof TransferHistoryPayActivity)
                {
                	Intent queryIntent = ((TransferHistoryPayActivity)nowActivity).getQueryIntent();
                	if (queryIntent != null)
                	{
                		// The search screen is started from the child activity, so its result
                		// comes back to TransferHistoryPayActivity.onActivityResult.
                		nowActivity.startActivityForResult(queryIntent, loginRequestCode);
                	}
                }
            }
        }
        else if (v.getId() == R.id.btn_left)
        {
            finish();
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.history_title);
        setHeadRightText(R.string.search);
        setHeadRightListener(this);
        setHeadLeftText(R.string.back);
        setHeadLeftListener(this);
    }
}
