/*
 * Reacts to tab radio-button changes on a tab parent activity. An enabled tab gets its intent
 * updated and launched as a no-history sub-activity. A disabled tab sends the selection back to
 * the last accepted tab.
 */
package com.pingan.shakepay.activity;

import android.widget.RadioGroup;

/**
 * 选卡监听器
 *
 */
final class TabCheckedListener implements android.widget.RadioGroup.OnCheckedChangeListener {

  private BaseTabParentActivity activity;
  
  TabCheckedListener(BaseTabParentActivity activity){
    super();
    this.activity = activity;
  }

  /**
   * 选卡：
   * 1.判断选中的选项卡是否能够跳转,不能跳转时,改用当前选中项跳转
   * 2.更新选项卡intent对象
   * 3.开始activity
   *
   */
  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId) {
    String msg = (new StringBuilder("checkedId:")).append(checkedId).toString();
    if (activity.isTabEnabled(checkedId)) {
      activity.updateTabIntent(checkedId);
      // 切换页面
      activity.startSubActivityNoHistory(activity.tabIntent);
      // This is stored only after the launch, so a rejected tab can restore the last tab that
      // really opened.
      activity.checkedTabId = checkedId;
    } else {
      activity.selectTab(activity.checkedTabId);
    }
  }
}
