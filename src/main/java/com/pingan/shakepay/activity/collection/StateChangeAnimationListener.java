/*
 * Completes a stage change when its animation ends: clears the activity's shaking flag, starts the
 * spinning animation for SHAKING, removes the animated view from layout and then stores the new
 * ShakeState.
 */
package com.pingan.shakepay.activity.collection;

import android.view.View;
import android.view.animation.Animation;

/**
 * 状态变化的动画监听器
 *
 */
final class StateChangeAnimationListener implements Animation.AnimationListener {
	private CollectionHomeActivity activity;
	private final ShakeState state;
	private final View view;

	StateChangeAnimationListener(CollectionHomeActivity activity,
			ShakeState newState, View view) {
		super();
		this.activity = activity;
		this.state = newState;
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.shaking = false;

		if (state == ShakeState.SHAKING)
			activity.shakingAnimation.start();

		view.setVisibility(View.GONE);
		// The stage is stored only at animation end, so callbacks that arrive during the
		// transition still act on the previous stage.
		activity.state = state;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {
		
	}
}
