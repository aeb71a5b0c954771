package com.px.print.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.px.print.element.StringElement;
import com.px.print.element.VarStringElement;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.junit.Test;

/** A print template filled from its argument and turned into printer bytes. */
public class PrintModelTest {

    private static final Charset GBK = Charset.forName("GBK");

    private static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void printsTextAndFilledValuesInGbkAfterTheSizeHeader() {
        PrintModel model = new PrintModel("结账单", 0);
        model.add(new StringElement("欢迎光临\n", 1));
        model.add(new VarStringElement("桌台:%s 金额:%s\n", 0, 1, 2));
        VarStringElement conditional = new VarStringElement("会员:%s\n", 1, 3);
        model.add(conditional);
        ArrayPrintArgument argument = new ArrayPrintArgument(new Object[]{"", "A08", "12.50", "张三"}, 0, null,
                new boolean[]{false});

        byte[] data = model.getPrintdata(0x00110000, argument, false, null);
        assertArrayEquals(new byte[]{0x1b, 0x43, 1, 1, 1}, Arrays.copyOf(data, 5));
        int welcome = indexOf(data, "欢迎光临\n".getBytes(GBK));
        int filled = indexOf(data, "桌台:A08 金额:12.50\n".getBytes(GBK));
        assertTrue(welcome > 0);
        assertTrue(filled > welcome);
        assertFalse(indexOf(data, "张三".getBytes(GBK)) >= 0);
    }

    @Test
    public void anUpgradeTemplateGetsItsFontsBackFromItsJson() {
        com.px.print.upgrade.model.PrintModel model = new com.px.print.upgrade.model.PrintModel("结账单", 0);
        model.fonts = new long[]{0x0821302001000005L};
        assertArrayEquals(model.fonts, model.jsonCopy().fonts);
    }
}
