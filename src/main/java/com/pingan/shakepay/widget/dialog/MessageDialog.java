/*
 * Builds a dialog body from layout_message_dialog that holds one message TextView and hands it to
 * BaseDialog through getContentView. The view is inflated in the constructor, which finishes
 * before BaseDialog's onCreate asks for it. setMessage and centerMessage change that TextView.
 * When backKeyBlocked is true, back and search presses are consumed; otherwise they get the
 * default handling.
 */
package com.pingan.shakepay.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pingan.shakepay.R;

public class MessageDialog extends BaseDialog {

	
    private View contentView;
	private TextView messageView;
	
	private boolean backKeyBlocked = false;
	

	/**
	 * 消息对话框构造器
	 * @param context
	 */
	public MessageDialog(Context context) {
        this(context, false);
	}
	public MessageDialog(Context context,  boolean backKeyBlocked) {

		super(context);
		this.backKeyBlocked = backKeyBlocked;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated with a null parent so that BaseDialog can attach it to its content frame.
		contentView = inflater.inflate(R.layout.layout_message_dialog, null);
		messageView = (TextView) contentView.findViewById(R.id.tv_message);
	}

	@Override
	public final View getContentView() {
		return contentView;
	}
	
	public final void setMessage(String msg) {
		messageView.setText(msg);
	}
	
    public final void centerMessage() {
        this.messageView.setGravity(Gravity.CENTER);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK ||
				keyCode == KeyEvent.KEYCODE_SEARCH) && backKeyBlocked) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
