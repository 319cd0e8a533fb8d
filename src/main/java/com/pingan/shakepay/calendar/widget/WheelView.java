package com.pingan.shakepay.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.pingan.shakepay.calendar.widget.wheel.WheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel showing its adapter's current item between the two next to it. A drag moves it
 * by whole items. Item listeners hear every new current item, scroll listeners the start and the
 * end of each scroll.
 */
public class WheelView extends LinearLayout {
	private WheelAdapter adapter;
	private int currentItem;
	private float lastTouchY;
	private List<WheelItemListener> itemListeners = new LinkedList<WheelItemListener>();
	private List<WheelScrollListener> scrollListeners = new LinkedList<WheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Keeps the current index; the caller moves it into the new range with setCurrentItem.
	 */
	public void setViewAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index past either end stops at that end. A changed index is told to the item listeners.
	 */
	public void setCurrentItem(int index) {
		// With no adapter or no items, the index and listeners are left alone.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// With 12 items, 15 becomes 11 and -2 becomes 0.
		index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
		if (index != currentItem) {
			currentItem = index;
			showItems();
			for (WheelItemListener listener : itemListeners) {
				listener.onCurrentItemChanged(this, currentItem);
			}
		}
	}

	/**
	 * Scrolls by delta items (negative is up), with the same callbacks as a drag.
	 */
	public void scrollItems(int delta) {
		for (WheelScrollListener listener : scrollListeners) {
			listener.onScrollStart();
		}
		// Start and end are still sent when clamping leaves the index unchanged.
		setCurrentItem(currentItem + delta);
		for (WheelScrollListener listener : scrollListeners) {
			listener.onScrollEnd();
		}
	}

	public void addItemListener(WheelItemListener listener) {
		itemListeners.add(listener);
	}

	public void addScrollListener(WheelScrollListener listener) {
		scrollListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			for (WheelScrollListener listener : scrollListeners) {
				listener.onScrollStart();
			}
			// Taking the down event is what lets the following move events reach this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up by one item's height brings the next item to the middle.
			int itemHeight = getChildCount() == 0 ? 0 : getHeight() / getChildCount();
			// Height 150 over 3 rows gives 50. A finger moved up 120 gives 2 items, and the
			// truncation keeps partial moves waiting. A move down gives a negative count.
			int items = itemHeight == 0 ? 0 : (int) ((lastTouchY - event.getY()) / itemHeight);
			if (items != 0) {
				// Only whole items are taken off, so here 20 carries into the next move.
				lastTouchY -= items * itemHeight;
				setCurrentItem(currentItem + items);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			for (WheelScrollListener listener : scrollListeners) {
				listener.onScrollEnd();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Shows items current-1 .. current+1; a place past either end holds an invisible copy of the
	 * current item, so the rows keep their height.
	 */
	private void showItems() {
		// The rows are rebuilt on every change. A null adapter leaves the wheel empty.
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = currentItem - 1; i <= currentItem + 1; i++) {
			boolean inRange = i >= 0 && i < adapter.getItemsCount();
			View item = adapter.createItemView(inRange ? i : currentItem, null, this);
			// A skipped view leaves fewer rows, which changes the item height used by drags.
			if (item == null) {
				continue;
			}
			item.setVisibility(inRange ? VISIBLE : INVISIBLE);
			// The two neighbours are dimmed to 0.4.
			item.setAlpha(i == currentItem ? 1f : 0.4f);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
