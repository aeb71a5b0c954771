package com.chen.ui.impl.android.listener;

import android.text.InputFilter;
import android.text.Spanned;

import com.chen.iui.listener.EditFilter;
import com.chen.util.Log;

/**
 * Lets an edit of an Android text view through only when the toolkit's EditFilter accepts the
 * text it would give.
 */
public class EditFilterWrap implements InputFilter {
    private static final String TAG = "EditFilterWrap";
    private final EditFilter filter;

    public EditFilterWrap(EditFilter filter) {
        this.filter = filter;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            String pre = dest.toString();
            String end2 = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length());
            if (filter.checkChange(pre, end2)) {
                return null;
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return "";
    }
}
