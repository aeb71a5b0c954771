package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.chen.sql.SqlLite;

/** BaseSqlLiteManager, the server's table storage, through its built subclass OpLogTable. */
public class OpLogTableTest {

    @ClassRule
    public static TemporaryFolder libDir = new TemporaryFolder();

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private SqlLite db;

    @BeforeClass
    public static void loadLibrary() {
        assertTrue(NativeLibLoader2.extractAndLoad(libDir.getRoot().getPath()));
        SqlLite.init();
    }

    @Before
    public void open() {
        db = new SqlLite();
        assertTrue(db.safeOpenDB(new File(dir.getRoot(), "ServerData.db").getPath()));
    }

    @After
    public void close() {
        db.closeDB();
    }

    private static BillRecord record(long id, long time, String action) {
        BillRecord record = new BillRecord();
        record.setId(id);
        record.setTime(time);
        record.setType(3);
        record.setAction(action);
        record.setBillId("B" + id);
        return record;
    }

    @Test
    public void storesRecordsAndListsThemByTimeAndPage() {
        OpLogTable log = new OpLogTable(db, "OpLog");
        assertEquals(1L, log.nextId());
        assertEquals(0, log.add(new BillRecord[] {record(1, 100, "open"), record(2, 200, "pay"), record(3, 300, "close")}));
        assertEquals(3, log.size());

        BillRecord[] range = log.list(200L, 300L);
        assertEquals(2, range.length);
        assertEquals("pay", range[0].getAction());
        assertEquals("B2", range[0].getBillId());
        assertEquals(3, range[0].getType());
        assertEquals(3L, log.list(2, 5)[0].getId());

        // Reopening the table goes on after the highest stored id.
        assertEquals(4L, new OpLogTable(db, "OpLog").nextId());
        assertEquals(1L, db.queryLong("SELECT COUNT(*) FROM sqlite_master WHERE name='OpLog_INDEX_Id'"));
    }

    @Test
    public void removesClearsAndReportsFailures() {
        OpLogTable log = new OpLogTable(db, "OpLog");
        log.add(new BillRecord[] {record(1, 100, "a"), record(2, 200, "b"), record(3, 300, "c")});
        assertEquals(0, log.removeAll(new Saveable2<?>[] {record(1, 0, ""), null, record(3, 0, "")}));
        assertEquals(1, log.size());
        assertEquals(0, log.clearData(200, 200));
        assertEquals(0, log.size());

        log.add(record(4, 400, "d"));
        assertEquals(0, log.clear());
        assertEquals(0, log.size());

        assertEquals(10211, log.add((BillRecord) null));
        db.execSQL("DROP TABLE OpLog");
        assertEquals(10211, log.add(record(5, 500, "e")));
        assertTrue(log.clear() != 0);
    }

    @Test
    public void addsMissingColumnsAndRetriesOnlyBusyAndLockedCodes() {
        OpLogTable log = new OpLogTable(db, "OpLog");
        assertTrue(log.checkColumnName("OpLog", new String[] {"id", "time", "type", "action", "tableName",
            "billId", "memo", "opId", "opName", " extra"}));
        assertEquals(0, db.execSQL("UPDATE OpLog SET extra=1"));
        assertFalse(log.checkColumnName("OpLog", new String[] {"id", "time", "type", "action", "tableName",
            "billId", "memo", "opId", "opName", "extra"}));

        assertTrue(log.isNeedRetryErr(5));
        assertTrue(log.isNeedRetryErr(261));
        assertFalse(log.isNeedRetryErr(1));
        assertEquals(0, log.checkErr(101, "%d", "t"));
        assertEquals(1, log.execRetrySQL2("fail %d", "DELETE FROM nothing"));
    }
}
