/*
 * Parser for the barcode tag. It first takes width, align, gray type, threshold and margin from
 * the base image parsing. It then adds bar widths, height, font size, code margin and the display
 * flag. The element's cleaned text becomes the barcode content.
 */
package com.sankuai.erp.core.parser.parser.element;

import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.utils.EscapeUtils;
import com.sankuai.erp.core.utils.StringUtil;

import org.w3c.dom.Element;

public class BarcodeXmlLabelParser extends BaseImageXmlLabelParser {

    public static final String ATTR_HEIGHT = "height";
    public static final String ATTR_NARROW_WIDTH = "narrowWidth";
    public static final String ATTR_WIDE_WIDTH = "wideWidth";
    public static final String ATTR_BARCODE_SIZE = "size";

    //默认值
    public static final int DEFAULT_HEIGHT = 40;
    public static final int DEFAULT_NARROW_WIDTH = 1;
    public static final int DEFAULT_WIDE_WIDTH = 1;
    public static final int DEFAULT_CODE_MARGIN = 10;

    public static final String ATTR_DISPLAY = "display";

    public BarcodeXmlLabelParser() {
        // This id must equal the tag name ReceiptConstant.ELEMENT_BARCODE for the tag to reach
        // this parser.
        super("barcode");
    }

    @Override
    public ReceiptImage parseImage(Element element, PrintReceiptParams params) {
        ReceiptImage receiptImage = super.parseImage(element, params);
        receiptImage.barcodeNarrowWidth = StringUtil.safeToInt(element.getAttribute(ATTR_NARROW_WIDTH),
                DEFAULT_NARROW_WIDTH);
        receiptImage.barcodeWideWidth = StringUtil.safeToInt(element.getAttribute(ATTR_WIDE_WIDTH),
                DEFAULT_WIDE_WIDTH);
        // Height falls back to 40.
        receiptImage.imageHeight = StringUtil.safeToInt(element.getAttribute(ATTR_HEIGHT),
                DEFAULT_HEIGHT);
        // The fallback font size is 0.
        receiptImage.barcodeFontSize = StringUtil.safeToInt(element.getAttribute(ATTR_BARCODE_SIZE),
                0);
        // Code margin falls back to 10, unlike the base margin-px, whose fallback is 0.
        receiptImage.codeMargin = StringUtil.safeToInt(element.getAttribute(ATTRIBUTE_CODE_MARGIN_NAME),
                DEFAULT_CODE_MARGIN);
        receiptImage.displayBarcodeContent = StringUtil.safeToBoolean(element.getAttribute(ATTR_DISPLAY),
                false);
        // getTextContent joins the text of all descendants. EscapeUtils.clearText cleans it, and
        // the result is stored in the url field as the barcode value.
        String barcodeValue = EscapeUtils.clearText(element.getTextContent());
        receiptImage.url = barcodeValue;
        return receiptImage;
    }
}
