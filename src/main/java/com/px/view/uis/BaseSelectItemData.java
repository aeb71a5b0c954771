package com.px.view.uis;

import com.chen.iui.CImage;
import com.chen.iui.IView;

/**
 * A choice that is always enabled, shows its text and has no second text; subclasses give the
 * text, the chosen state and the click.
 */
public abstract class BaseSelectItemData implements SelectItemData {

    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    public CImage getDisableImage() {
        return null;
    }

    @Override
    public IView getView() {
        return null;
    }

    @Override
    public String getState() {
        return "";
    }
}
