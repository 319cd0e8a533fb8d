package com.pingan.shakepay.widget.PASafeKeyBoard;

import com.pingan.shakepay.R;

/**
 * 根据页码切换字符面板，并添加上下推入动画
 */
final class SlideAnimationListener implements PageListener {

	private PAKeyBoardEditText editText;

    SlideAnimationListener(PAKeyBoardEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onPageChanged(int page) {
    	// The animations must be set before setDisplayedChild, because the flipper uses whatever
    	// animations are set at the moment it switches. Page 1 pushes child 0 in from below, and
    	// page 2 pushes child 1 in from above. Other pages are ignored.
    	if (page == 1) {
			editText.charFlipper.setInAnimation(editText.context, R.anim.push_up_in);
			editText.charFlipper.setOutAnimation(editText.context, R.anim.push_up_out);
			editText.charFlipper.setDisplayedChild(0);
		} else if (page == 2) {
			editText.charFlipper.setInAnimation(editText.context, R.anim.push_down_in);
			editText.charFlipper.setOutAnimation(editText.context, R.anim.push_down_out);
			editText.charFlipper.setDisplayedChild(1);
		}
    }
}
