package com.px.view.uis;

import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ViewItem;
import unnamed.Color;
import unnamed.TextStyle;

/**
 * A label showing an object (its string form) and holding it, for lists and combo boxes of
 * plain objects. A click on the label goes to the ObjClickListener with this item.
 */
public class ObjLabel<T> implements ViewItem<T>, ClickListener {

    private final ILabel label;
    private T obj;
    private ObjClickListener<ObjLabel<T>> listener;

    public ObjLabel(UiBuilder ui) {
        this(ui.newLabel("", ui.newScaleFont(16)));
    }

    public ObjLabel(UiBuilder ui, TextStyle font) {
        this(ui.newLabel("", font));
    }

    public ObjLabel(ILabel label) {
        this.label = label;
    }

    @Override
    public ILabel getView() {
        return label;
    }

    public ILabel getLabel() {
        return label;
    }

    public T getObj() {
        return obj;
    }

    @Override
    public T getViewData() {
        return obj;
    }

    @Override
    public void bindViewData(T data) {
        this.obj = data;
        label.setText(data == null ? "" : String.valueOf(data));
    }

    public int getWidth() {
        return label.getWidth();
    }

    public void setForeground(Color color) {
        label.setForeground(color);
    }

    public void setFont(TextStyle font) {
        label.setFont(font);
    }

    public void setOnClickListener(ObjClickListener<ObjLabel<T>> listener) {
        this.listener = listener;
        label.setOnClickListener(listener == null ? null : this);
    }

    @Override
    public void onClick(IView view) {
        ObjClickListener<ObjLabel<T>> l = listener;
        if (l != null) {
            l.onClick(this);
        }
    }
}
