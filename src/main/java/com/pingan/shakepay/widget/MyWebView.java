/*
 * Reports once when the web view first has a non-zero content height. Each draw reads the height
 * until it is non-zero, stores it and notifies the registered callback at that moment.
 */
package com.pingan.shakepay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView{

	private static String TAG = MyWebView.class.getSimpleName();
	/**
	 * Zero until a draw sees content, and never reset afterwards, so the callback is called at
	 * most once; a callback registered after that draw is not called.
	 */
	private int contentHeight;
	//高度回调监听  
	private ContentHeightCallback contentHeightCallback; 
	
	
	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置高度回调函数*/  
	public final void setContentHeightCallback(ContentHeightCallback callback) {  
		this.contentHeightCallback = callback;
	}
	
	@Override  
    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);  
        
        String log = "onDraw, contentHeight:" + this.getContentHeight();
		if (contentHeight == 0) {
			contentHeight = this.getContentHeight();
			if ((contentHeight != 0) && (this.contentHeightCallback != null)) {
				this.contentHeightCallback.onContentHeightReady();
			}
		}
    }  

}
