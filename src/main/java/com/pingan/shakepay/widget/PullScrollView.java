/*
 * Frame layout that scrolls its first child, a ViewGroup, through its own scroll position to give
 * that child a pull-to-refresh header. onFinishInflate() pads the child top and bottom (500 px
 * where a side is 0), inserts the header as the child's first view, and rests the scroll at
 * headerOffset, which lies past the top padding and, while headerShown is true, past the header
 * too. onInterceptTouchEvent() claims drags longer than the touch slop. onTouchEvent() scrolls 1:1
 * inside the resting range and damped outside it, and moves state from pulling to release as
 * scrollY drops below paddingTop plus headerHeight. On release it calls
 * RefreshListener.onRefresh(), and finishRefresh() later resets the header while a Scroller
 * animates back through computeScroll().
 */
package com.pingan.shakepay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.pingan.shakepay.R;

public class PullScrollView extends FrameLayout {

  private static final String TAG = PullScrollView.class.getSimpleName();

  private static final int STATE_IDLE = 1;
  private static final int STATE_PULLING = 2;
  private static final int STATE_RELEASE_TO_REFRESH = 3;
  private static final int STATE_REFRESHING = 4;

  private View headerView;
  private TextView headerText;
  private ProgressBar headerProgress;
  private ImageView headerArrow;

  /**
   * When set, a release with headerMessage present shows that message, and settleHeader() keeps
   * headerHeight of a shown header in view; clearHeaderTextPending() and setHeaderEnabled(false)
   * clear it.
   */
  private boolean headerTextPending;
  private boolean headerShown;
  private boolean headerEnabled;
  private boolean refreshing;

  /**
   * Set when a release scrolls to the refresh position, and cleared by finishRefresh() or by a
   * release elsewhere; while set, onTouchEvent keeps the header in the content height and lets the
   * top rest at headerHeight + paddingTop.
   */
  private boolean holdingRefresh;

  /**
   * Resting scrollY: usually the content's top padding, plus the header's measured height while
   * the header is shown.
   */
  int headerOffset;
  /**
   * 20 dp in pixels from computeHeaderHeight(), or 0 once the header is disabled after inflation;
   * paddingTop + headerHeight is the scrollY that counts as pulled far enough.
   */
  private int headerHeight;
  private String headerMessage;
  private Scroller scroller;

  private int state;

  private float density;
  private VelocityTracker velocityTracker;
  private ViewGroup contentView;
  private float lastTouchY;
  private boolean dragging;
  private int touchSlop;
  private int minFlingVelocity;
  private int maxFlingVelocity;
  private Animation flipUpAnimation;
  private Animation flipDownAnimation;
  private RefreshListener refreshListener;

  private int arrowDrawableRes = R.drawable.arrow_loading_down;

  private boolean layoutInflated;

  public PullScrollView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PullScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    headerShown = true;
    layoutInflated = false;
    dragging = false;

