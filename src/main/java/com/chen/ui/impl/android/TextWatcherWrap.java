package com.chen.ui.impl.android;

import android.text.Editable;
import android.text.TextWatcher;

import com.chen.iui.ITextField;
import com.chen.iui.listener.EditListener;
import com.chen.util.Log;

/**
 * Tells the edit listener of a text field after each change of its text.
 */
public class TextWatcherWrap implements TextWatcher {
    private static final String TAG = "TextWatcherWrap";
    private final ITextField owner;
    private EditListener editListener;

    public TextWatcherWrap(ITextField owner, EditListener editListener) {
        this.owner = owner;
        this.editListener = editListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        EditListener l = editListener;
        if (l != null) {
            try {
                l.onUpdate(owner);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }

    public EditListener getEditListener() {
        return editListener;
    }

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }
}
