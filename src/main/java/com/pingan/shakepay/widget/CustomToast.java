/*
 * Builds toasts whose view is inflated from layout_toast, with the text placed in its tv_toast
 * TextView. The two static factories create the toast, set the message, the duration and a
 * bottom-anchored position, then return it for the caller to show. setText(int) is routed into the
 * same custom TextView.
 */
package com.pingan.shakepay.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;

/**
 * 自定义Toast消息提示框
 * <pre>
 * 调用方法参见
 *        CustomToast.createFromResource(Context context, R.string.text_msg).show();
 *     或者 CustomToast.createFromString(Context context, "消息文本", int duration).show();
 * </pre>
 * 第一个方法用于资源文本<br/>
 * 第二个方法用于运行时确定的文本<br/>
 */
public final class CustomToast extends Toast {

	private CustomToast(Context context) {
		super(context);
		this.context = context;
		/*** 加载布局文件 */
		LayoutInflater inflater = LayoutInflater.from(this.context);
		// Inflated with no parent because the root becomes the toast's own view through setView.
		View toastRoot = inflater.inflate(R.layout.layout_toast, null);
		messageView = (TextView) toastRoot.findViewById(R.id.tv_toast);
		/*** 设置View属性 */
		setView(toastRoot);
	}

	/**
	 * 创建Toast消息框
	 * 
	 * @param resId
	 *            文本消息ID
	 */
	public static CustomToast createFromResource(Context context, int resId) {
		CustomToast customToast = new CustomToast(context);
		customToast.setMessage(context.getString(resId));
		customToast.setDuration(LENGTH_SHORT);
		// Duration is fixed at LENGTH_SHORT here. The vertical offset is 108 multiplied by
		// AppHelper.getScreenDensity, so the gap above the bottom edge grows with screen density.
		customToast.setGravity(Gravity.BOTTOM, 0,
				AppHelper.getScreenDensity(context) * 108);
		return customToast;
	}

	/**
	 * 创建Toast消息框
	 * 
	 * @param text
	 *            文本消息
	 * @param duration
	 *            显示时长
	 */
	public static CustomToast createFromString(Context context, String text,
			int duration) {
		CustomToast customToast = new CustomToast(context);
		customToast.setMessage(text);
		// The caller's duration is passed through unchanged, unlike createFromResource.
		customToast.setDuration(duration);
		customToast.setGravity(Gravity.BOTTOM, 0,
				AppHelper.getScreenDensity(context) * 108);
		return customToast;
	}

	/*** 设置显示消息 */
	private void setMessage(String text) {
		messageView.setText(text);
	}

	@Override
	public final void setText(int resId) {
		// Resolves the resource through the stored context and writes it into the custom message
		// view, not into Toast's default text view.
		messageView.setText(context.getString(resId));
	}

	/*** 上下文 */
	private Context context;

	/*** 消息文本控件 */
	private TextView messageView;
}
