/*
 * Content provider that answers id lookups for this app and draws on other packages. onCreate
 * registers each path under the authority "<package>.UUIDprovider" in a shared static matcher, and
 * buildUri builds the same URIs for callers. query returns a one-column "uuid" cursor: the plain
 * lookup paths return this app's id, register obtains and saves one, and delegate walks a fixed
 * order of sources, saving and returning the first valid id. update stores the id given in the
 * "uuid" value for the two backup paths, but only when it is valid and isAllowed passes. query is
 * synchronized, so lookups and their saves run one at a time per instance.
 */
package com.meituan.uuid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import loader.AppPackages;
import loader.ContextUtil;
import loader.IdChecker;
import loader.IdSaver;

public class MTCommonDataProvider extends ContentProvider {

    /**
     * Codes used by uriMatcher. CODE_REGISTER has no case in buildUri, so buildUri maps it to
     * "/query".
     */
    public static final int CODE_UUID = 0;
    public static final int CODE_QUERY = 1;
    public static final int CODE_SAVE = 2;
    public static final int CODE_BACKUP = 3;
    public static final int CODE_BACKUP_ALL = 4;
    public static final int CODE_REGISTER = 5;
    public static final int CODE_UUID_NEW = 6;
    public static final int CODE_DELEGATE = 10;
    /**
     * Static and filled in onCreate, so every provider instance in one process adds to the same
     * matcher.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * One row with a single "uuid" column; callers read column 0 of row 0.
     */
    public static Cursor uuidCursor(String uuid) {
        String columnName = "uuid";
        String[] column = {columnName};
        MatrixCursor cursor = new MatrixCursor(column);
        cursor.addRow(new Object[]{uuid});
        return cursor;
    }

    public static final Uri buildUri(String authority, int code) {
        String path1;
        switch (code) {
            case MTCommonDataProvider.CODE_SAVE:
                path1 = "/save";
                break;
            case MTCommonDataProvider.CODE_BACKUP:
                path1 = "/saveself";
                break;
            case MTCommonDataProvider.CODE_BACKUP_ALL:
                path1 = "/saveall";
                break;
            case MTCommonDataProvider.CODE_UUID:
                path1 = "/uuid";
                break;
            case MTCommonDataProvider.CODE_UUID_NEW:
                path1 = "/uuid_new";
                break;
            case MTCommonDataProvider.CODE_DELEGATE:
                path1 = "/delegate";
                break;
            case MTCommonDataProvider.CODE_QUERY:
            default:
                path1 = "/query";
                break;
        }
        String scheme = "content://";
        StringBuilder sb = new StringBuilder();
        sb.append(scheme);
        sb.append(authority).append(".UUIDprovider");
        sb.append(path1);

        return Uri.parse(sb.toString());
    }

