/*
 * Lets the user pick a city in the province named by the province_name extra, or type one in. The
 * list is filled from CityRepository and rebuilt after every edit of the search field. Tapping a
 * row returns the City with city_type 0, while CityConfirmListener returns typed text with
 * city_type 1. CityToggleListener swaps the search and entry areas, so those two containers are
 * package-visible.
 */
package com.pingan.shakepay.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.model.City;
import com.pingan.shakepay.cityselect.CityRepository;
import com.pingan.shakepay.security.CommonUtils;

import java.util.List;

public class SelectCityActivity extends PABaseActivity implements TextWatcher,
		View.OnClickListener,AdapterView.OnItemClickListener{

	private ListView cityList;
	LinearLayout otherCityContainer;
	LinearLayout searchContainer;
	private String provinceName;
	private CityRepository cityRepository;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_select_city);
	
		// 设置导航栏
        setHeadTitle("选择城市");
        setHeadLeftText(R.string.back);
        setHeadLeftListener(this);
        
        cityRepository = CityRepository.open(this);
		
		cityList = (ListView) this.findViewById(R.id.lv_citys);
		otherCityContainer = (LinearLayout)findViewById(R.id.ll_other_city_container);
		searchContainer = (LinearLayout)findViewById(R.id.ll_search_container);
		
		// Read before the first filterCities call so that query is limited to this province. A
		// null extra is passed to the repository unchanged.
		provinceName = this.getIntent().getStringExtra("province_name");
		
		// A null key means no search, so the province's whole city list is shown.
		filterCities(null);
		
		EditText searchKey = (EditText) this.findViewById(R.id.et_search_key);
		searchKey.addTextChangedListener(this);
		cityList.setOnItemClickListener(this);
		
		Button confirmButton = (Button)findViewById(R.id.btn_sure);
		confirmButton.setOnClickListener(new CityConfirmListener(this));
		
		Button rightButton = getHeadRightButton();
		// ARGB value for fully opaque white text on the header button.
		rightButton.setTextColor(0xFFFFFFFF);
		rightButton.setBackgroundResource(R.drawable.selector_icon_btn_little_red);
		rightButton.setText(R.string.other);
		rightButton.setOnClickListener(new CityToggleListener(this,rightButton));
	}

	/**
	 * An empty or null key loads every city of the province, and any other key searches within it.
	 * A new adapter is set on each call, so the list is fully replaced.
	 */
	private void filterCities(String key) {
		List<City> citys = null;

		if (CommonUtils.isEmpty(key)) {
			citys = cityRepository.queryCitiesByProvince(provinceName);
		}else {
			citys = cityRepository.searchCities(provinceName,key);
		}
		
		CityAdapter adapter = new CityAdapter(this,this, citys);
		cityList.setAdapter(adapter);
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Runs after every edit, so clearing the field brings back the full list.
		filterCities(editable.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the header back button is handled here, and it finishes without setting a result.
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		City city = (City) l.getItemAtPosition(position);
		
		Intent intent = new Intent();
		
		intent.putExtra("city_type",0); // 0=选择城市，1=输入城市
		// The City travels as an extra, and SelectProvinceActivity reads it back with
		// getSerializableExtra.
		intent.putExtra("city",city);
		
		setResult(RESULT_OK,intent);
		finish();
	}
}
