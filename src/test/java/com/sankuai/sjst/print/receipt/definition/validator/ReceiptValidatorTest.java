package com.sankuai.sjst.print.receipt.definition.validator;

import static org.junit.Assert.fail;

import com.sankuai.sjst.print.receipt.exception.ReceiptException;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

public class ReceiptValidatorTest {

    private static Document receipt(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void aReceiptWhoseRowsFillThePaperPasses() throws Exception {
        new ReceiptValidator().validate(receipt("<print><tr>"
                + "<td width=\"10\" width80=\"16\">菜品</td><td width=\"22\">金额</td>"
                + "</tr><div font=\"WH\">合计 ${total}</div></print>"));
    }

    @Test
    public void badRowsNodesAttributesAndScriptAreRefused() throws Exception {
        String[] bad = {
            "<print><tr><td width=\"10\">a</td><td width=\"25\">b</td></tr></print>",
            "<print><tr><td width=\"10\" width80=\"4\">a</td><td width=\"22\">b</td></tr></print>",
            "<print><td>a</td></print>",
            "<print><div font=\"X\">a</div></print>",
            "<print><div colour=\"red\">a</div></print>",
            "<print><div>#set($total = 0)</div></print>",
            "<print><div>a ## note</div></print>",
        };
        for (String xml : bad) {
            try {
                new ReceiptValidator().validate(receipt(xml));
                fail(xml);
            } catch (ReceiptException expected) {
            }
        }
    }
}
