package com.chen.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.NativeLibLoader2;

public class SqlLiteTest {

    @ClassRule
    public static TemporaryFolder libDir = new TemporaryFolder();

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private SqlLite db;
    private SqlLite other;

    /** The server's start: libComm is unpacked from the class path into a folder and loaded. */
    @BeforeClass
    public static void loadLibrary() throws Exception {
        File stale = libDir.newFile("jni1.so");
        File kept = libDir.newFile("notes.txt");
        assertTrue(NativeLibLoader2.extractAndLoad(libDir.getRoot().getPath()));
        assertFalse(stale.exists());
        assertTrue(kept.exists());
        SqlLite.init();
    }

    @After
    public void close() {
        if (db != null) db.closeDB();
        if (other != null) other.closeDB();
    }

    private SqlLite open(String name) {
        SqlLite sql = new SqlLite();
        assertTrue(sql.safeOpenDB(new File(dir.getRoot(), name).getPath()));
        return sql;
    }

    @Test
    public void storesTypedArgumentsAndReadsThemBackThroughTheCursor() {
        db = open("a.db");
        assertEquals(0, db.execSQL("CREATE TABLE t(id, name, price, flag, memo, data)"));
        byte[] blob = {1, 0, -2, 3};
        assertEquals(0, db.execSQL("INSERT INTO t VALUES(?,?,?,?,?,?)", 7L, "茶", 2.5, true, null, blob));
        assertEquals(0, db.execSQL("INSERT INTO t VALUES(?,?,?,?,?,?)", 8, "b", 1.0f, false, "m", null));

        Cursor cursor = db.rawQuery("SELECT id, name, price, flag, memo FROM t ORDER BY id");
        assertEquals(2, cursor.getCount());
        assertEquals("name", cursor.getColumnName(1));
        cursor.moveToFirst();
        assertEquals(7L, cursor.readLong());
        assertEquals("茶", cursor.readUTF());
        assertEquals(2.5, cursor.readDouble(), 0);
        assertTrue(cursor.readBoolean());
        assertNull(cursor.getString(4));
        cursor.moveToNext();
        assertEquals(8, cursor.getInt(0));
        assertFalse(cursor.getBoolean(3));
        assertEquals("m", cursor.getString(4));
        cursor.close();
        cursor.close();

        assertArrayEquals(blob, db.queryData("SELECT data FROM t WHERE id=7"));
        assertEquals(2L, db.queryLong("SELECT COUNT(*) FROM t"));
        assertNull(db.queryString("SELECT name FROM t WHERE id=99"));
    }

    @Test
    public void badSqlGivesAnErrorCodeAndNoCursor() {
        db = open("b.db");
        assertNotEquals(0, db.execSQL("INSERT INTO missing VALUES(1)"));
        assertNotEquals(0, db.execSQL("INSERT INTO missing VALUES(?)", 1L));
        assertNull(db.rawQuery("SELECT * FROM missing"));
        assertNull(db.queryString("SELECT * FROM missing"));
    }

    @Test
    public void aFileThatIsNoDatabaseIsReplaced() throws Exception {
        File file = new File(dir.getRoot(), "c.db");
        Files.write(file.toPath(), new String(new char[300]).replace('\0', 'x').getBytes("UTF-8"));
        db = new SqlLite();
        assertTrue(db.safeOpenDB(file.getPath()));
        assertEquals(file.getPath(), db.getPath());
        assertEquals(0, db.execSQL("CREATE TABLE t(a)"));
        assertEquals("SQLite format 3", new String(Files.readAllBytes(file.toPath()), 0, 15, "UTF-8"));
    }

    @Test
    public void nestedTransactionsCommitOnlyAtTheOutermostLevel() {
        db = open("d.db");
        db.execSQL("CREATE TABLE t(a)");
        other = open("d.db");

        assertEquals(0, db.beginTransaction());
        assertEquals(0, db.beginTransaction());
        assertEquals(2, db.getTransactionCount());
        db.execSQL("INSERT INTO t VALUES(?)", 1L);
        assertEquals(0, db.commitTransaction());
        assertEquals(1, db.getTransactionCount());
        assertEquals(0L, other.queryLong("SELECT COUNT(*) FROM t"));

        assertEquals(0, db.commitTransaction());
        assertEquals(0, db.getTransactionCount());
        assertFalse(db.transactionLock.isHeldByCurrentThread());
        assertEquals(1L, other.queryLong("SELECT COUNT(*) FROM t"));
    }

    @Test
    public void aFailedBeginLeavesTheLockFreeAndItsCommitEndsNothing() {
        SqlLite closed = open("f.db");
        closed.closeDB();

        assertNotEquals(0, closed.beginTransaction());
        assertEquals(0, closed.getTransactionCount());
        assertFalse(closed.transactionLock.isHeldByCurrentThread());
        // Callers commit in finally even when the begin failed.
        assertEquals(0, closed.commitTransaction());
        assertFalse(closed.transactionLock.isLocked());
    }
}
