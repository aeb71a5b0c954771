/*
 * Records a print model's per-element font changes as packed longs, together with an option value
 * and a blank size, so they can be taken from one model and applied to another. Each traversal
 * starts at a model's layout group, descends into nested groups and nested models, and acts on the
 * remaining elements. getFonts(ViewPrintModel) counts changed or hidden elements, sizes the array
 * and fills it, while bindModelFont matches entries back to elements by id. equals and hashCode
 * use option and fonts only.
 */
package com.px.print.view.model.impl;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppLog;

/**
 * Each font entry packs the font size into the high 32 bits and the element id
 * into the low 32 bits; bit 0x1000000 marks a hidden element.
 */
public class PrintModelBuildOption {
    public static final String TAG = "PrintModelBuildOption";
    public long option = 0;
    public long[] fonts = null;
    /**
     * Left out of equals and hashCode, but carried over by copyInfo.
     */
    public int blankSize = 4;

    public static int getModifyFontCount(ViewPrintGroup g){
        int count = 0;
        if(g != null){
            ArrayList<ViewPrintData> elements = g.getElements();
            if(elements != null){
                for(int i = 0; i < elements.size(); i++){
                    ViewPrintData pd = elements.get(i);
                    count += getModifyFontCount(pd);
                }
            }
        }
        return count;
    }
    public static int getModifyFontCount(ViewPrintData pd){
        if(pd != null){
            if(pd.isLayout()){
                return getModifyFontCount(pd.getGroup());
            } else {
                ViewPrintElement pe = pd.getElement();
                // type 3 is a nested model
                if(pe.getType() == 3){
                    return getModifyFontCount(pe.getModel());
                }
                // One count per element that has been changed or hidden.
                return (pe.isChanged() || !pe.isShow())? 1: 0;
            }
        }
        return 0;
    }
    public static int getModifyFontCount(ViewPrintModel m){
        if(m != null){
            return getModifyFontCount(m.getLayout());
        }
        return 0;
    }

    public static void bindModelFont(ViewPrintGroup g, long[] fonts){
        ArrayList<ViewPrintData> elements = g.getElements();
        if(elements != null){
            for (int i = 0; i < elements.size(); i++){
                bindModelFont(elements.get(i), fonts);
            }
        }
    }

    public static void bindModelFont(ViewPrintData pd, long[] fonts){
        if(pd.isLayout()) bindModelFont(pd.getGroup(), fonts);
        else bindModelFont(pd.getElement(), fonts);
    }
    public static void bindModelFont(ViewPrintElement pe, long[] fonts){
        if(pe.getType() == 3){
            bindModelFont(pe.getModel(), fonts);
        } else {
            // Elements with id 0 or below are never bound. The low word is compared after clearing
            // the hidden bit, and the first matching entry wins: a hidden entry hides the element
            // and returns, otherwise the size comes from the high word. For id 7 and size 24 the
            // entry is 103079215111; with the hidden bit it is 103095992327, which still matches
            // id 7.
            long id = pe.getId();
            if (id > 0) {
                for (int f = 0; f < fonts.length; f++) {
                    long font = fonts[f];
                    if(id == (font & 0xFFFFFFFFL & ~0x1000000L)){
                        if((font & 0x1000000) != 0) {
                            pe.setShow(false);
                            pe.setChanged(true);
                            return;
                        } else {
                            pe.setFontSize((int) ((font>>32) & 0xFFFFFFFF));
                            pe.setChanged(true);
                        }
                        break;
                    }
                }
            }
        }
    }

    public static int getFonts(ViewPrintGroup g, long[] fonts, int offset){
        if(g != null){
            ArrayList<ViewPrintData> elements = g.getElements();
            if (elements != null){
                for(int i = 0; i < elements.size(); i++){
                    ViewPrintData pd = elements.get(i);
                    offset = getFonts(pd, fonts, offset);
                }
                return offset;
            }
        }
        return offset;
    }
    public static int getFonts(ViewPrintData pd, long[] fonts, int offset){
        if(pd != null){
            if(pd.isLayout()){
                return getFonts(pd.getGroup(), fonts, offset);
            } else {
                ViewPrintElement pe = pd.getElement();
                if(pe.getType() == 3){
                    return getFonts(pe.getModel(), fonts, offset);
                }
                // Writes only changed elements, and only while slots remain, so elements past the
                // array's length are dropped; the returned offset is the next free slot.
                if(pe.isChanged() && offset < fonts.length) {
                    long font = pe.getId() | (((long)pe.getFontSize()) << 32);
                    // A hidden element keeps its font size in the high word alongside the hidden
                    // bit.
                    if(!pe.isShow()) font |= 0x01000000;
                    AppLog.debugFormat(TAG, "p=%d pid=%d id=%d font=%d off=%d", font, font&0xFFFFFFFFL, pe.getId(), pe.getFontSize(), offset);
                    fonts[offset++] = font;
                }
            }
        }
        return offset;
    }

    public static int getFonts(ViewPrintModel m, long[] fonts, int offset){
        if(m != null){
            return getFonts(m.getLayout(), fonts, offset);
        }
        return offset;
    }

    public long[] getFonts(){
        return fonts;
    }

    public void setFonts(long[] fonts) {
        this.fonts = fonts;
    }

    public long getOption() {
        return option;
    }

    public void setOption(long option) {
        this.option = option;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact class, so a subclass instance never equals this one; two null fonts
        // arrays compare equal.
        if(o == null) return false;
        Class clazz = o.getClass();
        if(PrintModelBuildOption.class != clazz) return false;
        PrintModelBuildOption pmbo = (PrintModelBuildOption) o;
        if(option != pmbo.option) return false;
        return Arrays.equals(fonts, pmbo.fonts);
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Folds the 64-bit option into an int as Long.hashCode does; Arrays.hashCode gives 0 for
        // null fonts.
        hash = 61 * hash + (int) (this.option ^ (this.option >>> 32));
        hash = 61 * hash + Arrays.hashCode(this.fonts);
        return hash;
    }

    public int getBlankSize() {
        return blankSize;
    }

    public void setBlankSize(int blankSize) {
        this.blankSize = blankSize;
    }

    public static long[] getFonts(ViewPrintModel vpm){
        // Returns null when no element is changed or hidden; slots the fill does not reach stay 0.
        int count = getModifyFontCount(vpm);
        if(count > 0){
            long[] fonts = new long[count];
            getFonts(vpm, fonts, 0);
            return fonts;
        }
        return null;
    }

    public static void bindModelFont(ViewPrintModel vpm, long[] fonts){
        // Null or empty fonts leave the model untouched.
        if(vpm != null && fonts != null && fonts.length > 0){
            bindModelFont(vpm.getLayout(), fonts);
        }
    }

    public void bindModelFont(ViewPrintModel vpm){
        bindModelFont(vpm, fonts);
    }

    /**
     * Copies the fonts array instead of sharing it, so later edits to either option's array do not
     * affect the other; null stays null.
     */
    public void copyInfo(PrintModelBuildOption pmbo){
        option = pmbo.getOption();
        blankSize = pmbo.getBlankSize();
        long[] fonts = pmbo.getFonts();
        if(fonts != null){
            long[] myFonts = new long[fonts.length];
            System.arraycopy(fonts, 0, myFonts, 0, fonts.length);
            fonts = myFonts;
        }
        this.fonts = fonts;
    }

}
