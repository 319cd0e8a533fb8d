package com.pingan.shakepay.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.pingan.net.connector.ApiResponse;
import com.pingan.net.connector.ConfigLoader;
import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;
import com.pingan.shakepay.widget.MyWebView;

/**
 * Offers the newest version named by the app config (Application/Android_Version) when it is newer
 * than the installed one, with its notes (Android_UpdateContent). Button1 opens the download
 * address (Android_UpdateAddress). When the dialog closes, the listener hears true to go on, or
 * false to quit when the update is forced (Android_ForceUpdate "true").
 */
public class UpdateDialog extends BaseDialog implements DialogInterface.OnDismissListener {
    private Context context;
    private View rootView;
    WebView webView;
    private UpdateDialogListener listener;
    private String newestVersion;
    private String downloadAddress;
    private boolean forceUpdate;

    public UpdateDialog(Context context) {
        super(context);
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.layout_update_dialog, null);
        this.webView = (WebView) this.rootView.findViewById(R.id.wv_update_content);
        // The notes are as tall as their content once the page has drawn.
        ((MyWebView) this.webView).setContentHeightCallback(new WebViewHeightAdjuster(this));
        // Only the reply kept under appconfig_pro and sub key 0 is read. Without it the fields
        // stay null, the dialog is skippable, and button 2 reads "update later".
        ApiResponse config = ConfigLoader.load(R.string.appconfig_pro, 0);
        if (config != null) {
            this.newestVersion = config.getString(CommonUtils.joinPath(new String[]{"Application", "Android_Version"}));
            this.downloadAddress = config.getString(CommonUtils.joinPath(new String[]{"Application", "Android_UpdateAddress"}));
            this.forceUpdate = "true".equals(config.getString(CommonUtils.joinPath(new String[]{"Application", "Android_ForceUpdate"})));
            String content = config.getString(CommonUtils.joinPath(new String[]{"Application", "Android_UpdateContent"}));
            // A missing note shows as an empty page.
            this.webView.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "utf-8", null);
        }
        setTitleText(context.getString(R.string.update_title));
        setButton1Text(context.getString(R.string.update_now));
        // Refusing a forced update quits the app.
        setButton2Text(context.getString(this.forceUpdate ? R.string.exit : R.string.update_later));
        hideButton3();
        setOnDismissListener(this);
    }

    public final void setListener(UpdateDialogListener listener) {
        this.listener = listener;
    }

    /**
     * True when the config names no version newer than the installed one.
     */
    public final boolean isSkippable() {
        // A missing or empty version from the config is always skippable.
        return CommonUtils.isEmpty(this.newestVersion) || !isNewer(this.newestVersion, AppHelper.getAppVersionName(this.context));
    }

    /**
     * Compares dot-separated numbers part by part ("1.10" is newer than "1.9"); a missing part is
     * 0. Versions that are not numbers are newer when they differ.
     */
    private static boolean isNewer(String newest, String installed) {
        try {
            // split takes a pattern, so the dot is escaped.
            String[] newParts = newest.trim().split("\\.");
            String[] oldParts = installed.trim().split("\\.");
            for (int i = 0; i < Math.max(newParts.length, oldParts.length); i++) {
                // "1.10" against "1.9" compares 10 with 9. "2.0" against "2" pads with 0 and is
                // not newer.
                int newPart = i < newParts.length ? Integer.parseInt(newParts[i]) : 0;
                int oldPart = i < oldParts.length ? Integer.parseInt(oldParts[i]) : 0;
                if (newPart != oldPart) {
                    return newPart > oldPart;
                }
            }
            return false;
        } catch (NumberFormatException e) {
            // "1.0b" against "1.0" throws, so they count as differing and the result is newer.
            return !newest.equals(installed);
        }
    }

    @Override
    public void onClick(View v) {
        // Without an address, button 1 does only what the base class does.
        if (v.getId() == R.id.btn1 && !CommonUtils.isEmpty(this.downloadAddress)) {
            this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.downloadAddress)));
        }
        super.onClick(v);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (this.listener != null) {
            // A forced update gives false on every close, even after button 1 has opened the
            // download.
            this.listener.onClosed(!this.forceUpdate);
        }
    }

    @Override
    public final View getContentView() {
        return this.rootView;
    }
}
