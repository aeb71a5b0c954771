/*
 * TextView label with the same setup as AndroidLabel: one line with an end ellipsis, the same
 * alignment codes mapped to Gravity, and a remembered background for setOpaque. Unlike
 * AndroidLabel, the maxLine constructor can raise the line limit, setToolTipText shows the text as
 * a hint, and setLabelWidth does nothing.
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

public class AndroidLabelArea extends ViewWrap implements ILabel {
    private static final String TAG = "AndroidLabelArea";
    protected final TextView label;
    // alignment codes: 0 center, 2 left, 4 right, 1 top, 3 bottom
    private int hAligment = 2;
    private int vAligment = 0;
    /**
     * Stored so that setOpaque(true) can reapply it; 0 before any setBackGround, which is
     * transparent.
     */
    private int backGround = 0;

    public AndroidLabelArea(UiBuilder uiBuilder, Context context) {
        super(uiBuilder);
        label = new TextView(context);
        init();
    }

    public AndroidLabelArea(UiBuilder uiBuilder, Context context, int maxLine) {
        super(uiBuilder);
        label = new TextView(context);
        init();
        // init's setLines(1) sets both the minimum and the maximum to 1. Raising only the maximum
        // afterwards lets the view grow up to maxLine lines, for example up to 3 when maxLine is
        // 3, with the ellipsis applied after that.
        label.setMaxLines(maxLine);
    }

    public AndroidLabelArea(UiBuilder uiBuilder, Context context, Icon icon) {
        super(uiBuilder);
        label = new TextView(context);
        init();
        setIcon(icon);
    }

    public AndroidLabelArea(UiBuilder uiBuilder, Context context, String text, Color fontColor, int fontSize, boolean bold) {
        super(uiBuilder);
        label = new TextView(context);
        label.setText(text);
        init();
        setForeGround(fontColor);
        if (fontSize > 0) {
            // newFont receives 1 when bold and 0 otherwise; a size of 0 or less keeps the default
            // font.
            setFont(bold ? uiBuilder.newFont(1, fontSize) : uiBuilder.newFont(0, fontSize));
        }
    }

    private void init() {
        // Keeps the field consistent with the LEFT gravity set directly.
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
        // The TextView shows the hint only while its text is empty.
        label.setHint(text);
    }

    @Override
    public final void setIcon(Icon icon) {
        label.setCompoundDrawables(icon == null ? null : icon.getDrawable(), null, null, null);
    }

    @Override
    public void setHorizontalAlignment(int aligment) {
        // Gravity is rebuilt only when the code changes.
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
        // Unknown horizontal codes become LEFT and unknown vertical codes become TOP. For example,
        // h=0 and v=3 give CENTER_HORIZONTAL|BOTTOM.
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
        // Clearing the background does not forget backGround, so setOpaque(true) restores the last
        // color.
        label.setBackgroundColor(opaque ? this.backGround : 0);
    }

    /**
     * Width is ignored; the line limit comes only from init and the maxLine constructor.
     */
    @Override
    public void setLabelWidth(int labelWidth) {

    }
}
