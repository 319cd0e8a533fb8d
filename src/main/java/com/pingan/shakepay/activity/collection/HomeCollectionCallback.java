/*
 * Applies CollectionWorker's callbacks to the collection home screen, choosing the views to change
 * by activity.state. Payee lists update the activity's pay orders and move the screen from SHAKING
 * to FOUND_PAY_PERSON, while timeouts and errors move it to UN_FOUND_PAY_PERSON. Search ends
 * without error and onWaiting flash the toast layout for the current stage, showing its failed or
 * its succeeded child respectively.
 */
package com.pingan.shakepay.activity.collection;

import android.view.View;

import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CalneNixEvents;

import java.util.List;

final class HomeCollectionCallback implements CollectionCallback {
	final CollectionHomeActivity activity;

	HomeCollectionCallback(CollectionHomeActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Shows toShow inside toastView with the toast's other two children hidden, then fades the
	 * toast from 0 to 1; ShowViewAnimationListener fades it back out and HideViewAnimationListener
	 * hides it.
	 */
	private void fadeInViews(View toastView, View failedView, View succeedView, View toShow) {
		//显示view
		toastView.setVisibility(View.VISIBLE);
		failedView.setVisibility(View.INVISIBLE);
		succeedView.setVisibility(View.INVISIBLE);
		toShow.setVisibility(View.VISIBLE);
		CollectionHomeActivity.fadeView(toastView, 0.0F, 1.0F, new ShowViewAnimationListener(this, toastView));
	}

	/**
	 * Stops the spinning animation and clears the shake task before showing UN_FOUND_PAY_PERSON,
	 * the same steps as the error branch of onSearchEnded.
	 */
	@Override
	public final void onTimeout() {
		//超时      
		CalneNixEvents.trackWithCodes(R.string.conlletion_time_out, R.string.catalog_app, R.string.catalog_conlletion);
		//停止动画
		activity.shakingAnimation.stop();
		CollectionHomeActivity.clearShakeTask(activity);
		//视图状态改变为未找到付款人
		activity.showState(ShakeState.UN_FOUND_PAY_PERSON);
	}
	/**
	 * 接收到一个或者多个收款人请求的回调
	 */
	@Override
	public final void onPayeesFound(List receiveList) {
		// Payee callbacks are ignored unless the screen is in SHAKING or FOUND_PAY_PERSON.
		if (activity.state == ShakeState.SHAKING
				|| activity.state == ShakeState.FOUND_PAY_PERSON) {
			//首次收到收款人
			if 		(
					   (null != receiveList) 
					&& (receiveList.size() > 0) 
					&& ((null == activity.payOrders) || (activity.payOrders.size() <= 0) )
				) {
				// The sound plays only for the first non-empty list, because payOrders is checked
				// here before updatePayOrders fills it below.
				AppHelper.playGetSound(activity);
			}
			//收到收款人列表
			if (null != receiveList &&  receiveList.size() > 0) {
				CollectionHomeActivity.updatePayOrders(activity, receiveList);
				CollectionHomeActivity.refreshPayerViews(activity, activity.payOrders);
				
				//第一次收到收款人
				if (activity.state == ShakeState.SHAKING) {
					//停止转圈动画
					activity.shakingAnimation.stop();
					//显示找到收款人状态
					activity.showState(ShakeState.FOUND_PAY_PERSON);
				}
				//未收到收款人列表
			} else if (activity.state == ShakeState.FOUND_PAY_PERSON) {
				// A null or empty list while payees are shown puts the screen back into the
				// searching stage.
				activity.showState(ShakeState.SHAKING);
			}
		}
	}

	@Override
	public final void onSearchEnded(boolean hasError) {
		//错误
		if (hasError) {
			//停止动画
			activity.shakingAnimation.stop();
			CollectionHomeActivity.clearShakeTask(activity);
			activity.showState(ShakeState.UN_FOUND_PAY_PERSON);
		} else if (activity.state == ShakeState.FOUND_PAY_PERSON) {
			// A search that ends without error while payees are shown flashes the result toast
			// with its failed child; in SHAKING the shaking toast is used instead.
			fadeInViews(activity.shakeResultToastLayout, activity.resultFailedLayout, activity.resultSucceedLayout, activity.resultFailedLayout);
		} else if (activity.state == ShakeState.SHAKING) {
			fadeInViews(activity.shakingToastLayout, activity.shakingFailedLayout, activity.shakingSucceedLayout, activity.shakingFailedLayout);
		} else {
			// In any other stage, such as UN_FOUND_PAY_PERSON, no toast is shown and only the
			// in-progress reset runs.
			CollectionHomeActivity.resetShakeInProgress(activity);
		}
	}

	@Override
	public final void onWaiting() {
		if (activity.state == ShakeState.FOUND_PAY_PERSON) {
			// Same toast choice as onSearchEnded, but showing the succeeded child.
			fadeInViews(activity.shakeResultToastLayout, activity.resultFailedLayout, activity.resultSucceedLayout, activity.resultSucceedLayout);
		} else if (activity.state == ShakeState.SHAKING) {
			fadeInViews(activity.shakingToastLayout, activity.shakingFailedLayout, activity.shakingSucceedLayout, activity.shakingSucceedLayout);
		} else {
			CollectionHomeActivity.resetShakeInProgress(activity);
		}
	}
}
