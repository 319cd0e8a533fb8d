/*
 * Extends ListView with a load-more footer that is in the list only while the user drags upward
 * past the last row. attachFooter() inflates and measures the footer once, and onLayout() then
 * detaches it on the first layout. onTouchEvent() re-adds the footer on an upward drag and
 * stretches it with 200 px of bottom padding. As the footer's top rises it moves refreshState from
 * the pull state to the release state, and on release it either starts loading, which keeps the
 * footer attached until finishLoading(), or removes the footer. A Scroller shrinks the footer's
 * bottom padding back to zero frame by frame through computeScroll().
 */
package com.pingan.shakepay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.pingan.shakepay.R;

/**
 * List view that grows a load-more footer when the user drags past the last row; refreshState
 * moves 1 (idle) to 2 (pulling), to 3 (far enough to load on release), to 4 (loading) until
 * finishLoading() resets it.
 */
public class PullListView extends ListView {

  private static final int STATE_IDLE = 1;
  private static final int STATE_PULL_TO_LOAD = 2;
  private static final int STATE_RELEASE_TO_LOAD = 3;
  private static final int STATE_LOADING = 4;
  /**
   * Stays 0 until attachFooter() sets STATE_IDLE.
   */
  private int refreshState;

  private TextView footerText;
  private ProgressBar footerProgress;
  private ImageView footerImage;

  /**
   * Set beside every addFooterView call in this class and cleared beside every removeFooterView
   * call, so it mirrors whether footerLayout is currently in the list.
   */
  private boolean footerAttached;
  /**
   * Measured footer height in pixels; onTouchEvent treats the bottom footerHeight pixels of the
   * list as the pull zone and anything higher as far enough to load on release.
   */
  private int footerHeight;
  private boolean footerInitialized;
  /**
   * Footer count before this class adds its own, so getFooterViewsCount() > originalFooterCount
   * means footerLayout is attached; with one footer from elsewhere this is 1, and the attached
   * load-more footer makes the count 2.
   */
  private int originalFooterCount;
  /**
   * Lets onLayout() detach the footer only on the first layout after it exists.
   */
  private boolean layoutDone;
  private boolean loadMoreEnabled = true;

  private RotateAnimation rotateUpAnimation;
  private RotateAnimation rotateDownAnimation;

  private int arrowDrawableRes = R.drawable.arrow_loading_down;
  private LinearLayout footerLayout;

  /**
   * lastY is the y of the previous event of any kind and gives the drag direction; previousY is
   * the y of the last handled move and is set to -1 on release.
   */
  private float lastY;
  private float previousY;
  private boolean loadingMore;

  /**
   * True from startFooterScroll() until resetFooterPadding(), that is, while the footer's bottom
   * padding is being animated back.
   */
  private boolean scrolling;
  private Scroller scroller;

