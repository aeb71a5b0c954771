package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** A backup of the server's tables (152/33, BackupExporter's entries) read back as a restore (152/35) reads it. */
public class DataBackupReaderTest {

    @Test
    public void aRestoreReadsEachTableOfABackup() throws Exception {
        int version = NumberTables.seed;
        ByteBuffer2 backup = new ByteBuffer2(1024);
        backup.writeInt(version);
        PayItem2 cash = new PayItem2();
        cash.id = "1";
        cash.name = "Cash";
        BackupExporter.writeBackup(backup, new ByteBuffer2(1024), new ByteBuffer2(1024), version, "payMethod", new PayItem2[] {cash});

        List<CacheEntry3> tables = DataBackupReader.readItems(new ByteBuffer2(backup.toByteArray()));
        assertEquals(1, tables.size());
        assertEquals("payMethod", tables.get(0).getTag());
        byte[] data = tables.get(0).getData();
        assertTrue(tables.get(0).matchesPayload(data));
        assertEquals("Cash", PayItem2.EMPTY.readArray(new ByteBuffer2(data), version)[0].name);
    }
}
