package com.px.view.keybarrd;

import com.chen.iui.ITextField;
import com.chen.iui.listener.EditFilter;

/**
 * What a key of an on-screen keyboard does to a text field: "c" deletes the selection or the
 * character before the cursor, "clear" empties the field, any other string replaces the
 * selection (or is put in at the cursor). With a filter, a change the filter refuses
 * (checkChange(old, new) false) is not made.
 */
public final class DefaultStringClick {

    public static final String BACK_SPACE = "c";
    public static final String CLEAR = "clear";

    private DefaultStringClick() {
    }

    public static void onClick(ITextField field, String str) {
        onClick(field, str, null);
    }

    public static void onClick(ITextField field, String str, EditFilter filter) {
        if (field == null || str == null) {
            return;
        }
        String old = field.getText();
        if (old == null) {
            old = "";
        }
        int len = old.length();
        int start = clamp(field.getSelectionStart(), len);
        int end = clamp(field.getSelectionEnd(), len);
        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }
        String text;
        int cursor;
        if (CLEAR.equals(str)) {
            text = "";
            cursor = 0;
        } else if (BACK_SPACE.equals(str)) {
            if (start != end) {
                text = old.substring(0, start) + old.substring(end);
                cursor = start;
            } else if (start > 0) {
                text = old.substring(0, start - 1) + old.substring(start);
                cursor = start - 1;
            } else {
                return;
            }
        } else {
            text = old.substring(0, start) + str + old.substring(end);
            cursor = start + str.length();
        }
        if (text.equals(old)) {
            return;
        }
        if (filter != null && !filter.checkChange(old, text)) {
            return;
        }
        field.setText(text);
        field.setSelection(cursor, cursor);
    }

    /** A position outside the text (as a field without a cursor reports) means its end. */
    private static int clamp(int pos, int len) {
        if (pos < 0 || pos > len) {
            return len;
        }
        return pos;
    }
}
