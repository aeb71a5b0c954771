/*
 * Presents one Android EditText as a print/dialog panel. The setters for text, text color and
 * background are passed on to that widget, and showDialog appends colored messages to it, trimming
 * the oldest text once it grows past the limit. refresh, setVisible and setBusy do nothing.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;

/**
 * Android 实现
 */
public class AndroidTextPanel extends ViewWrap
        implements PrintDialogView {
    /**
     * getRootView returns this widget, and every setter and showDialog act on it.
     */
    public final EditText editText;

    /**
     * editText must exist before initView runs. initView is final, so subclasses cannot override
     * it during construction.
     */
    public AndroidTextPanel(ViewFactory viewFactory, Context context) {
        super(viewFactory);
        editText = new EditText(context);
        initView();
    }

    @Override
    public View getRootView() {
        return editText;
    }

    // 初始化样式
    public final void initView() {
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public void applyBackgroundColor(Color value) {
        // A null color leaves the current background unchanged.
        if (value != null) {
            editText.setBackgroundColor(value.getArgb());
        }
    }

    @Override
    public final void setFont(TextStyle textStyle) {
        applyTextStyle(editText, textStyle);
    }

    @Override
    public final void setTextColor(Color color) {
        if (color != null) {
            editText.setTextColor(color.getArgb());
        }
    }

    @Override
    public void setBusy(boolean busy) {

    }

    @Override
    public void setText(String value) {
        editText.setText(value);
    }

    @Override
    public String getText() {
        return editText.getText().toString();
    }


    @Override
    public void showDialog(String message, Color color, boolean newLine, boolean append) {
        // Any Throwable is logged and swallowed. A null color fails at getColorValue after the
        // message has already been appended, which leaves that text uncolored.
        try {
            Editable editable = editText.getEditableText();
            // 长度超过最大限度时，先去掉头部一半的大小
            if (editable.length() > 102400) {
                // Example: at 102401 characters, 51200 are removed and 51201 remain before the
                // append.
                editable.delete(0, 51200);
            }
            // This is read after trimming, so the span offsets refer to the shortened text.
            int beginPos = editable.length();
            editable.append(message);
            if (newLine) {
                editable.append("\n");
            }
            // 设置新追加文字的颜色
            ForegroundColorSpan span = new ForegroundColorSpan(color.getColorValue());
            // The span covers the appended message only; with newLine the line break is left
            // outside the span.
            editable.setSpan(span, beginPos, beginPos + message.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 光标移到末尾
            if (append) {
                // When append is false, the cursor stays where it was.
                editText.setSelection(editable.length());
            }
        } catch (Throwable e) {
            AppLog.error("AndroidTextPane", e);
        }
    }

    @Override
    public String toString() {
        // This includes the whole text, which may be over 100000 characters.
        return "AndroidTextPanel{" + editText.getText() + "}";
    }
}
