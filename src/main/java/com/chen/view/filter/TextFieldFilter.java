/*
 * Accepts only ITextField views, optionally narrowed to those whose default value equals the
 * configured string; an empty configured string matches every text field.
 */
package com.chen.view.filter;

import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.util.StringTool;

/**
 * 文本框过滤
 */
public class TextFieldFilter implements ViewFilter {
    private static final String TAG = "TextFieldFilter";

    private String defaultValue;

    public TextFieldFilter(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public boolean check(IView widget) {
        // The configured value is the receiver of equals, so a widget whose default value is null
        // simply fails the match.
        return widget instanceof ITextField && (StringTool.isEmpty(defaultValue) || defaultValue.equals(((ITextField) widget).getDefaultValue()));
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
