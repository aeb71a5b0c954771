/*
 * Base for text tags. parseText reads bold and double-size flags and a deformation from the font
 * attribute, scales from fontX and fontY, and size from size. It also reads content, align and
 * nowrap. fontType then sets one of three modes: scale, size or default. After that, checkFontSize
 * fills an unset size from the receipt config. Text tags never yield an image or children.
 */
package com.sankuai.erp.core.parser.parser.element;

import com.sankuai.erp.core.bean.Align;
import com.sankuai.erp.core.bean.FontDeformation;
import com.sankuai.erp.core.bean.FontType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintFont;
import com.sankuai.erp.core.bean.PrintReceiptConfig;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.bean.ReceiptText;
import com.sankuai.erp.core.utils.EscapeUtils;
import com.sankuai.erp.core.utils.FontUtil;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.List;

import org.w3c.dom.Element;

/**
 * 文字label解析抽象类
 * 只做文字上下文解析，不对子节点做处理
 */
public abstract class BaseXmlTextLabelParser extends BaseXmlLabelParser{

    //字体属性定义
    public static final String ATTR_FONT_X = "fontX";
    public static final String ATTR_FONT_Y = "fontY";
    public static final String ATTRIBUTE_FONT_STYLE_NAME = "font";
    public static final String ATTRIBUTE_BREAK_NAME = "break";

    /**
     * Nowrap is on only when break equals this string exactly.
     */
    public static final String NOWRAP = "nowrap";

    //默认字体宽高
    public static final float DEFAULT_FONT_X = 1.0f;
    public static final float DEFAULT_FONT_Y = 1.0f;

    /**
     * Cap on the scale that size mode sets when not printing as a bitmap.
     */
    public static final int MAX_FONT_SIZE = 8;

    public BaseXmlTextLabelParser(String labelName) {
        super(labelName);
    }

    /**
     * Runs after fontType, so the mode was chosen from the user's own size. Example: no size
     * attribute, no scale, config size 2 gives DEFAULT mode, and then fontSize becomes 2.
     */
    private void checkFontSize(PrintReceiptConfig printReceiptConfig, PrintFont printFont) {
        int defaultFontSize = printReceiptConfig.getFontSize();
        printFont.fontSize = this.isUserCustomFontSize(printFont) ? printFont.fontSize
                : defaultFontSize;
    }

    @Override
    public List<PrintElement> parseChild(Element labelElement, PrintReceiptParams printReceiptParams) {
        // 文字label不解析子节点
        return null;
    }

    @Override
    public ReceiptImage parseImage(Element labelElement, PrintReceiptParams printReceiptParams) {
        // 文字label不解析图片
        return null;
    }

    private void fontType(PrintFont printFont, boolean isBitmap) {
        // A scale above 1 takes priority over size, and the deformation is cleared. Example:
        // fontX=2 with size=3 gives SCALE mode, x scale 2, size 3.
        if (printFont.xFontScale > 1f || printFont.yFontScale > 1f) {
            printFont.fontType = FontType.SCALE;
            printFont.fontDeformation = null;
        } else if (printFont.fontSize != 0) {
            // Size mode sets both scales to the size, capped at 8, or to 1 when printing as a
            // bitmap. Example: size 10 gives 8, size 3 gives 3, and any size in bitmap mode gives
            // 1.
            printFont.xFontScale = printFont.yFontScale =
                    isBitmap ? 1
                            : (printFont.fontSize > MAX_FONT_SIZE && !isBitmap ?
                               MAX_FONT_SIZE : printFont.fontSize);
            printFont.fontType = FontType.SIZE;
            printFont.fontDeformation = null;
        } else {
            // Default mode rebuilds the scales from the double flags, so fontX=0.5 with no size
            // ends as 1, or 2 with double width. The deformation from the font attribute is kept.
            printFont.xFontScale = printFont.doubleWidth ? 2 : 1;
            printFont.yFontScale = printFont.doubleHeight ? 2 : 1;
            printFont.fontType = FontType.DEFAULT;
        }
    }

    private boolean isUserCustomFontSize(PrintFont printFont) {
        return printFont.fontSize != 0;
    }

    @Override
    public ReceiptText parseText(Element labelElement, PrintReceiptParams printReceiptParams) {
        //获取配置
        PrintReceiptConfig printReceiptConfig = printReceiptParams.getPrintReceiptConfig();

        ReceiptText receiptText = new ReceiptText();

        PrintFont printFont = new PrintFont();

        String fontName = labelElement.getAttribute(ATTRIBUTE_FONT_STYLE_NAME);
        printFont.doubleWidth = FontUtil.isDW(fontName);
        printFont.doubleHeight = FontUtil.isDH(fontName);
        printFont.bold = FontUtil.isBold(fontName);
        printFont.xFontScale = StringUtil.safeToFloat(labelElement.getAttribute(ATTR_FONT_X),
                DEFAULT_FONT_X);
        printFont.yFontScale = StringUtil.safeToFloat(labelElement.getAttribute(ATTR_FONT_Y),
                DEFAULT_FONT_Y);
        printFont.fontSize = StringUtil.safeToInt(labelElement.getAttribute(ATTRIBUTE_SIZE_NAME), 0);
        printFont.fontDeformation = FontDeformation.fromFont(fontName);

        //没有子节点就取自己的值
        receiptText.content = EscapeUtils.clearText(labelElement.getTextContent());
        String align = labelElement.getAttribute(ATTRIBUTE_ALIGN_NAME);
        // The raw align value is passed on. Unlike the image parser, no center default is set
        // here.
        receiptText.align = Align.fromAlign(align);
        receiptText.nowrap = StringUtil.safeEquals(NOWRAP,
                labelElement.getAttribute(ATTRIBUTE_BREAK_NAME));

        //看看是字体宽高形势还是字号形式，XOR
        fontType(printFont, printReceiptParams.isBitmap());

        //判断是系统字号还是自定义字号
        checkFontSize(printReceiptConfig, printFont);

        //放入PrintFont
        receiptText.printFont = printFont;

        return receiptText;
    }
}