  public PullListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAnimations();
  }

  public PullListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAnimations();
  }

  /**
   * Both arrow rotations run for 200 ms around the image centre and keep their end angle, so the
   * arrow stays flipped until the other rotation or clearAnimation() runs.
   */
  private void initAnimations() {
    this.scroller = new Scroller(getContext(), new DecelerateInterpolator());
    this.rotateUpAnimation = new RotateAnimation(
        0.0F, -180.0F,
        RotateAnimation.RELATIVE_TO_SELF, 0.5F,
        RotateAnimation.RELATIVE_TO_SELF, 0.5F);
    this.rotateUpAnimation.setInterpolator(new LinearInterpolator());
    this.rotateUpAnimation.setDuration(200);
    this.rotateUpAnimation.setFillAfter(true);
    // This rotates the arrow back about its own centre, mirroring rotateUpAnimation.
    this.rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F,
        RotateAnimation.RELATIVE_TO_SELF, 0.5F,
        RotateAnimation.RELATIVE_TO_SELF, 0.5F);
    this.rotateDownAnimation.setInterpolator(new LinearInterpolator());
    this.rotateDownAnimation.setDuration(200);
    this.rotateDownAnimation.setFillAfter(true);
  }

  /**
   * Zeroes only the top and bottom padding, which also drops the 200 px stretch added during a
   * drag; the left and right padding are kept.
   */
  private void resetFooterPadding() {
    this.scrolling = false;
    if (this.footerLayout != null) {
      this.footerLayout.setPadding(this.footerLayout.getPaddingLeft(), 0, this.footerLayout
          .getPaddingRight(), 0);
    }
  }

  /**
   * Does nothing while already in STATE_IDLE, so repeated calls are cheap and
   * idempotent.
   */
  private void resetFooterState() {
    if (this.refreshState != STATE_IDLE) {
      this.refreshState = STATE_IDLE;
      if (this.footerLayout != null) {
        resetFooterPadding();
        // Restores the arrow image, because starting a load clears it with setImageDrawable(null).
        this.footerImage.setImageResource(this.arrowDrawableRes);
        this.footerImage.clearAnimation();
        this.footerImage.setVisibility(View.GONE);
        this.footerProgress.setVisibility(View.GONE);
        // Removes the footer only when it is counted among the list's footers, so a call while it
        // is already detached leaves other footers alone.
        if (getFooterViewsCount() > this.originalFooterCount) {
          removeFooterView(this.footerLayout);
          this.footerAttached = false;
        }
      }
    }
  }

  private void startFooterScroll() {
    this.scrolling = true;
    int paddingBottom = this.footerLayout.getPaddingBottom();
    // Animates the bottom padding from its current value to 0 over 500 ms; for example, 200 px
    // shrinks to 0 while computeScroll() copies getCurrY() into the padding on each frame.
    this.scroller.startScroll(0, paddingBottom, 0, -paddingBottom, 500);
    invalidate();
  }

  public final void attachFooter() {
    // Runs at most once, and only while load-more is enabled, so a footer removed by
    // disableLoadMore() is never rebuilt.
    if ((!this.footerInitialized) && (this.loadMoreEnabled)) {
      Context context = getContext();
      // Counted before addFooterView, so the count leaves this footer out.
      this.originalFooterCount = getFooterViewsCount();
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      LinearLayout footer = (LinearLayout) inflater
          .inflate(R.layout.pull_to_refresh_view, this, false);
      this.footerText = (TextView) footer.findViewById(R.id.pull_refresh_text);
      this.footerImage = (ImageView) footer.findViewById(R.id.pull_refresh_image);
      this.footerProgress = (ProgressBar) footer.findViewById(R.id.pull_refresh_progress);
      if (this.footerImage.getDrawable() == null) {
        this.footerImage.setImageResource(this.arrowDrawableRes);
      }
      this.footerImage.setMinimumHeight(50);
      footer.setOnClickListener(null);
      addFooterView(footer);
      this.footerAttached = true;
      ViewGroup.LayoutParams params = footer.getLayoutParams();
      if (params == null) {
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }
      // Measures before any layout so that footerHeight is known: a positive fixed height is used
      // exactly, and a wrap or match height is measured unconstrained, which gives the footer's
      // natural content height.
      int widthSpec = getChildMeasureSpec(0, 0, params.width);
      int height = params.height;
      int heightSpec;
      if (height > 0) {
        heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
      } else {
        heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      }
      footer.measure(widthSpec, heightSpec);
      this.footerHeight = footer.getMeasuredHeight();
      String heightMessage = "mRefreshViewHeight:" + this.footerHeight;
      this.footerLayout = footer;
      // The state and initialized flag are set last, and onTouchEvent ignores pulls until
      // footerInitialized is true.
      this.refreshState = STATE_IDLE;
      this.footerInitialized = true;
    }
  }

  /**
   * With load-more off, onTouchEvent hands upward drags at the bottom edge to the parent instead
   * of growing a footer.
   */
  public final void disableLoadMore() {
    this.loadMoreEnabled = false;
    if (this.footerLayout != null) {
      removeFooterView(this.footerLayout);
      this.footerAttached = false;
    }
  }

  /**
   * Call this after a load started by a release; it returns refreshState to STATE_IDLE, which
   * restores the arrow and removes the footer.
   */
  public final void finishLoading() {
    this.loadingMore = false;
    resetFooterState();
  }

  @Override
  public void computeScroll() {
    // Active only after startFooterScroll(), which needs footerLayout, so footerLayout is non-null
    // here.
    if (this.scroller.computeScrollOffset()) {
      int currY = this.scroller.getCurrY();
      this.footerLayout.setPadding(this.footerLayout.getPaddingLeft(), this.footerLayout
          .getPaddingTop(), this.footerLayout.getPaddingRight(), currY);
      if (this.scroller.isFinished()) {
        resetFooterPadding();
      } else {
        // The next frame comes even when this one left the padding as it was.
        invalidate();
      }
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // Asks ancestors not to steal any gesture that reaches this list; onTouchEvent lifts this
    // request again at the top or bottom edge.
    requestDisallowInterceptTouchEvent(true);
    Log.i("debug", "onInterceptTouchEvent");
    return super.onInterceptTouchEvent(event);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // The first layout after attachFooter() detaches the footer, so it stays out of view until an
    // upward drag re-adds it.
    if ((!this.layoutDone) && (this.footerLayout != null)) {
      removeFooterView(this.footerLayout);
      this.layoutDone = true;
      this.footerAttached = false;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float touchY = event.getY();
    if (event.getAction() == MotionEvent.ACTION_MOVE) {
      // At the top, with the finger moving down and the first row flush with the top, the move is
      // consumed without scrolling and ancestors may intercept again; lastY keeps its old value on
      // this path.
      if ((getFirstVisiblePosition() == 0) && (touchY > this.lastY)) {
        View firstChild = getChildAt(0);
        if ((firstChild != null) && (firstChild.getTop() == 0)) {
          requestDisallowInterceptTouchEvent(false);
          return true;
        }
      } else if ((!this.loadMoreEnabled) && (getLastVisiblePosition() == getCount() - 1)
          && (touchY < this.lastY)) {
        View lastChild = getChildAt(getChildCount() - 1);
        if ((lastChild != null) && (lastChild.getBottom() == getHeight())) {
          requestDisallowInterceptTouchEvent(false);
          return true;
        }
      }
    }

    if ((this.loadMoreEnabled) && (this.footerInitialized)) {
      // Any touch stops a running padding animation, so the drag takes over the footer from its
      // current padding.
      if (!this.scroller.isFinished()) {
        this.scroller.abortAnimation();
      }
      switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
          if (!isVerticalScrollBarEnabled()) {
            setVerticalScrollBarEnabled(true);
          }
          // A value of -1 makes the first move of the next drag fail the previousY > touchY test,
          // so the footer is re-added only after two upward moves in a row.
          this.previousY = -1.0F;
          if (this.footerLayout != null) {
            // A release that interrupted the padding animation restarts it from the current
            // padding and skips the load decision.
            if ((this.scrolling) && (this.footerLayout.getPaddingBottom() > 0)) {
              startFooterScroll();
              break;
            }
            int footerBottom = this.footerLayout.getBottom();
            boolean resetState;
            boolean startLoading;
            // With the last item visible and no load running, a release either loads or resets; in
            // any other position neither flag is set, and only an attached footer is removed
            // further down.
            if ((getLastVisiblePosition() == getCount() - 1) && (this.refreshState != STATE_LOADING)) {
              // Loading starts only if the footer reaches the view's bottom edge and the user had
              // dragged far enough (STATE_RELEASE_TO_LOAD) before lifting.
              if ((footerBottom >= getHeight()) && (this.footerAttached)
                  && (this.refreshState == STATE_RELEASE_TO_LOAD)) {
                resetState = false;
                startLoading = true;
              } else {
                resetState = true;
                startLoading = false;
              }
            } else {
              resetState = false;
              startLoading = false;
            }
            if (startLoading) {
              // STATE_LOADING blocks further pull handling until finishLoading() is called.
              this.refreshState = STATE_LOADING;
              this.footerImage.setVisibility(View.GONE);
              this.footerImage.setImageDrawable(null);
              this.footerProgress.setVisibility(View.VISIBLE);
              this.footerText.setText(R.string.pull_loading);
              this.refreshState = STATE_LOADING;
              this.loadingMore = true;
              startFooterScroll();
              break;
            }
            if (resetState) {
              resetFooterState();
              break;
            }
            // Reached when the last item is not visible, or while loading; it detaches the footer
            // directly without restoring the arrow as resetFooterState() would.
            if ((getFooterViewsCount() > this.originalFooterCount)
                && (this.refreshState != STATE_LOADING)) {
              this.refreshState = STATE_IDLE;
              resetFooterPadding();
              this.footerAttached = false;
              removeFooterView(this.footerLayout);
            }
          }
          break;
        case MotionEvent.ACTION_MOVE:
          // Only upward moves count, except in STATE_RELEASE_TO_LOAD, where downward moves are
          // still handled so the arrow can flip back; skipped moves leave previousY unchanged.
          if (!(touchY < this.lastY) && (this.refreshState != STATE_RELEASE_TO_LOAD)) {
            break;
          }
          if ((this.refreshState != STATE_LOADING) && (this.footerLayout != null)
              && (this.footerInitialized)) {
            // A snapshot, so that one move changes refreshState at most once.
            int state = this.refreshState;
            int footerTop = this.footerLayout.getTop();
            // The extra footer count is 1 while this footer is attached and 0 otherwise, so the
            // test means the last non-footer row is visible: with 20 rows and no other footers,
            // the threshold is 21 - 1 - 1 = 19 when attached and 20 - 0 - 1 = 19 when detached.
            if (getLastVisiblePosition()
                >= getCount() - (getFooterViewsCount() - this.originalFooterCount) - 1) {
              if ((getFooterViewsCount() == this.originalFooterCount) && (this.previousY > touchY)) {
                addFooterView(this.footerLayout);
                this.footerAttached = true;
                // The 200 px bottom padding stretches the newly added footer, which pushes its top
                // further up.
                this.footerLayout.setPadding(this.footerLayout.getPaddingLeft(),
                    this.footerLayout.getPaddingTop(), this.footerLayout.getPaddingRight(), 200);
              }
              footerImage.setVisibility(View.VISIBLE);
              int height = getHeight();
              // For example, with height 800 and footerHeight 60, a footer top between 741 and 799
              // selects the pull state, and a top of 740 or less selects the release state.
              if ((footerTop != 0) && (footerTop < height) && (footerTop > height - this.footerHeight)
                  && (state != STATE_PULL_TO_LOAD)) {
                footerText.setText(R.string.pull_load_more);
                // Only STATE_RELEASE_TO_LOAD can reach this test, so the arrow flips back down
                // only when the drag returns from the release zone.
                if (state != STATE_IDLE) {
                  footerImage.clearAnimation();
                  footerImage.startAnimation(this.rotateDownAnimation);
                }
                this.refreshState = STATE_PULL_TO_LOAD;
              } else if ((footerTop <= height - this.footerHeight) && (state != STATE_RELEASE_TO_LOAD)) {
                footerText.setText(R.string.pull_release_more);
                footerImage.clearAnimation();
                footerImage.startAnimation(this.rotateUpAnimation);
                this.refreshState = STATE_RELEASE_TO_LOAD;
              }
            } else {
              // Moving away from the last row drops any pull in progress and detaches the footer.
              this.footerImage.setVisibility(View.GONE);
              resetFooterState();
            }
          }
          this.previousY = touchY;
          break;
        default:
          break;
      }
    }
    this.lastY = touchY;
    // super still scrolls the list for every event that gets this far.
    return super.onTouchEvent(event);
  }
}
