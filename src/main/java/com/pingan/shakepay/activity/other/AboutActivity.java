/*
 * Shows the about screen. The navigation bar's left button closes it, and its right button is
 * hidden. The version line fills the about_version string with the installed version name.
 */
package com.pingan.shakepay.activity.other;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.security.AppHelper;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends PABaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_about);

		// 设置导航栏
		setTitle(R.string.menu_btn_about);
		setHeadLeftText(R.string.back);
		setHeadLeftListener(this);
		setHeadRightVisibility(View.GONE);

		TextView versionView = (TextView) this.findViewById(R.id.tv_version);
		versionView.setText(getString(R.string.about_version, AppHelper.getAppVersionName(this)));
	}

	@Override
	public void onClick(View v) {
		// Only the left button closes the screen; other clicks do nothing.
		if (v.getId() == R.id.btn_left) {
			finish();
		}
	}

}
