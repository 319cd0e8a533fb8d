package com.pingan.shakepay.widget;

/**
 * Callback invoked once a web view's content has a height.
 */
public interface ContentHeightCallback {
    void onContentHeightReady();
}
