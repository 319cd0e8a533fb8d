/*
 * Runs the home screen: pay, collection and history tiles plus a slide-out menu, all routed
 * through onClick. Pay and logout depend on login state, while the collection tile and the
 * collection-manager entry first query the receive account through accountRequest, whose reply
 * returns via onResponse into the handler. onCreate must fill the view fields before any click,
 * key or fling handler runs. Location starts on every resume and stops on stop only when the
 * process has left the foreground.
 */
package com.pingan.shakepay.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pingan.net.connector.ApiResponse;
import com.pingan.net.connector.ConfigLoader;
import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.collection.CollectionHomeActivity;
import com.pingan.shakepay.activity.login.LoginActivity;
import com.pingan.shakepay.activity.other.AboutActivity;
import com.pingan.shakepay.activity.other.FeedBackActivity;
import com.pingan.shakepay.activity.other.QuestionActivity;
import com.pingan.shakepay.activity.other.ShareActivity;
import com.pingan.shakepay.activity.pay.PayHomeActivity;
import com.pingan.shakepay.activity.transferhistory.TransferHistoryActivity;
import com.pingan.shakepay.request.AccountRequest;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;
import com.pingan.shakepay.security.CalneNixEvents;
import com.pingan.shakepay.widget.CustomToast;
import com.pingan.shakepay.widget.PAHeadView;
import com.pingan.shakepay.widget.PAHorizontalMenu;
import com.pingan.shakepay.widget.dialog.NoticeDialog;
import com.pingan.shakepay.widget.dialog.UpdateDialog;

import java.util.List;
import java.util.Map;

