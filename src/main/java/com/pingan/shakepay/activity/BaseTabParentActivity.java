/*
 * Tab host that maps radio buttons to activity classes and embeds the chosen activity's window in
 * a container through the local activity manager. onCreate pairs getTabIds with getTabClasses by
 * index and labels the buttons. It then registers TabCheckedListener, selects the default tab,
 * records it in checkedTabId, points tabIntent at its class and starts it. Children reach
 * startSubActivityClearTop or startSubActivityForResult through BaseTabActivity. Each of these
 * empties the container before adding the new window.
 */
package com.pingan.shakepay.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pingan.shakepay.R;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseTabParentActivity extends PABaseActivity{
	private final String TAG = "BaseTabParentActivity";
	
	/**
	 * 启动Activity的临时Intent
	 */
	protected Intent tabIntent = new Intent();
	/**
	 * Activity内容显示的容器
	 */
	private LinearLayout container = null;
	/**
	 * 触发Activity切换的RadioGroup
	 */
	private RadioGroup tabGroup = null;
	/**
	 * RadioGroup中的radio button数组
	 */
	private RadioButton[] tabButtons = null;

	/**
	 * 对应在tab中的项目的清单
	 */
	private int[] tabIds = null;
	
	private Intent launchIntent;
	/**
	 * Set in onCreate from the button checked after the default is selected.
	 */
	int checkedTabId;
	private int[] tabIcons;
	private String[] tabTitles;
	public final void startSubActivityClearTop(Intent intent) {
		// Clearing first keeps only one child window on screen.
		container.removeAllViews();
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The id is the short class name plus the checked button id. For example, ".HomeActivity"
		// under button 7 becomes ".HomeActivity7", so the same class under two tabs is kept as two
		// separate instances.
		Window w = getLocalActivityManager().startActivity(intent.getComponent().getShortClassName() + tabGroup.getCheckedRadioButtonId(),  // 注意这个Id
				intent);
		View view = w.getDecorView();
		container.addView(view);
	}
	
	public final void startSubActivityForResult(BaseTabActivity tabActivity, Intent intent, int requestCode) {
		// The request code is carried as an extra so the child can read it.
		intent.putExtra("requestCode", requestCode);
		container.removeAllViews();
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = getLocalActivityManager().startActivity(intent.getComponent().getShortClassName() + tabGroup.getCheckedRadioButtonId(), 
				intent);
		View view = w.getDecorView();
		container.addView(view);
		
		// The cast assumes the embedded activity extends BaseTabActivity; it records the
		// requesting activity as its parentTab.
		BaseTabActivity subActivity = (BaseTabActivity)getCurrentActivity();
		subActivity.setParentTab(tabActivity);
	}
	
	public final void startSubActivityNoHistory(Intent intent) {
		container.removeAllViews();
		
		// Uses SINGLE_TOP where the other two launch methods use CLEAR_TOP.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window w = getLocalActivityManager().startActivity(intent.getComponent().getShortClassName() + tabGroup.getCheckedRadioButtonId(),  // 注意这个Id
				intent);
		View view = w.getDecorView();
		container.addView(view);
	}

	/**
	 * 根据按钮的ID，选择当前显示的按钮
	 *  
	 * @param id 按钮的ID
	 */
	public final void selectTab(int id) {
		// If no button has the id, the selection is left unchanged.
		for (int i = 0; i < tabButtons.length; i++) {
			if (tabButtons[i].getId() == id) {
				tabButtons[i].setChecked(true);
			}
		}
	}

	/***
	 * 返回对应所有Tab的ID的清单个
	 * @return
	 */
	protected abstract int[] getTabIds();

	/**
	 * 根据ID号码设置tabIntent 
	 */
	protected final void updateTabIntent(int id) {
		// The class comes from tabClasses; an id not returned by getTabIds yields null.
		tabIntent.setClass(BaseTabParentActivity.this, (Class) tabClasses.get(id));
	}
	
	/**
	 * 返回tab对应的class
	 */
	public abstract Class[] getTabClasses();

	
	
	public final int getSelectedTabId() {
		return tabGroup.getCheckedRadioButtonId();
	}
	
	protected abstract String[] getTabTitles();
	
	protected abstract int getDefaultTabId();
	
	protected abstract boolean isTabEnabled(int id);
	/**
	 * Filled in onCreate by index, so getTabClasses must have at least as many entries as
	 * getTabIds.
	 */
	private Map tabClasses = new HashMap();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.investment_main_toptab2);
		this.launchIntent = this.getIntent();
		this.tabIds = getTabIds();
		// Always null here, so the icon branch below never runs.
		this.tabIcons = null;
		this.tabTitles = getTabTitles();
		for (int i = 0; i < tabIds.length; i++) {
			tabClasses.put(tabIds[i], getTabClasses()[i]);
		}

		container = (LinearLayout) findViewById(R.id.activity_group_container);
		tabGroup = (RadioGroup) findViewById(R.id.activity_group_radioGroup);
		
		tabButtons = new RadioButton[tabIds.length];
		// 初始化tabButtons[]
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i] = (RadioButton) findViewById(tabIds[i]);
			// When titles are given, the array needs an entry for every tab id.
			if (tabTitles != null) {
				tabButtons[i].setText(tabTitles[i]);
			}
			if (tabIcons != null) {
				Drawable iconRes = this.getResources().getDrawable(tabIcons[i]);
				tabButtons[i].setCompoundDrawablesWithIntrinsicBounds(null,
						iconRes, null, null);
			}
		}
		
		// 添加触发Activity切换的按钮
		tabGroup.setOnCheckedChangeListener(new TabCheckedListener(this));
		
		// 选择默认的Tab
		selectTab(getDefaultTabId());
		// 记录当前选中的tabId
		checkedTabId = tabGroup.getCheckedRadioButtonId();
		// 获得当前checkId对应的Class更新tabIntent
		updateTabIntent(checkedTabId);
		// 启动Intent
		startSubActivityClearTop(tabIntent);
	}


}
