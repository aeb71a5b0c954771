package loader;

import android.content.ContentProvider;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.meituan.uuid.MTCommonDataProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import quavedex.DexPluginLoader;
import quavedex.Log2;

/**
 * Reads, checks and stores the device uuid. Its stores, by IdSaver flag: 2 the "uuid_store"
 * preferences, 4 the file "uuid" in the app's files, 8 the file ".uuid/<package>" on external
 * storage, 16 the file ".uuid/common" there, shared by all apps.
 */
public class IdChecker {
    private static final String TAG = "IdChecker";
    public static final String PREFERENCES = "uuid_store";

    public static boolean isValidId(String id) {
        return !TextUtils.isEmpty(id) && id.matches("[0-9A-Za-z-]{16,128}");
    }

    public static boolean isValid(String id) {
        return isValidId(id);
    }

    /**
     * This app's own id, null when it has none yet.
     */
    public static String queryId(Context context) {
        String id = readStoredId(context);
        if (isValidId(id)) {
            return id;
        }
        id = readId(context);
        return isValidId(id) ? id : null;
    }

    /**
     * This app's id, made and stored here when it has none yet.
     */
    public static String obtainId(Context context) {
        String id = queryId(context);
        if (id == null) {
            id = UUID.randomUUID().toString();
            saveSelf(context, id);
        }
        return id;
    }

    public static String readStoredId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("uuid", null);
    }

    public static String readId(Context context) {
        return readFile(new File(context.getFilesDir(), "uuid"));
    }

    /**
     * The id that the app pkg left on external storage.
     */
    public static String readIdByPackage(String pkg) {
        File dir = sharedDir();
        return dir == null ? null : readFile(new File(dir, pkg));
    }

    /**
     * Asks the uuid provider of the app pkg.
     */
    public static String queryIdByPackage(Context context, String pkg) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MTCommonDataProvider.buildUri(pkg, MTCommonDataProvider.CODE_QUERY), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("uuid"));
            }
        } catch (Throwable e) {
            Log2.log(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Only this app and the apps of AppPackages may store an id here.
     */
    public static boolean isAllowed(ContentProvider provider) {
        try {
            Context context = provider.getContext();
            String caller = provider.getCallingPackage();
            return caller != null && (caller.equals(context.getPackageName())
                    || AppPackages.getPackages(context, AppPackages.getConfig(context)).contains(caller));
        } catch (Throwable e) {
            Log2.log(TAG, e);
            return false;
        }
    }

    public static void saveSelf(Context context, String id) {
        saveToPreferences(context, id);
        saveToFile(context, id);
    }

    public static void saveAll(Context context, String id) {
        saveSelf(context, id);
        saveToPackageFile(context, id);
        saveToCommonFile(context, id);
    }

    /**
     * Each saveTo... method stores id in its store and is true when the store then holds it.
     */
    public static boolean saveToPreferences(Context context, String id) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("uuid", id).commit();
        return id.equals(readStoredId(context));
    }

    public static boolean saveToFile(Context context, String id) {
        return writeFile(new File(context.getFilesDir(), "uuid"), id);
    }

    public static boolean saveToPackageFile(Context context, String id) {
        File dir = sharedDir();
        return dir != null && writeFile(new File(dir, context.getPackageName()), id);
    }

    public static boolean saveToCommonFile(Context context, String id) {
        File dir = sharedDir();
        return dir != null && writeFile(new File(dir, "common"), id);
    }

    private static File sharedDir() {
        File root = Environment.getExternalStorageDirectory();
        return root == null ? null : new File(root, ".uuid");
    }

    private static String readFile(File file) {
        try {
            byte[] data = DexPluginLoader.readFileBytes(file);
            return data == null ? null : new String(data, "UTF-8").trim();
        } catch (Throwable e) {
            Log2.log(TAG, e);
            return null;
        }
    }

    private static boolean writeFile(File file, String id) {
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(id.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return id.equals(readFile(file));
        } catch (Throwable e) {
            Log2.log(TAG, e);
            return false;
        }
    }
}
