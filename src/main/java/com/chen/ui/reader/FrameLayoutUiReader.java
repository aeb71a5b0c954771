/*
 * Supplies a frame layout as the container for LayoutUiReader, which handles all attributes and
 * children.
 */
package com.chen.ui.reader;

import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;

public class FrameLayoutUiReader extends LayoutUiReader{

    private static final String TAG = "FrameLayoutUiReader";
    
    @Override
    protected ILayout getLayout(UiBuilder ui){
        return ui.newFrameLayout();
    }
    
}
