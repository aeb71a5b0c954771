package com.chen.ui.impl.android.layout;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chen.iui.IView;
import com.chen.ui.impl.android.LayoutParamsWrap;

import unnamed.Dimension;

/**
 * Vertically scrolled content. leftPanel is pinned above and rightPanel below it; both side panels
 * move only horizontally.
 */
public class ScrollLayout extends BaseLayout implements View.OnTouchListener, GestureDetector.OnGestureListener {
  public final IView leftPanel, rightPanel, content;
  public final GestureDetector gestureDetector;
  public int xOff = 0;
  public int yOff = 0;
  public int viewWidth, viewHeight;
  public int showHeight;
  public final com.chen.ui.LayoutParams params;
  
  public ScrollLayout(Context context, IView leftView, IView rightView,
      IView centerView, com.chen.ui.LayoutParams params) {
    super(context);
    // Only the content uses these params. The side panels get default ones through addPanel.
    if (params == null) {
      params = new com.chen.ui.LayoutParams();
    }
    this.params = params;
    this.content = addPanel(centerView, params);
    this.leftPanel = addPanel(leftView, null);
    this.rightPanel = addPanel(rightView, null);
    gestureDetector = new GestureDetector(context, this);
    setOnTouchListener(this);
    
    setOnGenericMotionListener(new View.OnGenericMotionListener() {
      @Override
      public boolean onGenericMotion(View v, MotionEvent event) {
        // Changes within ±0.01 are ignored. Each wheel step moves 20% of the height. All generic
        // motion events are consumed.
        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
          double vscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
          if (vscroll > 0.01)
            addYOffByRate(20);
          else if (vscroll < -0.01)
            addYOffByRate(-20);
        }
        return true;
      }
    });
  }
  
  /**
   * A null view adds nothing and returns null.
   */
  public final IView addPanel(IView view, com.chen.ui.LayoutParams params) {
    IView result = null;
    if (view != null) {
      LayoutParamsWrap params2;
      if (params != null) {
        params2 = new LayoutParamsWrap(params);
      } else {
        params = new com.chen.ui.LayoutParams();
        params2 = new LayoutParamsWrap(params);
      }
      super.addView(view.getContainerView(), params2);
      result = view;
    }
    return result;
  }

  @Override
  protected void syncDoLayout(int left, int top, int right, int bottom) {
    Dimension mainSize = measuredSize(content);
    Dimension leftSize = leftPanel == null ? null : measuredSize(leftPanel);
    Dimension rightSize = rightPanel == null ? null : measuredSize(rightPanel);
    int actualHeightExLeftRight = 0;
    int actualWidth = params.width;
    // Width -1 fills the available width. 0 or another negative uses the widest child or the
    // current width. Only that branch subtracts the panel heights from showHeight.
    if (actualWidth <= 0) {
      // -1: take the full available width
      if (actualWidth == -1) {
        actualWidth = right;
      } else {
        int maxWidth = mainSize.width;
        int leftHeight = 0;
        if (leftSize != null) {
          maxWidth = Math.max(maxWidth, leftSize.width);
          leftHeight = leftSize.height;
        }
        int rightHeight = 0;
        if (rightSize != null) {
          maxWidth = Math.max(maxWidth, rightSize.width);
          rightHeight = rightSize.height;
        }
        maxWidth = Math.max(maxWidth, getWidth());
        actualWidth = maxWidth;
        actualHeightExLeftRight = leftHeight + rightHeight;
      }
    }
    viewHeight = mainSize.height;
    viewWidth = actualWidth;
    showHeight = bottom - actualHeightExLeftRight;
    // Clamps xOff to [right - viewWidth, 0]. With right 400 and viewWidth 600 that is [-200, 0].
    // min runs last, so narrow content pins to 0.
    xOff = Math.max(right - viewWidth, xOff);
    xOff = Math.min(0, xOff);
    int realTop = 0;
    if (leftSize != null) {
      int h = leftSize.height;
      setChildBounds(leftPanel.getContainerView(), xOff, realTop, actualWidth, h);
      realTop += h;
    }
    int realBottom = bottom;
    if (rightSize != null) {
      int h = rightSize.height;
      realBottom -= h;
      setChildBounds(rightPanel.getContainerView(), xOff, realBottom, actualWidth, h);
    }
    int contentTop = realTop + viewHeight;
    // Same clamp vertically, with 10 extra pixels. realBottom 800, realTop 50 and viewHeight 1000
    // give [-260, 0].
    yOff = Math.max(realBottom - contentTop - 10, yOff);
    yOff = Math.min(0, yOff);
    setChildBounds(content.getContainerView(), xOff, realTop + yOff, actualWidth, viewHeight);
  }

  /**
   * Relayouts only on change. No clamping here; layoutContent enforces the range.
   */
  private static Dimension measuredSize(IView view) {
    View v = view.getContainerView();
    return new Dimension(v.getMeasuredWidth(), v.getMeasuredHeight());
  }

  public int setYOff(int yOff) {
    if (this.yOff != yOff) {
      this.yOff = yOff;
      doLayout();
    }
    return this.yOff;
  }
  
  /**
   * rate is a percentage of the height: height 500 and rate 20 move 100.
   */
  public void addYOffByRate(int rate) {
    int h = getHeight();
    int offset = h * rate / 100;
    setYOff(yOff + offset);
  }
  
  public int getShowHeight() {
    return showHeight;
  }
  
  public int getViewHeight() {
    return viewHeight;
  }
  
  public int getViewWidth() {
    return viewWidth;
  }

  public int getXOff() {
    return xOff;
  }
  
  public int getYOff() {
    return yOff;
  }


  @Override
  protected void onMeasure(int w, int h) {
    int len1 = MeasureSpec.getSize(w);
    int len2 = MeasureSpec.getSize(h);
    Dimension mainSize = measuredSize(content);
    Dimension leftSize = leftPanel == null ? null : measuredSize(leftPanel);
    Dimension rightSize = rightPanel == null ? null : measuredSize(rightPanel);
    int actualWidth = params.width;
    if (actualWidth <= 0) {
      if (actualWidth == -1) {
        actualWidth = len1;
      } else {
        int maxWidth = mainSize.width;
        if (leftSize != null) {
          maxWidth = Math.max(maxWidth, leftSize.width);
        }
        if (rightSize != null) {
          maxWidth = Math.max(maxWidth, rightSize.width);
        }
        maxWidth = Math.max(maxWidth, len1);
        actualWidth = maxWidth;
      }
    }
    
    // Children get the exact width. A height spec of 0 is UNSPECIFIED, so they pick their own
    // height.
    int w1 = MeasureSpec.makeMeasureSpec(actualWidth, MeasureSpec.EXACTLY);
    if (leftPanel != null) {
      leftPanel.getContainerView().measure(w1, 0);
    }
    if (rightPanel != null) {
      rightPanel.getContainerView().measure(w1, 0);
    }
    content.getContainerView().measure(w1, 0);
    setMeasuredDimension(len1, len2);
  }
  
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return gestureDetector.onTouchEvent(event);
  }

  @Override
  public boolean onDown(MotionEvent e) {
    // Must return true, or GestureDetector delivers no later scroll events.
    return true;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return true;
  }

  @Override
  public void onLongPress(MotionEvent e) {
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    // distanceY is positive when the finger moves up, so negating it makes the content follow the
    // finger.
    addYOff((int) -distanceY);
    return true;
  }

  public void addYOff(int offset) {
    setYOff(yOff + offset);
  }

  @Override
  public void onShowPress(MotionEvent e) {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return true;
  }
  
  public void addXOff(int offset) {
    setXOff(xOff + offset);
  }

  public int setXOff(int xOff) {
    if (this.xOff != xOff) {
      this.xOff = xOff;
      doLayout();
    }
    return this.xOff;
  }
  
  public void addXOffByRate(int rate) {
    int w = getWidth();
    int offset = w * rate / 100;
    setXOff(xOff + offset);
  }
}
