/*
 * Builds views by finding, in its own UiMap, the UiReader registered for an element's short type
 * and calling it with itself as the IViewReader, and it turns color strings into Color objects by
 * name lookup or hex parsing.
 */
package com.chen.ui.reader;

import unnamed.Color;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.util.Log;

/**
 * UI读取类
 */
public class ViewReader implements IViewReader {
    private static final String TAG = "ViewReader";
    private final UiBuilder ui;
    private final UiMap map;

    public ViewReader(UiBuilder ui) {
        this.ui = ui;
        this.map = new UiMap();
    }

    @Override
    public final UiBuilder getUi() {

        return ui;
    }

    @Override
    public IView readView(IntUiElement in, UiReaderArg arg) {
        if (in != null) {
            short tp = in.getType();
            UiReader uiReader = map.findUiReader(tp);
            if (uiReader != null) {
                return uiReader.readView(this, in, arg);
            } else Log.e(TAG, "not find reader %s", tp);
        }
        return null;
    }

    @Override
    public final Color getColor(String str) {
        // A string starting with a non-digit is first tried as a named color; otherwise, or if no
        // name matches, it is parsed as hex. For example, "FF0000FF" gives 4278190335, and the int
        // cast keeps the low 32 bits as -16776961. An empty string skips the name lookup, and
        // Long.parseLong then throws NumberFormatException.
        if (str.length() > 0) {
            char val = str.charAt(0);
            if (val < '0' || val > '9') {
                Color color = map.findColor(str);
                if (color != null) {
                    return color;
                }
            }
        }
        return new Color((int) Long.parseLong(str, 16), true);

    }

    @Override
    public UiReader findUiReader(short type) {
        return map.findUiReader(type);
    }

    public UiMap getMap() {
        return map;
    }
}
