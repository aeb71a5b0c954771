/*
 * Builds a label. newView reads the line count and the vertical flag before the normal attribute
 * pass, because they decide which kind of label to create. processAttr sets text, colors,
 * alignment and a text bind, and getView applies the collected font. Attributes this reader does
 * not claim go to the font reader. Static helpers convert alignment names to integer codes and
 * back.
 */
package com.chen.ui.reader;

import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.bind.TextBind;

public class LabelUiReader extends BaseUiReader {
    private static final String TAG = "LabelUiReader";
    
    private ILabel label;
    private TextStyle defaultFont;
    private final com.chen.ui.reader.tool.FontReader fontReader = new com.chen.ui.reader.tool.FontReader();
    @Override
    public void newView(UiBuilder ui, IntUiElement uiElement) {
        // The vertical flag wins over the line count. A line count above 1 creates a multi-line
        // label without the default font; otherwise a single-line label is created with it. A
        // missing line count means 1.
        boolean vertical = uiElement.getBoolValue((short)36);
        final int lines = uiElement.getIntValue((short)35, 1);
        label = vertical? ui.newVerticalLabel("", getDefaultFont(ui)):((lines > 1)?ui.newLabel(lines):ui.newLabel("", getDefaultFont(ui)));
        fontReader.reset(ui);
    }
    private TextStyle getDefaultFont(UiBuilder ui) {
        // Cached for the life of this reader instance, so every label it builds shares this one
        // TextStyle.
        if(defaultFont == null){
            defaultFont = ui.newScaleFont(14);
        }
        return defaultFont;
    }

    @Override
    protected IView getView(UiReaderArg arg) {
        // Whenever the font reader's font is non-null, it replaces the default font set in
        // newView.
        TextStyle font = fontReader.getFont();
        if(font != null){
            label.setFont(font);
        }
        return label;
    }
    @Override
    protected boolean processAttr(IViewReader viewReader, short type, String value, UiReaderArg arg) {
        switch (type) {
            case 28: {
                label.setText(value);
                break;
            }
            case 29: {
                label.setForeGround(viewReader.getColor(value));
                break;
            }
            case 31: {
                label.setBackGround(viewReader.getColor(value));
                break;
            }
            case 32: {
                label.setVerticalAlignment(getAligment(value));
                break;
            }
            case 33: {
                label.setHorizontalAlignment(getAligment(value));
                break;
            }
            // line count and vertical flag are read in newView
            case 35:
            case 36:break;
            // Registers a TextBind for this label under the name given in value.
            case 93:{
                arg.addBind(value, new TextBind(label));
                break;
            }
            default:{
                return fontReader.processAttr(type, value);
            }
        }
        return true;
    }

    /**
     * An unknown string falls through the loop and returns 0, the same code as center.
     */
    public static int getAligment(String value) {
        int aligment = 0;
        do {
            if (value.equals("top")) {
                aligment = 1;
                break;
            }
            if (value.equals("right")) {
                aligment = 4;
                break;
            }
            if (value.equals("center")) {
                aligment = 0;
                break;
            }
            if (value.equals("bottom")) {
                aligment = 3;
                break;
            }
            if (value.equals("left")) {
                aligment = 2;
                break;
            }
        } while (false);
        return aligment;
    }

    /**
     * The inverse of getAligment: "left" gives 2, and 2 gives back "left". Unknown codes return
     * "center".
     */
    public static String getAligmentStr(int value) {
        String aligment = "center" ;
        switch (value) {
            case 0:
            aligment = "center";
            break;
            case 1:
            aligment = "top";
            break;
            case 2:
            aligment = "left";
        break;
            case 3:
            aligment = "bottom";
            break;
            case 4:
            aligment = "right";
        break;
            default:
            break;
        }
        return aligment;
    }

}
