package com.px;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavedex.pos.Boot;

import org.junit.Test;

public class FindClassTest {

    // No apk is installed or bundled for this package, so the class comes from the class path.
    private static final String PKG = "com.quavedex.test.noapks";

    @Test
    public void withoutAnyApkTheClassIsMadeFromTheClassPath() {
        Object main = new FindClass("serverDex").loadApk(PKG, "PxPos", "2.43.20", getClass().getClassLoader(), "com.quavedex.pos.Boot");

        assertTrue(main instanceof Boot);
    }

    @Test
    public void aClassThatIsNowhereGivesNull() {
        assertNull(new FindClass("clientDex").loadApk(PKG, "PxPos", "2.43.20", null, "com.px.NoSuchMain"));
    }

    @Test
    public void apkVersionsCompareByNumberPerPart() {
        assertTrue(ApkInfo.compareVersion("2.43.20", "2.9.81") > 0);
        assertTrue(ApkInfo.compareVersion("2.43.9", "2.43.20") < 0);
        assertEquals(0, ApkInfo.compareVersion("2.43.20", "2.43.20"));
        assertEquals(12, FindClass.atoi("12abc"));
        assertEquals(-3, FindClass.atoi("-3"));
        assertEquals(0, FindClass.atoi("-"));
    }

    @Test
    public void aVersionWithMorePartsIsNewerWhenTheSharedPartsAreEqual() {
        assertTrue(ApkInfo.compareVersion("2.43.20", "2.43") > 0);
        assertTrue(ApkInfo.compareVersion("2.43", "2.43.20") < 0);
    }
}
