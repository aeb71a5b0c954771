/*
 * Lays out a two-column form in which each row holds a label followed by the view of its input.
 * Labels sit right-aligned in a column as wide as the widest label, and inputs fill the remaining
 * width. The constructor adds children strictly in label/input pairs, and onMeasure and
 * layoutContent both step through children two at a time and rely on that order. A row's height is
 * its input's measured height, raised to lineMinHeight, plus gap.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LinePairLayout extends BaseLayout {
    public final HasView[] inputs;
    /**
     * Starts at 0, so rows have no minimum height until setLineMinHeight is called.
     */
    public int lineMinHeight;
    public int paddingX;
    public int paddingY;
    public int gap;
    public final List<View2> views;

    /**
     * Only min(labels, inputs) pairs are built and extra entries are ignored; a null array gives a
     * layout with no children. The views list mirrors the child order.
     */
    public LinePairLayout(ViewFactory factory, String[] lables, HasView[] inputs, int paddingX, int paddingY, int lineGap, TextStyle labelFont) {
        super(factory.getActivity());
        this.views = new ArrayList<>();
        this.paddingX = paddingX;
        this.paddingY = paddingY;
        this.gap = lineGap;
        this.inputs = inputs;
        if (lables != null && inputs != null) {
            int n = Math.min(lables.length, inputs.length);
            int i = 0;
            while (i < n) {
                View2 label = factory.createLabelWithBounds(lables[i], labelFont);
                this.views.add(label);
                addView(label.getRootView());
                View2 item = inputs[i].getIView();
                this.views.add(item);
                addView(item.getRootView());
                i++;
            }
        }
    }

    /**
     * Returns the same inputs array, typed as Object[].
     */
    public Object[] getInputs() {
        return this.inputs;
    }

    public List<View2> getViews() {
        return this.views;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h;
        int mw = 0;
        int mw2 = 0;
        int count = getChildCount();
        int ly = this.paddingY;
        // children come in pairs: label, then input
        for (int i = 0; i < count; i += 2) {
            View v0 = getChildAt(i);
            View v2 = getChildAt(i + 1);
            // A spec of 0 is UNSPECIFIED, so each child reports its natural size; the incoming
            // width and height specs are not used.
            v0.measure(0, 0);
            v2.measure(0, 0);
            if (v0.getMeasuredWidth() > mw) {
                mw = v0.getMeasuredWidth();
            }
            if (v2.getMeasuredWidth() > mw2) {
                mw2 = v2.getMeasuredWidth();
            }
            h = v2.getMeasuredHeight();
            if (h < this.lineMinHeight) {
                h = this.lineMinHeight;
            }
            // Example: paddingY 10, gap 5, lineMinHeight 24 and input heights 30 and 20 give 10 +
            // 35 + 29 = 74; the last gap stands in for bottom padding.
            ly += h + this.gap;
        }
        // Width is both side paddings plus the widest label plus the widest input, e.g. 2*10 + 80
        // + 200 = 300.
        setMeasuredDimension((this.paddingX * 2) + (mw + mw2), ly);
    }

    @Override
    public void layoutContent(int l, int t, int r, int b) {
        int count = getChildCount();
        int ly = this.paddingY;
        int mw = 0;
        for (int i = 0; i < count; i += 2) {
            int w = getChildAt(i).getMeasuredWidth();
            if (w > mw) {
                mw = w;
            }
        }
        // Input column width: with r 400, widest label 80 and paddingX 10, inputs get 400 - 80 -
        // 20 = 300.
        int w2 = (r - mw) - (this.paddingX * 2);
        int i2 = 0;
        while (i2 < count) {
            View v0 = getChildAt(i2);
            View v2 = getChildAt(i2 + 1);
            int h = v2.getMeasuredHeight();
            if (h < this.lineMinHeight) {
                h = this.lineMinHeight;
            }
            // labels are right-aligned against the input column
            layoutChild(v0, (this.paddingX + mw) - v0.getMeasuredWidth(), ly + 3, v0.getMeasuredWidth(), v0.getMeasuredHeight());
            layoutChild(v2, this.paddingX + mw, ly, w2, h);
            ly += this.gap + h;
            i2 += 2;
        }
    }

    public void setLineMinHeight(int minHeight) {
        this.lineMinHeight = minHeight;
    }
}
