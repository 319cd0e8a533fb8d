/*
 * A horizontal scroll view that holds two panels side by side in R.id.horizontal_group. On the
 * first global layout, the second panel gets the view's full width, and the first gets that width
 * minus collapsedWidth (left margin plus left-button width). Open scrolls to 0, showing the first
 * panel next to the left edge of the second. Close scrolls by scrollDistance, so the second panel
 * fills the view. Touch scrolling is off, so only open, close and toggle move it. While open, a
 * transparent overlay in the given FrameLayout catches a click and toggles the menu closed.
 * setViews must be called before the first layout, since it installs the listener that sizes
 * everything.
 */
package com.pingan.shakepay.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.pingan.shakepay.R;
import com.pingan.shakepay.security.CommonUtils;

public class PAHorizontalMenu extends HorizontalScrollView implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	private View firstView, secondView;
	private LinearLayout horizontalGroup;
	private FrameLayout container;
	private View overlay;
	private Button leftButton;

	// 左边距加上左按钮的宽度
	private int collapsedWidth;

	/**
	 * Equal to the view width minus collapsedWidth; it is both the first panel's width and the
	 * scroll x of the closed state.
	 */
	private int scrollDistance;

	/**
	 * Package-visible, so markClosed can clear it.
	 */
	boolean open;

	private Context context;

	public PAHorizontalMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScrolling();
		this.context = context;
	}

	public PAHorizontalMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScrolling();
		this.context = context;

	}

	/**
	 * Clears only the flag; it neither scrolls nor removes the overlay.
	 */
	static void markClosed(PAHorizontalMenu menu) {
		menu.open = false;
	}

	private void initScrolling() {
		setSmoothScrollingEnabled(false);
		this.setHorizontalFadingEdgeEnabled(false);
		this.setVerticalFadingEdgeEnabled(false);
	}

	public final void setViews(View view1, View view2, FrameLayout frame) {
		horizontalGroup = (LinearLayout) this.findViewById(R.id.horizontal_group);
		firstView = view1;
		secondView = view2;
		container = frame;
		leftButton = (Button) secondView.findViewById(R.id.btn_left);
		// Both panels stay invisible until onGlobalLayout has given them their real sizes.
		firstView.setVisibility(View.INVISIBLE);
		secondView.setVisibility(View.INVISIBLE);

		horizontalGroup.addView(firstView);
		horizontalGroup.addView(secondView);
		this.getViewTreeObserver().addOnGlobalLayoutListener(this);

		if (leftButton != null) {
			leftButton.setOnClickListener(this);
		}

	}

	public void onGlobalLayout() {
		int measuredWidth = this.getMeasuredWidth();
		int measuredHeight = this.getMeasuredHeight();

		int firstviewWidth = firstView.getMeasuredWidth();
		int firstviewLeftmargin = ((MarginLayoutParams) firstView.getLayoutParams()).leftMargin;
		// Falls back to 73 dp when the second panel has no left button.
		int leftBtwidth = leftButton != null ? leftButton.getMeasuredWidth() : CommonUtils.dpToPx(context,73);
		collapsedWidth = firstviewLeftmargin + leftBtwidth;

		// Removed on the first call, so the sizing runs once.
		this.getViewTreeObserver().removeGlobalOnLayoutListener(this);

		LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams(measuredWidth, LayoutParams.MATCH_PARENT);
		secondView.setLayoutParams(secondParams);
		secondView.setVisibility(View.VISIBLE);

		// 计算滚动距离
		scrollDistance = measuredWidth - collapsedWidth;
		int width = scrollDistance;
		LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(width, measuredHeight);
		firstView.setLayoutParams(firstParams);
		firstView.setVisibility(View.VISIBLE);

		Handler handler = new Handler();
		// Posted rather than run now, so the scroller runs after this layout callback returns.
		handler.post(new HorizontalMenuScroller(this, width));
	}

	public final void open() {
		if (overlay == null) {
			overlay = new View(getContext());
			overlay.setBackgroundResource(android.R.color.transparent);
			overlay.setOnClickListener(this);
		}

		// The parent check stops a second add when open is called while the overlay is already
		// attached.
		if (overlay.getParent() == null) {
			container.addView(overlay, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		this.smoothScrollTo(0, 0);
		open = true;
	}

	public final void close() {
		if(overlay != null)
		{
			// The overlay is kept for the next open; only its attachment changes.
			container.removeView(overlay);
		}
		
		this.smoothScrollTo(scrollDistance, 0);
		open = false;
	}

	public final void toggle() {
		if (open) {
			close();
		} else {
			open();
		}
	}

	public final boolean isOpen() {
		return open;
	}

	/**
	 * Touches are neither intercepted nor consumed, so children still get them and the view never
	 * scrolls by dragging.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		return false;
	}

	public boolean onTouchEvent(MotionEvent e) {

		return false;
	}

	public void onClick(View v) {
		toggle();
	}
}
