/*
 * Accepts a view only if it is an ILabel and, when a value is set, its text equals that value
 * exactly.
 */
package com.chen.view.filter;

import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.util.StringTool;

/**
 * 标签过滤
 */
public class LabelFilter implements ViewFilter {
    private static final String TAG = "LabelFilter";

    private String value;

    public LabelFilter(String value) {
        this.value = value;
    }

    @Override
    public boolean check(IView widget) {
        // An empty value acts as a wildcard that matches every label whatever its text.
        return widget instanceof ILabel && (StringTool.isEmpty(value) || value.equals(((ILabel) widget).getText()));
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
