package com.pingan.shakepay;

/**
 * The attr id arrays that the custom views hand to obtainStyledAttributes. The views read them by
 * position, so element i is the attr read at index i (declared in that order in attrs.xml).
 */
public final class PullScrollStyleable {
	/** KeyBoardEditText; the same attrs as PAEditText. */
	public static final int[] styleables = R.styleable.PAEditText;
	public static final int[] PAEditText = R.styleable.PAEditText;
	public static final int[] PALineTextView = R.styleable.PALineTextView;
	public static final int[] PULL_SCROLL_VIEW = R.styleable.PullScrollView;
}