public class PAShakeHomeActivity extends Activity implements GestureDetector.OnGestureListener,
		View.OnClickListener, ResponseListener {

    private final String TAG = "PAShakeHomeActivity";
	/**
	 * The first two codes are passed as requestId to queryReceiveAccount and come back in
	 * onResponse; requestShakePay and requestShakeCollection are also matched in onActivityResult.
	 */
	final int requestCollectionManager = 1001;
	final int requestShakeCollection = 1002;
	private final int requestShakePay = 1003;
	private final int requestReserved = 1004;

	private GestureDetector gestureDetector;

	private LayoutInflater layoutInflater;
	private View menuView,titleView,homeView;
	private FrameLayout contentContainer;
	private PAHeadView headView;
	private PAHorizontalMenu horizontalMenu;

	private LinearLayout shakePayLayout, shakeCollectionLayout,
			shakeHistoryLayout;
	private Button exitButton, menuButton;
	private ImageView homeImage;

	/**
	 * Time of the last back press that showed the exit toast; 0 at start, so the first press never
	 * exits.
	 */
	private long lastBackPressTime;

	/**
	 * Created in onCreate with this activity as its response listener.
	 */
	AccountRequest accountRequest;

	@Override
	public void setTitle(int resourceId) {
		// headView is only set in onCreate, and it is hidden there, so titles set through this
		// stay out of sight unless something makes it visible.
		headView.setTitle(resourceId);
	}

	/**
	 * Shown by both the exit button and back when logged in; the confirm action is a
	 * SendingWaitCallback registered with AppHelper.
	 */
	private void showLogoutDialog() {
		AppHelper.showMessage(this, getString(R.string.loginout_dialog_title),
				getString(R.string.sure), getString(R.string.cancel),
				getString(R.string.loginout_dialog_msg));

		AppHelper.setConfirmCallback(new SendingWaitCallback(this));
	}

	/**
	 * Receives the Messages built in onResponse, with the request code in what.
	 */
	Handler handler = new ResponseHandler(this);

	@Override
	public final void onResponse(final int resultCode,
			final Object data, int tag, int requestId) {
		// Network callbacks may arrive off the UI thread, so the result is posted to the handler
		// and the UI is only touched there. Both arg2 and what carry requestId; tag is
		// dropped and arg1 carries the result code.
		Message msg = new Message();
		msg.obj = data;
		msg.arg1 = resultCode;
		msg.arg2 = requestId;
		msg.what = requestId;
		handler.sendMessage(msg);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector before normal dispatch, so a fling over any
		// child view can still open or close the menu; the detector's answer is ignored so
		// children keep their clicks.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == requestShakeCollection) {
				// The returned Intent is reused and retargeted, so extras the finished activity
				// put in it reach CollectionHomeActivity; this needs a non-null result Intent.
				data.setClass(this, CollectionHomeActivity.class);
				startActivity(data);
			} else if (requestCode == requestShakePay) {
				// Returning from the login started by the pay tile; pay opens only if login
				// actually succeeded.
				if (AppHelper.isUserLoggedIn()) {
					startActivity(new Intent(this, PayHomeActivity.class));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Branches that set intent fall through to one startActivityForResult with code 1 at the
		// end; the others return early or start their own work.
		switch (v.getId()) {
		case R.id.linearlayout_shake_pay: // 转账
			if (AppHelper.isUserLoggedIn()) {
				intent = new Intent(this, PayHomeActivity.class);
			} else {
				// Not logged in: login runs first and onActivityResult opens pay when it returns
				// with requestShakePay.
				startActivityForResult(
						new Intent(PAShakeHomeActivity.this, LoginActivity.class),
						requestShakePay);
				return;
			}
			break;
		case R.id.linearlayout_shake_collection: // 收款
			// No screen opens here; the query's reply arrives through onResponse tagged
			// requestShakeCollection.
			AppHelper.showLoadingDialog(this);
			accountRequest.queryReceiveAccount(this, requestShakeCollection);

			break;
		case R.id.linearlayout_shake_history: // 历史
			// Both branches open history; a logged-out user also gets the which_tab extra naming
			// the first radio button.
			if (AppHelper.isUserLoggedIn()) {
				intent = new Intent(this, TransferHistoryActivity.class);
			} else {
				intent = new Intent(this, TransferHistoryActivity.class);
				intent.putExtra("which_tab", R.id.activity_group_radioButton1);
			}
			break;
		case R.id.btn_exit:
			if (AppHelper.isUserLoggedIn()) {
				showLogoutDialog();
			}
			break;
		case R.id.linearlayout_collection_manager:
			AppHelper.showLoadingDialog(this);

			accountRequest.queryReceiveAccount(this, requestCollectionManager);
			break;
		case R.id.linearlayout_feedback:
			intent = new Intent(this, FeedBackActivity.class);
			break;
		case R.id.linearlayout_share:
			intent = new Intent(this, ShareActivity.class);
			break;
		case R.id.linearlayout_about_us:
			intent = new Intent(this, AboutActivity.class);
			break;

		case R.id.linearlayout_like:
			CalneNixEvents.trackWithCodes(R.string.evaluate_main,
					R.string.catalog_app, R.string.catalog_evaluate);
			// If no app handles the market URI, startActivityForResult throws and the catch shows
			// a not-found message instead.
			Uri uri = Uri.parse("market://details?id=com.pingan.shakepay");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivityForResult(marketIntent, 1);
				return;

			} catch (Exception e) {
				AppHelper.showMessage(PAShakeHomeActivity.this,
						getString(R.string.not_found_market));
			}
			break;

		case R.id.linearlayout_question: // question
			intent = new Intent(this, QuestionActivity.class);
			break;
		}

		if (intent != null) {
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root layout holds the PAHorizontalMenu; the menu, title and home views are inflated
		// separately and the home view is nested in the title view's container before setViews
		// joins them.
		setContentView(R.layout.layout_horizontal_menu);
		AppHelper.addActivity(this);

		layoutInflater=LayoutInflater.from(this);
		menuView = layoutInflater.inflate(R.layout.horizontal_menu,null);
		titleView=layoutInflater.inflate(R.layout.layout_include_title,	null);
		homeView = layoutInflater.inflate(R.layout.layout_home, null);

		contentContainer = (FrameLayout) titleView.findViewById(R.id.linearlayout_container);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		contentContainer.addView(homeView, params);

		shakePayLayout = (LinearLayout) homeView
				.findViewById(R.id.linearlayout_shake_pay);
		shakeCollectionLayout = (LinearLayout) homeView
				.findViewById(R.id.linearlayout_shake_collection);
		shakeHistoryLayout = (LinearLayout) homeView
				.findViewById(R.id.linearlayout_shake_history);

		shakePayLayout.setOnClickListener(this);
		shakeCollectionLayout.setOnClickListener(this);
		shakeHistoryLayout.setOnClickListener(this);

		exitButton = (Button) homeView.findViewById(R.id.btn_exit);
		menuButton = (Button) homeView.findViewById(R.id.btn_menu);

		homeImage = (ImageView) homeView.findViewById(R.id.imageview_home);

		headView = (PAHeadView) titleView.findViewById(R.id.headview);
		headView.setVisibility(View.GONE);

		horizontalMenu = (PAHorizontalMenu) findViewById(R.id.horizontalmenu);
		horizontalMenu.setViews(menuView, titleView, contentContainer);

		exitButton.setOnClickListener(this);
		menuButton.setOnClickListener(horizontalMenu);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Worked example: width 1080 gives size (1080 - 4) / 3 = 358, so pay and history are 358
		// square and collection takes 1080 - 716 = 364 wide; the three widths add up to 1080.
		int size = (width - 4) / 3;

		LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) shakePayLayout
				.getLayoutParams();
		imgParams.width = size;
		imgParams.height = size;
		shakePayLayout.setLayoutParams(imgParams);

		imgParams = (LinearLayout.LayoutParams) shakeHistoryLayout
				.getLayoutParams();
		imgParams.width = size;
		imgParams.height = size;
		shakeHistoryLayout.setLayoutParams(imgParams);

		imgParams = (LinearLayout.LayoutParams) shakeCollectionLayout
				.getLayoutParams();
		imgParams.width = width - 2 * size;
		imgParams.height = size;
		shakeCollectionLayout.setLayoutParams(imgParams);

		FrameLayout.LayoutParams imageSize = (FrameLayout.LayoutParams) homeImage
				.getLayoutParams();
		imageSize.width = width;
		// The banner keeps a fixed height-to-width ratio: at 1080 wide it is (int)(0.940625 ×
		// 1080) = 1015 high.
		imageSize.height = (int) (0.940625f * width);
		homeImage.setLayoutParams(imageSize);

		UpdateDialog dialog = new UpdateDialog(this);
		dialog.setListener(new UpdateDialogCloseListener(this));

		// When the update dialog cannot be skipped it is shown instead of the notice; otherwise
		// the notice check runs straight away.
		if (!dialog.isSkippable()) {
			dialog.show();
		} else {
			showNoticeIfActive();
		}

		// 判断GPS是否可用
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// With GPS off the user is offered location settings; the confirm action is a
		// LocationSettingsCallback.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			AppHelper.showMessage(this, getString(R.string.please_open_gps),
					getString(R.string.setting), getString(R.string.cancel));
			AppHelper.setConfirmCallback(new LocationSettingsCallback(this));
		}

		gestureDetector = new GestureDetector(this, this);

		accountRequest = new AccountRequest(this, this);

		menuView.findViewById(R.id.linearlayout_collection_manager).setOnClickListener(this);
		menuView.findViewById(R.id.linearlayout_feedback).setOnClickListener(this);
		menuView.findViewById(R.id.linearlayout_share).setOnClickListener(this);
		menuView.findViewById(R.id.linearlayout_about_us).setOnClickListener(this);
		menuView.findViewById(R.id.linearlayout_like).setOnClickListener(this);
		menuView.findViewById(R.id.linearlayout_question).setOnClickListener(this);
	}

	/**
	 * Shows a notice only when config entry Application holds NoticeViewerNew isActive true plus
	 * non-empty startTime and endTime; missing config keeps isActive "false" and nothing shows.
	 * The current time is formatted and reparsed with the same pattern, so all three compare at
	 * second precision.
	 */
	final void showNoticeIfActive() {
		Map<String, Object> application = ConfigLoader.load(
				R.string.appconfig_pro, 0);
		String isActive = "false";
		String startTime = "";
		String endTime = "";

		if (application != null) {
			ApiResponse response = (ApiResponse) application.get("Application");
			if (response != null) {
				isActive = response.getString(CommonUtils.joinPath(
						"NoticeViewerNew", "isActive"));
				startTime = response.getString(CommonUtils.joinPath(
						"NoticeViewerNew", "startTime"));
				endTime = response.getString(CommonUtils.joinPath(
						"NoticeViewerNew", "endTime"));
			}
		}

		if (!CommonUtils.isEmpty(isActive) && !CommonUtils.isEmpty(startTime)
				&& !CommonUtils.isEmpty(endTime)
				&& Boolean.parseBoolean(isActive)) {
			long startNum = CommonUtils.parseDateToMillis(startTime,
					"yyyy-MM-dd HH:mm:ss");
			long endNum = CommonUtils.parseDateToMillis(endTime,
					"yyyy-MM-dd HH:mm:ss");
			long curTime = CommonUtils.parseDateToMillis(
					AppHelper.getSystemTime("yyyy-MM-dd HH:mm:ss"),
					"yyyy-MM-dd HH:mm:ss");

			String msg ="================curTime : " + curTime;
			// Both ends are inclusive: with startNum 1000, endNum 5000 and curTime 5000, 1000 -
			// 5000 <= 0 and 5000 - 5000 >= 0, so the notice shows.
			if ((startNum - curTime) <= 0 && (endNum - curTime) >= 0) {
				final NoticeDialog dialog = new NoticeDialog(this);
				// Only the first button is left, and it gets DismissClickListener with this
				// dialog.
				dialog.setButton2Visible(false);
				dialog.hideButton3();
				dialog.setTitleText(getString(R.string.comtip));
				dialog.setButton1Listener(new DismissClickListener(this, dialog));
				dialog.show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate.
		AppHelper.removeActivity(this);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		// getX is in pixels: e1 at x 400 and e2 at x 200 give 200 > 120, a leftward fling that
		// closes the menu; a rightward move of more than 120 opens it.
		if (e1.getX() - e2.getX() > 120) {
			horizontalMenu.close();
			result = true;
		} else if (e1.getX() - e2.getX() < -120) {
			horizontalMenu.open();
			result = true;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			horizontalMenu.toggle();
			result = true;
		}else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(horizontalMenu.isOpen()){
				horizontalMenu.close();
				return true;
			}
			if(AppHelper.isUserLoggedIn()){
				showLogoutDialog();
				return true;
			}else{
				long now = System.currentTimeMillis();
				if(now-lastBackPressTime<1000){
					AppHelper.exitApp();
				}else{
					CustomToast.createFromString(this,
							getString(R.string.repeat_back), 1000).show();
					lastBackPressTime=now;
				}
				// Back is consumed here too, so the system never finishes this activity on its own.
				return true;
			}
		}
		return result || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	protected void onResume() {

		super.onResume();
		if (AppHelper.isUserLoggedIn()) {
			// Refreshed on each resume so the exit button follows a login or logout done in
			// another screen.
			exitButton.setVisibility(View.VISIBLE);
		} else {
			exitButton.setVisibility(View.INVISIBLE);
		}
        ShakePayApplication app = (ShakePayApplication)getApplication();
        // Runs on every resume, pairing with the conditional stop in onStop.
        app.startLocation();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();

		//判断当前进程的状态
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		//获取当前包名
        String myPackage = getApplicationContext().getPackageName();
        boolean isForeground = false;
        // The app counts as foreground if a process named after the package has
        // IMPORTANCE_FOREGROUND; a null list leaves it false.
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if(list != null) {
            for(ActivityManager.RunningAppProcessInfo appProcess : list) {
                if(appProcess.processName.equals(myPackage) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ) {
                    isForeground = true;
                    break;
                }
            }
        }

		//如果当前APP在前台哪么不停止轮训定位
		if(!isForeground){
			//app进入后台,则结束轮训
	        ShakePayApplication app = (ShakePayApplication)getApplication();
	        app.stopLocation();
		}
	}
}
