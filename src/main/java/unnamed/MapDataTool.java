package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Map;

/**
 * Start-up helper for the extras map handed to the client and the server: adds the device uuid
 * under "uuid", read from this app's uuid provider ("<package>.UUIDprovider", path "uuid"). An
 * uuid already in the map is kept; a null map or a missing provider adds nothing.
 */
public class MapDataTool {

    public static final String KEY_UUID = "uuid";

    public static void addUuid(Context context, Map<String, Object> extras) {
        if (context == null || extras == null || extras.get(KEY_UUID) != null) {
            return;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://" + context.getPackageName() + ".UUIDprovider/uuid");
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String uuid = cursor.getString(cursor.getColumnIndex(KEY_UUID));
                if (uuid != null && uuid.length() > 0) {
                    extras.put(KEY_UUID, uuid);
                }
            }
        } catch (Throwable t) {
            AppLog.error("MapDataTool", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
