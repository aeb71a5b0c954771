package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.chen.sql.SqlLite;

public class SqliteDbManagerTest {

    @ClassRule
    public static TemporaryFolder libDir = new TemporaryFolder();

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void loadLibrary() {
        assertTrue(NativeLibLoader2.extractAndLoad(libDir.getRoot().getPath()));
        SqlLite.init();
    }

    @Test
    public void opensTheServerFileInWalModeAndRunsTransactions() {
        SqliteDbManager manager = new SqliteDbManager(dir.getRoot().getPath());
        manager.open("ServerData.db");
        assertTrue(manager.isOpened());
        assertFalse(manager.isFileExists());
        assertTrue(manager.enableWal(true));
        assertEquals("wal", manager.getDb().queryString("PRAGMA journal_mode"));
        assertTrue(manager.quickCheck());
        assertEquals(0, manager.beginTransaction("add"));
        manager.getDb().execSQL("CREATE TABLE t(id)");
        assertEquals(0, manager.commitTransaction("add"));
        manager.close();
        assertFalse(manager.isOpened());

        manager.open("ServerData.db");
        assertTrue(manager.isFileExists());
        assertEquals(0L, manager.getDb().queryLong("SELECT COUNT(*) FROM t"));
        manager.close();
    }

    @Test
    public void aManagerThatIsNotOpenDoesNothing() {
        SqliteDbManager manager = new SqliteDbManager(dir.getRoot().getPath());
        manager.open(null);
        assertFalse(manager.isOpened());
        assertEquals(-1, manager.beginTransaction("x"));
        assertEquals(-1, manager.commitTransaction("x"));
        assertFalse(manager.enableWal(true));
        assertTrue(manager.quickCheck());
    }

    @Test
    public void rebuildCopiesTablesIndexesAndRowsIntoANewFile() {
        SqliteDbManager manager = new SqliteDbManager(dir.getRoot().getPath());
        manager.open("ServerData.db");
        SqlLite db = manager.getDb();
        db.execSQL("CREATE TABLE food(id, data)");
        db.execSQL("CREATE INDEX food_INDEX_Id ON food(id)");
        db.execSQL("INSERT INTO food VALUES(?, ?)", 1L, "rice");
        db.execSQL("INSERT INTO food VALUES(?, ?)", 2L, "tea");
        assertTrue(manager.rebuildDatabase("RecoverData.db"));
        manager.close();

        SqlLite copy = new SqlLite();
        assertTrue(copy.safeOpenDB(new File(dir.getRoot(), "RecoverData.db").getPath()));
        assertEquals("tea", copy.queryString("SELECT data FROM food WHERE id=2"));
        assertEquals(2L, copy.queryLong("SELECT COUNT(*) FROM food"));
        assertEquals(1L, copy.queryLong("SELECT COUNT(*) FROM sqlite_master WHERE type='index'"));
        copy.closeDB();
    }
}
