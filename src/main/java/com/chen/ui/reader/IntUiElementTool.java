/*
 * Serializes UI element trees into a compact binary form and reads one tree back. Writing first
 * converts each file's element tree to integer-coded form and gathers all attribute values into a
 * deduplicated string table. It writes that table, then a header for each file, and finally all
 * trees in one block, with attribute values stored as table indices. read expects the table
 * already loaded as an array and takes in the same record layout that the private write produces.
 */
package com.chen.ui.reader;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.AccessOut;
import com.chen.util.Log;
import unnamed.StringList;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class IntUiElementTool {
    private static final String TAG = "IntUiElementTool";
    
    /**
     * Reads one element record: the type as a short, the attribute count, each attribute as a
     * short type and an int string index, then the child count and each child, recursively and
     * depth-first. A count of zero or less leaves attrs or children unset. An index outside the
     * table is logged and the value left unset rather than failing. Fills and returns the element
     * passed in.
     */
    public static IntUiElement read(IntUiElement t, DataInput din, String[] map) throws IOException{
        t.setType(din.readShort());
        int attrSize = din.readInt();
        if(attrSize > 0){
            IntUiAttr[] attrs = new IntUiAttr[attrSize];
            for (int i = 0; i < attrSize; ++i) {
                IntUiAttr attr = new IntUiAttr();
                attr.setType(din.readShort());
                int index = din.readInt();
                if(index >= 0 && index < map.length){
                    attr.setValue(map[index]);
                }else{
                    Log.e(TAG, "index out of range %d %d", index, map.length);
                }
                attrs[i] = attr;
            }
            t.setAttrs(attrs);
        }
        int elementSize = din.readInt();
        if(elementSize > 0){
            IntUiElement[] childs = new IntUiElement[elementSize];
            for (int i = 0; i < elementSize; ++i) {
                childs[i] = read(new IntUiElement(), din, map);
            }
            t.setChilds(childs);
        }
        return t;
    }
    /**
     * Writes the version int before the data. Any exception is logged and the buffer is returned
     * anyway, so a caller may get partial output.
     */
    public static AccessOut toAo(List<FileUiElement> elements, int version){
        final AccessOut bout = new AccessOut(40960);
        try {
            bout.writeInt(version);
            write(bout, elements, version);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return bout;
    }
    /**
     * A null or empty list writes nothing, not even counts. Each header holds the path, the offset
     * of that tree within the data block, and the width and height bases as shorts, so only their
     * low 16 bits are kept. Trees are written into a separate buffer so each offset is known
     * before the block is appended after all headers; for example, if the first tree takes 30
     * bytes, the second header records 30.
     */
    public static void write(DataOutput ao, List<FileUiElement> elements, int version) throws IOException{
        if(elements != null && !elements.isEmpty()){
            HashMap<String, Integer> map = new HashMap<>(4096);
            StringList strs = new StringList(4096);
            for (int i = 0; i < elements.size(); ++i) {
                FileUiElement element = elements.get(i);
                // The converted tree is stored back on the element because the second pass writes
                // it again after the string table.
                element.setIntElement(UiElementTool.toIntUiElement(element.getElement()));
                processStr(map, strs, element.getIntElement());
            }
            {
                final int strSize = strs.size();
                Log.d(TAG, "strSize=%d", strSize);
                ao.writeInt(strSize);
                for (int i = 0; i < strSize; ++i) {
                    ao.writeUTF(strs.get(i));
                }
            }
            {
                ao.writeInt(elements.size());
                final AccessOut datas = new AccessOut(40960);
                for (int i = 0; i < elements.size(); ++i) {
                    FileUiElement fileElement = elements.get(i);
                    ao.writeUTF(fileElement.getPath());
                    ao.writeInt(datas.getCount());
                    ao.writeShort(fileElement.getWidthBase());
                    ao.writeShort(fileElement.getHeightBase());
                    write(datas, map, elements.get(i).getIntElement());
                }
                ao.write(datas.getBuf(), 0, datas.getCount());
            }
        }
    }
    /**
     * Unboxing the result of map.get needs each value to be in the table; processStr makes sure of
     * this because it visits the same trees first.
     */
    private static void write(DataOutput ao, HashMap<String, Integer> map, IntUiElement element) throws IOException {
        if(element != null){
            ao.writeShort(element.getType());
            IntUiAttr[] attrs = element.getAttrs();
            if(attrs != null){
                final int size = attrs.length;
                ao.writeInt(size);
                for (int i = 0; i < size; ++i) {
                    IntUiAttr attr = attrs[i];
                    ao.writeShort(attr.getType());
                    ao.writeInt(map.get(attr.getValue()));
                }
            }else{
                ao.writeInt(0);
            }
            IntUiElement[] childs = element.getChilds();
            final int childCount;
            if(childs == null){
                childCount = 0;
            }else{
                childCount = childs.length;
            }
            ao.writeInt(childCount);
            for (int i = 0; i < childCount; ++i) {
                write(ao, map, childs[i]);
            }
        }
    }
    private static void processStr(HashMap<String, Integer> map, StringList strs, IntUiElement element) {
        if(element != null){
            IntUiAttr[] attrs = element.getAttrs();
            if(attrs != null){
                final int size = attrs.length;
                for (int i = 0; i < size; ++i) {
                    IntUiAttr attr = attrs[i];
                    addString(map, strs, attr.getValue());
                }
            }
            IntUiElement[] childs = element.getChilds();
            if(childs != null){
                final int size = childs.length;
                for (int i = 0; i < size; ++i) {
                    processStr(map, strs, childs[i]);
                }
            }
        }
    }
    /**
     * Returns the existing index or appends the value. For the values a, b, a, the table becomes
     * [a, b] and the indices are 0, 1, 0. A null value is stored like any other key.
     */
    private static int addString(HashMap<String, Integer> map, StringList strs, String value) {
        Integer old = map.get(value);
        if(old == null){
            old = strs.size();
            map.put(value, old);
            strs.add(value);
        }
        return old;
    }
}
