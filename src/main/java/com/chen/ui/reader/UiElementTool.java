package com.chen.ui.reader;

import com.chen.util.AccessOut;
import com.chen.util.Log;

import java.util.Map;

/**
 * Reads a layout file (as IntUiElementTool.toAo writes it) and turns written UiElements into the
 * IntUiElements the file holds.
 */
public class UiElementTool {
    private static final String TAG = "UiElementTool";

    /**
     * The layouts of a layout file: version, string table, the layouts' records (path, offset,
     * widthBase, heightBase), then the block their elements are stored in. Null when the data is
     * not such a file.
     */
    public static UiElementGroup readGroup(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            AccessOut in = new AccessOut(data);
            in.readInt();
            int strSize = in.readInt();
            String[] strs = new String[Math.max(0, strSize)];
            for (int i = 0; i < strSize; i++) {
                strs[i] = in.readUTF();
            }
            int count = in.readInt();
            FileUiElement[] elements = new FileUiElement[Math.max(0, count)];
            for (int i = 0; i < count; i++) {
                String path = in.readUTF();
                int off = in.readInt();
                int widthBase = in.readShort();
                int heightBase = in.readShort();
                elements[i] = new FileUiElement(path, off, widthBase, heightBase);
            }
            int dataStart = in.getPos();
            UiElementGroup group = new UiElementGroup();
            for (FileUiElement element : elements) {
                in.setPos(dataStart + element.getOff());
                element.setIntElement(IntUiElementTool.read(new IntUiElement(), in, strs));
                group.add(element);
            }
            return group;
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return null;
    }

    /** The element with its attribute names turned into their type codes; unknown names are left out. */
    public static IntUiElement toIntUiElement(UiElement element) {
        if (element == null) {
            return null;
        }
        IntUiElement ret = new IntUiElement();
        ret.setType(element.getType());
        Map<String, String> attrs = element.getAttrs();
        java.util.ArrayList<IntUiAttr> list = new java.util.ArrayList<IntUiAttr>(attrs.size());
        for (Map.Entry<String, String> e : attrs.entrySet()) {
            for (short t = 1; t < UiReader.ATTR_NAMES.length; t++) {
                if (UiReader.ATTR_NAMES[t].equals(e.getKey())) {
                    IntUiAttr attr = new IntUiAttr();
                    attr.setType(t);
                    attr.setValue(e.getValue());
                    list.add(attr);
                    break;
                }
            }
        }
        ret.setAttrs(list.isEmpty() ? null : list.toArray(new IntUiAttr[list.size()]));
        int n = element.getChilds().size();
        if (n > 0) {
            IntUiElement[] childs = new IntUiElement[n];
            for (int i = 0; i < n; i++) {
                childs[i] = toIntUiElement(element.getChilds().get(i));
            }
            ret.setChilds(childs);
        }
        return ret;
    }
}
