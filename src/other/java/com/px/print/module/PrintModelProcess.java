/*
 * Builds a print-ready copy of a model whose edit entries (ModelEditData) must be merged into its
 * elements. processPrintModel sorts the entries by position, then by index, and puts the model's
 * own elements before the first shown entry positioned past the model's index. addElement,
 * initFontSize and writeSize expand each entry into text, image and spacer elements. Font sizes
 * come as packed ints, split by the small getters into driver or command fields depending on the
 * model's driver flag.
 */
package com.px.print.module;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.util.AndroidWrapTool;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.print.element.BlankElement;
import com.px.print.element.DrvStringElement;
import com.px.print.element.PrintElement;
import com.px.print.element.StringElement;
import com.px.print.element.VarImageElement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PrintModelProcess {
    private static final String TAG = "PrintModelProcess";
    
    /**
     * Orders entries by position and breaks ties by index.
     */
    private static final Comparator<ModelEditData> dataComparator= new Comparator<ModelEditData>() {
        @Override
        public int compare(ModelEditData o1, ModelEditData o2) {
            return o1.getPosition() != o2.getPosition() ? o1.getPosition() - o2.getPosition() : o1.getIndex() - o2.getIndex();
        }
    };
    /**
     * Used when an entry has the wrong number of font values: image entries need two (top and
     * bottom text), text entries need one.
     */
    private static final int[] DEFAULT_IMG_INFO_FONTS = {3598,3598};
    private static final int[] DEFAULT_TEXT_INFO_FONTS = {3598};
    
    /**
     * Returns null for null input, and a bare new PrintModel when the model is not a mar model or
     * has no infos. Otherwise the result gets only name, last save time, infos and the merged
     * elements; type, id and the other fields keep PrintModel defaults. Elements are copied by
     * reference, so the result shares element objects with the input.
     */
    public static PrintModel processPrintModel(PrintModel model) {
        if (model == null) return null;
        final PrintModel ret = new PrintModel();

        if (model.isMarModel()) {
            ArrayList<ModelEditData> infos = model.getInfos();
            if (infos != null) {
                ret.setMarModel(true);
                ret.setInfos(infos);
                ret.setName(model.getName());
                ret.setLastSaveTime(model.getLastSaveTime());
                List<PrintElement> mElements = model.getElements();
                PrintElement lastBlankElement = null;
                // For non-driver models the last element is held back and appended after
                // everything else; an empty list holds nothing back.
                if (!model.isDrv()) {
                    int elementsSize = mElements.size();
                    if (elementsSize > 0) {
                        lastBlankElement = mElements.get(elementsSize - 1);
                        mElements = mElements.subList(0, elementsSize - 1);
                    }
                }
                ModelEditData[] datas = infos.toArray(new ModelEditData[infos.size()]);
                Arrays.sort(datas, dataComparator);
                final boolean drv = model.isDrv();
                boolean mainLoaded = false;
                final int index = model.getIndex();
                ArrayList<PrintElement> elements = new ArrayList<>(mElements.size() + 8);
                for(ModelEditData data: datas) {
                    if (data == null || data.isNull() || !data.isRealShow()) continue;
                    // Example: with index 2 and shown entries at positions 1 and 3, the entry at 1
                    // comes first, then the model's elements plus a newline and a 25-high blank,
                    // then the entry at 3. Skipped entries never trigger this.
                    if (!mainLoaded && data.getPosition() > index) {
                        elements.addAll(mElements);
                        mainLoaded = true;
                        PrintElement element;
                        if(drv) element = new DrvStringElement("\n");
                        else    element = new StringElement("\n");
                        element.setGravity(49);
                        element.setCondition(0);
                        elements.add(element);
                        BlankElement blankeElement = new BlankElement(25, 49);
                        blankeElement.setCondition(0);
                        elements.add(blankeElement);
                    }
                    int[] fonts = initFontSize(data);
                    if (data.isImg()) {
                        String topInfo = data.getTopTitle();
                        if (StringTool.isNotEmpty(topInfo))
                            addElement(elements, topInfo, fonts[0], drv);
                        String bottomInfo = data.getBottomTotle();
                        boolean haveBottom = StringTool.isNotEmpty(bottomInfo);
                        byte[] imgData = data.getImgData();
                        // If decoding fails, the image element is still added with a null image
                        // and a maximum size of 0. The blank after it is 50 high without bottom
                        // text; with bottom text it is 0 for driver models and 16 for others.
                        if (ArrayTool.arrayLength(imgData) > 0) {
                            CImage img = null;
                            try {
                                BufferedImage pic = AndroidWrapTool
                                        .read(new ByteArrayInputStream(imgData));
                                img = new CImage("", pic);
                            } catch (IOException e) {
                                Log.d(TAG, "toImg ok = false");
                            }
                            VarImageElement ImageElement = new VarImageElement();
                            ImageElement.setImg(img);
                            ImageElement.setMode(0);
                            ImageElement.setMaxWidth(img != null ? img.getWidth() : 0);
                            ImageElement.setMaxHeight(img != null ? img.getHeight() : 0);
                            ImageElement.setGravity(49);
                            elements.add(ImageElement);
                            BlankElement blankeElement = new BlankElement(
                                    haveBottom ? drv ? 0 : 16 : 50,
                                    49);
                            blankeElement.setCondition(0);
                            elements.add(blankeElement);
                        }
                        if (haveBottom) {
                            addElement(elements, bottomInfo, fonts[1], drv);
                        }
                    } else {
                        String text = data.getText();
                        if (StringTool.isNotEmpty(text)) {
                            addElement(elements, text, fonts[0], drv);
                        }
                    }
                }
                // When no shown entry lies past the index, the model's own elements go after all
                // entries, without the newline and blank.
                if (!mainLoaded) {
                    elements.addAll(mElements);
                }
                if (lastBlankElement != null)
                    elements.add(lastBlankElement);
                ret.setElements(elements);
            }
        }

        return ret;
    }
    
    /**
     * Adds the text element, then a newline element at font size 20 by 20, then a 20-high blank.
     */
    private static void addElement(ArrayList<PrintElement> elements, String value, int fontSize, boolean drv) {
        PrintElement element;
        if (drv)
            element = new DrvStringElement(value, 49, 0);
        else
            element = new StringElement(value, 49, 0);
        writeSize(element, fontSize, drv);
        elements.add(element);
        PrintElement element1;
        if (drv)
            element1 = new DrvStringElement("\n");
        else
            element1 = new StringElement("\n");
        element1.setFontSize(20, 20);
        element1.setGravity(49);
        element1.setCondition(0);
        elements.add(element1);
        BlankElement blankeElement = new BlankElement(20, 49);
        blankeElement.setCondition(0);
        elements.add(blankeElement);
    }

    /**
     * Falls back to the defaults when the entry's fonts are null or have the wrong length; a null
     * entry gives null.
     */
    private static int[] initFontSize(ModelEditData data) {
        if (data == null) return null;
        int[] fonts = data.getFonts();
        int size = fonts == null ? 0 : fonts.length;
        if(data.isImg()) {
            if(size != 2) fonts = DEFAULT_IMG_INFO_FONTS;
        } else {
            if(size != 1) fonts = DEFAULT_TEXT_INFO_FONTS;
        }
        return fonts;
    }
    /**
     * Packed layout: bits 0 to 7 are driver width, 8 to 15 driver height, 16 to 19 command width,
     * 20 to 23 command height, 24 to 31 option. Example: 0x08211010 gives driver size 16 by 16,
     * command size 1 by 2 and option 8, which is bold, so setOption(8) is called. setOption
     * replaces any earlier option with 8 or 0.
     */
    private static void writeSize(PrintElement element, int fontSize, boolean drv) {
        if (drv)
            element.setFontSize(getDrvWidth(fontSize), getDrvHeight(fontSize));
        else
            element.setFontSize(getCmdWidth(fontSize), getCmdHeight(fontSize));

        int option = isBold(fontSize) ? 8 : 0;

        element.setOption(option);
    }
    
    private static int getDrvWidth(int fontSize) {
        return fontSize & 0xff;
    }
    private static int getDrvHeight(int fontSize) {
        return (fontSize >> 8) & 0xff;
    }
    private static int getCmdWidth(int fontSize) {
        return (fontSize >> 16) & 0xf;
    }
    private static int getCmdHeight(int fontSize) {
        return (fontSize >> 20) & 0xf;
    }
    private static int getCmdOption(int fontSize) {
        return (fontSize >> 24) & 0xff;
    }
    private static boolean isBold(int fontSize) {
        return (getCmdOption(fontSize) & 8) > 0;
    }
}
