/*
 * Shows a share message built from an HTML string resource and lets the user copy the app's
 * download address. On each copy tap the address is read from the loaded configuration's
 * Application section, under Android_UpdateAddress, and a toast confirms the copy.
 */
package com.pingan.shakepay.activity.other;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pingan.net.connector.ApiResponse;
import com.pingan.net.connector.ConfigLoader;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.security.CalneNixEvents;
import com.pingan.shakepay.widget.CustomToast;

import java.util.Map;

public class ShareActivity extends PABaseActivity implements View.OnClickListener{

	private TextView shareMsgView;
	private Button copyButton;
	/**
	 * Holds this activity for the toast call made inside onClick.
	 */
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_share);
	
		context = this;
		// 设置导航栏
        setTitle(R.string.menu_btn_share);
        setHeadLeftText(R.string.back);
        setHeadLeftListener(this);
        setHeadRightVisibility(View.GONE);
		
		shareMsgView = (TextView) this.findViewById(R.id.tv_share_msg);
		// Html.fromHtml renders any markup in the resource, so the message can carry formatting.
		shareMsgView.setText(Html.fromHtml(this.getString(R.string.share_msg)));
		copyButton = (Button) this.findViewById(R.id.btn_copy);
		copyButton.setOnClickListener(this);
		
		// 统计分析
        CalneNixEvents.trackWithCodes(R.string.recommond_main, R.string.catalog_app, R.string.catalog_recommond);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_copy:     //拷贝下载地址
			  // When the configuration map is null, nothing is copied and no toast is shown.
			  Map<String, ApiResponse> parameters = ConfigLoader.load(R.string.appconfig_pro, 0);
			  
			  if(parameters != null){
				  ApiResponse response = parameters.get("Application");
				  String downloadUrl = response.getString("Android_UpdateAddress");
				  
			      ClipboardManager copy = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);  
			      // setText replaces the clipboard contents with the download address.
			      copy.setText(downloadUrl);  
			      CustomToast.createFromResource(context, R.string.share_copy_suc).show();
			  }
			break;
		default:
			break;
		}
	}

}
