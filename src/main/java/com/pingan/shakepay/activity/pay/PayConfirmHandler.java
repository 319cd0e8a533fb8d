/*
 * Handles replies for a payment waiting on the payee: the authorization-status poll and the final
 * transfer confirmation. Poll replies store the status in PayConfirmActivity and, once it is "2",
 * copy the first payee account into the activity's fields and text views. A "3" status shows a
 * refusal alert whose confirm action is PayConfirmFinishCallback. The confirmation reply
 * re-enables the submit button and, on success, opens PayResultActivity and finishes the confirm
 * screen. msg.what carries the request id and msg.arg1 the error code, where 0 means success.
 */
package com.pingan.shakepay.activity.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pingan.net.connector.ApiResponse;
import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CalneNixEvents;

import java.util.List;

final class PayConfirmHandler extends Handler
{
    final PayConfirmActivity activity;

    PayConfirmHandler(PayConfirmActivity activity)
    {
        this.activity = activity;
    }

    public final void handleMessage(Message msg)
    {
    	int errorCode = msg.arg1;
        switch (msg.what)
        {
            case R.string.qryReceiveConfrimResult:
                // A non-zero error code or an empty reply is ignored, so the displayed status and
                // payee fields stay as they were.
                if (errorCode == 0 && msg.obj != null)
                {
                    ApiResponse httpResult = (ApiResponse) msg.obj;
                    ApiResponse result = (ApiResponse) httpResult.get("responseBody");
                    List receiveList = result.getList("payeeAccList", "Element");
                    // The status is stored before branching, so other code in the activity can
                    // read it. Any value other than "2" or "3" passes through with no view change.
                    activity.authorizationStatus = result.getString("authorizationStatus");
                    //请求被拒绝
                    if ("3".equals(activity.authorizationStatus))
                    {
                    	// Inside this branch the string is known to be "3", so parseInt cannot
                    	// throw.
                    	activity.onPayStatusChanged(Integer.parseInt(activity.authorizationStatus));
                    	//埋点
                    	CalneNixEvents.trackWithCodes(R.string.pay_refuse, R.string.catalog_app, R.string.catalog_pay);
                    	//弹出提示
                        AppHelper.showAlert(activity.context, activity.getString(R.string.pay_collection_refuse));
                        AppHelper.setConfirmCallback(new PayConfirmFinishCallback(this));
                        return;
                    }
                    //请求已授权，上面显示收款方信息
                    else if ("2".equals(activity.authorizationStatus))
                    {
                    	activity.onPayStatusChanged(Integer.parseInt(activity.authorizationStatus));
                    	// Only the first element of payeeAccList is shown. A missing or empty list
                    	// leaves the payee fields and text views unchanged.
                    	if(receiveList != null && receiveList.size() > 0)
                    	{
                    		ApiResponse paymentAccount = (ApiResponse) receiveList.get(0);
                    		activity.accountNo = paymentAccount.getString("accountNumber");
                    		activity.accountName = paymentAccount.getString("accountName");
                    		activity.accountOpenBankName = paymentAccount.getString("bankName");
                    		activity.receiveText.setText(activity.accountName);
                    		activity.bankText.setText(activity.accountOpenBankName);
                    		activity.accountNumText.setText(activity.accountNo);
                    	}
                    }
                }
                break;
           case R.string.allBankTransferConfirm:
        	   // Both steps run before the result is checked, so after a failed transfer the user
        	   // can press submit again.
        	   AppHelper.dismissLoadingDialog();
        	   activity.submitButton.setEnabled(true);
        	   //交易成功
        	   if(errorCode == 0)
        	   {
        		   activity.submitButton.setEnabled(true);
        		   Intent intent = new Intent(activity.context, PayResultActivity.class);
					//跳转到交易成功页面
        		   activity.startActivity(intent);
        		   // Finishing the confirm screen means that pressing back on the result page does
        		   // not return to it.
        		   activity.finish();
        	   }
        	   //交易失败
        	   else
        	   {
        		   //埋点
        		   CalneNixEvents.trackWithCodes(R.string.pay_result_fail, R.string.catalog_app, R.string.catalog_pay);
        	   }
                break;
        }
    }

}
