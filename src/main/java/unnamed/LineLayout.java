/*
 * Arranges visible children in one line, left to right when orientation is 0 and top to bottom
 * otherwise. onMeasure finds the line's size in two passes. The first pass measures each child and
 * derives the largest size per unit of weight. The second adds fixed sizes and margins along the
 * line and keeps the largest extent across it. At layout time layoutContent picks layoutHorizontal
 * or layoutVertical, which subtract fixed sizes and margins from the available length and split
 * the rest among weighted children.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class LineLayout extends BaseLayout {

    /**
     * 0 means a row; any other value gives a column.
     */
    public int orientation = 0;

    /**
     * Lower bound on the weight total that free space is divided by; the default -1 is below any
     * sum of positive weights, so it has no effect. With weights 1 and 1 and weightCount 4, each
     * weighted child gets a quarter of the free space and half stays empty.
     */
    public int weightCount = -1;

    public int getOrientation() {
        return orientation;
    }

    public int getWeightCount() {
        return weightCount;
    }

    public LineLayout(Context context, int orientation) {
        super(context);
        this.orientation = orientation;
    }

    public LineLayout(Context context) {
        super(context);
    }

    /**
     * Only SizedLayoutParams pass, which the casts in measuring and layout rely on; a child added
     * without params gets WRAP_CONTENT both ways from generateDefaultLayoutParams.
     */
    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams params){
        return params instanceof SizedLayoutParams;
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new SizedLayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
    }


    /**
     * Only a real change requests a new layout.
     */
    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    /**
     * Does not request a layout; the new value applies from the next measure and layout pass.
     */
    public void setWeightCount(int n) {
        this.weightCount = n;
    }

    @Override
    public String toString() {
        String t = orientation == 0 ? ("CLineLayout{") :("CVerticalLineLayout{");
        return t + name + '}';
    }

    /**
     * Returns minSize unless the spec limits it: AT_MOST caps it at the spec size, EXACTLY
     * replaces it, UNSPECIFIED keeps it. With minSize 200, AT_MOST 150 gives 150 and EXACTLY 300
     * gives 300.
     */
    public final int resolveSpec(int minSize, int spec) {
        int rs = minSize;
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.AT_MOST) {
            if (size < minSize) {
                rs = size;
            }
        } else if (mode == MeasureSpec.EXACTLY) {
            rs = size;
        }
        return rs;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The minimum is the size from the previous measure pass, so the width and height handed
        // to children are at least that large unless the spec caps them.
        int width = resolveSpec(getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSpec(getMeasuredHeight(), heightMeasureSpec);
        int childCount = getChildCount();
        int childWidth;
        int childHeight;
        int totalWidth = 0;
        int totalHeight = 0;
        double maxUnitSize = 0;
        double unitSize;
        int totalWeight = 0;
        int tw=0;
        unnamed.LayoutParams layoutParams;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            // The cast and field access rely on checkLayoutParams having accepted only
            // SizedLayoutParams.
            layoutParams = ((SizedLayoutParams) child.getLayoutParams()).size;
            measureChild(child, width,
                    height, acrossMeasured(layoutParams, widthMeasureSpec, heightMeasureSpec));

            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();

            // A fixed size replaces the measured one only for children without weight.
            if (layoutParams.width >= 0 && layoutParams.weight <= 0) childWidth = layoutParams.width;
            if (layoutParams.height >= 0 && layoutParams.weight <= 0) childHeight = layoutParams.height;
            // Each weighted child implies a size per unit of weight, and the largest wins so that
            // every weighted child can reach at least its measured size. A row with weights 1 and
            // 2 measuring 40 and 100 wide gives units 40 and 50, so maxUnitSize is 50.
            if (layoutParams.weight > 0) {
                totalWeight += layoutParams.weight;
                unitSize = ((orientation == 0) ? (childWidth) : (childHeight)) / (double) (layoutParams.weight);
                maxUnitSize = (unitSize > maxUnitSize) ? (unitSize) : (maxUnitSize);
            }
        }
        // weightCount raises the total here as it does in layout, so unused weight slots are
        // reserved in the measured size too.
        totalWeight = totalWeight>weightCount ? (totalWeight) : (weightCount);

        int percentSize=0;


            // Second pass: percentSize collects the fixed length along the line, and tw the
            // largest extent across it, margins included.
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) continue;

                layoutParams = ((SizedLayoutParams) child.getLayoutParams()).size;

                childWidth = child.getMeasuredWidth();
                childHeight = child.getMeasuredHeight();

                if (layoutParams.width >= 0 && layoutParams.weight <= 0) childWidth = layoutParams.width;
                if (layoutParams.height >= 0 && layoutParams.weight <= 0) childHeight = layoutParams.height;
                else if (layoutParams.height == -4) {
                    // height follows the parent's width
                    childHeight = MeasureSpec.getSize(widthMeasureSpec);
                }

                if (orientation == 0) {
                    if (layoutParams.weight > 0) {
                        percentSize += layoutParams.leftMargin + layoutParams.rightMargin;
                    } else if(layoutParams.width == -5){
                        // width follows the parent's height
                        AppLog.error("CLineLayout", "MATCH_PARENT_HEIGHT h=%d", MeasureSpec.getSize(heightMeasureSpec));
                        percentSize += layoutParams.leftMargin + MeasureSpec.getSize(heightMeasureSpec)+layoutParams.rightMargin;
                    } else {
                        percentSize += childWidth + layoutParams.leftMargin + layoutParams.rightMargin;
                    }

                    // Start and end margins are tied to child positions 0 and childCount - 1, so
                    // they are not added when that child is GONE.
                    if (i == 0) {
                        percentSize += layoutParams.startMargin;
                    }
                    if (i == (childCount - 1)) {
                        percentSize += layoutParams.endMargin;
                    }

                    int temp = childHeight + layoutParams.topMargin + layoutParams.bottomMargin;
                    if (temp > tw) {
                        tw = temp;
                    }

                } else {
                    if (layoutParams.weight > 0) {
                        percentSize += layoutParams.topMargin + layoutParams.bottomMargin;
                    } else {
                        percentSize += childHeight + layoutParams.topMargin + layoutParams.bottomMargin;
                    }
                    if (i == 0) {
                        percentSize += layoutParams.startMargin;
                    }
                    if (i == (childCount - 1)) {
                        percentSize += layoutParams.endMargin;
                    }

                    int temp = childWidth + layoutParams.leftMargin + layoutParams.rightMargin;
                    if (temp > tw) {
                        tw = temp;
                    }
                }
            }

        if (orientation == 0) {
            // Continuing the example with no fixed children and zero margins, the row measures 0 +
            // 50 * 3 = 150 wide.
            totalWidth = percentSize + (int) (maxUnitSize * totalWeight);
            totalHeight = tw;
        } else {

            totalWidth = tw;
            totalHeight = percentSize + (int) (maxUnitSize * totalWeight);
        }

        // View.resolveSize fits the total to the spec: capped under AT_MOST, replaced under
        // EXACTLY, kept under UNSPECIFIED.
        totalWidth = resolveSize(totalWidth, widthMeasureSpec);
        totalHeight = resolveSize(totalHeight, heightMeasureSpec);
        LayoutParams re = getLayoutParams();

        // A line that would measure zero wide but is itself match-parent takes the spec width
        // instead.
        if ( totalWidth == 0 && re != null && re.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        }

        setMeasuredDimension(totalWidth, totalHeight);
    }

    /**
     * The params a child is measured by for the line's own size. A child that fills the line
     * across (a row's match-parent height, a column's match-parent width), where the line has no
     * fixed size that way, is measured at its own size there: the line takes its largest child's
     * size and the layout then stretches the child to it, as Android's LinearLayout does. Measured
     * against the unsized line's 0, such a child and its line measured nothing.
     */
    public final unnamed.LayoutParams acrossMeasured(unnamed.LayoutParams params, int widthMeasureSpec, int heightMeasureSpec) {
        boolean row = orientation == 0;
        if ((row ? params.height : params.width) != LayoutParams.MATCH_PARENT
                || MeasureSpec.getMode(row ? heightMeasureSpec : widthMeasureSpec) == MeasureSpec.EXACTLY) {
            return params;
        }
        // Copies only the main-axis size and the four margins into new params, leaving the child's
        // own params unchanged.
        unnamed.LayoutParams own = new unnamed.LayoutParams(row ? params.width : LayoutParams.WRAP_CONTENT,
                row ? LayoutParams.WRAP_CONTENT : params.height);
        return own.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
    }

    /**
     * Any Throwable from placing children is logged instead of escaping the layout pass. right and
     * bottom are passed on as the available width and height, and left and top are not used.
     */
    @Override
    public void layoutContent(int left, int top, int right, int bottom) {
        try {
            if (orientation == 0) {
                layoutHorizontal(right, bottom);
            } else {
                layoutVertical(right, bottom);
            }
        } catch (Throwable e) {
            AppLog.error("CLineLayout", e);
        }
    }

    /**
     * First pass sums the length that weighted children cannot use: fixed or measured widths of
     * unweighted children plus every margin, start and end margins included.
     */
    public final void layoutHorizontal(int width, int height) {
        int count = getChildCount();
        unnamed.LayoutParams layoutParams;

        int childWidth;
        int offset = 0, max = 0, sum = 0, totalWeight = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;

            layoutParams = ((SizedLayoutParams) child.getLayoutParams()).size;
            if (layoutParams.weight > 0) {
                totalWeight += layoutParams.weight;
            } else if (layoutParams.width >= 0) {
                sum += layoutParams.width;
            } else {
                sum += child.getMeasuredWidth();
            }

            sum += layoutParams.leftMargin + layoutParams.rightMargin;
            if (i == 0) {
                sum += layoutParams.startMargin;
            }
            if (i == (count - 1)) {
                sum += layoutParams.endMargin;
            }
        }

        // Divisor for weighted widths: the weight total, raised to weightCount if that is larger.
        max = (totalWeight >= weightCount) ? (totalWeight) : (weightCount);
        int gravity = 0;
        int percentSize=0;
        int weightsIndex = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            layoutParams = ((SizedLayoutParams) child.getLayoutParams()).size;
            if(layoutParams == null) {
                AppLog.error("CLineLayout",new Exception("layoutParams err"));
                continue;
            }

            measureChild(child, width,
                    height, layoutParams);
            // Weighted children share width - sum in proportion to weight, and the child whose
            // running weight reaches max takes what is left, so rounding loss lands on it. With
            // width 301, sum 60 and weights 1 and 1, the first gets 241 / 2 = 120 and the second
            // 301 - 60 - 120 = 121. When weightCount exceeds the weight total, no child reaches
            // max and each gets only its share.
            if (layoutParams.weight > 0) {
                weightsIndex += layoutParams.weight;
                if (weightsIndex == max) {
                    childWidth = width - sum - percentSize;
                } else {
                    childWidth = (width - sum) * layoutParams.weight / max;
                    percentSize += childWidth;
                }
            } else if (layoutParams.width >= 0){
                childWidth = layoutParams.width;

            } else if (layoutParams.width == LayoutParams.WRAP_CONTENT) {
               // Wrap-content width adds weightAdd and is capped at the room left between the
               // current offset and the row's right edge.
               childWidth = Math.min(child.getMeasuredWidth()+layoutParams.weightAdd, width - offset);
            } else if (layoutParams.width == LayoutParams.MATCH_PARENT) {
                // Match-parent fills the whole row width minus this child's own margins,
                // regardless of the children placed before it.
                childWidth = width - layoutParams.leftMargin - layoutParams.rightMargin-layoutParams.startMargin-layoutParams.endMargin;
            } else if (layoutParams.width == -5) {
                // width follows the parent's height
                childWidth = height - layoutParams.topMargin - layoutParams.bottomMargin;
            }else {
                childWidth = 0;
            }
            if (layoutParams.maxWidth > 0) {
                childWidth = Math.min(childWidth, layoutParams.maxWidth);
            } else if (layoutParams.maxWidth == LayoutParams.WRAP_CONTENT) {
                child.measure(0, 0);
                childWidth = Math.min(childWidth, child.getMeasuredWidth());
            }

            int childHeight=0;
            if (layoutParams.height >= 0){
                childHeight = layoutParams.height;
            } else if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
                childHeight =child.getMeasuredHeight();
            } else if (layoutParams.height == LayoutParams.MATCH_PARENT) {
                childHeight = height -layoutParams.topMargin-layoutParams.bottomMargin;
            }

            // Negative results, such as from margins wider than the row, clamp to zero.
            if(childWidth < 0) childWidth =0;
            if(childHeight < 0) childHeight =0;

            // From here gravity holds the child's x within its slot: centered over the whole row
            // width, aligned to the row's right edge, or else the left margin. offset is added on
            // top in every case.
            gravity = layoutParams.gravity&Gravity.HORIZONTAL_GRAVITY_MASK;

            switch (gravity){
                case Gravity.CENTER_HORIZONTAL:
                    gravity = (width - childWidth) >> 1;
                    break;
                case Gravity.RIGHT:
                    gravity = width - layoutParams.rightMargin - childWidth;
                    break;
                default:
                    gravity = layoutParams.leftMargin;
            }

            int childY = 0;

            // Vertical gravity places the child within the row's full height, defaulting to its
            // top margin.
            switch (layoutParams.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL:
                    childY = (height - childHeight) >> 1;
                    break;
                case Gravity.BOTTOM:
                    childY = height - layoutParams.bottomMargin - childHeight;
                    break;
                default:
                    childY = layoutParams.topMargin;
                    break;
            }

            // Only the first child is pushed in by startMargin; endMargin only reserves space in
            // sum.
            if(i==0) {offset += layoutParams.startMargin;}

            layoutChild(child, gravity+offset, childY, childWidth, childHeight);
            // Advances past this child and its side margins, which also shrinks width - offset for
            // the next wrap-content child.
            offset += (childWidth + layoutParams.leftMargin + layoutParams.rightMargin);
        }
    }

    /**
     * Column counterpart of layoutHorizontal: unweighted heights and vertical margins form sum,
     * start and end margins are not used, and each child's width is found before its height.
     */
    public final void layoutVertical(int width, int height) {
        int count = getChildCount();

        unnamed.LayoutParams layoutParams;

        int childHeight;

        int offset = 0, maxValue = 0, sum = 0, totalWeight = 0;
        int gravity;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            layoutParams = ((SizedLayoutParams) child.getLayoutParams()).size;
            if (layoutParams.weight > 0) {
                totalWeight += layoutParams.weight;
            } else if (layoutParams.height >= 0) {
                sum += layoutParams.height;
            } else{
                sum+=child.getMeasuredHeight();
            }

            sum += layoutParams.topMargin + layoutParams.bottomMargin;
        }

        maxValue = (totalWeight >= weightCount) ? (totalWeight) : (weightCount);

        int percentSize = 0;
        int weightsIndex = 0;
        int childWidth;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;

            layoutParams = ((SizedLayoutParams) child.getLayoutParams()).size;
            if(layoutParams == null) {
                AppLog.error("CLineLayout",new Exception("layoutParams err"));
                continue;
            }
            //horizontal
            if (layoutParams.width >= 0) {
                childWidth = layoutParams.width;
            } else if (layoutParams.width == LayoutParams.WRAP_CONTENT) {
                childWidth = child.getMeasuredWidth();
            } else if (layoutParams.width == LayoutParams.MATCH_PARENT) {
                childWidth = width - layoutParams.leftMargin - layoutParams.rightMargin;
            } else {
                childWidth = 0;
            }

            // Same split as the row: (height - sum) * weight / maxValue, with the child that
            // reaches maxValue taking the remainder.
            if (layoutParams.weight > 0) {
                weightsIndex += layoutParams.weight;
                if (weightsIndex == maxValue) {
                    childHeight = height - sum - percentSize;
                } else {
                    childHeight = (height - sum) * layoutParams.weight / maxValue;
                    percentSize += childHeight;
                }
            } else if (layoutParams.height >= 0) {
                childHeight = layoutParams.height;
            } else if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
                childHeight = child.getMeasuredHeight();
            } else if (layoutParams.height == LayoutParams.MATCH_PARENT) {
                // Match-parent takes the full column height, without subtracting margins as the
                // row's width case does.
                childHeight = height;
            } else if (layoutParams.height == -4) {
                // height follows the parent's width
                childHeight = width;
            } else {
                // Any other negative height falls back to the measured height.
                childHeight = child.getMeasuredHeight();
            }

            if(childWidth < 0) childWidth =0;
            if(childHeight < 0) childHeight =0;

            // Horizontal gravity positions the child across the column width; no offset is added
            // on this axis.
            gravity = layoutParams.gravity&Gravity.HORIZONTAL_GRAVITY_MASK;

            switch (gravity){
                case Gravity.CENTER_HORIZONTAL:
                    gravity = (width - childWidth) >> 1;
                    break;
                case Gravity.RIGHT:
                    gravity = width - layoutParams.rightMargin - childWidth;
                    break;
                default:
                    gravity = layoutParams.leftMargin;
            }

            int childY;

            switch (layoutParams.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL:
                    childY = (height - childHeight) >> 1;
                    break;
                case Gravity.BOTTOM:
                    childY = height - layoutParams.bottomMargin - childHeight;
                    break;
                default:
                    childY = layoutParams.topMargin;
                    break;
            }

            // The vertical gravity result is shifted by offset, the running total of earlier
            // children's heights and vertical margins.
            layoutChild(child, gravity, childY + offset, childWidth, childHeight);
            offset += (childHeight + layoutParams.topMargin + layoutParams.bottomMargin);
        }

    }

}
