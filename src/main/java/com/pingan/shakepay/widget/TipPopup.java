/*
 * Process-wide tip bubble. init supplies the inflater and window manager, then showAt places a
 * PopupWindow holding a centred TextView at a screen position relative to an anchor view. Only one
 * bubble exists at a time, because init and showAt each dismiss the previous one first. A
 * caller-supplied bound object travels with the bubble and is cleared on every dismiss.
 */
package com.pingan.shakepay.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pingan.shakepay.R;

/**
 * 支持气泡提示框
 * 
 */
public final class TipPopup {

	private Object boundObject;

	private WindowManager windowManager;

	private LayoutInflater inflater;

	private TextView textView;

	private float density;

	private static TipPopup instance;

	/**
	 * Creates the shared instance lazily on the first call.
	 */
	public static TipPopup getInstance() {
		if (instance == null) {
			instance = new TipPopup();

		}

		return instance;

	}

	/**
	 * 
	 * @param context
	 *            上下文
	 */
	public final void init(Context context) {
		// Closes any open bubble before swapping in the new services. init must come before
		// showAt, because showAt inflates through this inflater.
		dismiss();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
	}

	/**
	 * 
	 * @param root
	 *            参照物View 即气泡依赖于该view
	 * @param title
	 *            文本
	 * @param width
	 *            气泡宽度
	 * @param offsetX
	 *            横向偏移量
	 * @param offsetY
	 *            纵向偏移量
	 */
	@SuppressWarnings("deprecation")
	public final void showAt(View root, String title, int width, int offsetX,
			int offsetY) {
		// Dismissing first also clears the bound object, so a value set before showAt is lost.
		dismiss();
		int[] anchorLocation = new int[2];
		root.getLocationOnScreen(anchorLocation);

		textView = (TextView) inflater.inflate(R.layout.detail_view, null);
		textView.setText(title);
		textView.setGravity(Gravity.CENTER);
		popupWindow = new PopupWindow(textView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
		// NO_GRAVITY makes the coordinates absolute on screen. Example: an anchor at (100, 400)
		// with offsets -20 and 60 puts the bubble's top-left at (80, 460).
		popupWindow.showAtLocation(root, Gravity.NO_GRAVITY, anchorLocation[0] + offsetX,
				anchorLocation[1] + offsetY);
		popupWindow.update();

	}

	private PopupWindow popupWindow;

	public final void setBoundObject(Object object) {
		boundObject = object;
	}

	public final void dismiss() {
		// The textView check covers the first call, when no popup exists yet, and skips dismissing
		// a popup whose view is not showing.
		if (textView != null && textView.isShown()) {
			popupWindow.dismiss();
		}
		textView = null;
		boundObject = null;
	}

	public final Object getBoundObject() {
		return boundObject;
	}

}
