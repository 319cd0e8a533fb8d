/*
 * Drives the receive-payment screen. The first shake, or a tap on the radar button, starts a
 * worker for the account taken from the launching intent, and each payer found appears as a row
 * the user can accept or refuse. All shakes go through onAction, which moves the screen between
 * the choose-account, shaking, found and not-found states by cross-fading their layouts. Server
 * replies reach onResponse and are forwarded as Messages to responseHandler. Package-level static
 * helpers update payOrders, rebuild the payer rows and clear the worker or in-progress flag from
 * outside the instance, while every row binding logs its order state into a static record list.
 */
package com.pingan.shakepay.activity.collection;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.net.connector.ApiResponse;
import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.request.ReceiveRequest;
import com.pingan.shakepay.security.ActionCallback;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;
import com.pingan.shakepay.security.ShakeDetector;
import com.pingan.shakepay.security.CalneNixEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收款主界面
 * 
 *
 */
public class CollectionHomeActivity extends PABaseActivity 
	implements android.view.View.OnClickListener, ResponseListener, ActionCallback{

	private final String TAG = "CollectionHomeActivity";

	/**
	 * These sub-views of the shaking and result layouts are looked up in onCreate, and package
	 * access leaves them reachable from the rest of this package.
	 */
	View shakingToastLayout;
	View shakingSucceedLayout;
	View shakingFailedLayout;
	View shakeResultToastLayout;
	View resultSucceedLayout;
	View resultFailedLayout;
	/**
	 * Holds one row per payer order, and refreshPayerViews empties and refills it on each refresh.
	 */
	LinearLayout resultContainer;
	/**
	 * These are the four top-level state layouts, and showState fades one in and the current one
	 * out.
	 */
	private View chooseCardLayout;
	private View shakingLayout;
	private View shakeResultLayout;
	private View shakeAgainLayout;

	private TextView accountText;
	private TextView bankNameText;

    /**
     * Copied from the launching intent in onCreate: accountSeqId is passed to the worker, and
     * accountName is written into each new order record.
     */
    private String accountSeqId;
    private String openBankName;
    private String accountNo;
    private String accountName;

	/**
	 * Because the list is static, order records outlive this activity and are shared by every
	 * instance; getOrderRecords returns this same list object.
	 */
	private static ArrayList orderRecords = new ArrayList();
	
	/**
	 * Current screen state, set to CHOOSE_ACCOUNT in onCreate; showState reads it to pick the
	 * layout to fade out.
	 */
	ShakeState state;
	/**
	 * shaking is set when the first shake starts the worker and keeps onAction off both shake
	 * paths; shakeInProgress marks a follow-up request still running until resetShakeInProgress
	 * clears it.
	 */
	boolean shaking;
	boolean shakeInProgress;

	// 付款人视图列表
	List payerViews;
	// 付款订单列表
	List payOrders;

	private ShakeDetector shakeDetector;

	private Vibrator vibrator;
	AnimationDrawable shakingAnimation;
	private final int animationDuration = 500;
	/** 
	 * 响应消息 handler 
	 **/
	Handler responseHandler;
	/**
	 *  收款任务 
	 **/
	CollectionWorker shakeTask;
    /**
     *  收款交易状态回调接口 
     *  */
    private CollectionCallback callback;
	/**
	 * 收款请求
	 */
	private ReceiveRequest receiveRequest;

	/**
	 * The response handler and collection callback are built here with this activity, so both
	 * exist before onCreate runs or any request is sent.
	 */
	public CollectionHomeActivity(){

		shakeInProgress = false;

		accountSeqId = null;
		openBankName = null;
		accountNo = null;
		accountName = null;

		receiveRequest = null;

		payerViews = new ArrayList();
		shaking = false;
		responseHandler = new CollectionHandler(this);
		callback = new HomeCollectionCallback(this);

	}

	/**
	 * Returns the first row, in list order, whose tag is an ApiResponse with an equal orderId;
	 * rows with other tags are skipped. A null ID, a null or empty list, or no match gives null.
	 */
	private static View findOrderView(String orderID, List paymentViews){
		if (orderID == null || paymentViews == null || paymentViews.size() <= 0)
			return null;

		for (int i = 0; i < paymentViews.size(); i++){
			View paymentView = (View)paymentViews.get(i);

			Object tag = paymentView.getTag();
			if (!(tag instanceof ApiResponse))
				continue;

			ApiResponse orderInfo = (ApiResponse) tag;
			if (orderID.equals(orderInfo.getString("orderId")))
				return paymentView;
		}

		return null;
	}

	/**
	 *	复制newPays中的订单,并剔除订单号为空或已在knownPays中出现的订单
	 */
	private static List excludeOrders(List newPays, List knownPays){

		// A new list is always returned, empty when newPays is null or empty, so callers can add
		// to it freely.
		List remainingPays = new ArrayList();
		if (newPays != null && newPays.size() > 0 ){
			for(int i = 0; i < newPays.size(); i++){
				remainingPays.add((ApiResponse) newPays.get(i));
			}

			for (int i = 0; i < remainingPays.size(); i++){
				String payOrderID = ((ApiResponse) remainingPays.get(i)).getString("orderId");
				// An empty orderId is removed only when knownPays has at least one entry; with null
				// or empty knownPays every order is kept.
				if (knownPays != null)
					for (int j = 0; j < knownPays.size(); j++){
						String orderId = ((ApiResponse) knownPays.get(j)).getString("orderId");
						if (CommonUtils.isEmpty(payOrderID) || payOrderID.equals(orderId)){
							// Removing at i shifts the next order into slot i, so i steps back to
							// recheck that slot, and break ends the inner scan; for example, new
							// [A,B] with known [B] keeps A, removes B and returns [A].
							remainingPays.remove(i);
							i--;
							break;
						}
					}
			}

			return remainingPays;
		}
		return remainingPays;
	}

	/**
	 * Sets a payer row's text, colour and buttons from the order's paymentState and records
	 * matching state text in orderRecords. State 1 shows the accept and refuse buttons; 3, and any
	 * state not listed, hides the whole row.
	 */
	private void bindItemView(View payView, ApiResponse pay){
		String payerName = pay.getString("payerName");
		String payOrderID = pay.getString("orderId");
		String tranAmt = pay.getString("tranAmt");
		String pmtState = pay.getString("paymentState");
		// The amount is formatted once and reused in every message below.
		tranAmt = CommonUtils.formatAmount(tranAmt);
		
		if (payView != null){
			TextView tvPayStatus = (TextView)payView.findViewById(R.id.textview_pay_status);
			View flcConfirm = payView.findViewById(R.id.framelayout_confirm);
			Button btnRefuse = (Button)payView.findViewById(R.id.btn_refuse);
			Button btnAccept = (Button)payView.findViewById(R.id.btn_accept);
			
			// The text colour and spinner are reset first, because a reused row may still carry
			// red or green text or the spinner shown by onClick.
			tvPayStatus.setTextColor(getResources().getColor(R.color.shake_color_text));
			payView.findViewById(R.id.linearlayout_progressbar).setVisibility(View.INVISIBLE);
			// In state 1 both buttons carry the order ID, so onClick can find the row and send the
			// reply for that order.
			if ("1".equals(pmtState)){
				flcConfirm.setVisibility(View.VISIBLE);
				btnRefuse.setTag(payOrderID);
				btnAccept.setTag(payOrderID);
				btnRefuse.setOnClickListener(this);
				btnAccept.setOnClickListener(this);
				StringBuilder sb = new StringBuilder();
				sb.append(payerName);
				sb.append("请求向您付款");
				sb.append(tranAmt);
				sb.append("元");
				tvPayStatus.setText(sb.toString());
			}else if ("2".equals(pmtState)){
                recordTranState(pay, "收款人接受");
				flcConfirm.setVisibility(View.GONE);
				StringBuilder sb = new StringBuilder();
				sb.append(payerName);
				sb.append("正在向您付款");
				sb.append(tranAmt);
                sb.append("元");
				tvPayStatus.setText(sb.toString());
			}else if ("4".equals(pmtState)){
                recordTranState(pay, "付款人取消");
				flcConfirm.setVisibility(View.GONE);
				StringBuilder sb = new StringBuilder();
				sb.append(payerName);
				sb.append("向您付款");
				sb.append(tranAmt);
				sb.append("元已中断");
				tvPayStatus.setText(sb.toString());
			}else if ("3".equals(pmtState)){
                recordTranState(pay, "收款人拒绝");
				// A refused order hides its row, while the other final states keep the row with a
				// message.
				payView.setVisibility(View.GONE);
			}else if ("6".equals(pmtState)){
                recordTranState(pay, "失败");
				flcConfirm.setVisibility(View.GONE);
				tvPayStatus.setTextColor(getResources().getColor(R.color.shake_color_red));
				StringBuilder sb = new StringBuilder();
				sb.append(payerName);
				sb.append("向您付款");
				sb.append(tranAmt);
				sb.append("元失败");
				tvPayStatus.setText(sb.toString());
			}else if ("5".equals(pmtState)){
                recordTranState(pay, "提交成功");
				flcConfirm.setVisibility(View.GONE);
				tvPayStatus.setTextColor(getResources().getColor(R.color.shake_color_green));
				StringBuilder sb = new StringBuilder();
				sb.append(payerName);
				sb.append("向您付款");
				sb.append(tranAmt);
				sb.append("元提交成功");
				tvPayStatus.setText(sb.toString());
			}else
				payView.setVisibility(View.GONE);
			// The order is stored as the tag even on hidden rows, so findOrderView and
			// refreshPayerViews can still match and compare it.
			payView.setTag(pay);
		}
	}

    /**
     * Updates tranState on the record with this order ID, or appends a new record with date,
     * payer, formatted amount and account name; an order with a null or empty ID is never
     * recorded. Repeated calls for one order keep a single record that holds the latest state, and
     * only the first call sets the date.
     */
    private void recordTranState(ApiResponse pay, String state) {
        String payOrderID = pay.getString("orderId");

        if (payOrderID == null || payOrderID.length() <= 0)
            return;

        Object existingRecord = null;

        for (int i = 0; i < orderRecords.size(); i++) {
            Map record = (Map) orderRecords.get(i);

            if (payOrderID.equals(record.get("orderId"))) {
                existingRecord = record;
                break;
            }
        }

        if (existingRecord != null) {
            Map existOrder = (Map) existingRecord;
            existOrder.put("tranState", state);
        } else {
            Map newOrderRecord = new HashMap();
            newOrderRecord.put("orderId", pay.get("orderId"));
            newOrderRecord.put("tranDate", AppHelper.getSystemTime("yyyy-MM-dd"));
            newOrderRecord.put("payerName", pay.getString("payerName"));
            newOrderRecord.put("tranAmt", CommonUtils.formatAmount(pay.getString("tranAmt")));
            newOrderRecord.put("userName", accountName);
            newOrderRecord.put("tranState", state);
            orderRecords.add(newOrderRecord);
        }
    }

	// 用最新数据刷新订单列表：新订单在前，已有订单取最新状态，待确认订单置顶
	static void updatePayOrders(CollectionHomeActivity activity, List newPays){
		List oldPays = activity.payOrders;
		List keptPays = new ArrayList();
		// Old orders are matched only when both lists are non-empty; keptPays takes the new copy
		// of each old order still present, in old-list order, so its latest state replaces the old
		// one.
		if (oldPays != null && oldPays.size() > 0 && newPays != null && newPays.size() > 0){
			for (int i = 0; i < oldPays.size(); i++){
				String oldOrderID = ((ApiResponse) oldPays.get(i)).getString("orderId");
				if (newPays != null)
					for (int j = 0; j < newPays.size(); j++){
						String newOrderID = ((ApiResponse) newPays.get(j)).getString("orderId");
						if (!CommonUtils.isEmpty(oldOrderID) && oldOrderID.equals(newOrderID)){
							keptPays.add((ApiResponse) newPays.get(j));
							break;
						}
					}
			}
		}
		// New orders not already known come first, then the kept ones, and an old order missing
		// from newPays is dropped. For example, old [A,B] and new [B',C] give [C,B'] before
		// pending orders move up, and a null or empty newPays empties payOrders.
		List mergedPays = excludeOrders(newPays, activity.payOrders);
		for (int i = 0; i < keptPays.size(); i++){
			mergedPays.add((ApiResponse) keptPays.get(i));
		}
		sortPendingFirst(mergedPays);
		activity.payOrders = mergedPays;
	}

	/**
	 * Moves every order with paymentState 1 to the front, scanning from the end, and keeps the
	 * pending orders in their original relative order. For example, [A1,B0,C1] becomes [C1,A1,B0]
	 * and then [A1,C1,B0].
	 */
	private static void sortPendingFirst(List pays){
		int movedCount = 0;
		for (int i = pays.size() - 1; i >= movedCount; i--){
			ApiResponse resp = (ApiResponse)pays.get(i);
			String state = resp.getString("paymentState");
			if (!"1".equals(state))
				continue;

			ApiResponse pending = (ApiResponse)pays.get(i);
			pays.remove(i);
			pays.add(0, pending);
			// After the move, slot i holds the item that sat just before it, so i++ rechecks that
			// slot, and movedCount stops the scan before the items already moved to the front.
			i++;
			movedCount++;
		}

	}

	public static ArrayList getOrderRecords() {
		return orderRecords;
	}

	// 按订单列表重建付款人视图，复用已有视图，仅在状态变化时重新绑定
	static void refreshPayerViews(CollectionHomeActivity activity, List pays){
		List oldViews = activity.payerViews;
		List newViews = new ArrayList();
		// The container is emptied first, so rows are re-added in the order of pays.
		activity.resultContainer.removeAllViews();
		if (pays != null && pays.size() > 0){
			for (int i = 0; i < pays.size(); i++){
				ApiResponse pay = (ApiResponse) pays.get(i);
				String orderID = pay.getString("orderId");
				String pmtState = pay.getString("paymentState");
				// A row already shown for this order ID is reused; a missing row is inflated,
				// bound and faded in.
				View payView = findOrderView(orderID, oldViews);
				if (payView == null){
					payView = LayoutInflater.from(activity).inflate(R.layout.item_pay_person, null);
					activity.bindItemView(payView, pay);
					fadeView(payView, 0.0F, 1.0F, null);
				} else {
					Object tag = payView.getTag();
					if (tag instanceof ApiResponse){
						String oldState = ((ApiResponse) tag).getString("paymentState");
						// A reused row is rebound only when its stored state is non-null and
						// differs, so an unchanged order keeps its row exactly as it is, including
						// a spinner shown after accept or refuse.
						if (oldState != null && !oldState.equals(pmtState))
							activity.bindItemView(payView, pay);
					}
				}
				newViews.add(payView);
				activity.resultContainer.addView(payView);
			}
			// payerViews is replaced only for a non-empty list; with null or empty pays the
			// container stays empty while payerViews keeps the old rows.
			activity.payerViews = newViews;
		}
	}

	/**
	 * While shakeTask is null, a shake in found or shaking state plays the sound and vibration but
	 * sends no request.
	 */
	static void clearShakeTask(CollectionHomeActivity activity){
		activity.shakeTask = null;
	}

	/**
	 * Clearing the flag lets the next shake in found or shaking state send another request.
	 */
	static void resetShakeInProgress(CollectionHomeActivity activity){
		activity.shakeInProgress = false;
	}

	@Override
	public final void onAction(){
		handleShake:
		{
			// The first-shake path needs shaking false and state CHOOSE_ACCOUNT or
			// UN_FOUND_PAY_PERSON; every other case goes to the follow-up path.
			if (state != ShakeState.CHOOSE_ACCOUNT && state != ShakeState.UN_FOUND_PAY_PERSON ||
					shaking)
			{
				// Follow-up shakes need FOUND_PAY_PERSON or SHAKING, shaking false and no request
				// in progress; otherwise nothing happens, not even sound.
				if (state != ShakeState.FOUND_PAY_PERSON && state != ShakeState.SHAKING ||
						shaking || shakeInProgress)
					break handleShake;
				AppHelper.playShakeSound(this);
				vibrator.vibrate(500L);
				if (shakeTask == null)
					break handleShake;
				// The flag is set before startRequest, so shakes during the request are ignored
				// until resetShakeInProgress clears it.
				shakeInProgress = true;
				shakeTask.startRequest();
			} else
			{
				// Only a first shake from the choose-account screen is tracked; a retry from
				// not-found is not.
				if (state == ShakeState.CHOOSE_ACCOUNT)
					CalneNixEvents.trackWithCodes(
							R.string.conlletion_result_page, R.string.catalog_app, R.string.catalog_conlletion);
				AppHelper.playShakeSound(this);
				vibrator.vibrate(500L);
				shaking = true;
				showState(ShakeState.SHAKING);
				// The worker is built and started only when none is held, with the account ID,
				// responseHandler and the collection callback; otherwise the held worker is kept
				// as is.
				if (shakeTask == null){
					shakeTask = new CollectionWorker(this);
					shakeTask.start(accountSeqId, responseHandler, callback);
				}
				return;
			}
		}
	}

	/**
	 * Forwards the reply as a Message with what = request ID, arg1 = result code and obj = data,
	 * and leaves the handling to responseHandler.
	 */
	@Override
	public final void onResponse(int resultCode, Object data, int tag,
			int requestId) {

		if (data != null) {
			String desc = (new StringBuilder("张三错误   response data:"))
			.append(data).toString();
		}
		Message msg = new Message();
		msg.obj = data;
		msg.arg1 = resultCode;
		msg.what = requestId;
		responseHandler.sendMessage(msg);
	}

	/**
	 * Fades the layout for the new state in and the layout for the current state out, each over
	 * 500 ms. this.state is not assigned here; the new state and the outgoing view go to the
	 * fade-in's listener.
	 */
	public final void showState(ShakeState state) {
		View viewOut = null;
		View viewIn = null;
		if (ShakeState.CHOOSE_ACCOUNT == this.state)
			viewOut = chooseCardLayout;
		else if (ShakeState.FOUND_PAY_PERSON == this.state)
			viewOut = shakeResultLayout;
		else if (ShakeState.SHAKING == this.state)
			viewOut = shakingLayout;
		else if (ShakeState.UN_FOUND_PAY_PERSON == this.state)
			viewOut = shakeAgainLayout;
		if (ShakeState.CHOOSE_ACCOUNT == state)
			viewIn = chooseCardLayout;
		else if (ShakeState.FOUND_PAY_PERSON == state)
			viewIn = shakeResultLayout;
		else if (ShakeState.SHAKING == state)
			viewIn = shakingLayout;
		else if (ShakeState.UN_FOUND_PAY_PERSON == state)
			viewIn = shakeAgainLayout;
		// The new state must be one of the four handled values, because viewIn is used without a
		// null check.
		viewIn.setVisibility(View.VISIBLE);
		fadeView(viewIn, 0.0F, 1.0F, new StateChangeAnimationListener(this, state,
				viewOut));
		// viewOut is null when the current state matches none of the four, and then only the
		// fade-in runs.
		if (viewOut != null)
			fadeView(viewOut, 1.0F, 0.0F, null);
	}

	/**
	 * The worker is stopped after the default back handling, which finishes the screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (shakeTask != null)
			shakeTask.stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:  //顶部标题
				if (shakeTask != null)
					shakeTask.stop();
				finish();
				break;

			case R.id.imageview_shaking: // 选户头界面，点击摇雷达按钮
				// The radar button acts only on the choose-account screen, where it runs the same
				// path as a shake.
				if(state == ShakeState.CHOOSE_ACCOUNT)
					onAction();
				break;

			case R.id.btn_refuse:  // 收款人拒绝支付
			{
				Object tag = v.getTag();
				if (tag != null){
					CalneNixEvents.trackWithCodes(
							R.string.conlletion_refuse, R.string.catalog_app, R.string.catalog_conlletion);
					String orderID = tag.toString();
					String msg = (new StringBuilder("张三调试   CollectionHomeActivity  拒绝交易  交易ID:"))
							.append(orderID).toString();
					// The row is found by the order ID from the button tag. Its spinner shows and
					// its buttons hide while the reply is sent, until bindItemView resets the
					// spinner.
					View paymentView = findOrderView(orderID, payerViews);
					paymentView.findViewById(R.id.linearlayout_progressbar).setVisibility(View.VISIBLE);
					paymentView.findViewById(R.id.linearlayout_option).setVisibility(View.INVISIBLE);
					// The codes sent here match the states bindItemView records: 3 for the refusal
					// here and 2 for the acceptance below.
					receiveRequest.enterReceiveState(this, "3", orderID);
				}
			}
			break;

			case R.id.btn_accept: // 收款人接受支付
			{
				Object tag = v.getTag();
				if (tag != null){
					CalneNixEvents.trackWithCodes(
							R.string.conlletion_receive, R.string.catalog_app, R.string.catalog_conlletion);
					String orderID = tag.toString();
					String msg = (new StringBuilder("张三调试   CollectionHomeActivity  接受交易  交易ID:"))
							.append(orderID).toString();
					View paymentView = findOrderView(orderID, payerViews);
					paymentView.findViewById(R.id.linearlayout_progressbar).setVisibility(View.VISIBLE);
					paymentView.findViewById(R.id.linearlayout_option).setVisibility(View.INVISIBLE);
					receiveRequest.enterReceiveState(this, "2", orderID);
				}
			}
			break;

			default: return;
		}
	}

	/**
	 * Runs a 500 ms alpha animation with fill-after, so the view keeps its end alpha; a faded-out
	 * view stays laid out but transparent instead of GONE. The listener may be null.
	 */
	static void fadeView(View v, float fromAlpha, float toAlpha,
			Animation.AnimationListener listener) {
		AlphaAnimation alphaAnim;
		alphaAnim = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnim.setFillAfter(true);
		alphaAnim.setDuration(500L);
		alphaAnim.setAnimationListener(listener);
		v.startAnimation(alphaAnim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_collection_home);
		CalneNixEvents.trackWithCodes(
				R.string.conlletion_main, R.string.catalog_app, R.string.catalog_conlletion);

		setTitle(R.string.collection_title);
		setHeadLeftText(R.string.back);
		setHeadLeftListener(this);
		setHeadRightVisibility(View.GONE);

		accountText = (TextView)findViewById(R.id.textview_account);
		bankNameText = (TextView)findViewById(R.id.textview_bank_name);

		chooseCardLayout = findViewById(R.id.layout_choose_card);
		shakingLayout = findViewById(R.id.layout_shaking);
		shakeResultLayout = findViewById(R.id.layout_shake_result);
		shakeAgainLayout = findViewById(R.id.layout_shake_again);

		shakeResultToastLayout = shakeResultLayout.findViewById(R.id.layout_shake_result_toast);
		resultSucceedLayout = shakeResultLayout.findViewById(R.id.linearlayout_send_succeed);
		resultFailedLayout = shakeResultLayout.findViewById(R.id.linearlayout_send_faild);

		shakingToastLayout = shakingLayout.findViewById(R.id.layout_shaking_toast);
		shakingSucceedLayout = shakingLayout.findViewById(R.id.linearlayout_send_succeed);
		shakingFailedLayout = shakingLayout.findViewById(R.id.linearlayout_send_faild);

		shakingAnimation = (AnimationDrawable)((ImageView)findViewById(R.id.img_shaking)).
		getBackground();
		chooseCardLayout.findViewById(R.id.imageview_shaking).setOnClickListener(this);
		resultContainer = (LinearLayout)shakeResultLayout.findViewById(R.id.linearlayout_shake_result);

		// The start state is CHOOSE_ACCOUNT with only its layout visible, so the first showState
		// fades the choose-account layout out.
		state = ShakeState.CHOOSE_ACCOUNT;
		chooseCardLayout.setVisibility(View.VISIBLE);
		shakingLayout.setVisibility(View.GONE);
		shakeResultLayout.setVisibility(View.GONE);
		shakeAgainLayout.setVisibility(View.GONE);
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		shakeDetector = new ShakeDetector(this, this);

		// 收款请求
		receiveRequest = new ReceiveRequest(this, this);

		Intent intent = getIntent();

		// A missing extra gives null; accountSeqId is the value the worker is started with.
		accountSeqId = intent.getStringExtra("accountSeqID");
		openBankName = intent.getStringExtra("accountOpenBankName");
		accountNo = intent.getStringExtra("accountNo");
		accountName = intent.getStringExtra("accountName");

		// String.valueOf turns a null name into the text "null", and a full-width space separates
		// name and number.
		accountText.setText((new StringBuilder(String.valueOf(accountName))).append("　").append(accountNo).toString());
		bankNameText.setText(openBankName);
	}

	/**
	 * The detector is unregistered in onPause and onStop and registered again in onResume, so
	 * shakes are handled only while the screen is in the foreground.
	 */
	@Override
	protected void onPause() {
		if (shakeDetector != null)
			shakeDetector.unregister();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		shakeDetector.register();
	}

	@Override
	protected void onStop() {
		if (shakeDetector != null)
			shakeDetector.unregister();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Also stops the worker when the screen goes without a back press, e.g. on rotation.
		if (shakeTask != null)
			shakeTask.stop();
		super.onDestroy();
	}


}
