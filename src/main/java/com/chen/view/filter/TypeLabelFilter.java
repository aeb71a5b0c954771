/*
 * Adds a parent check to the inherited label match: the type mode requires the label's parent to
 * be a frame layout or a line layout, or makes every match fail.
 */
package com.chen.view.filter;

import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;

/**
 * 标签过滤
 */
public class TypeLabelFilter extends LabelFilter {
    private static final String TAG = "TypeLabelFilter";

    /**
     * 0：忽略
     * 1：验证FrameLayout
     * 2：验证ILineLayout
     * 3：匹配失效
     */
    private int type;

    public TypeLabelFilter(String value) {
        super(value);
        this.type = 0;
    }

    @Override
    public boolean check(IView widget) {
        boolean result = super.check(widget);
        if (result) {
            // The parent is checked only after the label test passes, so getParentView is never
            // called on views that are not labels.
            result = checkType(widget.getParentView());
        }
        return result;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A type outside 1 to 3, including the default 0, leaves result true; for example, type 2 with
     * a non-ILineLayout parent returns false.
     */
    private boolean checkType(IView targetView) {
        boolean result = true;
        switch (type) {
            case 1:
                result = targetView instanceof IFrameLayout;
                break;
            case 2:
                result = targetView instanceof ILineLayout;
                break;
            case 3:
                result = false;
                break;
        }
        return result;
    }
}
