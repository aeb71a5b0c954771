/*
 * Reads a color button element into a ColorPanel. newView creates the panel with default black and
 * white colors and an empty label. processAttr then overwrites the background and text colors for
 * each state, and the text. getView applies the collected font and returns the panel's view.
 * Attributes this reader does not know go to the font reader, whose answer tells the base class
 * whether they were consumed.
 */
package com.chen.ui.reader;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.ColorPanel;

public class ColorButtonUiReader extends BaseUiReader {
    private static final String TAG = "ColorButtonUiReader";

    /**
     * Recreated by every newView call; the reader holds only the element currently being built.
     */
    private ColorPanel button;
    private final com.chen.ui.reader.tool.FontReader fontReader = new com.chen.ui.reader.tool.FontReader();
    @Override
    public void newView(UiBuilder ui, IntUiElement uiElement) {
        button = new ColorPanel(ui, "", ui.newScaleFont(12), Color.BLACK, Color.BLACK, Color.WHITE, Color.WHITE);
        fontReader.reset(ui);
    }

    @Override
    protected IView getView(UiReaderArg arg) {
        // Tags the view with its ColorPanel so code that holds only the view can reach the panel.
        button.getView().setTag(button);
        TextStyle font = fontReader.getFont();
        if(font != null){
            button.setFont(font);
        }
        return button.getView();
    }

    @Override
    protected boolean processAttr(IViewReader viewReader, short type, String value, UiReaderArg arg) {
        switch (type) {
            case 45: {
                button.setNormal(viewReader.getColor(value));
                break;
            }
            case 47: {
                button.setPressed(viewReader.getColor(value));
                break;
            }
            case 48: {
                button.setHoverd(viewReader.getColor(value));
                break;
            }
            case 53: {
                button.setTextNormal(viewReader.getColor(value));
                break;
            }
            case 55: {
                button.setTextPressed(viewReader.getColor(value));
                break;
            }
            case 56: {
                button.setTextHoverd(viewReader.getColor(value));
                break;
            }
            case 28:
                button.setText(value);
                break;
            default:{
                return fontReader.processAttr(type, value);
            }
        }
        return true;
    }

}
