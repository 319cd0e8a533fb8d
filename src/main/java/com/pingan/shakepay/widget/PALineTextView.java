/*
 * A text view that draws a divider bitmap under every line except the last, then draws the text on
 * top with super.onDraw. The bitmap is decoded from R.drawable.broken_line_normal on the first
 * draw with two or more lines. It is stretched to the view's width at that moment and reused
 * afterwards. onMeasure then overrides the height with line count times line height, plus both
 * paddings and 5 px, minus the layout's extra spacing.
 */
package com.pingan.shakepay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pingan.shakepay.R;

public class PALineTextView extends TextView {
	private Bitmap dividerBitmap;
	private Rect bounds = new Rect();
	private Paint paint = new Paint();
	private float lineOffset;

	public PALineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PALineTextView);
		// The attribute defaults to 0, so dividers sit 1 px below each baseline.
		lineOffset = typedArray.getDimension(R.styleable.PALineTextView_plt0_lineOffset, 0) + 1;
		typedArray.recycle();
	}

	protected void onDraw(Canvas canvas) {
		int lineCount = this.getLineCount();

		if (lineCount > 1) {
			// Stops at lineCount - 2, so no divider follows the last line.
			for (int i = 0; i < lineCount - 1; i++) {
				int baseline = this.getLineBounds(i, bounds);

				if (dividerBitmap == null || dividerBitmap.isRecycled()) {
					dividerBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.broken_line_normal);
					// resize the bitmap
					float desiredWidth = this.getWidth();
					float desiredHeight = dividerBitmap.getHeight();
					Bitmap original = dividerBitmap;
					if (original != null) {
						int width = original.getWidth();
						int height = original.getHeight();
						float scaleWidth = -1.0f;
						float scaleHeight = -1.0f;

						if (width != desiredWidth || height != desiredHeight) {
							if (width != desiredWidth || height != desiredHeight) {
								// Only the width changes, because the desired height is the
								// bitmap's own. A 300 px image in a 600 px view gives scaleWidth 2
								// and scaleHeight 1.
								scaleWidth = desiredWidth / width;
								scaleHeight = desiredHeight / height;
								Matrix matrix = new Matrix();
								matrix.postScale(scaleWidth, scaleHeight);
								Bitmap scaled = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
								// The decoded original is freed once the scaled copy exists, and
								// the scaled copy becomes dividerBitmap.
								original.recycle();
								original = scaled;
							}
						}
					}

					dividerBitmap = original;
				}

				// Drawn from x = 0 at the baseline of line i plus lineOffset.
				canvas.drawBitmap(dividerBitmap, 0, lineOffset + baseline, paint);
			}
		}

		super.onDraw(canvas);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int space = 5;
		// For example, 3 lines of 40 px, 10 px padding top and bottom, and no extra spacing give
		// 120 + 20 + 5 = 145.
		this.setHeight( (int) (this.getLineCount() * this.getLineHeight() + this.getPaddingBottom() + this.getPaddingTop() + space - this.getLayout().getSpacingAdd()));

	}
}
