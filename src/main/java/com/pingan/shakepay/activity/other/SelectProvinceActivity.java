/*
 * First step of an address picker. It lists provinces from CityRepository, filters them as the
 * user types, and on a tap opens SelectCityActivity for that province. The city screen's result
 * becomes one address string for this screen's caller: either the province name plus the city
 * name, or the typed city alone. A free-text path through the header button and
 * ProvinceConfirmListener returns an address without choosing a province. selectedProvince links
 * the two screens and is saved in the instance state.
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
import com.pingan.shakepay.model.Province;
import com.pingan.shakepay.cityselect.CityRepository;
import com.pingan.shakepay.security.CommonUtils;

import java.util.List;

public class SelectProvinceActivity extends PABaseActivity implements TextWatcher,
		View.OnClickListener,AdapterView.OnItemClickListener{

	private ListView provinceList;
	LinearLayout otherCityContainer;
	LinearLayout searchContainer;
	private CityRepository provinceRepository;
	private String selectedProvince;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept across a recreation while the city screen is open.
		if (savedInstanceState != null) {
			selectedProvince = savedInstanceState.getString("selectedProvince");
		}

		setContentView(R.layout.layout_select_province);
	
		// 设置导航栏
        setHeadTitle("选择省份");
        setHeadLeftText(R.string.back);
        setHeadLeftListener(this);
        
        provinceRepository = CityRepository.open(this);
		
		provinceList = (ListView) this.findViewById(R.id.lv_provinces);
		otherCityContainer = (LinearLayout)findViewById(R.id.ll_other_city_container);
		searchContainer = (LinearLayout)findViewById(R.id.ll_search_container);
		
		EditText searchKey = (EditText) this.findViewById(R.id.et_search_key);
		searchKey.addTextChangedListener(this);
		
		provinceList.setOnItemClickListener(this);
		
		// Runs after the listeners are attached. A null key shows every province.
		filterProvinces(null);
		
		Button confirmButton = (Button)findViewById(R.id.btn_sure);
		confirmButton.setOnClickListener(new ProvinceConfirmListener(this));
		
		Button rightButton = getHeadRightButton();
		rightButton.setTextColor(0xFFFFFFFF);
		rightButton.setBackgroundResource(R.drawable.selector_icon_btn_little_red);
		rightButton.setText(R.string.other);
		rightButton.setOnClickListener(new ProvinceToggleListener(this,rightButton));
	}

	/**
	 * An empty or null key shows all provinces, and otherwise searchProvinces filters them. The
	 * adapter is replaced on each call.
	 */
	private void filterProvinces(String key) {
		
		List<Province> provinces = null;
		
		
		if(CommonUtils.isEmpty(key)){
			provinces = provinceRepository.queryProvinces();
		} else {
			provinces = provinceRepository.searchProvinces(key);
		}
		
		ProvinceAdapter adapter = new ProvinceAdapter(this,this, provinces);
		provinceList.setAdapter(adapter);
	}

	@Override
	public void afterTextChanged(Editable editable) {
		filterProvinces(editable.toString());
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
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		Province province = (Province) l.getItemAtPosition(position);

		// Kept for onActivityResult, which puts it in front of the chosen city name.
		selectedProvince = province.getName();
		
		Intent intent = new Intent(this,SelectCityActivity.class);
		intent.putExtra("province_name",province.getName());
		// Request code 0 is the only one this screen uses, so onActivityResult does not check it.
		startActivityForResult(intent,0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent, as when the city screen is closed with its back button, keeps this screen
		// open. resultCode is not read.
		if(data != null){
			// A missing city_type reads as 0, which is the list-selection case.
			int city_type = data.getIntExtra("city_type", 0); // 0=选择城市，1=输入城市
			
			if(city_type == 0){
				City city = (City)data.getSerializableExtra("city");
				Intent intent = new Intent();
				// The names are joined with no separator. For example, province "A" and city "B"
				// give "AB".
				intent.putExtra("address",selectedProvince + city.getName());
				
				setResult(RESULT_OK,intent);
				finish();
			}else {
				Intent intent = new Intent();
				// Typed text from the city screen is returned as it is, without the province in
				// front.
				intent.putExtra("address",data.getStringExtra("city"));
				setResult(RESULT_OK,intent);
				finish();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the read in onCreate. It stores null when no province has been tapped yet.
		outState.putString("selectedProvince", selectedProvince);
	}
}
