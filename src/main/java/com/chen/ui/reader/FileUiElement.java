/*
 * Holds the entry for one UI layout file: its path and its width and height bases, plus either a
 * parsed UiElement tree or, from the second constructor, a data offset with no tree.
 * IntUiElementTool.write stores the converted integer-coded tree here through setIntElement and
 * reads it back in a later pass.
 */
package com.chen.ui.reader;

public class FileUiElement{
    private static final String TAG = "FileUiElement";
    private final String path;
    private final UiElement element;
    private int off;
    private IntUiElement intElement;
    private final int widthBase;
    private final int heightBase;
    /**
     * off stays 0 here; this is the form the serializer converts from its element tree.
     */
    public FileUiElement(String path, UiElement element, int widthBase, int heightBase) {
        this.path = path;
        this.element = element;
        this.widthBase = widthBase;
        this.heightBase = heightBase;
    }
    public FileUiElement(String path, int off, int widthBase, int heightBase) {
        this.path = path;
        this.off = off;
        this.widthBase = widthBase;
        this.heightBase = heightBase;
        this.element = null;
    }
    public String getPath() {
        return path;
    }
    public UiElement getElement() {
        return element;
    }
    public int getOff() {
        return off;
    }
    public void setOff(int off) {
        this.off = off;
    }
    public IntUiElement getIntElement(){
        return intElement;
    }
    public void setIntElement(IntUiElement intElement) {
        this.intElement = intElement;
    }
    public int getWidthBase() {
        return widthBase;
    }
    public int getHeightBase() {
        return heightBase;
    }



}