    @Override
    public boolean onCreate() {
        // The authority comes from the host package, so each app's copy of the provider gets its
        // own URIs, matching those buildUri builds from that package name.
        String authority = getContext().getPackageName();
        uriMatcher.addURI(authority + ".UUIDprovider", "uuid_new", MTCommonDataProvider.CODE_UUID_NEW);
        uriMatcher.addURI(authority + ".UUIDprovider", "uuid", MTCommonDataProvider.CODE_UUID);
        uriMatcher.addURI(authority + ".UUIDprovider", "query", MTCommonDataProvider.CODE_QUERY);
        uriMatcher.addURI(authority + ".UUIDprovider", "save", MTCommonDataProvider.CODE_SAVE);
        uriMatcher.addURI(authority + ".UUIDprovider", "saveself", MTCommonDataProvider.CODE_BACKUP);
        uriMatcher.addURI(authority + ".UUIDprovider", "saveall", MTCommonDataProvider.CODE_BACKUP_ALL);
        uriMatcher.addURI(authority + ".UUIDprovider", "register", MTCommonDataProvider.CODE_REGISTER);
        uriMatcher.addURI(authority + ".UUIDprovider", "delegate", MTCommonDataProvider.CODE_DELEGATE);
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        Context application = ContextUtil.getAppContext(getContext());
        // Unmatched URIs give NO_MATCH, reach the default branch and return null.
        int code = uriMatcher.match(uri);
        switch (code) {
            case MTCommonDataProvider.CODE_UUID_NEW:
            case MTCommonDataProvider.CODE_UUID:
            case MTCommonDataProvider.CODE_QUERY://只查自己的uuid，没有返回空
                // All three lookup paths behave the same. They return null rather than an empty
                // cursor when no id is stored.
                String id = IdChecker.queryId(application);
                if (!TextUtils.isEmpty(id)) {
                    return uuidCursor(id);
                }
                return null;
            // The save and backup paths do their work in update; a query on them returns null.
            case MTCommonDataProvider.CODE_SAVE:
                return null;
            case MTCommonDataProvider.CODE_BACKUP:
                return null;
            case MTCommonDataProvider.CODE_BACKUP_ALL:
                return null;
            case MTCommonDataProvider.CODE_REGISTER:
                // The obtained id is saved before it is returned, so a later plain query can find
                // it.
                String uuid = IdChecker.obtainId(application);
                if (!TextUtils.isEmpty(uuid)) {
                    IdSaver.getInstance().saveId(application, uuid);
                    return uuidCursor(uuid);
                }
                return null;
            case MTCommonDataProvider.CODE_DELEGATE:
                // 依次尝试各个来源，第一个有效的uuid会被保存并返回
                String uuid_self = IdChecker.readId(application);
                if (IdChecker.isValid(uuid_self)) {
                    IdSaver.getInstance().saveId(application, uuid_self);
                    return uuidCursor(uuid_self);
                }
                // The second source looks the id up by this provider's package name, not through
                // the application context.
                uuid_self = IdChecker.readIdByPackage(getContext().getPackageName());
                if (IdChecker.isValid(uuid_self)) {
                    IdSaver.getInstance().saveId(application, uuid_self);
                    return uuidCursor(uuid_self);
                }

                //--其它app的uuid
                List<String> appList = AppPackages.getPackages(application, AppPackages.getConfig(getContext()));
                // This app is removed so its own id is not looked up again. If that leaves the
                // list empty, the built-in default list is used instead, again without this app.
                String current = application.getPackageName();
                appList.remove(current);
                if (appList.size() == 0) {
                    appList.addAll(AppPackages.DEFAULT_PACKAGES);
                    appList.remove(current);
                }

                // The first pass tries readIdByPackage on every other package and the second tries
                // queryIdByPackage. So an id readable from any package beats a queried one, and
                // list order decides among packages.
                for (String pkgName : appList) {
                    uuid_self = IdChecker.readIdByPackage(pkgName);
                    if (IdChecker.isValid(uuid_self)) {
                        IdSaver.getInstance().saveId(application, uuid_self);
                        return uuidCursor(uuid_self);
                    }
                }
                for (String pkgName : appList) {
                    uuid_self = IdChecker.queryIdByPackage(application, pkgName);
                    if (IdChecker.isValid(uuid_self)) {
                        IdSaver.getInstance().saveId(application, uuid_self);
                        return uuidCursor(uuid_self);
                    }
                }
                // Last fallbacks: the stored id, then a freshly obtained one.
                uuid_self = IdChecker.readStoredId(application);
                if (IdChecker.isValid(uuid_self)) {
                    IdSaver.getInstance().saveId(application, uuid_self);
                    return uuidCursor(uuid_self);
                }
                uuid_self = IdChecker.obtainId(application);
                if (IdChecker.isValid(uuid_self)) {
                    IdSaver.getInstance().saveId(application, uuid_self);
                    return uuidCursor(uuid_self);
                }
                // obtainId is called a second time, and here any non-empty result is accepted even
                // if isValid rejects it. So delegate returns null only when this call gives
                // nothing as well.
                uuid_self = IdChecker.obtainId(application);
                if (!TextUtils.isEmpty(uuid_self)) {
                    IdSaver.getInstance().saveId(application, uuid_self);
                    return uuidCursor(uuid_self);
                }
                return null;
            default:
                break;
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        // Stays 0 unless a backup path saves an id; unmatched URIs also return 0.
        int result = 0;

        Context application = ContextUtil.getAppContext(getContext());
        int code = uriMatcher.match(uri);
        switch (code) {
            case MTCommonDataProvider.CODE_UUID:
                break;
            case MTCommonDataProvider.CODE_QUERY:
                break;
            case MTCommonDataProvider.CODE_SAVE:
                break;
            case MTCommonDataProvider.CODE_UUID_NEW:
                break;
            case MTCommonDataProvider.CODE_BACKUP:
                String uuid = contentValues.getAsString("uuid");
                // The id must pass isValid, then isAllowed is given this provider. Either failure
                // leaves result at 0.
                if (!IdChecker.isValid(uuid)) {
                    break;
                }
                if (!IdChecker.isAllowed(this)) {
                    break;
                }
                // The saveself path stores through saveSelf; the saveall path below uses saveAll.
                IdChecker.saveSelf(application, uuid);
                result = 1;
                break;
            case MTCommonDataProvider.CODE_BACKUP_ALL:
                String id = contentValues.getAsString("uuid");
                if (!IdChecker.isValid(id)) {
                    break;
                }
                if (!IdChecker.isAllowed(this)) {
                    break;
                }
                IdChecker.saveAll(application, id);
                result = 1;
                break;
            case MTCommonDataProvider.CODE_REGISTER:
                break;
            default:
                break;
        }

        return result;
    }
}
