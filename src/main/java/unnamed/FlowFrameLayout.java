/*
 * Lays out child views inside a frame, placing each by its own size parameters, margins and
 * gravity, with an optional flow mode that puts left-aligned children one after another. onMeasure
 * sums the children into a desired size, and layoutContent then works out each child's box and
 * offset. Both walk the children in index order, skip gone ones and read the shared flow flag.
 * Both also advance a running cursor with a 2-pixel gap, so the measured width and the laid-out
 * positions agree for left-aligned children. Errors in measuring, layout and drawing are logged
 * instead of thrown.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

public class FlowFrameLayout extends BaseLayout {

	/**
	 * Read by both onMeasure and layoutContent and set through setFlow.
	 */
	public boolean flow = false;

	public FlowFrameLayout(Context context) {
		super(context);
	}

	@Override
	public void layoutContent(int left, int top, int width, int height) {
		int cursor = 0;
		try {
			int count = this.getChildCount();
			int i = 0;
			while (i < count) {
				View child = this.getChildAt(i);
				if (child != null && child.getVisibility() != 8) {
					unnamed.LayoutParams params = ((SizedLayoutParams)child.getLayoutParams()).size;
					int boxW = params.width;
					int boxH = params.height;
					BaseLayout.measureChild(child, width, height, params);
					// -1 fills the space left after the margins. -2 takes the measured width,
					// capped to that space and raised to minWidth. Height is handled the same way,
					// except that -2 is not capped.
					if (boxW == -1) {
						boxW = width - params.leftMargin - params.rightMargin;
					} else if (boxW == -2) {
						boxW = child.getMeasuredWidth();
						boxW = Math.min(boxW, width - params.leftMargin - params.rightMargin);
						if (params.minWidth > boxW) {
							boxW = params.minWidth;
						}
					}
					if (boxH == -1) {
						boxH = height - params.topMargin - params.bottomMargin;
					} else if (boxH == -2) {
						boxH = child.getMeasuredHeight();
						if (params.minHeight > boxH) {
							boxH = params.minHeight;
						}
					}
					// Maximums apply after minimums, so a maxWidth below minWidth wins; 0 means no
					// cap.
					boxH = params.maxHeight > 0 && boxH > params.maxHeight ? params.maxHeight : boxH;
					boxW = params.maxWidth > 0 && boxW > params.maxWidth ? params.maxWidth : boxW;
					// Horizontal gravity bits: 1 centres, so width 200 and boxW 50 give
					// (200-50)>>1 = 75; 5 aligns right; anything else uses leftMargin.
					int offsetX = params.gravity & 7;
					if (offsetX == 1) {
						offsetX = width - boxW >> 1;
					} else if (offsetX == 5) {
						offsetX = width - params.rightMargin - boxW;
					} else {
						offsetX = params.leftMargin;
						// in flow mode left-aligned children follow the previous one
						if (this.flow) {
							// For example, if the previous child ended at 54 and this one has
							// leftMargin 0, the cursor becomes 56 and so does offsetX; a larger
							// leftMargin still wins.
							cursor+=2;
							offsetX = Math.max(offsetX, cursor);
						}
					}
					int offsetY = params.gravity & 112;
					// Vertical gravity: 16 centres and then shifts by endMargin, 80 aligns to the
					// bottom, and anything else uses topMargin.
					offsetY = offsetY != 16 ? (offsetY != 80 ? params.topMargin : height - params.bottomMargin - boxH) : (height - boxH >> 1) + params.endMargin;
					if (!this.name.isEmpty()) {
						AppLog.debugFormat("CFrameLayout", "%s setChildBounds(%s, %d, %d, %d, %d)", this, child, offsetX, offsetY, boxW, boxH);
					}
					BaseLayout.layoutChild(child, offsetX, offsetY, boxW, boxH);
					// Updated for every placed child whatever its gravity, so the next flowed
					// child starts after this one.
					cursor = offsetX + boxW;
				}
				++i;
			}
		}
		catch (Exception ex) {
			// A child whose params are not SizedLayoutParams throws at the cast, and the children
			// after it stay unplaced.
			AppLog.error("CFrameLayout", ex);
		}
	}

	public final void measureChildWithMargins(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec, unnamed.LayoutParams params) {
		int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, params.leftMargin + params.rightMargin, params.width);
		int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, params.topMargin + params.bottomMargin, params.height);
		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	}

	@Override
	public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof SizedLayoutParams;
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			super.draw(canvas);
		} catch (Exception ex) {
			AppLog.error("CFrameLayout", ex);
		}
	}

	@Override
	public ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new SizedLayoutParams(-2, -2);
	}

	@Override
	public void onMeasure(int widhthSpec, int heightSpec) {
		try {
			int functionalLevel = 0;
			int maxWidth = 0;
			int maxHeight = 0;
			int cursor = 0;
			int count = this.getChildCount();
			int i = 0;
			while (i < count) {
				View child = this.getChildAt(i);
				if (child != null && child.getVisibility() != 8) {
					unnamed.LayoutParams params = ((SizedLayoutParams)child.getLayoutParams()).size;
					this.measureChildWithMargins(child, widhthSpec, heightSpec, params);
					int boxW = params.width;
					int boxH = params.height;
					// A negative width or height takes the measured size raised to the minimum;
					// max limits are not applied here.
					if (boxW < 0) {
						boxW = child.getMeasuredWidth();
						if (params.minWidth > boxW) {
							boxW = params.minWidth;
						}
					}
					if (boxH < 0) {
						boxH = child.getMeasuredHeight();
						if (params.minHeight > boxH) {
							boxH = params.minHeight;
						}
					}
					int gapX = params.leftMargin;
					if (this.flow) {
						// Mirrors layoutContent: with children 50 and 30 wide and no margins, the
						// cursor goes 2, 52, 54, 84, so the width is 84.
						cursor += 2;
						if (cursor <= gapX) {
							cursor = gapX;
						}
					} else {
						cursor = gapX;
					}
					cursor += boxW;
					maxWidth = Math.max(maxWidth, cursor + params.rightMargin);
					maxHeight = Math.max(maxHeight, boxH + params.topMargin + params.bottomMargin);
					functionalLevel = View.combineMeasuredStates(functionalLevel, child.getMeasuredState());
				}
				++i;
			}
			// The children's height state is shifted by 16 into the measured-height state bits
			// before resolving against the spec.
			maxWidth = View.resolveSizeAndState(maxWidth, widhthSpec, functionalLevel);
			maxHeight = View.resolveSizeAndState(maxHeight, heightSpec, functionalLevel << 16);
			this.setMeasuredDimension(maxWidth, maxHeight);
		}
		catch (Exception ex) {
			AppLog.error("CFrameLayout", ex);
		}
	}

	public void setFlow(boolean flow) {
		this.flow = flow;
	}

	@Override
	public String toString() {
		return "CFrameLayout{" + this.name + "}";
	}

	@Override
	public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
	}
}
