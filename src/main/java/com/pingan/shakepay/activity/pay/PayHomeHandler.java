/*
 * Routes PayHomeActivity's server replies by request id: the nearby-payee list, the balance of the
 * selected payer account and the payer account list. The payee list replaces the static
 * PayHomeActivity.receiveList after duplicate removal, and the result is then reported through
 * onSearchFinished. The payer list gets a display label on each card, its first card becomes the
 * selection, and a balance query for that card is chained, so the two replies arrive in sequence.
 * Parse errors are printed and otherwise absorbed.
 */
package com.pingan.shakepay.activity.pay;

import android.os.Handler;
import android.os.Message;

import com.pingan.net.connector.ApiResponse;
import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PayHomeHandler extends Handler
{
    private PayHomeActivity activity;

    PayHomeHandler(PayHomeActivity activity)
    {
        this.activity = activity;
    }

    public final void handleMessage(Message msg)
    {
        int errorCode = msg.arg1;
        switch (msg.what)
        {
            //收款账号列表
            case R.string.qryRcvAccountListForPayment:
                if (errorCode == 0)
                {
                    try
                    {
                        if (msg.obj != null)
                        {
                            ApiResponse httpResult = (ApiResponse) msg.obj;
                            ApiResponse result = (ApiResponse) httpResult.get("responseBody");
                            List receiveAccountList = result.getList("receiveAccountList", "Element");
                            // A null list keeps the previous static list. Otherwise a new
                            // ArrayList is assigned, so anyone still holding the old list
                            // reference does not see the new contents.
                            if (receiveAccountList != null)
                            {
                                PayHomeActivity.receiveList = new ArrayList();
                                PayHomeActivity.receiveList.addAll(AppHelper.removeDuplicateAccounts(receiveAccountList));
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // A parse failure is only logged, and the listener is still told the load
                        // succeeded because errorCode was 0.
                        e.printStackTrace();
                    }
                    PayHomeActivity.onSearchFinished(activity, true);
                }
                else
                {
                    // Any non-zero error code reports a failed search and leaves the stored payee
                    // list untouched.
                    PayHomeActivity.onSearchFinished(activity, false);
                }
                break;
            case R.string.qryAccBalance:
                try
                {
                    if (errorCode == 0 && msg.obj != null)
                    {
                        ApiResponse httpResult = (ApiResponse) msg.obj;
                        ApiResponse result = (ApiResponse) httpResult.get("responseBody");
                        // The balance is kept as the raw response string and is formatted only for
                        // display, through the pay_balance_format resource.
                        activity.balance = result.getString("balance");
                        activity.balanceText.setText(activity.getString(R.string.pay_balance_format, activity.balance));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // This runs after success, an error code or a parse exception alike, so every
                // balance reply closes the dialog.
                AppHelper.dismissLoadingDialog();
                break;
            case R.string.qryPayerAccountList:
                try
                {
                    if (errorCode == 0 && msg.obj != null)
                    {
                        ApiResponse httpResult = (ApiResponse) msg.obj;
                        ApiResponse result = (ApiResponse) httpResult.get("responseBody");
                        List accList = result.getList("accList", "Element");
                        if (accList != null && accList.size() > 0)
                        {
                            // Only the list is copied. The card maps are the same objects as in
                            // the response, so the label added below also lands in the response
                            // entries.
                            activity.cardList = new ArrayList();
                            activity.cardList.addAll(accList);
                            for (int i = 0; i < activity.cardList.size(); i++)
                            {
                                Map card = (Map) activity.cardList.get(i);
                                // The label combines the alias, passed through getNameOrDefault,
                                // with the account number. String.valueOf turns a missing key into
                                // the text "null" instead of throwing.
                                card.put("accNumSelected", CommonUtils.formatLabelValue(AppHelper.getNameOrDefault(String.valueOf(card.get("alias"))), String.valueOf(card.get("accountNum"))));
                            }
                            if (activity.cardList != null && activity.cardList.size() > 0)
                            {
                            	//默认选择第一个卡
                                Map firstCard = (Map) activity.cardList.get(0);
                                // The first card's raw number drives the balance query, and its
                                // composed label is what the account field shows.
                                activity.accountNum = String.valueOf(firstCard.get("accountNum"));
                                activity.selectedAccNum = String.valueOf(firstCard.get("accNumSelected"));
                                activity.accountNumText.setText(activity.selectedAccNum);
                                //查询所选账户余额
                                activity.dataLoader.queryAccountBalance(String.valueOf(firstCard.get("accountNum")));
                                // This break leaves the switch while the dialog stays open, since
                                // queryAccountBalance reopens the flow and the qryAccBalance branch
                                // closes the dialog.
                                break;
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Reached after an error code, a parse exception or an empty account list. In
                // those cases no balance query is pending, so the dialog is closed here.
                AppHelper.dismissLoadingDialog();
                break;
        }
    }
}
