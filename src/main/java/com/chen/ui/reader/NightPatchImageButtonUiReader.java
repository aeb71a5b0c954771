/*
 * Variant of the image button reader whose button is a PaintImageButton drawn by a
 * NightPatchPainter. newView stores the button in the inherited field, so the parent's icon,
 * enable, child and getView handling all act on it. processAttr here handles the four painter edge
 * values and passes the rest to the parent.
 */
package com.chen.ui.reader;

import com.chen.iui.CImage;
import com.chen.iui.UiBuilder;
import com.chen.iui.shape.NightPatchPainter;
import com.chen.ui.PaintImageButton;
import com.chen.util.NumTool;

public class NightPatchImageButtonUiReader extends ImageButtonUiReader{

    private static final String TAG = "NightPatchImageButtonUiReader";

    private PaintImageButton button;
    private NightPatchPainter nightPatchPainter;
    @Override
    public void newView(UiBuilder ui, IntUiElement uiElement){
        button = new PaintImageButton(ui, (CImage)null, null, null, null, nightPatchPainter = new NightPatchPainter(ui));
        imageButton = button;
    }

    @Override
    protected boolean processAttr(IViewReader viewReader, short type, String value, UiReaderArg arg) {
        boolean ret = true;
        viewReader.getUi();
        switch (type) {
            case 75: {
                // Edge values are parsed with atoi and passed unscaled, unlike sizes read through
                // getSize.
                nightPatchPainter.setLeft(NumTool.atoi(value));
                break;
            }
            case 77: {
                nightPatchPainter.setRight(NumTool.atoi(value));
                break;
            }
            case 76: {
                nightPatchPainter.setTop(NumTool.atoi(value));
                break;
            }
            case 78: {
                nightPatchPainter.setBottom(NumTool.atoi(value));
                break;
            }
            default:
                ret = super.processAttr(viewReader, type, value, arg);
                break;
        }
        return ret;
    }

}
