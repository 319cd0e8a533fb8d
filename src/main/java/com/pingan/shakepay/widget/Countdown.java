/*
 * Wraps a one-second TickTimer that reports each tick and the finish to a listener. TickTimer
 * reads the package-private timer and listener fields directly, so both must stay visible to it.
 */
package com.pingan.shakepay.widget;

import android.os.CountDownTimer;

/**
 * 倒计时
 * 使用方法：
 *           1.初始化Countdown类实例
 *           2.设置监听器 setListener(CountdownListener)
 *           3.在监听器中实现 onTick(long) 与 onFinish()
 *           4.调用 start(long) 启动倒计时，stop() 取消
 */
public class Countdown {

	private final String tag = Countdown.class.getSimpleName();

	private String text = null;

	CountDownTimer timer = null;

	CountdownListener listener = null;

	/**
	 * Cancels only the timer from the latest start; before any start it does nothing.
	 */
	public final void stop() {
		if (timer != null) {
			timer.cancel();
		}
	}

	public final void start(long millisInFuture) {
		timer = new TickTimer(this, millisInFuture);
		timer.start();

	}

	public final void setListener(CountdownListener listener) {
		
		this.listener = listener;
	}
}
