/*
 * Vertical layout with a fixed header area above a PullListView whose height fits its content but
 * is capped at the space left on screen. A global layout listener recomputes that height whenever
 * the view moves or pendingMeasure is set; setAdapter and TableDataObserver set it when data
 * arrives. The height is the sum of the measured adapter item views, the footer, any extra header
 * views and the dividers. Listener setters pass through to the inner list rather than to this
 * layout.
 */
package com.pingan.shakepay.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.pingan.shakepay.R;
import com.pingan.shakepay.cityselect.TableAdapter;

import java.util.ArrayList;

public class TableView extends LinearLayout {

	private String logTag = TableView.class.getSimpleName();

	private boolean autoMeasure = true;

	PullListView listView;

	LinearLayout headerLayout;

	private ArrayList<View> headerViews;

	LinearLayout footerLayout;

	TableAdapter tableAdapter;

	/**
	 * Set by setAdapter and by TableDataObserver.onChanged. It is cleared only after a layout pass
	 * has resized the list, so changed data forces a recomputation.
	 */
	boolean pendingMeasure;

	private TableDataObserver dataObserver;

	/**
	 * Screen space available to the list and the cap on its height; recomputed only while
	 * savedFillHeight is 0.
	 */
	int fillHeight;

	/**
	 * Screen position seen on the previous layout pass, compared on the next pass to detect
	 * movement.
	 */
	int lastX;

	int lastY;

	WindowManager windowManager;

	/**
	 * Copy of fillHeight taken on the first pass that sees no movement with y above 0; once it is
	 * non-zero, fillHeight is no longer recomputed.
	 */
	int savedFillHeight;

	private static int walkToRootActivity(Activity activity) {
		Activity parent = activity;
		do {
			parent = parent.getParent();
		} while (parent != null);

		return 0;
	}

