/*
 * Handles server replies posted to the home activity's handler, with arg1 carrying the error code
 * and obj the response. A logout reply dismisses the loading dialog, passes the response to the
 * shared response handling, resets the config loader and opens the login screen. Any other reply
 * is read as an account lookup. When the response body holds an account sequence ID, the account
 * details go to the collection home or account-manager screen, chosen by arg2. Otherwise the
 * open-account screen is started for a result.
 */
package com.pingan.shakepay.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pingan.net.connector.ApiResponse;
import com.pingan.net.connector.ConfigLoader;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.collection.CollectionHomeActivity;
import com.pingan.shakepay.activity.collection.CollectionNoAccountActivity;
import com.pingan.shakepay.activity.login.LoginActivity;
import com.pingan.shakepay.activity.other.AccountManagerActivity;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;

final class ResponseHandler extends Handler {
  private PAShakeHomeActivity activity;

  ResponseHandler(PAShakeHomeActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message) {
    super.handleMessage(message);
    int errCode = message.arg1;

    // The message's what value is the request ID, and the logout reply is matched by the logout
    // string resource ID.
    switch (message.what) {
      case R.string.logout:
        AppHelper.dismissLoadingDialog();

        CommonUtils.handleResponse(errCode, message.obj, activity, false, activity.handler,
            false);
        // The config loader is reset before the login screen is started.
        ConfigLoader.reset();
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return;

      default:
        AppHelper.dismissLoadingDialog();

        ApiResponse mapResponse =
            CommonUtils.handleResponse(errCode, message.obj, activity, false, activity.handler);

        // A null result from handleResponse means there is no usable response, and nothing more
        // happens; the loading dialog was already dismissed above.
        if (mapResponse != null) {
          // The body is read as a nested ApiResponse under the responseBody key, and its four
          // account fields become extras for the next screen.
          ApiResponse responseBody = (ApiResponse) mapResponse.getObject("responseBody");
          String accountSeqID = responseBody.getString("accountSeqID");
          String accountOpenBankName = responseBody.getString("accountOpenBankName");
          String accountNo = responseBody.getString("accountNo");
          String accountName = responseBody.getString("accountName");
          // arg2 picks the screen: collection home or account manager.
          int whatMsg = message.arg2;

          if (!CommonUtils.isEmpty(accountSeqID)) {
            // 有户头,跳转到对应界面
            Intent intent = null;

            if (whatMsg == activity.requestShakeCollection) {
              intent = new Intent(activity, CollectionHomeActivity.class);
            } else if (whatMsg == activity.requestCollectionManager) {
              intent = new Intent(activity, AccountManagerActivity.class);
            }

            // 封装户头信息到Intent中,供下个界面使用
            intent.putExtra("accountSeqID", accountSeqID);
            intent.putExtra("accountOpenBankName", accountOpenBankName);
            intent.putExtra("accountNo", accountNo);
            intent.putExtra("accountName", accountName);
            activity.startActivity(intent);
          } else {
            // 无户头,跳转到开户添加的界面
            Intent intent = new Intent(activity, CollectionNoAccountActivity.class);
            // whatMsg doubles as the request code, so the result returns with the same code.
            activity.startActivityForResult(intent, whatMsg);
          }
        }
    }
  }
}
