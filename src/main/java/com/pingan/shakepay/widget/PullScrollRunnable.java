/*
 * Posted task that scrolls the PullScrollView back so its top rests at headerOffset, with the
 * horizontal scroll reset to zero.
 */
package com.pingan.shakepay.widget;

/**
 * 还原头部View位置
 */
final class PullScrollRunnable implements Runnable {
    private PullScrollView scrollView;

    PullScrollRunnable(PullScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public final void run() {
        scrollView.scrollTo(0, scrollView.headerOffset);
    }
}