	public TableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.tableview_header_layout, this);
		LayoutInflater.from(getContext()).inflate(R.layout.tableview, this);
		listView = (PullListView) findViewById(R.id.listView1);
		headerLayout = (LinearLayout) findViewById(R.id.headerLayout);
		// Footer container added inside the list, so footer content scrolls with the items; it
		// gets list layout params with full width and wrapped height.
		footerLayout = new LinearLayout(context);
		AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		footerParams.height = LayoutParams.WRAP_CONTENT;
		footerParams.width = LayoutParams.MATCH_PARENT;
		footerLayout.setLayoutParams(footerParams);
		footerLayout.setOrientation(VERTICAL);
		listView.addFooterView(footerLayout);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		headerViews = new ArrayList<>();
		// Runs after every layout of the view tree, so the work below is guarded to avoid
		// re-measuring every item on each pass.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
            	int[] location = new int[2];
            	getLocationOnScreen(location);
            	int x = location[0];
            	int y = location[1];
            	String log = "ListView 高度计算"+ TableView.this + "newX:" + x + " newY:" + y;
				// Returns early when x is unchanged, y is unchanged or at or above the screen top,
				// and no data change is pending. Example: previous (0, 300), now (0, 300), with
				// nothing pending, returns early.
				if(x==lastX && 
				    (y==lastY || y <= 0) &&
				     !pendingMeasure){
            		//如果横纵坐标都没变 且TableView没新数据
            		//则不计算高度
					if(savedFillHeight==0 && y>0){
						log = "ListView 高度计算 保存满屏高度mfinalFillHeight："+fillHeight;
						savedFillHeight=fillHeight;
					
					}
					lastX = x;
					lastY = y;
            		return;
            	}
            	
				log = "计算LISTVIEW高度 -mTableAdapter:"+ tableAdapter;
				// Without an adapter nothing is resized, but the position is still recorded below.
				if(tableAdapter!=null){
					
					//如果没保存满屏高度 则尝试算一次
					if(savedFillHeight==0){
						int statusBarHeight = walkToRootActivity((Activity)listView.getContext());
						log = "计算LISTVIEW高度 -导航条高度"+statusBarHeight;
						
						@SuppressWarnings("deprecation")
						int screenHeight = windowManager.getDefaultDisplay().getHeight();
						log = "计算LISTVIEW高度 -屏幕高度:"+screenHeight;
						
						int[] tvlocation = new int[2];
						getLocationOnScreen(tvlocation);
						int tableTopOnScreen = tvlocation[1];
						log = "计算LISTVIEW高度 -TableView 顶部距离屏幕顶部距离:"+tableTopOnScreen;
						// Measured with UNSPECIFIED so its natural height is used, whatever its
						// current layout bounds are.
						headerLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
						
						// Space from the table's top to the screen bottom, minus the fixed header
						// area. Example: a screen of 1920, a table top of 300, a header of 100 and
						// a statusBarHeight of 0 give 1520.
						fillHeight = screenHeight-tableTopOnScreen-headerLayout.getMeasuredHeight()-statusBarHeight;
						log = "计算LISTVIEW高度 - 头部高度:"+headerLayout.getMeasuredHeight();
					}
					log = "计算LISTVIEW高度 - 填充满屏的高度:"+fillHeight;
					
                    int totalHeight = 0;
                    int count = tableAdapter.getCount();
					log = "计算LISTVIEW高度 - count:"+count;
                    // Builds and measures a fresh view per item. The loop stops once the running
                    // sum exceeds fillHeight, since the result is capped there anyway. Example:
                    // with fillHeight 1000 and items of 120, it stops after the ninth item at
                    // 1080.
                    for (int i = 0; i < count; i++) {
                    	View view = tableAdapter.createItemView(i);
                    	view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                    	int itemHeight = view.getMeasuredHeight();
						log = "计算LISTVIEW高度 - itemHeight:"+itemHeight;
                    	totalHeight += itemHeight;
                    	if(totalHeight>fillHeight){
                    		break;
                    	}
                    }
                    footerLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                    int footerViewHeight = footerLayout.getMeasuredHeight();
                    
					log = "计算LISTVIEW高度 - 底部高度:"+footerViewHeight;

                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    int dividerHeight = listView.getDividerHeight();
                    // Dividers are counted for every item, even when the loop stopped early; the
                    // cap below absorbs the excess.
                    totalHeight += (tableAdapter.getCount()) * dividerHeight;// add divider height
                    totalHeight += footerViewHeight;
                    totalHeight +=getHeaderHeight();
                    log = "计算LISTVIEW高度 -实际 高度:"+totalHeight;

                    // Example: three items of 120, dividers of 2, a footer of 80 and no extra
                    // headers total 446, below a fillHeight of 1000, so the list gets 446; twenty
                    // such items get 1000.
                    if(totalHeight>fillHeight){
                    	params.height = fillHeight;
                    }else{
                    	params.height = totalHeight;
                    }
					listView.setLayoutParams(params);
                    // Cleared only here, after a resize, so a change that arrives with no adapter
                    // stays pending.
                    pendingMeasure = false;
                }
            
            	lastX = x;
            	lastY = y;
            	
            }

        });
	}
	
	/**
	 * 随listView滚动的头部高度
	 */
	final int getHeaderHeight(){
		// Sums the natural heights of headerViews, each measured without constraints; an empty
		// list yields 0.
		int total=0;
		for(View view : headerViews){
			view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			total+= view.getMeasuredHeight();
		}

		String log = "随listView滚动的头部高度:"+total;
		return total;
	}
	
	public final void clearFooter() {
		// Also drops any click listener on the footer container, leaving an empty footer that
		// still holds the list's footer slot.
		footerLayout.removeAllViews();
		footerLayout.setOnClickListener(null);
	}
	
	public final void setFooterView(View view) {
		footerLayout.removeAllViews();
		// A null view leaves the footer empty; the click listener is reset only when a new view is
		// added.
		if(view!=null){
			footerLayout.setOnClickListener(null);
			footerLayout.addView(view);
		}
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public final void setAdapter(TableAdapter adapter)  {
		// A null adapter is ignored and the current one stays in place.
		if (adapter != null) {
			tableAdapter=adapter;
			// The old observer is detached from the previous adapter before the new one is
			// registered, so the old adapter stops marking this table.
			if (listView.getAdapter() != null) {
				listView.getAdapter().unregisterDataSetObserver(dataObserver);
			}
			headerLayout.removeAllViews();
			View view;
			// The header area is rebuilt from the new adapter and stays empty when
			// createHeaderView returns null.
			view = adapter.createHeaderView();
			if(view!=null){
                headerLayout.addView(view);
			}
			listView.attachFooter();
			listView.setAdapter(adapter);
			// The adapter also receives the list's scroll events.
			listView.setOnScrollListener(adapter);
			dataObserver = new TableDataObserver(this);
			listView.getAdapter().registerDataSetObserver(dataObserver);
			// Forces the next layout pass to resize the list for the new data, even if the view
			// has not moved.
			pendingMeasure=true;
		}
	}

	public final void finishLoading() {
		listView.finishLoading();
	}

	public final void disableLoadMore() {
		listView.disableLoadMore();
	}

	/**
	 * Overridden to attach the listener to the inner list instead of this layout, so focus changes
	 * on the list reach the caller.
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		listView.setOnFocusChangeListener(listener);
	}

	/**
	 * Touch listeners likewise go to the inner list, not to this layout.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		listView.setOnTouchListener(listener);
	}
}
