/*
 * Wraps one Android TextView as a label control. The constructor creates the view, applies
 * resetStyle's one-line, left and vertically centred, end-ellipsized style, and then overrides the
 * maximum line count. Alignment is held as two integer codes, hAlign and vAlign, which setGravity
 * and setMaxLines change and updateGravity merges into one Gravity value. The background colour is
 * remembered in bgColor so that setVisible can clear it and later put it back.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AndroidLabel2 extends ViewWrap implements ControllerView {

    public final TextView textView;

    // horizontal alignment code: 0 centre, 4 right, anything else left
    public int hAlign = 2;

    // vertical alignment code: 0 centre, 3 bottom, anything else top
    public int vAlign = 0;

    /**
     * Last colour value set through setBackground; it stays 0, which Android draws as transparent,
     * until a non-null colour arrives.
     */
    public int bgColor = 0;

    public AndroidLabel2(ViewFactory context, Context dc,
                         int maxLines) {
        super(context);
        textView = new TextView(dc);
        // resetStyle fixes both the minimum and maximum lines at 1, so setMaxLines must come after
        // it for the constructor's maxLines to take effect.
        resetStyle();
        textView.setMaxLines(maxLines);
    }

    @Override
    public View getRootView() {
        return textView;
    }

    @Override
    public String getText() {
        return textView.getText().toString();
    }

    @Override
    public final void setIcon(IconLabel c) {
        // Only the left drawable slot is used; a null IconLabel clears it.
        textView.setCompoundDrawables(c == null ? null : c.getIcon(), null, null, null);
    }

    @Override
    public void setWrapWidth(int progress) {

    }

    @Override
    public void setBackground(Color color) {
        // A null colour is ignored and the current background stays.
        if (color != null) {
            bgColor = color.getColorValue();
            textView.setBackgroundColor(bgColor);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Only the background is toggled, between the saved colour and 0; the view's own
        // visibility and its text are left unchanged.
        textView.setBackgroundColor(visible ? bgColor : 0);
    }

    public final void resetStyle() {
        // Only hAlign is reset, to code 2 (left). The gravity set below equals what updateGravity
        // gives for hAlign 2 with the default vAlign 0.
        hAlign = 2;
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setLines(1);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void setHint(String text) {
        textView.setText(text);
    }

    public final void updateGravity() {
        int h;
        // Example: hAlign 4 with vAlign 3 gives RIGHT | BOTTOM, and hAlign 2 with vAlign 0 gives
        // LEFT | CENTER_VERTICAL.
        switch (hAlign) {
            case 0:
                h = Gravity.CENTER_HORIZONTAL;
                break;
            case 4:
                h = Gravity.RIGHT;
                break;
            default:
                h = Gravity.LEFT;
        }

        int gravity = h;
        switch (vAlign) {
            case 0:
                gravity |= Gravity.CENTER_VERTICAL;
                break;
            case 3:
                gravity |= Gravity.BOTTOM;
                break;
            default:
                gravity |= Gravity.TOP;
        }
        textView.setGravity(gravity);
    }


    @Override
    public final void setFont(TextStyle style) {
        applyTextStyle(textView, style);
    }

    @Override
    public final void setTextColor(Color textColor) {
        if (textColor != null) {
            textView.setTextColor(textColor.getColorValue());
        }
    }

    @Override
    public void setGravity(int align) {
        // Gravity is recomputed only when the code changes; for example, after resetStyle,
        // setGravity(2) does nothing.
        if (hAlign != align) {
            hAlign = align;
            updateGravity();
        }
    }

    @Override
    public void setMaxLines(int newLines) {
        if (vAlign != newLines) {
            // The argument is stored as the vertical alignment code, not applied as a line limit.
            vAlign = newLines;
            updateGravity();
        }
    }

    @Override
    public void setTitle(String t) {
        textView.setHint(t);
    }

    @Override
    public void setListener(ChangeChecker2 listener) {

    }

    @Override
    public IconLabel getIcon() {
        return null;
    }

    @Override
    public String toString() {
        return "AndroidLabel{" + textView.getText() + "}";
    }
}
