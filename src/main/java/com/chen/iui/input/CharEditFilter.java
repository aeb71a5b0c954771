package com.chen.iui.input;

import com.chen.iui.listener.EditFilter;

/**
 * Lets through only text of the allowed kinds of characters (digits, ASCII letters, any other
 * character), up to the maximum length (0 for none). By default digits and letters are allowed.
 */
public class CharEditFilter implements EditFilter {
    private final boolean number;
    private final boolean letter;
    private final boolean other;
    private int maxLength;

    public CharEditFilter() {
        this(true, true, false);
    }

    public CharEditFilter(int maxLength) {
        this();
        this.maxLength = maxLength;
    }

    public CharEditFilter(boolean number, boolean letter, boolean other) {
        this.number = number;
        this.letter = letter;
        this.other = other;
    }

    public CharEditFilter setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    @Override
    public boolean checkChange(String pre, String end) {
        if (pre.equals(end)) {
            return true;
        }
        if (maxLength > 0 && end.length() > maxLength) {
            return false;
        }
        for (int i = 0; i < end.length(); i++) {
            char c = end.charAt(i);
            boolean ok;
            if (c >= '0' && c <= '9') {
                ok = number;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                ok = letter;
            } else {
                ok = other;
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }
}
