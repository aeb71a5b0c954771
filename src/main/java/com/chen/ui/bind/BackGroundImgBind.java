package com.chen.ui.bind;

import com.chen.iui.CImage;
import com.chen.iui.ILayout;
import com.chen.iui.IView;

/**
 * Shows the bound value as the background image of a layout: an image, or the path of one.
 */
public class BackGroundImgBind implements IBind {
    private final ILayout view;

    public BackGroundImgBind(ILayout view) {
        this.view = view;
    }

    @Override
    public void bind(Object data) {
        if (data instanceof CImage) {
            view.setBackGroundImage((CImage) data);
        } else {
            view.setBackGroundImage(data == null ? null : String.valueOf(data));
        }
    }

    @Override
    public IView getView() {
        return view;
    }

    @Override
    public int getType() {
        return 2;
    }
}
