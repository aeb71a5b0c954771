/*
 * Shared parsing for image tags. It builds a ReceiptImage from the width, align, gray, threshold
 * and margin-px attributes. It never yields text or children. Subclasses such as the barcode
 * parser call parseImage first and then set extra fields.
 */
package com.sankuai.erp.core.parser.parser.element;

import com.sankuai.erp.core.bean.Align;
import com.sankuai.erp.core.bean.GrayType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.bean.ReceiptText;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.List;

import org.w3c.dom.Element;

/**
 * 图片label解析抽象类
 * 只做图片上下文解析，不对子节点做处理
 */
public abstract class BaseImageXmlLabelParser extends BaseXmlLabelParser {

    public static final String ATTRIBUTE_MARGIN_NAME = "margin-px";
    public static final String ATTRIBUTE_CODE_MARGIN_NAME = "code-margin";

    //默认值
    public static final int DEFAULT_WIDTH = 0;
    public static final int DEFAULT_MARGIN = 0;
    public static final String WIDTH_TO_PX = "width-px";
    public static final String GRAY = "gray";
    public static final String THRESHOLD = "threshold";
    /**
     * Threshold fallback when the attribute gives no value.
     */
    public static final int DEFAULT_THRESHOLD = 128;

    public BaseImageXmlLabelParser(String labelName) {
        super(labelName);
    }

    /**
     * 获取默认的图片宽度
     *
     * @return 默认的图片宽度
     */
    public int getDefaultImageWidth() {
        // Subclasses may override this; parseImage also uses it as the "width not set" marker.
        return DEFAULT_WIDTH;
    }

    @Override
    public ReceiptImage parseImage(Element element, PrintReceiptParams params) {
        ReceiptImage receiptImage = new ReceiptImage();
        int imageWidth = StringUtil.safeToInt(element.getAttribute(WIDTH_TO_PX), getDefaultImageWidth());
        // width-px takes priority. The plain width attribute is only read when the result equals
        // the default, whether width-px is missing or set to that value. Example with default 0:
        // width-px="384" gives 384; no width-px and width="300" gives 300; width-px="0" also falls
        // through to width.
        imageWidth = imageWidth == getDefaultImageWidth()
                ? StringUtil.safeToInt(element.getAttribute(ATTRIBUTE_WIDTH_NAME), getDefaultImageWidth())
                : imageWidth;
        receiptImage.imageWidth = imageWidth;
        String align = element.getAttribute(ATTRIBUTE_ALIGN_NAME);
        // An empty align becomes center before conversion.
        align = StringUtil.isEmpty(align) ? Align.CENTER.getAlign(): align;
        receiptImage.align = Align.fromAlign(align);
        // The gray type falls back to WEIGHT_AVE_GRAY.
        receiptImage.grayType = GrayType.fromType(element.getAttribute(GRAY), GrayType.WEIGHT_AVE_GRAY);
        receiptImage.threshold = StringUtil.safeToInt(element.getAttribute(THRESHOLD),
                DEFAULT_THRESHOLD);
        receiptImage.margin = StringUtil.safeToInt(element.getAttribute(ATTRIBUTE_MARGIN_NAME),
                DEFAULT_MARGIN);
        return receiptImage;
    }

    @Override
    public List<PrintElement> parseChild(Element labelElement, PrintReceiptParams printReceiptParams) {
        // 图片不解析子节点
        return null;
    }

    @Override
    public ReceiptText parseText(Element labelElement, PrintReceiptParams printReceiptParams) {
        // 不解析文字
        return null;
    }

}