    readAttributes(context, attrs);
  }

  /**
   * Without attributes, headerEnabled stays false and headerMessage stays null, while headerShown
   * keeps the true set by the constructor; with attributes, both flags default to true.
   */
  private void readAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray typedArray =
          getContext().obtainStyledAttributes(attrs, R.styleable.PullScrollView);
      headerEnabled = typedArray.getBoolean(R.styleable.PullScrollView_psv0_headerEnabled, true);
      headerShown = typedArray.getBoolean(R.styleable.PullScrollView_psv1_headerShown, true);
      headerMessage = typedArray.getString(R.styleable.PullScrollView_psv2_headerMessage);
      typedArray.recycle();
    }
    setFocusable(true);
    setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    setWillNotDraw(false);
    RotateAnimation upAnimation = new RotateAnimation(0.0F, -180.0F,
        RotateAnimation.RELATIVE_TO_SELF, 0.5F,
        RotateAnimation.RELATIVE_TO_SELF, 0.5F);
    upAnimation.setInterpolator(new LinearInterpolator());
    upAnimation.setDuration(200);
    upAnimation.setFillAfter(true);
    flipUpAnimation = upAnimation;
    RotateAnimation downAnimation = new RotateAnimation(-180.0F, 0.0F,
        RotateAnimation.RELATIVE_TO_SELF, 0.5F,
        RotateAnimation.RELATIVE_TO_SELF, 0.5F);
    downAnimation.setInterpolator(new LinearInterpolator());
    downAnimation.setDuration(200);
    downAnimation.setFillAfter(true);
    flipDownAnimation = downAnimation;
    ViewConfiguration configuration = ViewConfiguration.get(getContext());
    minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    touchSlop = configuration.getScaledTouchSlop();
    scroller = new Scroller(getContext(), new DecelerateInterpolator(2.0F));
    DisplayMetrics metrics = new DisplayMetrics();
    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
        .getMetrics(metrics);
    // computeHeaderHeight() depends on density, so headerHeight is computed only after density is
    // read.
    density = metrics.density;
    headerHeight = computeHeaderHeight();
  }

  /**
   * Computes the resting headerOffset and either goes to it through postScrollToRest() or jumps
   * there.
   */
  private void settleHeader(boolean smoothScroll) {
    // Trace with the header enabled and no refresh running: the middle case covers a shown header
    // without pending text, or a hidden header with no message, and gives measured height +
    // padding (padding alone if hidden or not inflated). The last case, headerHeight + padding,
    // covers a hidden header with a message, or a shown, inflated header with pending text.
    if (state != STATE_REFRESHING) {
      if (!headerEnabled) {
        headerOffset = contentView.getPaddingTop();
      } else if (((headerShown) || (headerMessage == null))
          && ((!headerEnabled) || (!headerShown) || (headerView == null)
          || (!headerTextPending))) {
        if ((headerShown) && (headerView != null)) {
          headerOffset = (headerView.getMeasuredHeight() + contentView.getPaddingTop());
        } else {
          headerOffset = contentView.getPaddingTop();
        }
      } else {
        headerOffset = (headerHeight + contentView.getPaddingTop());
      }
    } else {
      headerOffset = (headerHeight + contentView.getPaddingTop());
    }
    if (smoothScroll) {
      postScrollToRest();
    } else {
      scrollToRest();
    }
  }

  private void inflateHeader() {
    LayoutInflater inflater = (LayoutInflater) getContext().
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent; it is added at index 0 so it sits above the existing children of
    // contentView.
    this.headerView = inflater.inflate(R.layout.pull_to_refresh_view, null);
    if (headerEnabled) {
      contentView.addView(this.headerView, 0);
      // Two UNSPECIFIED specs give the header its natural height before layout, which headerOffset
      // needs.
      this.headerView.measure(0, 0);
      this.headerText = (TextView) headerView.findViewById(R.id.pull_refresh_text);
      this.headerArrow = (ImageView) headerView.findViewById(R.id.pull_refresh_image);
      this.headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_refresh_progress);
      if (headerArrow.getDrawable() == null) {
        headerArrow.setImageResource(arrowDrawableRes);
      }
      setHeaderShown(headerShown);
      // A preset message replaces the arrow and progress bar with text and fixes the header's
      // pulled height at 20 dp.
      if (this.headerMessage != null) {
        if (headerMessage != null) {
          headerArrow.setVisibility(View.GONE);
          headerArrow.setImageDrawable(null);
          headerProgress.setVisibility(View.GONE);
          headerText.setText(headerMessage);
          state = STATE_IDLE;
          headerHeight = computeHeaderHeight();
        } else {
          headerHeight = 0;
        }
      }
      settleHeader(false);
    } else {
      this.headerView = null;
    }
  }

  /**
   * For example, density 3 gives 60 px; the cast truncates, so density 1.33 gives 26 rather than
   * 26.6.
   */
  private int computeHeaderHeight() {
    return (int) (20.0F * density);
  }

  public final void postScrollToRest() {
    // Posts a PullScrollRunnable built with this view to the view's message queue, so the move
    // runs later on the UI thread rather than inside the current call.
    post(new PullScrollRunnable(this));
  }

  private void scrollToRest() {
    scrollTo(0, headerOffset);
  }

  public final void setRefreshListener(RefreshListener listener) {
    refreshListener = listener;
  }

  /**
   * state returns to STATE_IDLE even if a refresh was running. Before inflation only the flags
   * change and onFinishInflate() acts on them; afterwards the header is built or removed at once,
   * and removal resets the rest position to the top padding without scrolling there.
   */
  public final void setHeaderEnabled(boolean enabled) {
    headerEnabled = enabled;
    state = STATE_IDLE;
    if (!enabled) {
      headerTextPending = false;
    }
    if (layoutInflated) {
      if (headerEnabled) {
        if (headerView == null)
          inflateHeader();
      } else {
        if (headerView != null) {
          contentView.removeView(headerView);
          this.headerView = null;
          headerOffset = contentView.getPaddingTop();
          headerHeight = 0;
        }
      }
    }
  }

  /**
   * Only recomputes headerOffset; nothing moves until smoothScrollToHeader(), a release or a fling
   * uses the new value, and before the header exists, showing it leaves headerOffset as it was.
   */
  public final void setHeaderShown(boolean shown) {
    headerShown = shown;
    if (shown) {

      if (headerView != null) {
        headerOffset = headerView.getMeasuredHeight() + contentView.getPaddingTop();
      }
    } else {
      headerOffset = contentView.getPaddingTop();
    }
  }

  public final boolean isRefreshing() {
    return state == STATE_REFRESHING;
  }

  /**
   * headerArrow, headerText and headerProgress are null until the header is inflated, so call this
   * only while an enabled header exists. Clearing headerMessage makes later settles and releases
   * use the normal header. The animation back runs only when scrollY is above the rest, for
   * example scrollY 560 with headerOffset 700 moves 140 px in 500 ms.
   */
  public final void finishRefresh() {
    holdingRefresh = false;
    headerMessage = null;
    state = STATE_IDLE;

    headerArrow.setImageResource(arrowDrawableRes);
    headerArrow.clearAnimation();
    headerArrow.setVisibility(View.GONE);

    headerText.setText(R.string.pull_more);

    headerProgress.setVisibility(View.GONE);

    int scrollY = getScrollY();
    if (scrollY < headerOffset) {
      scroller.startScroll(0, scrollY, 0,
          headerOffset - scrollY, 500);
      invalidate();
    }
  }

  @Override
  public void computeScroll() {
    // Copies the Scroller's position into this view's scroll on each frame, for finishRefresh(),
    // release spring-backs and flings alike.
    if (scroller.computeScrollOffset()) {
      int currY = scroller.getCurrY();
      scrollTo(0, currY);
    }
  }

  /**
   * Entry point for callers after setHeaderShown() or clearHeaderTextPending() has changed the
   * rest position.
   */
  public final void smoothScrollToHeader() {
    settleHeader(true);
  }

  public final void clearHeaderTextPending() {
    headerTextPending = false;
  }

  @Override
  protected void measureChild(View child, int widthMeasureSpec, int heightMeasureSpec) {
    // Height is measured UNSPECIFIED so the content may be taller than this view, which gives it
    // room to scroll; width keeps the parent's spec minus the horizontal padding.
    ViewGroup.LayoutParams lp = child.getLayoutParams();
    int useWidthSpec = getChildMeasureSpec(widthMeasureSpec,
        getPaddingLeft() + getPaddingRight(), lp.width);
    int useHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    child.measure(useWidthSpec, useHeightSpec);
  }

  @Override
  protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
      int parentHeightMeasureSpec, int heightUsed) {
    // Same approach as measureChild, with horizontal margins and widthUsed also taken off the
    // width.
    MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
    int useWidthSpec = getChildMeasureSpec(parentWidthMeasureSpec,
        getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
    // With UNSPECIFIED the margin sum is passed only as a size hint.
    int useHeightSpec = View.MeasureSpec.makeMeasureSpec(lp.topMargin + lp.bottomMargin, View.MeasureSpec.UNSPECIFIED);
    child.measure(useWidthSpec, useHeightSpec);
  }

  @Override
  protected void onFinishInflate() {
    if (getChildCount() > 0) {
      // Only the first child is used, and the cast requires it to be a ViewGroup.
      ViewGroup content = (ViewGroup) getChildAt(0);
      contentView = content;
      int paddingBottom = content.getPaddingBottom();
      // A side with no padding gets 500 px of room to overscroll into; for example, paddings of 0
      // top and 24 bottom become 500 and 24.
      int bottom = paddingBottom == 0 ? 500 : paddingBottom;
      int paddingTop = content.getPaddingTop();
      int top = paddingTop == 0 ? 500 : paddingTop;
      int left = content.getPaddingLeft();
      int right = content.getPaddingRight();
      // Keeps the left and right padding, and passes the computed values as top and bottom.
      content.setPadding(left, top, right, bottom);
      if (headerEnabled) {
        inflateHeader();
      } else {
        // Without a header, the rest position lies just past the top padding.
        headerOffset = top;
        scrollToRest();
      }
      setVerticalScrollBarEnabled(false);
    }
    // From here on, setHeaderEnabled() adds or removes the header directly.
    layoutInflated = true;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    int action = event.getAction();
    boolean intercept;
    // Once dragging, every later move is claimed without checking the slop again.
    if ((action == MotionEvent.ACTION_MOVE) && (dragging)) {
      intercept = true;
    } else {
      float y = event.getY();
      switch (action) {
        case MotionEvent.ACTION_DOWN:
          // lastTouchY is shared with onTouchEvent, so the first delta applied there is measured
          // from the down point or from the point where the slop was crossed.
          lastTouchY = y;
          dragging = false;

          if (!scroller.isFinished()) {
            scroller.abortAnimation();
          }
          break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
          dragging = false;
          break;

        case MotionEvent.ACTION_MOVE:
          int offset = (int) Math.abs(y - lastTouchY);
          // For example, with a slop of 16 px, a move of 17 px from the down point starts the drag
          // and re-bases lastTouchY at that point.
          if (offset > touchSlop) {
            dragging = true;
            lastTouchY = y;
          }
          break;

        default:
          break;
      }
      intercept = dragging;
    }
    return intercept;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The tracker is obtained lazily and recycled on release or cancel, so each gesture measures
    // its own velocity.
    if (velocityTracker == null) {
      this.velocityTracker = VelocityTracker.obtain();
    }
    this.velocityTracker.addMovement(event);

    int height = contentView.getHeight();
    int paddingBottom = contentView.getPaddingBottom();
    int paddingTop = contentView.getPaddingTop();
    int viewHeight = getHeight();
    // The content's inner height, without its top and bottom padding.
    int offset = height - paddingBottom - paddingTop;
    getScrollY();
    // Lowest scroll position the content may rest at while dragging.
    int maxScrollY = paddingTop;
    int contentHeight = offset;
    // In this idle case the header's own height is left out of the content height.
    if ((headerEnabled) && (headerView != null) && (headerMessage == null)
        && (state != STATE_REFRESHING) && (!holdingRefresh)) {
      contentHeight = offset - headerView.getHeight();
    }
    // When the content fits in the view, the largest scrollY is a top rest position, so pushing
    // the content up past it springs back on release. Otherwise it is the scroll that puts the
    // content's last pixel at the view's bottom: height 2000 with 500 px padding on each side in
    // an 800 px view gives 2000 - 500 - 800 = 700.
    if (contentHeight <= viewHeight) {
      if ((headerEnabled) && (state == STATE_REFRESHING)) {
        maxScrollY = headerHeight + paddingTop;
      } else if (((headerEnabled) && (headerMessage != null)) || (holdingRefresh)) {
        maxScrollY = headerHeight + paddingTop;
      } else if (headerView != null) {
        if (headerMessage != null) {
          maxScrollY = headerHeight + paddingTop;
        } else {
          maxScrollY = headerView.getHeight() + paddingTop;
        }
      } else if (refreshing) {
        maxScrollY = headerHeight + paddingTop;
      }
    } else {
      maxScrollY = height - paddingBottom - viewHeight;
    }
    int scrollY = getScrollY();
    // A scrollY below this, for example under 500 + 60 = 560 at density 3, counts as pulled far
    // enough to refresh.
    int refreshScrollY = contentView.getPaddingTop() + this.headerHeight;
    int touchY = (int) event.getY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (!scroller.isFinished()) {
          scroller.abortAnimation();
        }
        break;

      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP: {
        boolean scrolling;
        // Pulled past the refresh point, the header is held at refreshScrollY; if a refresh is
        // already running, state stays STATE_REFRESHING, so onRefresh() is not called a second
        // time.
        if ((headerShown) && (headerEnabled) && (scrollY < refreshScrollY)) {
          if ((headerEnabled) && (headerShown) && (state != STATE_REFRESHING)) {
            state = STATE_RELEASE_TO_REFRESH;
          }
          holdingRefresh = true;
          scroller.startScroll(0, scrollY, 0, refreshScrollY - scrollY, 500);
          invalidate();
          scrolling = true;
        } else if ((state != STATE_REFRESHING) && (scrollY <= headerOffset) && (!headerTextPending)) {
          holdingRefresh = false;
          state = STATE_IDLE;
          scroller.startScroll(0, scrollY, 0, headerOffset - scrollY, 500);
          invalidate();
          scrolling = true;
        } else {
          holdingRefresh = false;
          // Pushed past the bottom limit, the view scrolls back by the excess; for example,
          // scrollY 760 with maxScrollY 700 gives dy = -60.
          if (scrollY > maxScrollY) {
            int dy = -Math.abs(scrollY - maxScrollY);
            if (state != STATE_REFRESHING) {
              state = STATE_IDLE;
            }
            scroller.startScroll(0, scrollY, 0, dy, 500);
            invalidate();
            scrolling = true;
          } else {
            scrolling = false;
          }
          if ((headerTextPending) && (headerMessage != null)) {
            headerArrow.setVisibility(View.GONE);
            headerProgress.setVisibility(View.GONE);
            headerArrow.setImageDrawable(null);
            headerText.setText(headerMessage);
          }
        }
        // Enter refreshing exactly once per release, and tell refreshListener through onRefresh().
        if (state == STATE_RELEASE_TO_REFRESH) {
          headerArrow.setVisibility(View.GONE);
          headerArrow.setImageDrawable(null);
          headerProgress.setVisibility(View.VISIBLE);
          headerText.setText(R.string.pull_refreshing);
          state = STATE_REFRESHING;
          if (refreshListener != null) {
            refreshListener.onRefresh();
          }
        }
        if (!scrolling) {
          // Velocity is in px per second, capped at maxFlingVelocity, and its sign is flipped
          // because a finger moving down lowers scrollY; the fling stays between the rest or
          // refresh position and the content's bottom.
          velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
          int velocityY = (int) velocityTracker.getYVelocity();
          if (Math.abs(velocityY) > minFlingVelocity) {
            int startVelocity = -velocityY;
            int minY = state == STATE_REFRESHING
                ? contentView.getPaddingTop() + headerHeight : headerOffset;
            int maxY = contentView.getHeight() - contentView.getPaddingBottom() - getHeight();
            scroller.fling(0, getScrollY(), 0, startVelocity, 0, 0, minY, maxY);
            invalidate();
          }
        }
        if (this.velocityTracker != null) {
          this.velocityTracker.recycle();
          this.velocityTracker = null;
        }
        // Release and cancel return here, so lastTouchY is not updated for them; the next DOWN in
        // onInterceptTouchEvent sets it again.
        return true;
      }

      case MotionEvent.ACTION_MOVE:
        // The header changes only when a threshold is crossed, so each crossing starts one 200 ms
        // flip rather than one per move.
        if ((headerEnabled) && (headerShown) && (state != STATE_REFRESHING)) {
          if ((scrollY < refreshScrollY) && (state != STATE_RELEASE_TO_REFRESH)) {
            headerProgress.setVisibility(View.GONE);
            headerArrow.setImageResource(arrowDrawableRes);
            headerArrow.setVisibility(View.VISIBLE);
            headerText.setVisibility(View.VISIBLE);
            headerText.setText(R.string.release_more);
            headerArrow.clearAnimation();
            headerArrow.startAnimation(flipUpAnimation);
            state = STATE_RELEASE_TO_REFRESH;
          } else if ((scrollY > refreshScrollY) && (scrollY < headerOffset) && (state != STATE_PULLING)) {
            headerProgress.setVisibility(View.GONE);
            headerArrow.setVisibility(View.VISIBLE);
            headerText.setVisibility(View.VISIBLE);
            headerArrow.setImageResource(arrowDrawableRes);
            headerText.setText(R.string.pull_more);
            headerArrow.clearAnimation();
            headerArrow.startAnimation(flipDownAnimation);
            state = STATE_PULLING;
          }
        }
        // Inside the range from headerOffset to maxScrollY the content follows the finger pixel
        // for pixel, so a 30 px upward move raises scrollY by 30.
        if ((scrollY >= headerOffset) && (scrollY <= maxScrollY)) {
          scrollBy(0, (int) (lastTouchY - touchY));
          break;
        }
        // Outside the resting range the drag is damped.
        scrollBy(0, (int) ((lastTouchY - touchY) / 2.2F));
        break;

      default:
        break;
    }
    // Updated after every handled event, so each delta is measured from the previous event.
    lastTouchY = touchY;
    return true;
  }
}
