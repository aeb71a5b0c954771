package com.chen.ui.impl.android;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chen.iui.ITextPane;
import com.chen.iui.UiBuilder;

import unnamed.TextStyle;

/**
 * A multi-line text view; long lines wrap.
 */
public class AndroidTextPane extends ViewWrap implements ITextPane {
    private final TextView text;

    public AndroidTextPane(UiBuilder uiBuilder, Context context) {
        super(uiBuilder);
        text = new TextView(context);
        text.setSingleLine(false);
    }

    @Override
    public View getContainerView() {
        return text;
    }

    @Override
    public void setText(String s) {
        text.setText(s);
    }

    @Override
    public String getText() {
        return text.getText().toString();
    }

    @Override
    public void setFont(TextStyle font) {
        setFont(text, font);
    }
}
