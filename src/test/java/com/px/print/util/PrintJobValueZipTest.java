package com.px.print.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class PrintJobValueZipTest {

    @Test
    public void aLargeJobValueTravelsZippedAndComesBackWhole() {
        char[] chars = new char[70000];
        Arrays.fill(chars, '菜');
        String large = new String(chars);

        String zipped = PrintJobValueZip.zip(large);

        assertTrue(zipped.startsWith(PrintJobValueZip.ZIPSTR));
        assertTrue(zipped.length() < 10000);
        assertEquals(large, PrintJobValueZip.unZip(zipped));
    }

    @Test
    public void smallOrAlreadyZippedValuesPassUnchanged() {
        char[] chars = new char[21666];
        Arrays.fill(chars, '菜');
        String under = new String(chars); // 64998 bytes of UTF-8; one more character passes the limit
        String small = "<receipt><div>1</div></receipt>";

        assertSame(small, PrintJobValueZip.zip(small));
        assertSame(small, PrintJobValueZip.unZip(small));
        assertTrue(under == PrintJobValueZip.zip(under));
        String zipped = PrintJobValueZip.zip(under + "菜");
        assertTrue(zipped.startsWith(PrintJobValueZip.ZIPSTR));
        assertTrue(zipped == PrintJobValueZip.zip(zipped));
    }
}
