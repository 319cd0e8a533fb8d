/*
 * Builds text item views for a wheel from the text a subclass gives for each index. Each create
 * method reuses the view passed in, or makes one from the layout setting, then finds the TextView
 * in it and sets the item text. When no layout is set, a bare TextView is made and given a fixed
 * bold, centred, one-line style. The layout and TextView settings are assigned only in the
 * constructor, so their default values decide which path runs.
 */
package com.pingan.shakepay.calendar.widget.wheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelAdapter extends BaseWheelAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * -1 means no layout: createView makes a bare TextView, and item views then get the default
	 * style.
	 */
	private int itemLayoutRes;
	/**
	 * 0 means the item view itself must be the TextView; any other value is looked up inside the
	 * item view.
	 */
	private int textViewResId;
	private int textColor;
	private int textSize;
	/**
	 * Never assigned, so it keeps the int default 0, for which createView returns null.
	 */
	private int emptyLayoutRes;

	private AbstractWheelAdapter(Context context) {
		this.textColor = Color.BLACK;
		this.textSize = 18;
		this.context = context;
		this.itemLayoutRes = -1;
		this.textViewResId = 0;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The only constructor subclasses can call; it reaches the private one through the char
	 * overload.
	 */
	protected AbstractWheelAdapter(Context context, byte unused) {
		this(context, '\0');
	}

	private AbstractWheelAdapter(Context context, char unused) {
		this(context);
	}

	/**
	 * Maps the layout setting to a view: -1 gives a new TextView, 0 gives null, and any other
	 * value is inflated against the parent without attaching to it, so the parent's layout params
	 * apply but the caller adds the view.
	 */
	private View createView(int resource, ViewGroup parent) {
		switch (resource) {
		case -1:
			return new TextView(this.context);
		case 0:
			return null;
		default:
			return this.inflater.inflate(resource, parent, false);
		}
	}

	/**
	 * With id 0, a view that is not a TextView, or a null view, yields null, and the caller then
	 * sets no text. A nonzero id also yields null when nothing is found, and a found view of
	 * another type turns the cast failure into IllegalStateException.
	 */
	private static TextView findTextView(View view, int textViewResId) {
		TextView textView = null;
		try {
			if (textViewResId == 0 && (view instanceof TextView)) {
				textView = (TextView) view;
			} else if (textViewResId != 0) {
				textView = (TextView) view.findViewById(textViewResId);
			}
			return textView;
		} catch (ClassCastException e) {
			throw new IllegalStateException("AbstractWheelAdapter requires the resource ID to be a TextView", e);
		}
	}

	/**
	 * The size 18 is in scaled pixels, as setTextSize(float) reads it; the vertical padding of 8
	 * is in raw pixels.
	 */
	private void applyDefaultStyle(TextView textView) {
		textView.setTextColor(this.textColor);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(this.textSize);
		textView.setLines(1);
		textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		textView.setPadding(0, 8, 0, 8);
	}

	@Override
	public View createItemView(int index, View convertView, ViewGroup parent) {
		// An out-of-range index gives null instead of a view; when the count is 0, every index
		// does.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View itemView;
		if (convertView == null) {
			itemView = createView(this.itemLayoutRes, parent);
		} else {
			itemView = convertView;
		}
		TextView textView = findTextView(itemView, this.textViewResId);
		if (textView != null) {
			CharSequence text = getItemText(index);
			if (text == null) {
				text = "";
			}
			textView.setText(text);
			// Only the bare TextView gets the fixed style, so a custom layout keeps its own look.
			if (this.itemLayoutRes == -1) {
				applyDefaultStyle(textView);
			}
		}
		return itemView;
	}

	/**
	 * Same steps as createItemView, except that the suffix is appended to the item text.
	 */
	public final View createItemViewWithSuffix(int index, View convertView, ViewGroup parent, String suffix) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View itemView;
		if (convertView == null) {
			itemView = createView(this.itemLayoutRes, parent);
		} else {
			itemView = convertView;
		}
		TextView textView = findTextView(itemView, this.textViewResId);
		if (textView != null) {
			CharSequence text = getItemText(index);
			if (text == null) {
				text = "";
			}
			// Concatenation turns the text into a plain String, so any spans are dropped, and a
			// null suffix shows as the word null. For example, "12" with suffix " min" shows "12
			// min".
			textView.setText(text + suffix);
			if (this.itemLayoutRes == -1) {
				applyDefaultStyle(textView);
			}
		}
		return itemView;
	}

	@Override
	public final View createEmptyView(View convertView, ViewGroup parent) {
		View emptyView;
		if (convertView == null) {
			emptyView = createView(this.emptyLayoutRes, parent);
		} else {
			emptyView = convertView;
		}
		// Styling applies only to a TextView made here or passed in. With emptyLayoutRes at 0 and
		// no view passed in, the result is null.
		if (this.emptyLayoutRes == -1) {
			if (emptyView instanceof TextView) {
				applyDefaultStyle((TextView) emptyView);
			}
		}
		return emptyView;
	}

	protected abstract CharSequence getItemText(int index);
}
