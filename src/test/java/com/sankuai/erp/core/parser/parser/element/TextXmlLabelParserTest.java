package com.sankuai.erp.core.parser.parser.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sankuai.erp.core.bean.FontType;
import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.LayoutType;
import com.sankuai.erp.core.bean.Paper;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintFont;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptRenderType;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class TextXmlLabelParserTest {

    private final PrintReceiptParams escOn80 = new PrintReceiptParams(new Paper(80), JobType.ESC_XML, ReceiptRenderType.INSTRUCTION, null);

    private static Element label(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
    }

    @Test
    public void aDoubleBoldTextIsPlacedAtItsPointOnThe80mmReceipt() throws Exception {
        PrintElement element = new TextXmlLabelParser().parseLabel(label("<text font=\"BHW\" width=\"10\" x=\"5\">合计\t</text>"), escOn80);

        assertEquals(576, escOn80.getPrintReceiptConfig().getReceiptWidth());
        assertEquals("text", element.elementId);
        assertNull(element.childElements);
        assertEquals("合计", element.receiptText.content);
        PrintFont font = element.receiptText.printFont;
        assertEquals(FontType.DEFAULT, font.fontType);
        assertTrue(font.bold);
        assertEquals(2f, font.xFontScale, 0f);
        assertEquals(2f, font.yFontScale, 0f);
        assertEquals(24, font.fontSize);
        assertEquals(LayoutType.ABSOLUTE, element.receiptLayout.layoutType);
        assertEquals(5, element.receiptLayout.x);
        assertEquals(0, element.receiptLayout.y);
        assertEquals(120, element.receiptLayout.userCustomWidth);
    }

    @Test
    public void sizeScaleAndWidthFollowTheirLimits() throws Exception {
        TextXmlLabelParser parser = new TextXmlLabelParser();
        PrintElement sized = parser.parseLabel(label("<text size=\"12\" width=\"60\">a</text>"), escOn80);
        PrintElement asImage = parser.parseLabel(label("<text size=\"12\">a</text>"),
                new PrintReceiptParams(new Paper(80), JobType.ESC_XML, ReceiptRenderType.BITMAP_TO_INSTRUCTION, null));
        PrintElement scaled = parser.parseLabel(label("<text font=\"W\" fontX=\"3\">a</text>"), escOn80);

        assertEquals(FontType.SIZE, sized.receiptText.printFont.fontType);
        assertEquals(8f, sized.receiptText.printFont.xFontScale, 0f);
        assertEquals(576, sized.receiptLayout.userCustomWidth);
        assertEquals(LayoutType.RELATIVE, sized.receiptLayout.layoutType);
        assertEquals(1f, asImage.receiptText.printFont.yFontScale, 0f);
        assertEquals(FontType.SCALE, scaled.receiptText.printFont.fontType);
        assertEquals(3f, scaled.receiptText.printFont.xFontScale, 0f);
        assertNull(scaled.receiptText.printFont.fontDeformation);
    }
}
