/*
 * Confirm handler for the free-text entry on the province screen. An empty entry shows a message
 * and keeps the screen open. Otherwise the text is returned directly as the final "address", with
 * no province chosen, and SelectProvinceActivity finishes.
 */
package com.pingan.shakepay.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;

final class ProvinceConfirmListener implements View.OnClickListener {

    private SelectProvinceActivity activity;
    
    ProvinceConfirmListener(SelectProvinceActivity root) {
    	this.activity = root;
    }

    @Override
    public final void onClick(View v) {
    	EditText cityInput = (EditText)activity.findViewById(R.id.et_other_city);
	    
	    String city = cityInput.getText().toString();
		if(CommonUtils.isEmpty(city)){
    		AppHelper.showMessage(activity, "请输入城市名字");
    	}else{
    		Intent intent = new Intent();
    		// Only "address" is set, which is the same key used when a city is picked from the
    		// list.
    		intent.putExtra("address",city);
    		activity.setResult(Activity.RESULT_OK,intent);
    		activity.finish();
    	}
    }
}
