/*
 * Binds an activity's password, OTP, resend and submit views and runs OTP entry over them.
 * startCountdown starts a 120 s Countdown whose OtpCountdownListener writes into the label and
 * resend button and calls resetResend on finish, which disables the OTP field until startCountdown
 * runs again. Resend clicks go to the OtpResendListener, while submit clicks are validated and
 * only the OTP text reaches the StringCallback.
 */
package com.pingan.shakepay.activity;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;
import com.pingan.shakepay.widget.Countdown;
import com.pingan.shakepay.widget.PASafeKeyBoard.KeyBoardEditText;

public final class OtpInputHelper implements View.OnClickListener {
	
	protected String phoneNumber;
	private KeyBoardEditText passwordInput, otpInput;
	/**
	 * Package-visible so OtpCountdownListener can update this button and the label directly.
	 */
	Button resendButton;
	TextView otpLabel;
	private Button submitButton;
	
	/**
	 * Set true in the constructor and not changed in this class, so validateInput always demands
	 * an OTP.
	 */
	private boolean otpRequired;
	private Countdown countdown;
	private OtpResendListener resendListener;
	private OtpDismissListener dismissListener;
	private StringCallback submitListener;

	Activity activity;

	/**
	 * Must be built after setContentView, since the views come from findViewById; a missing OTP
	 * field, resend button, label or submit button throws RuntimeException, while the password
	 * field is optional and every use of it checks for null.
	 */
	public OtpInputHelper(Activity activity) {
		this.activity = activity;
		this.otpRequired = true;
		
		this.passwordInput = (KeyBoardEditText) this.activity.findViewById(R.id.edit_password);
		this.otpInput = (KeyBoardEditText) this.activity.findViewById(R.id.edit_otp);
		this.resendButton = (Button) this.activity.findViewById(R.id.btn_resend_otp);
		this.submitButton = (Button) this.activity.findViewById(R.id.btn_submit);
		this.otpLabel = (TextView) this.activity.findViewById(R.id.tv_otp_label);
		this.submitButton = (Button) this.activity.findViewById(R.id.btn_submit);
		
		if(this.otpInput == null || this.resendButton == null || 
			this.otpLabel == null || this.submitButton == null){
			throw new RuntimeException("请设置必要的控件!");	
		}
		
		if(this.passwordInput != null){
			this.passwordInput.setHint(this.activity.getString(R.string.tip_input_password));
		}
		
		this.otpInput.setHint(this.activity.getString(R.string.tip_input_otp));
		this.resendButton.setText("重新发送");
		// Resend stays hidden until a tick reaches the last 60 s, the countdown finishes, or
		// showResendButton is called.
		this.resendButton.setVisibility(Button.INVISIBLE);
		
		this.resendButton.setOnClickListener(this);
		this.submitButton.setOnClickListener(this);
	}

	public final void showResendButton() {
		if(this.resendButton != null){
			this.resendButton.setVisibility(Button.VISIBLE);
		}
	}
	
	public final void setResendListener(OtpResendListener listener){
		this.resendListener = listener;
	}
	
	public final void setDismissListener(OtpDismissListener listener){
		this.dismissListener = listener;
	}
	
	public final void setSubmitListener(StringCallback listener) {
		this.submitListener = listener;
	}
	
	public final void setPhoneNumber(String number){
		this.phoneNumber = number;
	}
	
	public final void clearInputs(){
		if(this.otpInput != null){
			this.otpInput.setText("");
		}
		
		if(this.passwordInput != null){
			this.passwordInput.setText("");
		}
	}
	
	public final void cancelCountdown() {
		if(this.countdown != null){
			this.countdown.stop();
		}
	}
	
	public final void startCountdown(){
		if (!CommonUtils.isEmpty(this.phoneNumber)) {
			this.otpLabel.setText(Html.fromHtml(this.activity.getString(R.string.otp_label1, this.phoneNumber, 120)));
			this.resendButton.setVisibility(Button.INVISIBLE);
			this.otpInput.setEnabled(true);
			this.otpInput.setHint(this.activity.getString(R.string.tip_input_otp));
			
			// Stopping the previous Countdown first keeps its listener from still ticking into the
			// label or calling resetResend, which would disable the field during the new run.
			if (this.countdown != null) {
				this.countdown.stop();
			}
			
			this.countdown = new Countdown();
			this.countdown.setListener(new OtpCountdownListener(this));				
			this.countdown.start(120000L);
		}
	}
	
	/**
	 * Called by OtpCountdownListener.onFinish: shows resend, disables the OTP field with a re-send
	 * hint, focuses the password field and empties both inputs.
	 */
	public final void resetResend(){
		this.otpLabel.setText(this.activity.getString(R.string.otp_label2));
		this.resendButton.setVisibility(Button.VISIBLE);
		this.otpInput.setEnabled(false);
		this.otpInput.setHint("重发后再输入");
		
		if(this.passwordInput != null){
			this.passwordInput.requestFocus();
		}
		
		this.clearInputs();
		
		if(this.countdown != null){
			this.countdown.stop();
		}
	}
	
	public final void enableSubmit() {
		if(this.submitButton != null){
			this.submitButton.setEnabled(true);
		}
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_resend_otp:{
					this.otpInput.setText("");
					
					if (this.resendListener != null) {
						this.resendListener.onResend();
					}
				}break;
			case R.id.btn_submit:{
					String otp = this.otpInput.getText().toString();
					String password = null;
					if(this.passwordInput != null){
						password = this.passwordInput.getText().toString();
					}
					
					if(this.dismissListener != null){
						if(this.validateInput(otp, password)) {
							this.submitOtp(otp);
						}
					}else {
						if(this.validateInput(otp, password)) {
							this.submitOtp(otp);
						}
					}
				}break;
		}
	}
	
	/**
	 * Checks the password first and the OTP only if the password passed, so at most one message
	 * shows. Example: password "12345" fails the six-character rule and the OTP is never checked;
	 * with no password field only the OTP is checked.
	 */
	private boolean validateInput(String otp, String password) {
		boolean isValide = true;
		if (this.passwordInput != null){
			if (CommonUtils.isEmpty(password)) {
				isValide = false;
				AppHelper.showMessage(this.activity, this.activity.getString(R.string.dialog_tip_input_pwd));
			}else if(password.length() != 6){
				isValide = false;
				AppHelper.showMessage(this.activity, this.activity.getString(R.string.transfer_dealpass_length));
			}
		}
		
		if(isValide){
			if(this.otpRequired && CommonUtils.isEmpty(otp)){
				isValide = false;
				AppHelper.showMessage(this.activity, this.activity.getString(R.string.dialog_tip_input_otp));
			}
		}
		
		return isValide;
	}
	
	/**
	 * Does nothing without a submit listener. Otherwise it hides both keyboards and disables
	 * submit so repeated taps cannot send twice; in this class only enableSubmit turns it back on.
	 */
	private void submitOtp(String otp) {
		if(this.submitListener != null){
			if (this.passwordInput != null){
				this.passwordInput.hideKeyboard();
			}
			
			if (this.otpInput != null) {
				this.otpInput.hideKeyboard();
			}
			
			this.submitButton.setEnabled(false);
			this.submitListener.onResult(otp);
		}
	}
}
