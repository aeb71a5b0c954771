/*
 * Reads container elements. The subclass supplies the layout, and processAttr records background,
 * border and image settings. getView then decides whether to return the layout itself or its
 * toJPanel form. The toJpanel flag gathers every reason for the panel form: a background color or
 * image, listeners, a complete border, a cursor, or the argument's toJpanelAll. Children are read
 * into the layout after getView.
 */
package com.chen.ui.reader;

import unnamed.Color;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.ui.bind.BackGroundImgBind;
import com.chen.ui.reader.tool.ImageAttr;
import com.chen.ui.reader.tool.PainterAttr;
import com.chen.ui.reader.tool.SubViewReader;

public abstract class LayoutUiReader extends BaseUiReader {
    private static final String TAG = "LayoutUiReader";
    protected ILayout layout;

    @Override
    protected void newView(UiBuilder ui, IntUiElement uiElement) {
        // Reset for each element, since this reader instance is reused and the flags would
        // otherwise carry over.
        layout = getLayout(ui, uiElement);
        toJpanel = false;
        borderSize = 0;
        borderColor = null;
    }

    @Override
    protected void processChilds(IViewReader viewReader, IntUiElement uiElement, UiReaderArg arg){
        SubViewReader.processChilds(layout, viewReader, uiElement, arg);
    }

    protected boolean toJpanel;
    private Color borderColor;
    private int borderSize;
    private String reason;
    private static final boolean DEBUG = false;
    @Override
    protected boolean processAttr(IViewReader viewReader, short type, String value, UiReaderArg arg) {
        boolean ret = true;
        switch (type) {
            case 31: {
                toJpanel = true;
                // Parsed as a hexadecimal long and then narrowed, so an eight-digit value with the
                // top bit set still works: ff336699 becomes a negative int, which Integer.parseInt
                // would reject. Non-hex text throws NumberFormatException out of readView.
                layout.setBackGroundColor((int)Long.parseLong(value, 16));
                break;
            }
            case 65: {
                Painter painter = PainterAttr.parsePainter(value, viewReader.getUi());
                if(painter != null){
                    layout.setBorder(painter);
                }
                break;
            }
            case 58: {
                borderColor = viewReader.getColor(value);
                break;
            }
            // The border color and size are only stored here; getView adds the border once both
            // are known, whatever order they came in.
            case 57: {
                borderSize = getBorderSize(viewReader.getUi(), value);
                break;
            }
            case 44: {
                layout.setBackImageMode(ImageAttr.parseImageMode(value));
                break;
            }
            case 43: {
                toJpanel = true;
                layout.setBackGroundImage(value);
                break;
            }
            case 94:{
                arg.addBind(value, new BackGroundImgBind(layout));
                break;
            }
            default:
                ret = false;
                break;
        }
        return ret;
    }

    protected ILayout getLayout(UiBuilder ui, IntUiElement uiElement) {
        return getLayout(ui);
    }
    protected abstract ILayout getLayout(UiBuilder ui);

    @Override
    protected IView getView(UiReaderArg arg) {
        // A click listener forces the panel form and sets cursor 12 unless a cursor attribute was
        // given. Other listeners force the panel form with background color 0 when nothing has set
        // it yet.
        if(listenerReader.isClickListener()){
            toJpanel = true;
            if(cursor < 0){
                layout.setCursor(12);
            }
        }else if(listenerReader.haveListener()){
            if(!toJpanel){
                toJpanel = true;
                layout.setBackGroundColor(0);
            }
        }
        // A border needs both a color and a positive size; either one alone draws no border.
        if(borderColor != null && borderSize > 0){
            toJpanel = true;
            layout.addBorder(borderColor, borderSize);
        }
        if(arg.isToJpanelAll() || cursor >= 0){
            if(!toJpanel){
                toJpanel = true;
                layout.setBackGroundColor(0);
            }
        }
        return toJpanel?layout.toJPanel():layout;
    }

    public ILayout getLayout(){
        return layout;
    }

}
