/*
 * Final step of a transfer: it shows the chosen payer account, payee and amount, then sends the
 * encrypted password. onCreate fills the summary from Intent extras, locks the submit button and
 * password field, and starts a Countdown for the overall timeout and a Timer that runs
 * RefreshTimerTask repeatedly. onPayStatusChanged stops both, and for status 2 it unlocks the
 * input, so the password can be sent only after that call. Network replies pass through onResponse
 * to PayConfirmHandler. Timers stop on back, on the left button and in onDestroy.
 */
package com.pingan.shakepay.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.activity.ShakePayApplication;
import com.pingan.shakepay.request.TransferApi;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;
import com.pingan.shakepay.security.RsaUtil;
import com.pingan.shakepay.security.CalneNixEvents;
import com.pingan.shakepay.widget.Countdown;
import com.pingan.shakepay.widget.CustomToast;
import com.pingan.shakepay.widget.PASafeKeyBoard.KeyBoardEditText;

import java.util.Timer;
import java.util.TimerTask;

public class PayConfirmActivity extends PABaseActivity implements
		View.OnClickListener, ResponseListener {
	private TextView fromAccountText;
	TextView receiveText;
	TextView bankText;
	TextView accountNumText;
	private TextView moneyText;
	private KeyBoardEditText passwordEdit;
	Button submitButton;
	Context context;

	TransferApi payRequester;

	private String accNumSelected;
	private String fromAccountNumber;
	private String transferAmount;
	String accountName;
	String accountNo;
	String accountOpenBankName;

	private TextView confirmMsgText;

	/**
	 * Package-private so PayConfirmTimeoutListener can cancel it; every method of this class that
	 * stops it also sets it to null.
	 */
	Timer timer;
	Countdown countdown;

	String authorizationStatus;

	/**
	 * With the defaults the first poll runs 500 ms after onCreate and then every 5000 ms, so about
	 * 60 polls fit in the 300000 ms countdown.
	 */
	private int initialDelay = 500;
	private int pollPeriod = 5000;

	// 默认5分钟轮询超时
	private int timeoutMs = 300000;

	/**
	 * Created with the activity, so messages posted from onResponse are handled on the UI thread.
	 */
	private Handler handler = new PayConfirmHandler(this);

	@Override
	public void onBackPressed() {
		// Stops polling so the Timer thread does not keep running RefreshTimerTask after the
		// screen is left.
		super.onBackPressed();
		stopTimers();
	}

	/**
	 * A TimerTask can be scheduled only once, so this single instance works only with the one
	 * schedule call in onCreate; restarting polling would need a new task and a new Timer.
	 */
	private TimerTask pollTask = new RefreshTimerTask(this);

	/**
	 * Cancels and clears both, so a second call, such as onDestroy after the back button, does
	 * nothing.
	 */
	private void stopTimers() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (countdown != null) {
			countdown.stop();
			countdown = null;
		}

	}

	   /**
	    * Ends polling and the countdown whatever the status. Status 2 then unlocks the button and
	    * password field and shows the confirm message; status 3 only changes the button text,
	    * leaving it disabled; any other value changes nothing more.
	    */
	   public final void onPayStatusChanged(int status) {
	        if (this.timer != null) {
	            this.timer.cancel();
	            this.timer = null;
	        }
	        if (this.countdown != null) {
	            this.countdown.stop();
	            this.countdown = null;
	        }
	        switch (status) {
	            case 2:
	                this.submitButton.setEnabled(true);
	                this.passwordEdit.setEnabled(true);
	                this.submitButton.setText(R.string.pay_submit);
	                this.confirmMsgText.setVisibility(View.VISIBLE);
	                return;
	            case 3:
	                this.submitButton.setText(getString(R.string.pay_collection_refuse));
	                return;
	            default:
	                return;
	        }
	    }

	@Override
	public final void onResponse(int resultCode, Object data, int tag, int requestId) {
        // arg1 carries resultCode, obj the data and what the requestId, for PayConfirmHandler to
        // read.
        Message message = new Message();
        message.obj = data;
        message.arg1 = resultCode;
        message.what = requestId;
        this.handler.sendMessage(message);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			stopTimers();
			finish();
			break;

		case R.id.btn_submit:
			String password = passwordEdit.getText().toString();
			if (CommonUtils.isEmpty(password)) {
				CustomToast.createFromString(context,
						getString(R.string.tip_input_password),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Exactly six characters are required; five or seven, for example, show the length
			// toast and send nothing.
			if (password.length() != 6) {
				CustomToast.createFromString(context,
						getString(R.string.transfer_dealpass_length),
						Toast.LENGTH_SHORT).show();
				return;
			}

			passwordEdit.hideKeyboard();
			AppHelper.showLoadingDialog(context,
					getString(R.string.sending_for_waiting));
			// Disabled before sending so further taps cannot send another confirm while this one
			// is pending.
			submitButton.setEnabled(false);
			password = RsaUtil.encrypt(password);
			payRequester.allBankTransferConfirm(password);
			break;

		default:
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_confirm);
		context = this;
		payRequester = new TransferApi(context, this);

		setTitle(R.string.pay_submit);
		setHeadLeftText(R.string.back);
		setHeadLeftListener(this);
		setHeadRightVisibility(View.GONE);

		fromAccountText = (TextView) findViewById(R.id.tv_fromAccount);
		receiveText = (TextView) findViewById(R.id.tv_receive);
		bankText = (TextView) findViewById(R.id.tv_bank);
		accountNumText = (TextView) findViewById(R.id.tv_accountnum);
		moneyText = (TextView) findViewById(R.id.tv_money);
		passwordEdit = (KeyBoardEditText) findViewById(R.id.et_password);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		confirmMsgText = (TextView) findViewById(R.id.tv_confirm_msg);

		Intent data = getIntent();
		accNumSelected = data.getStringExtra("accNumSelected");
		fromAccountNumber = data.getStringExtra("fromAccountNumber");
		transferAmount = data
				.getStringExtra("transferAmount");
		accountName = data.getStringExtra("accountName");
		accountNo = data.getStringExtra("accountNo");
		accountOpenBankName = data
				.getStringExtra("accountOpenBankName");

		fromAccountText.setText(fromAccountNumber);
		receiveText.setText(accountName);
		bankText.setText(accountOpenBankName);
		accountNumText.setText(accountNo);
		moneyText.setText(transferAmount);

		// Application-wide values replace the defaults only when positive; zero or a negative
		// value keeps 300000 ms and 5000 ms.
		if (ShakePayApplication.getLocationTimeoutMillis() > 0) {
			timeoutMs = ShakePayApplication.getLocationTimeoutMillis();
		}
		if (ShakePayApplication.getLocationIntervalMillis() > 0) {
			pollPeriod = ShakePayApplication.getLocationIntervalMillis();
		}

		// Input stays locked until onPayStatusChanged receives status 2.
		submitButton.setEnabled(false);
		passwordEdit.setEnabled(false);
		submitButton.setText(R.string.pay_money_wait);

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (countdown != null) {
			countdown.stop();
			countdown = null;
		}

		// The Countdown ends the wait through PayConfirmTimeoutListener after timeoutMs, while the
		// Timer polls independently on its own thread.
		countdown = new Countdown();
		countdown.start(timeoutMs);
		countdown.setListener(new PayConfirmTimeoutListener(this));
		timer = new Timer();
		timer.schedule(pollTask, initialDelay, pollPeriod);
		
		CalneNixEvents.trackWithCodes(R.string.pay_confirm,
				R.string.catalog_app, R.string.catalog_pay);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (countdown != null) {
			countdown.stop();
			countdown = null;
		}
	}

}
