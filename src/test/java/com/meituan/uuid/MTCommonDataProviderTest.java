package com.meituan.uuid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import loader.IdChecker;
import loader.IdSaver;
import unnamed.MapDataTool;

@RunWith(RobolectricTestRunner.class)
public class MTCommonDataProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String authority = context.getPackageName();
    private MTCommonDataProvider provider;

    @Before
    public void setUp() {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority + ".UUIDprovider";
        provider = Robolectric.buildContentProvider(MTCommonDataProvider.class).create(info).get();
    }

    private String uuidAt(String path) {
        Cursor cursor = provider.query(Uri.parse("content://" + authority + ".UUIDprovider/" + path), null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex("uuid"));
        } finally {
            cursor.close();
        }
    }

    @Test
    public void registerMakesTheUuidThatLaterQueriesServe() {
        assertNull(uuidAt("uuid"));

        String made = uuidAt("register");

        assertTrue(IdChecker.isValid(made));
        assertEquals(made, uuidAt("uuid"));
        assertEquals(made, uuidAt("query"));
        assertEquals(made, uuidAt("register"));
        assertEquals(made, IdChecker.readStoredId(context));
    }

    @Test
    public void delegateServesTheAppsOwnIdFirst() {
        IdChecker.saveToFile(context, "0123456789abcdef-own");

        assertEquals("0123456789abcdef-own", uuidAt("delegate"));
        shadowOf(IdSaver.getInstance().looper).idle();
        assertEquals("0123456789abcdef-own", IdChecker.readStoredId(context));
    }

    @Test
    public void theStartingClientFindsTheUuidThroughTheResolver() {
        Robolectric.setupContentProvider(MTCommonDataProvider.class, authority + ".UUIDprovider");
        Map<String, Object> extras = new HashMap<>();
        MapDataTool.addUuid(context, extras);
        assertNull(extras.get("uuid"));

        String made = uuidAt("register");
        MapDataTool.addUuid(context, extras);

        assertEquals(made, extras.get("uuid"));
    }

    @Test
    public void aBackupWithABadUuidOrAnUnknownPathStoresNothing() {
        ContentValues bad = new ContentValues();
        bad.put("uuid", "short");
        ContentValues good = new ContentValues();
        good.put("uuid", "0123456789abcdef-other");

        assertEquals(0, provider.update(Uri.parse("content://" + authority + ".UUIDprovider/saveself"), bad, null, null));
        assertEquals(0, provider.update(Uri.parse("content://" + authority + ".UUIDprovider/nothing"), good, null, null));
        assertNull(uuidAt("uuid"));
    }
}
