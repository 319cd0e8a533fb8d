/*
 * First half of a toast flash: marks the activity as shaking when the fade-in starts and, when it
 * ends, fades the same view from 1 to 0 with a HideViewAnimationListener that clears the flag and
 * hides the view.
 */
package com.pingan.shakepay.activity.collection;

import android.view.View;
import android.view.animation.Animation;

/**
 * 展示结果的动画监听器
 *
 */
final class ShowViewAnimationListener implements Animation.AnimationListener {
	final HomeCollectionCallback host;
	private final View view;

	ShowViewAnimationListener(HomeCollectionCallback host, View view) {
		super();
		this.host = host;
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		//显示view后，再渐隐消失
		CollectionHomeActivity.fadeView(view, 1.0F, 0F, new HideViewAnimationListener(this, view));
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {
		host.activity.shaking = true;
	}
}
