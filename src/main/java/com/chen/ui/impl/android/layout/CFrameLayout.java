/*
 * Frame-style container that places each child by its gravity and margins, with an optional flow
 * mode that pushes left-aligned children to the right of the previous child. Children must carry
 * LayoutParamsWrap, whose wrapped params supply sizes, margins, min and max bounds and gravity.
 * onMeasure reports the largest extent over the visible children. syncDoLayout re-measures each
 * child against the real size, resolves its bounds and places it with setChildBounds.
 */
package com.chen.ui.impl.android.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.chen.ui.impl.android.LayoutParamsWrap;
import com.chen.util.Log;

public class CFrameLayout extends BaseLayout {
	private static final String TAG = "CFrameLayout";

	private boolean flow = false;
	
	public CFrameLayout(Context context) {
		super(context);
	}
	
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParamsWrap(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The margins shrink the offered space before the child's width and height params are applied.
	 */
	private void measureChildWithMargins(View child,
            int parentWidthMeasureSpec, int parentHeightMeasureSpec,
            com.chen.ui.LayoutParams lp) {

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                lp.leftMargin + lp.rightMargin,
                lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                lp.topMargin + lp.bottomMargin,
                lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	}		
	
	@Override
	protected void onMeasure(int widthMeasureSpec , int heightMeasureSpec) {
		
		int count = getChildCount();
		
		int maxHeight = 0;
		int maxWidth = 0;
		int childState = 0;
		int lastX = 0;
		
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if(child.getVisibility() == GONE)
				continue;
			
			com.chen.ui.LayoutParams lp = ((LayoutParamsWrap)child.getLayoutParams()).layoutParams;
			measureChildWithMargins(child, widthMeasureSpec, heightMeasureSpec, lp);

			int cWidth = lp.width;
			int cHeight = lp.height;
			
			// Negative values are the FILL_PARENT and WRAP_CONTENT markers, so the measured width
			// is used instead, raised to minWidth when it is smaller.
			if(cWidth < 0) {
				cWidth = child.getMeasuredWidth();
				if(lp.minWidth > cWidth)
					cWidth = lp.minWidth;
			}
			
			if(cHeight < 0) {
				cHeight = child.getMeasuredHeight();
				if(lp.minHeight > cHeight)
					cHeight = lp.minHeight;
			}
			
			int cLeft = lp.leftMargin;
			
			// In flow mode a child starts at least 2 pixels right of the previous visible child;
			// e.g. if the previous child ends at 60, a child with leftMargin 10 moves to 62.
			if(flow) {
				if((lastX + 2) > cLeft)
					cLeft = lastX + 2;
			}
			
			lastX = cLeft + cWidth;

			maxWidth = Math.max(maxWidth, cLeft + cWidth + lp.rightMargin);
            maxHeight = Math.max(maxHeight, lp.topMargin + cHeight + lp.bottomMargin);
            childState = combineMeasuredStates(childState, child.getMeasuredState());

		}

		
		int measureW = resolveSizeAndState(maxWidth, widthMeasureSpec, childState);
        // The height state is shifted into the height bits, as resolveSizeAndState expects.
        int measureH = resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT);
        setMeasuredDimension(measureW, measureH);
	}
	
	/**
	 * Params passed here are ignored, so a child's params do not change through this call.
	 */
	@Override
	public void updateViewLayout(View view, ViewGroup.LayoutParams params) {}	

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
	
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParamsWrap;
	}
	
	@Override
	protected void syncDoLayout(int left, int top, int width, int height) {
		
		int count = getChildCount();
		
		int lastX = 0;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if(child.getVisibility() == GONE)
				continue;
			
			com.chen.ui.LayoutParams lp = ((LayoutParamsWrap)child.getLayoutParams()).layoutParams;

			int cWidth = lp.width;
			int cHeight = lp.height;
			
			int cLeft = 0;
			int cTop = 0;
			
			measureChild(child, width, height, lp);
			
			if(cWidth == LayoutParams.FILL_PARENT) {
				cWidth = width - lp.leftMargin - lp.rightMargin;  
			} else if(cWidth == LayoutParams.WRAP_CONTENT) {
				cWidth = child.getMeasuredWidth();
				cWidth = Math.min(cWidth, width - lp.leftMargin - lp.rightMargin);
				if(lp.minWidth > cWidth)
					cWidth = lp.minWidth;
			}
			
			if(cHeight == LayoutParams.FILL_PARENT) {
				cHeight = height - lp.topMargin - lp.bottomMargin;  
			} else if(cHeight == LayoutParams.WRAP_CONTENT) {
				cHeight = child.getMeasuredHeight();
				if(lp.minHeight > cHeight)
					cHeight = lp.minHeight;
			}

			// Max bounds apply only when positive and only after the min bounds, so a max wins
			// over a min.
			if(lp.maxHeight > 0 && cHeight > lp.maxHeight)
				cHeight = lp.maxHeight;
			
			if(lp.maxWidth > 0 && cWidth > lp.maxWidth)
				cWidth = lp.maxWidth;
			
			// Example with width 200 and a child 50 wide: centering gives left 75 and ignores
			// margins, and RIGHT with rightMargin 10 gives 140.
			switch (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL:
				cLeft = (width - cWidth) >> 1;
				break;
			case Gravity.RIGHT:
				cLeft = width - lp.rightMargin - cWidth;
				break;
			default:
				cLeft = lp.leftMargin;
				if(flow) {
					cLeft = Math.max(cLeft, lastX + 2);
				}
				break;
			}

			switch (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL:
				// Centered children are also shifted down by endMargin.
				cTop = ((height - cHeight) >> 1) + lp.endMargin;
				break;
			case Gravity.BOTTOM:
				cTop = height - lp.bottomMargin - cHeight;
				break;
			default:
				cTop = lp.topMargin;
				break;
			}

			// Only named layouts log the bounds of their children.
			if(!name.isEmpty()) {
				Log.d(TAG, "%s setChildBounds(%s, %d, %d, %d, %d)", this, child, cLeft, cTop, cWidth, cHeight);
			}
			
			setChildBounds(child, cLeft, cTop, cWidth, cHeight);
			
			// lastX follows every visible child, whatever its gravity, so flow spacing is measured
			// from the last child placed.
			lastX = cLeft + cWidth;

		}
	}

	@Override
	public String toString() {
		return TAG + "{" + name + "}";
	}

	public void setFlow(boolean flow) {
		this.flow = flow;
	}
	
}
