/*
 * Builds an image button. newView creates one with no icons, processAttr loads each state icon
 * from its path and sets the enable flag, and child elements are read into the button's own
 * layout. The button field is protected so a subclass can create a different button in newView and
 * still reuse the attribute and child handling here.
 */
package com.chen.ui.reader;

import com.chen.iui.CImage;
import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.reader.tool.SubViewReader;

public class ImageButtonUiReader extends BaseUiReader {
    private static final String TAG = "ImageButtonUiReader";
    
    protected IImageButton imageButton;
    
    @Override
    public void newView(UiBuilder ui, IntUiElement uiElement) {
        imageButton = ui.newImageButton((CImage)null, null, null, null);
    }

    @Override
    protected IView getView(UiReaderArg arg) {
        imageButton.getView().setTag(imageButton);
        return imageButton.getView();
    }
    
    @Override
    protected void processChilds(IViewReader viewReader, IntUiElement uiElement, UiReaderArg arg){
        // Children go into the layout returned by getRealLayout on the button's view, not into the
        // view itself.
        ILayout layout = imageButton.getView().getRealLayout();
        SubViewReader.processChilds(layout, viewReader, uiElement, arg);
    }



    @Override
    protected boolean processAttr(IViewReader viewReader, short type, String value, UiReaderArg arg) {
        boolean ret = true;
        UiBuilder ui = viewReader.getUi();
        switch (type) {
            case 47: {
                imageButton.setPressedIcon(ui.loadCImage(value));
                break;
            }
            case 49: {
                imageButton.setDisablePressedIcon(ui.loadCImage(value));
                break;
            }
            case 45: {
                imageButton.setNormalIcon(ui.loadCImage(value));
                break;
            }
            case 46: {
                imageButton.setDisableIcon(ui.loadCImage(value));
                break;
            }
            case 48: {
                imageButton.setHoverdIcon(ui.loadCImage(value));
                break;
            }
            case 52:
                // Only the exact value "true" enables the button; every other value disables it.
                imageButton.setEnable("true".equals(value));
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }
}
