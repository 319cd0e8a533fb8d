/*
 * Starting screen of a shake-to-pay transfer. onCreate shows a loading dialog and requests the
 * payer account list. Tapping the card area opens a SelectDialog over cardList, and a choice there
 * starts a balance query for that account. A shake delivered through onAction, or a tap on the
 * shake image, is accepted only while canShake is true; it vibrates, checks the amount against
 * balance and, if the checks pass, fades to the search view with a PayHomeAnimationListener
 * attached. onSearchFinished then opens PayReceiveActivity or returns to the shake view, and all
 * network replies are posted to PayHomeHandler.
 */
package com.pingan.shakepay.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.request.TransferApi;
import com.pingan.shakepay.security.ActionCallback;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;
import com.pingan.shakepay.security.ShakeDetector;
import com.pingan.shakepay.security.CalneNixEvents;
import com.pingan.shakepay.widget.CustomToast;
import com.pingan.shakepay.widget.PASafeKeyBoard.KeyBoardEditText;
import com.pingan.shakepay.widget.dialog.OnItemSelectListener;
import com.pingan.shakepay.widget.dialog.SelectDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayHomeActivity extends PABaseActivity implements View.OnClickListener,
		ResponseListener, ActionCallback, OnItemSelectListener {

	private ShakeDetector shakeDetector;
	private LinearLayout cardListLayout;

	View shakeLayout;
	View searchLayout;
	private ImageView shakeImage;
	private ImageView shakeClickImage;
	AnimationDrawable shakeAnimation;
	TextView accountNumText;
	TextView balanceText;
	KeyBoardEditText moneyEdit;
	private Vibrator vibrator;

	Context context;
	TransferApi dataLoader;

	/**
	 * Vibration length in milliseconds, used by both the shake path and the tap path.
	 */
	private final int shakeDuration = 500;

	String accountNum;
	/**
	 * Must be non-empty for the card area to open the picker; with an empty list that tap does
	 * nothing.
	 */
	List cardList = new ArrayList();
	/**
	 * Guards against overlapping attempts: it is cleared when a shake or tap is accepted and set
	 * again on every failed check and in onSearchFinished.
	 */
	boolean canShake = true;
	String selectedAccNum;
	String balance;
	String transferAmount;

	private SelectDialog accountPicker;

	public Handler handler = new PayHomeHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_home);
        this.context = this;
        this.dataLoader = new TransferApi(this.context, this);
        // The activity is passed as the ActionCallback, so accepted shakes arrive in onAction.
        this.shakeDetector = new ShakeDetector(this, this);
        setTitle(R.string.menu_btn_pay);
        setHeadLeftText(R.string.back);
        setHeadLeftListener(this);
        setHeadRightVisibility(View.GONE);
        this.shakeClickImage = (ImageView) findViewById(R.id.img_shake_click);
        this.shakeClickImage.setOnClickListener(this);
        this.shakeLayout = findViewById(R.id.layout_shake);
        this.searchLayout = findViewById(R.id.layout_search);
        this.cardListLayout = (LinearLayout) findViewById(R.id.layout_card_list);
        this.cardListLayout.setOnClickListener(this);
        this.shakeImage = (ImageView) findViewById(R.id.img_shake);
        this.shakeAnimation = (AnimationDrawable) this.shakeImage.getBackground();
        this.accountNumText = (TextView) findViewById(R.id.tv_accountNum);
        this.balanceText = (TextView) findViewById(R.id.tv_blance);
        this.moneyEdit = (KeyBoardEditText) findViewById(R.id.et_money);
        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        AppHelper.showLoadingDialog(this.context);
        this.dataLoader.queryPayerAccountList();
        CalneNixEvents.trackWithCodes(R.string.pay_main, R.string.catalog_app, R.string.catalog_pay);
    }

	@Override
	protected void onPause() {
		// The detector is unregistered in both onPause and onStop and registered again only in
		// onResume, so shakes count only while the screen is in front.
		shakeDetector.unregister();
		super.onPause();
	}

	@Override
	protected void onStop() {
		shakeDetector.unregister();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		shakeDetector.register();

		// Each resume, including a return from PayReceiveActivity, resets to the shake view with a
		// quick 100 ms fade.
		shakeLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		fadeView(shakeLayout, 0, 1, 100, null);
		fadeView(searchLayout, 1, 0, 100, null);
	}

	/**
	 * setFillAfter keeps the end alpha once the animation is over, so a 1-to-0 fade leaves the
	 * view transparent instead of snapping back.
	 */
	private static void fadeView(View view, final float from, final float to,
			int duration, final Animation.AnimationListener listener) {
		AlphaAnimation anim = new AlphaAnimation(from, to);
		anim.setFillAfter(true);
		anim.setDuration(duration);
		anim.setAnimationListener(listener);
		view.startAnimation(anim);
	}

	/**
	 * Same fade with a default 500 ms duration.
	 */
	private static void fadeView(View view, final float from, final float to,
			final Animation.AnimationListener listener) {
		fadeView(view, from, to, 500, listener);
	}

	// 搜索结束：找到收款方则进入收款列表，否则恢复摇一摇界面
	static void onSearchFinished(PayHomeActivity activity, boolean found) {
		// Shaking is re-enabled in both outcomes, so a failed search allows another attempt.
		activity.moneyEdit.hideKeyboard();
		activity.canShake = true;
		activity.shakeLayout.setEnabled(true);
		if (found) {
			AppHelper.dismissLoadingDialog();
			activity.shakeAnimation.stop();
			Intent intent = new Intent();
			intent.setClass(activity.context, PayReceiveActivity.class);
			intent.putExtra("accNumSelected", activity.selectedAccNum);
			intent.putExtra("fromAccountNumber", activity.accountNum);
			intent.putExtra("transferAmount", activity.transferAmount);
			// Request code 1001; PayReceiveActivity hands its own child's result back through this
			// request.
			activity.startActivityForResult(intent, 1001);
		} else {
			activity.shakeLayout.setVisibility(View.VISIBLE);
			activity.searchLayout.setVisibility(View.GONE);
			fadeView(activity.shakeLayout, 0, 1, null);
			fadeView(activity.searchLayout, 1, 0, null);
		}
	}

	/**
	 * Static, so its contents outlive any single instance; nothing in this class adds to it, and
	 * PayReceiveActivity copies its entries when created.
	 */
	static List receiveList = new ArrayList();

	public static List getReceiveList() {
		return receiveList;
	}

	/**
	 * The checks run in order: empty amount, amount not above zero, unknown balance, amount above
	 * balance. Each failing check re-enables shaking before returning, because the caller has
	 * already cleared canShake.
	 */
	private void checkAmountAndShake() {
		transferAmount = moneyEdit.getText().toString();
		if (CommonUtils.isEmpty(transferAmount)) {
			canShake = true;
			shakeLayout.setEnabled(true);
			CustomToast.createFromString(context,
					getString(R.string.pay_money_null),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// BigDecimal keeps the money comparison exact; a non-numeric amount, such as a lone ".",
		// counts as zero.
		BigDecimal money;
		try {
			money = new BigDecimal(transferAmount);
		} catch (NumberFormatException e) {
			money = BigDecimal.ZERO;
		}
		if (money.compareTo(BigDecimal.ZERO) <= 0) {
			canShake = true;
			shakeLayout.setEnabled(true);
			CustomToast.createFromString(context,
					getString(R.string.pay_money_zero),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (CommonUtils.isEmpty(balance)) {
			canShake = true;
			shakeLayout.setEnabled(true);
			CustomToast.createFromString(context,
					getString(R.string.pay_balance_zero),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Runs only after the empty-balance check, so balance is non-empty here.
		BigDecimal balanceMoney = new BigDecimal(balance);
		// compareTo ignores scale, so an amount of "100.00" against a balance of "100" passes,
		// while "100.01" shows the over-balance toast.
		if (money.compareTo(balanceMoney) > 0) {
			canShake = true;
			shakeLayout.setEnabled(true);
			CustomToast.createFromString(context,
					getString(R.string.pay_money_balance),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Every check has passed. Only the search view's fade-in carries a
		// PayHomeAnimationListener; the shake view's fade-out has none.
		shakeLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		fadeView(searchLayout, 0, 1, new PayHomeAnimationListener(this));
		fadeView(shakeLayout, 1, 0, null);
	}

	@Override
	public final void onAction() {
		if (canShake) {
			canShake = false;
			shakeLayout.setEnabled(false);

			vibrator.vibrate(shakeDuration);
			checkAmountAndShake();
		}
	}

	@Override
	public final void onResponse(int resultCode, Object data,
			int tag, int requestId) {
		// arg1 carries resultCode, obj the data and what the requestId, for PayHomeHandler to
		// read.
		Message message = new Message();
		message.obj = data;
		message.arg1 = resultCode;
		message.what = requestId;
		handler.sendMessage(message);

	}

	@Override
	public final void onItemSelected(Map data) {
		// String.valueOf turns a missing key into the text "null" rather than failing. The balance
		// is queried with accountNum, while the field shows selectedAccNum.
		accountNum = String.valueOf(data.get("accountNum"));
		selectedAccNum = String.valueOf(data.get("accNumSelected"));
		accountNumText.setText(selectedAccNum);
		AppHelper.showLoadingDialog(context);
		dataLoader.queryAccountBalance(accountNum);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_shake_click:
			if (canShake) {
				canShake = false;
				shakeLayout.setEnabled(false);

				vibrator.vibrate(shakeDuration);
				checkAmountAndShake();
			}
			break;

		case R.id.btn_left:
			finish();
			break;

		case R.id.layout_card_list:
			if (cardList != null && cardList.size() > 0) {
				accountPicker = new SelectDialog(this,
						getString(R.string.pay_select_acc_title), cardList,
						"accNumSelected");
				accountPicker.setOnItemSelectListener(this);
				accountPicker.show();
			}
			break;

		default:
			break;

		}
	}

}
