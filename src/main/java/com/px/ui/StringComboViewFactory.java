package com.px.ui;

import com.chen.iui.ILabel;
import com.chen.iui.UiBuilder;
import com.chen.ui.ComboViewFactory;
import com.px.view.uis.ObjLabel;
import unnamed.Color;
import unnamed.TextStyle;

/**
 * Items of a combo box of strings: one label per string, in the given font; the selected item is
 * shown in the highlight colour, the others in the UI's default label colour.
 */
public class StringComboViewFactory implements ComboViewFactory<ObjLabel<String>, String> {

    private static final Color SELECTED = new Color(0xffed8d03);

    private final UiBuilder ui;
    private final TextStyle font;

    public StringComboViewFactory(UiBuilder ui, TextStyle font) {
        this.ui = ui;
        this.font = font;
    }

    @Override
    public ObjLabel<String> newView() {
        ObjLabel<String> label = new ObjLabel<>(ui, font);
        label.setForeground(ui.getDefaultLabelColor());
        label.getView().setHorizontalAlignment(ILabel.LEFT);
        return label;
    }

    @Override
    public String getText(String data) {
        return data == null ? "" : data;
    }

    @Override
    public void itemSelected(ObjLabel<String> view) {
        view.setForeground(SELECTED);
    }

    @Override
    public void itemUnSelected(ObjLabel<String> view) {
        view.setForeground(ui.getDefaultLabelColor());
    }
}
