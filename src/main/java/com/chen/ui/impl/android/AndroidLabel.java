/*
 * Single-line text label on a TextView. init fixes the label to one line with an end ellipsis and
 * left, vertically centered gravity. The numeric alignment codes are stored, and updateGravity
 * turns each pair into Android Gravity flags. The background color is remembered so that setOpaque
 * can turn it off and on again. setLabelWidth switches the label to as many lines as the measured
 * single-line text needs at the given width.
 */
package com.chen.ui.impl.android;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.EditFilter;
import com.chen.swing.Icon;

public class AndroidLabel extends ViewWrap implements ILabel {
    private static final String TAG = "AndroidLabel";
    protected final TextView label;
    // alignment codes: 0 center, 2 left, 4 right, 1 top, 3 bottom
    private int hAligment = 2;
    private int vAligment = 0;
    /**
     * Remembered so that setOpaque(true) can reapply it. Until setBackGround runs it is 0, which
     * as an ARGB value is fully transparent.
     */
    private int backGround = 0;
    /**
     * The last width passed to setLabelWidth; a value of 0 or less leaves the line count as it is.
     */
    private int labelWidth = 0;

    public AndroidLabel(UiBuilder uiBuilder, Context context) {
        super(uiBuilder);
        label = new TextView(context);
        init();
    }

    public AndroidLabel(UiBuilder uiBuilder, Context context, Icon icon) {
        super(uiBuilder);
        label = new TextView(context);
        init();
        setIcon(icon);
    }

    public AndroidLabel(UiBuilder uiBuilder, Context context, String text, Color fontColor, int fontSize, boolean bold) {
        super(uiBuilder);
        label = new TextView(context);
        label.setText(text);
        init();
        setForeGround(fontColor);
        if (fontSize > 0) {
            // The style argument is 1 when bold and 0 otherwise; a fontSize of 0 or less keeps the
            // TextView's default font.
            setFont(bold ? uiBuilder.newFont(1, fontSize) : uiBuilder.newFont(0, fontSize));
        }
    }

    private void init() {
        // Resetting to 2 keeps the field in line with the LEFT gravity set directly below, since
        // updateGravity is not called here.
        hAligment = 2;
        label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        label.setLines(1);
        label.setMaxLines(1);
        label.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public View getContainerView() {
        return label;
    }

    @Override
    public void setText(String text) {
        label.setText(text);
    }

    @Override
    public void setToolTipText(String text) {

    }

    @Override
    public final void setIcon(Icon icon) {
        label.setCompoundDrawables(icon == null ? null : icon.getDrawable(), null, null, null);
    }

    @Override
    public void setHorizontalAlignment(int aligment) {
        // Gravity is only rebuilt when the code actually changes.
        if (hAligment != aligment) {
            hAligment = aligment;
            updateGravity();
        }
    }

    @Override
    public final void setFont(TextStyle font) {
        setFont(label, font);
    }

    @Override
    public final void setForeGround(Color color) {
        if (color != null) {
            label.setTextColor(color.getColorValue());
        }
    }

    @Override
    public void setBackGround(Color color) {
        if (color != null) {
            this.backGround = color.getColorValue();
            label.setBackgroundColor(backGround);
        }
    }

    @Override
    public String getText() {
        return label.getText().toString();
    }

    public TextView getLabel() {
        return label;
    }

    @Override
    public void setVerticalAlignment(int aligment) {
        if (vAligment != aligment) {
            vAligment = aligment;
            updateGravity();
        }
    }

    @Override
    public String toString() {
        return "AndroidLabel{" +
                label.getText() +
                '}';
    }

    private void updateGravity() {
        int gravity = 0;
        // Codes other than 0 and 4 fall through to LEFT. For example, h=4 and v=3 give
        // RIGHT|BOTTOM, and h=7 and v=9 give LEFT|TOP.
        switch (hAligment) {
            case 0:
                gravity |= Gravity.CENTER_HORIZONTAL;
                break;
            case 4:
                gravity |= Gravity.RIGHT;
                break;
            case 2:
            default:
                gravity |= Gravity.LEFT;
                break;
        }
        switch (vAligment) {
            case 0:
                gravity |= Gravity.CENTER_VERTICAL;
                break;
            case 3:
                gravity |= Gravity.BOTTOM;
                break;
            case 1:
            default:
                gravity |= Gravity.TOP;
                break;
        }
        label.setGravity(gravity);
    }

    @Override
    public void setEditFilter(EditFilter editFilter) {
    }

    @Override
    public void setOpaque(boolean opaque) {
        // Turning opacity off clears the drawn background but keeps backGround stored, so a later
        // setOpaque(true) restores it.
        label.setBackgroundColor(opaque ? this.backGround : 0);
    }

    @Override
    public void setLabelWidth(int labelWidth) {
        if (this.labelWidth != labelWidth) {
            this.labelWidth = labelWidth;
            // Nothing is recalculated for widths of 0 or less. The line count reflects the text at
            // the time of this call and is not redone when the text changes later.
            if (labelWidth > 0) {
                // Forcing one line first makes the measurement below the width of the whole
                // unwrapped text.
                label.setLines(1);
                // MeasureSpec value 0 is UNSPECIFIED, so the TextView reports its natural width
                // with no limit.
                label.measure( 0, 0 );
                int w = label.getMeasuredWidth();
                // Rounds up and gives at least one line. For example, w=250 and labelWidth=100
                // give (250+99)/100 = 3 lines, and w=0 still gives 1.
                int line = Math.max(1, (w + labelWidth - 1) / labelWidth);
                label.setLines(line);
                label.setMaxLines(line);
            }
        }
    }
}
