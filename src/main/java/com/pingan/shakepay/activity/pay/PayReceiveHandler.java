/*
 * Handles the replies on the way from choosing a payee to creating a transfer order. The
 * payee-list reply refreshes PayReceiveActivity's list, table and count. The duplicate-order check
 * either asks the user to confirm, with RetryPaymentCallback and DismissDialogCallback as the two
 * answers, or calls allBankTransfer at once. The order reply sends the payer, amount, payee and
 * order id on to PayConfirmActivity, started with request code 1001. Each case reads the
 * "responseBody" entry of the response and treats an arg1 of 0 as success.
 */
package com.pingan.shakepay.activity.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pingan.net.connector.ApiResponse;
import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;

import java.util.List;

final class PayReceiveHandler extends Handler
{
    final PayReceiveActivity activity;

    PayReceiveHandler(PayReceiveActivity activity)
    {
        this.activity = activity;
    }

    public final void handleMessage(Message msg)
    {
        int errorCode = msg.arg1;
        switch (msg.what)
        {
            //收款账户列表
            case R.string.qryRcvAccountListForPayment:
                try
                {
                    if (errorCode == 0 && msg.obj != null)
                    {
                        ApiResponse httpResult = (ApiResponse) msg.obj;
                        ApiResponse result = (ApiResponse) httpResult.get("responseBody");
                        List newList = result.getList("receiveAccountList", "Element");
                        if (newList != null)
                        {
                            // A null list from the server keeps the previous rows. Otherwise the
                            // existing list object is cleared and refilled with the output of
                            // removeDuplicateAccounts, not replaced.
                            activity.receiveList.clear();
                            activity.receiveList.addAll(AppHelper.removeDuplicateAccounts(newList));
                        }

                        // Whether the list is empty decides between the table and the empty-state
                        // layout. The count text shows the size after duplicate removal, not the
                        // raw server count.
                        if (activity.receiveList != null && activity.receiveList.size() > 0)
                        {
                            activity.tableAdapter.notifyDataSetChanged();
                            activity.tableView.finishLoading();
                            activity.receiveLayout.setVisibility(View.VISIBLE);
                            activity.receiveNullLayout.setVisibility(View.GONE);
                            activity.receiveCountText.setText(activity.getString(R.string.pay_receive_count, activity.receiveList.size()));
                        }
                        else
                        {
                            activity.receiveLayout.setVisibility(View.GONE);
                            activity.receiveNullLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The sound and the dialog dismissal run after every outcome, including an error
                // code or a parse exception, so the user gets feedback even when the list did not
                // change.
                AppHelper.playGetSound(activity.context);
                AppHelper.dismissLoadingDialog();
                break;
            //校验是否有重复订单
            case R.string.getDuplicatedOrderAjax:
                try
                {
                    if (errorCode == 0 && msg.obj != null)
                    {
                        ApiResponse httpResult = (ApiResponse) msg.obj;
                        ApiResponse result = (ApiResponse) httpResult.get("responseBody");
                        List duplicateOrderList = result.getList("duplicatedOrderList", "Element");
                        //若duplicatedOrderList列表中有记录, 则提示用户确认
                        if (duplicateOrderList != null
                                && duplicateOrderList.size() > 0)
                        {
                            AppHelper.showMessage(activity.context,
                                    activity.getString(R.string.pay_ajax_msg),
                                    activity.getString(R.string.sure),
                                    activity.getString(R.string.cancel));
                            AppHelper.setConfirmCallback(new RetryPaymentCallback(this));
                            AppHelper.setSecondaryCallback(new DismissDialogCallback(this));
                        }
                        else
                        {
                            //若duplicatedOrderList列表为空, 可正常调用新单接口
                            activity.dataLoader.allBankTransfer(activity.reqSeqID,
                            activity.canClick,
                            activity.fromAccountNumber,//付款方账号
                            activity.transferAmount,//金额
                            activity.accountName,//收款方姓名
                            activity.accountNo);//收款方账号
                        }
                        // This break skips the dismissal below, so the loading dialog stays up
                        // while the prompt shows or the order request runs. It is later closed by
                        // DismissDialogCallback or by the allBankTransfer reply.
                        break;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Reached only after an error code, a null reply or an exception, in which case no
                // order request is made.
                AppHelper.dismissLoadingDialog();
                break;
            case R.string.allBankTransfer://根据收款方信息生单
                if (errorCode == 0 && msg.obj != null)
                {
                    ApiResponse httpResult = (ApiResponse) msg.obj;
                    ApiResponse result = (ApiResponse) httpResult.get("responseBody");
                    //交易单号
                    String orderId = result.getString("orderId");
                    // The activity's own intent is reused and retargeted, so any extras it already
                    // carried reach PayConfirmActivity along with the ones added below.
                    Intent intent = activity.getIntent();
                    intent.setClass(activity.context, PayConfirmActivity.class);
                    //付款方信息
                    intent.putExtra("accNumSelected", activity.accNumSelected);
                    intent.putExtra("fromAccountNumber", activity.fromAccountNumber);
                    //转账金额
                    intent.putExtra("transferAmount", activity.transferAmount);
                    //收款方信息
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("accountName", activity.accountName);
                    intent.putExtra("accountNo", activity.accountNo);
                    intent.putExtra("accountOpenBankName", activity.accountOpenBankName);
                    //跳转到确认页面
                    activity.startActivityForResult(intent, 1001);
                }
                // The dialog is closed on both success and failure. A failed order leaves the user
                // on this screen with nothing started.
                AppHelper.dismissLoadingDialog();
                break;
        }
    }
}
