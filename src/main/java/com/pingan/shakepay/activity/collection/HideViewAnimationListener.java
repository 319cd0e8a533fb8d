/*
 * Second half of a toast flash, reaching the activity through the parent listener's host: when the
 * fade-out ends it calls resetShakeInProgress, clears the activity's shaking flag and makes the
 * view invisible.
 */
package com.pingan.shakepay.activity.collection;

import android.view.View;
import android.view.animation.Animation;

final class HideViewAnimationListener implements Animation.AnimationListener {
	private ShowViewAnimationListener parent;
	private final View view;
	HideViewAnimationListener(ShowViewAnimationListener parent, View view) {
		super();
		this.parent = parent;
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		CollectionHomeActivity.resetShakeInProgress(parent.host.activity);
		parent.host.activity.shaking = false;
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {}
}
