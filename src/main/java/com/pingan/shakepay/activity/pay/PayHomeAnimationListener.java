/*
 * Links the shake animation to the payee search. When the animation starts, it plays the shake
 * sound and starts the activity's shake animation. One second after it ends, it posts
 * AccountRefreshRunnable on the activity's handler.
 */
package com.pingan.shakepay.activity.pay;

import android.view.animation.Animation;

import com.pingan.shakepay.security.AppHelper;

final class PayHomeAnimationListener
        implements Animation.AnimationListener
{
    final PayHomeActivity activity;

    PayHomeAnimationListener(PayHomeActivity activity)
    {
        this.activity = activity;
    }

    public final void onAnimationEnd(Animation animation)
    {
    	activity.handler.postDelayed(new AccountRefreshRunnable(this), 1000L);
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
        AppHelper.playShakeSound(activity.context);
        activity.shakeAnimation.start();
    }
}
