package unnamed;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.List;

public class DataBackupReader {

    private static final String TAG = "BackupDataReader";

    static {
        String[] dataFiles = new String[]{
                "op", "area", "food", "user", "userGroup",
                "print", "dic", "discounts", "payMethod",
                "cloudOp", "vip", "vipCharge", "printModel",
                "credit", "rset", "comboFood", "hOrder",
                "hOpenTable", "duty", "rOrder", "rOpenTable",
                "printData", "Order", "OpenTable"
        };
    }

    /**
     * Reads a leading version int, then entries of header and body (as BackupExporter writes
     * them). Each entry keeps the shared buffer and its body's offset, and the body is skipped.
     * Reading stops when the buffer runs out or a header fails to read.
     */
    public static List<CacheEntry3> readItems(ByteBuffer2 buff) throws EOFException {
        int version = buff.readInt();
        AppLog.debugFormat(TAG, "version = %d", version);
        List<CacheEntry3> items = new ArrayList<>();
        try {
            while (buff.available() > 0) {
                CacheEntry3 entry = new CacheEntry3();
                if (!entry.readHeader(buff)) {
                    return items;
                }

                entry.setData(buff.getBytes());
                entry.setOffset(buff.getPos());
                entry.setVersion(version);
                buff.skip(entry.getSize());
                items.add(entry);
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return items;
    }
}
