/*
 * Once an UpdateDialog's web view reports its content height, treats that height as dp and
 * converts it to pixels, sets it as the view's layout height and requests layout so the view
 * resizes to fit its content.
 */
package com.pingan.shakepay.widget.dialog;

import android.view.ViewGroup;

import com.pingan.shakepay.widget.ContentHeightCallback;
import com.pingan.shakepay.security.CommonUtils;

final class WebViewHeightAdjuster implements ContentHeightCallback {
    private UpdateDialog dialog;

    WebViewHeightAdjuster(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onContentHeightReady() {
        String renderMessage = "onRedenderComplete:" + this.dialog.webView.getContentHeight();
        int webViewRealHeightInPixel = CommonUtils.dpToPx(this.dialog.getContext(), this.dialog.webView.getContentHeight());
        // The existing params object is changed and set back, so the view's other layout values
        // are kept.
        ViewGroup.LayoutParams params = this.dialog.webView.getLayoutParams();
        params.height = webViewRealHeightInPixel;
        this.dialog.webView.setLayoutParams(params);
        this.dialog.webView.requestLayout();
    }
}
