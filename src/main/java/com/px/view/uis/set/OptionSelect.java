package com.px.view.uis.set;

import com.chen.iui.ICheckBox;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;

/**
 * An on/off setting input: a check box. Settings stored as numbers read it as 1 (on) or 0 (off).
 */
public class OptionSelect implements IViewGetter {

    private final ICheckBox box;

    public OptionSelect(UiBuilder ui) {
        this(ui, false);
    }

    /** An input that starts on when value is true. */
    public OptionSelect(UiBuilder ui, boolean value) {
        box = ui.newCheckBox(ui.scaleFont(24));
        box.setSelected(value);
    }

    public boolean isTrue() {
        return box.isSelected();
    }

    public void setTrue(boolean value) {
        box.setSelected(value);
    }

    public int getInt() {
        return isTrue() ? 1 : 0;
    }

    public void setInt(int value) {
        setTrue(value != 0);
    }

    public void setEnable(boolean enable) {
        box.setEnable(enable);
    }

    @Override
    public IView getIView() {
        return box;
    }
}
