/*
 * Confirm handler for typing a city by hand in the city picker. It reads the free-text field and
 * refuses an empty entry with a message. Otherwise it returns the text with city_type 1 and
 * finishes SelectCityActivity.
 */
package com.pingan.shakepay.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;

final class CityConfirmListener implements View.OnClickListener {

    private SelectCityActivity activity;
    
    CityConfirmListener(SelectCityActivity root) {
    	this.activity = root;
    }

    @Override
    public final void onClick(View v) {
    	EditText cityInput = (EditText)activity.findViewById(R.id.et_other_city);
	    String city = cityInput.getText().toString();
		// An empty entry keeps the screen open so the user can type again, and no result is set.
		if(CommonUtils.isEmpty(city)){
    		AppHelper.showMessage(activity, "请输入城市名称");
    	}else{
    		Intent intent = new Intent();
    		intent.putExtra("city_type",1); // 0=选择城市，1=输入城市
    		intent.putExtra("city",city);
    		activity.setResult(Activity.RESULT_OK,intent);
    		activity.finish();
    	}
    }
}
