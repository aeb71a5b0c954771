package com.sankuai.sjst.print.receipt.transformer;

import static org.junit.Assert.assertEquals;

import com.sankuai.sjst.print.receipt.definition.Width;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class TransformerTest {

    private static Element template(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
    }

    private static Element child(Element parent, int index) {
        return (Element) parent.getElementsByTagName("*").item(index);
    }

    @Test
    public void aHiddenCellGivesItsWidthAndPaperWidthsAreAdded() throws Exception {
        Element receipt = template("<receipt><tr>"
                + "<td width=\"10\">name</td><td width=\"6\" hide=\"true\">num</td><td width=\"8\" width80=\"4\">sum</td>"
                + "</tr><tr><td hide=\"true\">a</td><td hide=\"true\">b</td></tr></receipt>");

        new Transformer().pretreat(receipt, Width.width80, false);

        Element row = child(receipt, 0);
        assertEquals("16", child(row, 0).getAttribute("width"));
        assertEquals("12", child(row, 2).getAttribute("width"));
        assertEquals("", row.getAttribute("hide"));
        assertEquals("true", child(receipt, 4).getAttribute("hide"));
    }

    @Test
    public void aTextLineFillsThePaperAndFontsTakeTheirSize() throws Exception {
        Element receipt = template("<receipt>"
                + "<div textLine=\"true\"/><div textLine=\"true\" font=\"W\"/>"
                + "<div font=\"WH\">x</div><div font=\"H\" font58=\"W\">y</div>"
                + "<div textAble=\"true\"> </div></receipt>");

        new Transformer().pretreat(receipt, Width.width58, true);

        assertEquals(32, child(receipt, 0).getTextContent().length());
        assertEquals("----------------", child(receipt, 1).getTextContent());
        assertEquals("48", child(receipt, 2).getAttribute("size"));
        assertEquals("W", child(receipt, 3).getAttribute("font"));
        assertEquals("", child(receipt, 3).getAttribute("size"));
        assertEquals("true", child(receipt, 4).getAttribute("hide"));
    }
}
