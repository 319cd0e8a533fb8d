/*
 * Base for activities shown inside a tab host. Starting another tab activity is redirected to the
 * parent BaseTabParentActivity, which swaps that activity's window into the tab container instead
 * of opening a new screen. Any other intent uses the normal platform launch. parentTab records
 * which child asked for a result launch.
 */
package com.pingan.shakepay.activity;

import android.app.Activity;
import android.content.Intent;

public class BaseTabActivity extends Activity{
	private BaseTabActivity parentTab;
	
	/**
	 * Returns null for an intent with no component or when the class cannot be loaded.
	 */
	private static Class resolveActivityClass(Intent intent) {
		Class cls = null;
		try {
			if (null != intent.getComponent()) {
				cls = Class.forName(intent.getComponent().getClassName());
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return cls;
	}
	
	public final void setParentTab(BaseTabActivity tabActivity) {
		this.parentTab = tabActivity;
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Only targets that extend BaseTabActivity are redirected. If the parent is not a
		// BaseTabParentActivity, no launch happens.
		if (resolveActivityClass(intent) != null && 
				BaseTabActivity.class.isAssignableFrom(resolveActivityClass(intent))) {

			Activity parent = getParent();
			if (parent instanceof BaseTabParentActivity) {
				// The parent's embedded child receives the caller's class name under
				// fromSubActivity.
				intent.putExtra("fromSubActivity", this.getClass().getName());
				
				BaseTabParentActivity tabParent = (BaseTabParentActivity) parent;
				tabParent.startSubActivityForResult(this, intent, requestCode);
			}
		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}
	
	@Override
	public void startActivity(Intent intent) {
		if (resolveActivityClass(intent) != null && 
				BaseTabActivity.class.isAssignableFrom(resolveActivityClass(intent))) {
			Activity parent = getParent();
			if (parent instanceof BaseTabParentActivity) {
				intent.putExtra("fromSubActivity", this.getClass().getName());
				
				BaseTabParentActivity tabParent = (BaseTabParentActivity) parent;
				tabParent.startSubActivityClearTop(intent);
			}
		} else {
			super.startActivity(intent);
		}
	}
	
	
}
