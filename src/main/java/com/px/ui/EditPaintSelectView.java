package com.px.ui;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.UiBuilder;
import com.px.view.uis.SelectItemData;

/**
 * The entry view of a typed entry (IEditableSelect): it shows the entry's own input, whose prompt
 * is the default value while nothing is typed.
 */
public class EditPaintSelectView extends PaintSelectView {

    private final String defaultValue;

    public EditPaintSelectView(UiBuilder ui, TextStyle font, String defaultValue) {
        super(ui, font, new Color(0xffdedee7), new Color(0xfff08914), ui.loadCImage("/img/select_check.png"));
        this.defaultValue = defaultValue;
    }

    @Override
    public void bindViewData(SelectItemData data) {
        super.bindViewData(data);
        if (data instanceof IEditableSelect && data.getContent().isEmpty()) {
            ((IEditableSelect) data).getCurrentInput().setDefaultValue(defaultValue);
        }
    }
}
