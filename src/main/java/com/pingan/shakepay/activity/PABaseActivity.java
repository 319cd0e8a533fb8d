/*
 * Base for app screens. It is an ActivityGroup whose shell layout holds a shared header and a
 * frame, and every setContentView overload replaces the frame's content instead of the whole
 * window. Each instance registers with AppHelper on create and unregisters on destroy. Location is
 * started on every resume and stopped on stop only when the app process is no longer in the
 * foreground.
 */
package com.pingan.shakepay.activity;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.widget.PAHeadView;

import java.util.List;

public class PABaseActivity extends ActivityGroup {

	
	private static boolean firstLaunch = true;
	private LayoutInflater inflater;
	private PAHeadView headView;
	private FrameLayout contentContainer;
	/**
	 * The header accessors work only after onCreate, because headView is assigned there.
	 */
	public final void setHeadLeftListener(View.OnClickListener listener) {
		
		headView.setLeftClickListener(listener);
	}
	public final void setHeadLeftText(int resId) {
		
		headView.setLeftButtonText(resId);
	}
	public final void setHeadRightListener(View.OnClickListener listener) {
		
		headView.setRightClickListener(listener);
	}
	public final void setHeadTitle(String title) {
		
		headView.setTitle(title);
	}
	public final void setHeadRightVisibility(int visibility) {
		headView.setRightVisibility(visibility);
	}
	public final PAHeadView getHeadView() {
		return headView;
	}
	public final void setHeadRightText(int resId) {
		headView.setRightText(resId);
	}
	public final Button getHeadRightButton() {
		return headView.getRightButton();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shell layout goes through super. The overridden setContentView would fail here,
		// because contentContainer and inflater are not yet set.
		super.setContentView(R.layout.layout_include_title);
		AppHelper.addActivity(this);
		// The screen width from the default display is passed to the header layout.
		int screenwidth = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		headView = (PAHeadView)findViewById(R.id.headview);
		headView.initView(this, screenwidth);
		// This is the default left-button action; setHeadLeftListener replaces it.
		headView.setLeftClickListener(new FinishClickListener(this));
		
		contentContainer = (FrameLayout)this.findViewById(R.id.linearlayout_container);
		inflater = LayoutInflater.from(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppHelper.removeActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		((ShakePayApplication) getApplication()).startLocation();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// 判断当前程序是否仍在前台
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		boolean isForeground = false;  
		// Scans the running processes for one with this package name and foreground importance; a
		// null list counts as not in the foreground.
		List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();  
		if (procInfos != null) {  
			for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {  
				if (procInfo.processName.equals(packageName) && procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
					isForeground = true;  
					break;  
				}  
			}  
		} 
		// Location stops only when the whole app has left the foreground, so moving between the
		// app's own screens keeps it running.
		if(!isForeground){
			//前台显示其他程序进程
			((ShakePayApplication) getApplication()).stopLocation();
		}
	}
	@Override
	public void setContentView(int layoutResID) {
		// Inflated with no root, so the match-parent params below decide the size; any earlier
		// content is removed first.
		final View view = inflater.inflate(layoutResID, null);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
        contentContainer.removeAllViews();
		contentContainer.addView(view, lp);
	}

	@Override
	public void setContentView(View view) {
		LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		contentContainer.removeAllViews();
		contentContainer.addView(view, lp);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		contentContainer.removeAllViews();
		// The caller's params are used as given instead of match-parent.
		contentContainer.addView(view, params);
	}
	@Override
	public void setTitle(int resId) {
		// The title resource goes to the header view, not the window title.
		headView.setTitle(resId);
	}
	
	
	
	
}
