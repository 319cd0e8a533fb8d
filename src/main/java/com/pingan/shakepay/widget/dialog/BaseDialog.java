/*
 * Provides a shared dialog frame with a title, a content frame and three buttons, which subclasses
 * fill by returning a body view from getContentView. The constructor inflates layout_dialog,
 * routes all three buttons to this class's onClick, dims the background at 0.4 and sizes the
 * window to 90% of the display width. The body is added later, in onCreate, through the overridden
 * setContentView, which appends it into the content frame instead of replacing the frame. A button
 * click runs that button's listener, if one is set, and then dismisses when the matching dismiss
 * flag is true.
 */
package com.pingan.shakepay.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.shakepay.R;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private FrameLayout contentFrame;
    private Button button1;
    private Button button2;
    private Button button3;
    private View.OnClickListener button1Listener;
    private View.OnClickListener button2Listener;
    private View.OnClickListener button3Listener;
    /**
     * Each flag decides whether a click on the matching button dismisses the dialog after its
     * listener has run; all three start true.
     */
    private boolean dismissOnClick1 = true;
    private boolean dismissOnClick2 = true;
    private boolean dismissOnClick3 = true;

    public BaseDialog(Context context) {
        super(context);
        getContext().setTheme(android.R.style.Theme_InputMethod);
        // This must call super.setContentView because this class's own setContentView adds into
        // contentFrame, which is still null at this point.
        super.setContentView(R.layout.layout_dialog);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.contentFrame = (FrameLayout) findViewById(R.id.fl_content);
        this.button1 = (Button) findViewById(R.id.btn1);
        this.button2 = (Button) findViewById(R.id.btn2);
        this.button3 = (Button) findViewById(R.id.btn3);
        // All three buttons share this dialog as their listener, and onClick tells them apart by
        // view id.
        this.button1.setOnClickListener(this);
        this.button2.setOnClickListener(this);
        this.button3.setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // FLAG_DIM_BEHIND is what makes dimAmount take effect.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.4f;
        // The width is 90% of the display width, truncated to int, so a 1080-pixel-wide display
        // gives 972 pixels; the height wraps the content.
        window.setLayout((int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.9d), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Called from onCreate, and the returned view is added into the content frame, so it must not
     * already have a parent.
     */
    public abstract View getContentView();

    /**
     * The listener runs before the dismiss check in onClick; with no listener set, a click only
     * dismisses.
     */
    public final void setButton1Listener(View.OnClickListener listener) {
        this.button1Listener = listener;
    }

    public final void setButton2Visible(boolean show) {
        if (show) {
            // A hidden button2 is GONE, so it takes up no space.
            this.button2.setVisibility(View.VISIBLE);
        } else {
            this.button2.setVisibility(View.GONE);
        }
    }

    public final void setButton2Listener(View.OnClickListener listener) {
        this.button2Listener = listener;
    }

    public final void setTitleText(String title) {
        this.titleView.setText(title);
    }

    public final void setButton1Enabled(boolean enable) {
        this.button1.setEnabled(enable);
    }

    public final void setButton1Text(String text) {
        this.button1.setText(text);
    }

    public final void setButton2Enabled(boolean enable) {
        this.button2.setEnabled(enable);
    }

    public final void setButton2Text(String text) {
        this.button2.setText(text);
    }

    public final void hideButton3() {
        this.button3.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The listener runs first, then dismiss if that button's flag is set; clicks from views
        // with any other id are ignored.
        switch (v.getId()) {
            case R.id.btn1:
                if (this.button1Listener != null) {
                    this.button1Listener.onClick(v);
                }
                if (this.dismissOnClick1) {
                    dismiss();
                }
                break;
            case R.id.btn2:
                if (this.button2Listener != null) {
                    this.button2Listener.onClick(v);
                }
                if (this.dismissOnClick2) {
                    dismiss();
                }
                break;
            case R.id.btn3:
                if (this.button3Listener != null) {
                    this.button3Listener.onClick(v);
                }
                if (this.dismissOnClick3) {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The body is fetched here, not in the constructor, because a subclass builds its view
        // after super() returns; onCreate runs when the dialog is first created or shown, after
        // construction is done.
        setContentView(getContentView());
    }

    @Override
    public void setContentView(View view) {
        // The view's layout params are replaced with match-parent on both axes and the view is
        // appended, so calling this twice adds a second view instead of replacing the first.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        this.contentFrame.addView(view);
    }

    @Override
    public void setTitle(int titleId) {
        // Resource titles go to the custom title view in layout_dialog rather than to Dialog's own
        // title.
        setTitleText(getContext().getResources().getString(titleId));
    }
}
