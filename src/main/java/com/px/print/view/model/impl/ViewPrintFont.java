/*
 * Immutable font presets that pack a drv size, command width and height nibbles and an option byte
 * into one int. ViewPrintElement.setFont copies that int into its fontSize word, and
 * ViewPrintElement's getters unpack it.
 */
package com.px.print.view.model.impl;

public class ViewPrintFont
{
    public static final String TAG = "ViewPrintFont";
    public static final int OPTION_DOUBLE_HEIGHT = 1;
    public static final int OPTION_BOLD = 1 << 3;
    /**
     * Also used as a sentinel fontSize in the three-argument constructor.
     */
    public static final int OPTION_MID = 1 << 10;
    public static final ViewPrintFont NORMAL_FONT_ANDROID = new ViewPrintFont(0, 12, 0);
    public static final ViewPrintFont NORMAL_FONT = new ViewPrintFont(0, 12, 0);
    public static final ViewPrintFont NORMAL_FONT_58 = new ViewPrintFont(0, 14, 0);
    public static final ViewPrintFont BOLD_NORMAL_FONT = new ViewPrintFont(0, 12, OPTION_BOLD);
    public static final ViewPrintFont BOLD_NORMAL_FONT_58 = new ViewPrintFont(0, 14, OPTION_BOLD);
    public static final ViewPrintFont BOLD_BIG_FONT_58 = new ViewPrintFont(0, 24, OPTION_BOLD);
    public static final ViewPrintFont BOLD_BIG_FONT = new ViewPrintFont(0, 28, OPTION_BOLD);
    public static final ViewPrintFont MID_FONT = new ViewPrintFont(0, OPTION_MID, 0);
    public static final ViewPrintFont BIG_FONT = new ViewPrintFont(1, 24, 0);
    public static final ViewPrintFont ELM_BIG_FONT = new ViewPrintFont(1, 22, 0);
    public static final ViewPrintFont FONT_DOUBLE_HEIGHT = new ViewPrintFont(0, 1, 16, 0);//商品项
    /**
     * Aliases share the same instance as the preset they name.
     */
    public static final ViewPrintFont ITEM_FONT = BIG_FONT;//商品项
    public static final ViewPrintFont ITEM_FONT_58 = FONT_DOUBLE_HEIGHT;
    public static final ViewPrintFont ITEM_FONT_58_BOLD = new ViewPrintFont(0, 1, 14, OPTION_BOLD);
    public static final ViewPrintFont ITEM_FONT_BOLD = new ViewPrintFont(0, 1, 16, OPTION_BOLD);//商品项
    public static final ViewPrintFont SMALL_ITEM_FONT = new ViewPrintFont(1, 1, 18, 0);
    public static final ViewPrintFont SMALL_ITEM_FONT_58 = new ViewPrintFont(0, 1, 14, 0);
    public final int width;
    public final int height;
    public final int option;
    /**
     * Packed font: bits 0-7 and 8-15 drv size, bits 16-19 width,
     * bits 20-23 height, bits 24-31 option.
     */
    public final int font;
    /**
     * Both constructors set this to 0.
     */
    public final int drvOption;
    public final int drvSize;


    /**
     * A fontSize equal to OPTION_MID gives drvSize 16 and height 1 (MID_FONT). Otherwise drvSize
     * is fontSize and height copies width, so BIG_FONT (1, 24, 0) has width 1, height 1 and
     * drvSize 24.
     */
    public ViewPrintFont(int width, int fontSize, int option)
    {
        boolean mid = fontSize == OPTION_MID;
        this.drvSize = mid ? 16 : fontSize;
        this.width = width;
        this.height = mid ? 1 : width;
        this.option = option;
        this.drvOption = 0;
        this.font = calcFont();
    }

    /**
     * Height is given separately here instead of being copied from width.
     */
    public ViewPrintFont(int width, int height, int drvSize, int option)
    {
        this.drvSize = drvSize;
        this.width = width;
        this.height = height;
        this.option = option;
        this.drvOption = 0;
        this.font = calcFont();
    }

    private int calcFont()
    {
        // & binds tighter than |, so the first term is drvSize's low byte. BIG_FONT gives 0x18 |
        // 0x1800 | 0x10000 | 0x100000 = 0x00111818, and a bold option adds 0x08000000.
        return drvSize & 0xFF | ((drvSize << 8) & 0xFF00) | ((width & 0xF) << 16) | ((height & 0xF) << 20) | ((option & 0xFF) << 24);
    }

    public int getDrvOption()
    {
        return drvOption;
    }

    public int getDrvSize()
    {
        return drvSize;
    }

    public int getFont()
    {
        return font;
    }

    public int getHeight()
    {
        return height;
    }

    public int getOption()
    {
        return option;
    }

    public int getWidth()
    {
        return width;
    }
}
