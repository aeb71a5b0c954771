/*
 * Loads classes and resources from encrypted, gzip-compressed patch files and falls back to a
 * parent loader for anything the patch lacks. applyPatch drives setup: findLatestVersion asks
 * listPatches for files whose names match and whose encrypted headers check out, sorted by numeric
 * version, then tries loadPatch from the newest down until one loads. A successful load fills
 * classOffsets, which maps resource paths to offset and length within patchData. loadClass,
 * findClass and getResourceAsStream consult that shared index before the parent; with patching
 * disabled, loadClass delegates straight to parentLoader.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.security.Key;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 从加密的补丁文件中加载类和资源的类加载器
 */
public class PatchClassLoader extends ClassLoader {

    private static final String PATCH_FILE_EXT = ".patch";
    private static final String LOG_TAG = "PatchClassLoader";
    private static final int INFO = 1;
    private static final int ERROR = 4;
    public final ClassLoader parentLoader;
    public final boolean patchEnabled;
    public final String patchDir;
    public final String patchIdent;
    public final String patchPrefix;
    public final String secretKey;
    public byte[] patchData;
    /**
     * Maps a resource path such as a/b/C.class to {offset, length} in patchData. It is null until
     * a patch loads and is set back to null when loadPatch fails, so lookups then skip the patch.
     */
    public HashMap<String, int[]> classOffsets;
    /**
     * Reflective handles on ByteArrayInputStream's buffer, position and count, which let findClass
     * define a class straight from a parent stream's array. They stay null when patching is off or
     * the lookup throws, and findClass then falls back to parentLoader.loadClass.
     */
    public Field bufField;
    public Field posField;
    public Field countField;
    public Comparator<Object> versionComparator;

    /**
     * 补丁包加载
     *
     * @param parentLoader 上级加载器
     * @param appHome      补丁文件所在目录
     * @param patchIdent   补丁包工程名
     * @param patchPrefix  补丁包名称前缀
     * @param secretKey    密钥
     * @param patchEnabled 是否启用补丁功能
     */
    public PatchClassLoader(final ClassLoader parentLoader,
                            final String appHome,
                            final String patchIdent,
                            final String patchPrefix,
                            final String secretKey,
                            final boolean patchEnabled) {
        // The JVM parent is the system loader, not parentLoader; delegation to parentLoader is
        // done by hand in loadClass, findClass and getResourceAsStream.
        super(ClassLoader.getSystemClassLoader());
        this.parentLoader = parentLoader;
        this.patchDir = appHome;
        this.patchIdent = patchIdent;
        this.patchPrefix = patchPrefix;
        this.secretKey = secretKey;
        this.patchEnabled = patchEnabled;

        if (patchEnabled) {
            try {
                this.bufField = ByteArrayInputStream.class.getDeclaredField("buf");
                this.posField = ByteArrayInputStream.class.getDeclaredField("pos");
                this.countField = ByteArrayInputStream.class.getDeclaredField("count");
                this.bufField.setAccessible(true);
                this.posField.setAccessible(true);
                this.countField.setAccessible(true);
            } catch (final Throwable e) {
                logError(LOG_TAG, e);
            }
        }
    }

    /**
     * Decrypts the whole buffer in ECB mode with PKCS5 padding. A key that is not 16, 24 or 32
     * bytes, or data that fails unpadding, makes init or doFinal throw, and null is returned.
     */
    public static byte[] aesDecrypt(final byte[] key, final byte[] data) {
        try {
            final Cipher skc = Cipher.getInstance("AES/ECB/PKCS5Padding");   //"算法/模式/补码方式"
            final Key sKey = new SecretKeySpec(key, "AES");   //这个就是key
            skc.init(Cipher.DECRYPT_MODE, sKey);
            return skc.doFinal(data);
        } catch (final Exception e) {
            logError(LOG_TAG, e);
        }
        return null;
    }

    public static void closeQuietly(final Closeable obj) {
        try {
            if (obj != null) obj.close();
        } catch (final Throwable e) {
            // ignore
        }
    }

    /**
     * The cast keeps the low 32 bits as a signed int, matching the int stored in the patch: a CRC
     * of 0xFFFFFFFF becomes -1.
     */
    public static int crc32(final byte[] bytes) {
        final CRC32 crc = new CRC32();
        crc.update(bytes);
        return (int) crc.getValue();
    }

    /**
     * Loops because read may return fewer bytes than asked: asking for 10 and getting 6 then 4
     * returns true. End of stream or an exception returns false.
     */
    public static boolean readFully(final InputStream in, final byte[] buffer, final int offset, final int bytesToRead) {
        int remaining = bytesToRead;
        int avail = offset;
        while (remaining > 0) {
            try {
                final int read = in.read(buffer, avail, remaining);
                if (read == -1) {
                    logInfo(LOG_TAG, "readFully size=" + remaining);
                    return false;
                }
                remaining -= read;
                avail += read;
            } catch (final Exception e) {
                logError(LOG_TAG, e);
                return false;
            }
        }
        return true;
    }

    public static boolean readFullyAll(final InputStream in, final byte[] buffer) {
        return readFully(in, buffer, 0, buffer.length);
    }

    /**
     * The output array is sized from the declared uncompressed length, and a failure opening or
     * closing the GZIP stream yields null.
     */
    public static byte[] gunzip(final byte[] data, final int offset, final int bytesToRead, final int uncompressSize) {
        try {
            final byte[] dataBytes = new byte[uncompressSize];
            final GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data, offset, bytesToRead));
            try {
                readFullyAll(in, dataBytes);
            } finally {
                in.close();
            }
            return dataBytes;
        } catch (final Throwable e) {
            // ignore
        }
        return null;
    }

    public static void logError(final String logTag, final Throwable e) {
        log(ERROR, logTag, stackTraceToString(e));
    }

    /**
     * 获取堆栈信息字符串
     *
     * @param e 异常信息
     * @return 堆栈信息
     */
    public static String stackTraceToString(final Throwable e) {
        if (e == null) {
            return "";
        }
        // 使用printWriter来获取exception
        final StringWriter write = new StringWriter();
        final PrintWriter pw = new PrintWriter(write);
        e.printStackTrace(pw);

        final String info = write.toString();
        return info;
    }

    public static void logInfo(final String logTag, final String msg) {
        log(INFO, logTag, msg);
    }

    public static void log(final int i, final String logTag, final String msg) {
        System.out.println(System.currentTimeMillis() + " " + logTag + " " + msg);
    }

    /**
     * 应用新补丁数据
     *
     * @param comparatorClz    比较器类名
     * @param contextArgValues 回调参数集合
     */
    public boolean applyPatch(final String comparatorClz,
                              final Object[] contextArgValues) {
        try {
            // Leaves classOffsets and patchData set by the newest patch that loads, and returns
            // "0" when none does.
            final String patchVersion = this.findLatestVersion();
            // 通过比较器"最新"补丁和当前版本
            {
                // Loaded through this loader, so a comparator class carried in the patch takes
                // precedence over the parent's.
                final Class<?> comparatorClass = this.loadClass(comparatorClz);
                this.versionComparator = (Comparator<Object>) comparatorClass.newInstance();
            }
            // The comparator receives 1 and {contextArgValues, patchVersion}. Only a result of 0
            // counts as success, and any Throwable along the way yields false.
            final int i = this.versionComparator.compare(1, new Object[]{contextArgValues, patchVersion});
            return i == 0;
        } catch (final Throwable e) {
             e.printStackTrace(System.out);
            return false;
        }
    }

    @Override
    public Class<?> findClass(final String className) throws ClassNotFoundException {
        if (!isSystemClass(className)) {
            AppLog.infoFormat(LOG_TAG, "findClass:%s", className);
        }
        // Turns a binary name into the index key: a.b.C becomes a/b/C.class.
        final String name = className.replace('.', '/') + ".class";
        final HashMap<String, int[]> classos = this.classOffsets;
        if (classos != null) {
            final int[] idx = classos.get(name);
            if (idx != null) { // 补丁中存在
                // The class bytes are a slice of patchData, so classOffsets and patchData must
                // come from the same loadPatch call.
                return super.defineClass(className, this.patchData, idx[0], idx[1]);
            }
        }
        {// 原先的
            // Defining the parent's bytes here, rather than taking the parent's class, makes this
            // loader the defining loader. The class's own references then resolve through
            // loadClass and can reach patched classes.
            final InputStream is = this.parentLoader.getResourceAsStream(name);
            if (is != null && is instanceof ByteArrayInputStream) {
                try {
                    final int pos = this.posField.getInt(is);
                    final int count = this.countField.getInt(is);
                    final byte[] buf = (byte[]) this.bufField.get(is);
                    // The length is count minus pos: a pos of 0 and a count of 512 define 512
                    // bytes.
                    return super.defineClass(className, buf, pos, count - pos);
                } catch (final Throwable e) {
                    logError(LOG_TAG, e);
                }
            }
            closeQuietly(is);
        }
        // Reached when the stream is absent, is not a ByteArrayInputStream, or defineClass threw,
        // for instance on a java.* name, which defineClass refuses.
        return this.parentLoader.loadClass(className);
    }

    @Override
    public InputStream getResourceAsStream(final String name) {
        try {
            final HashMap<String, int[]> classos = this.classOffsets;
            if (classos != null) {
                final int[] idx = classos.get(name);
                if (idx != null) { // 补丁中存在
                    // The stream wraps patchData at that slice, so patched resources are served
                    // without reading the file again.
                    return new ByteArrayInputStream(this.patchData, idx[0], idx[1]);
                }
            }
            return this.parentLoader.getResourceAsStream(name);
        } catch (final Throwable e) {
            logError(LOG_TAG, e);
        }
        return null;
    }

    @Override
    public Class<?> loadClass(final String className, final boolean resolve) throws ClassNotFoundException {

        if (!isSystemClass(className)) {
            AppLog.infoFormat(LOG_TAG, "loadClass:%s, resolve:%s", className, resolve);
        }
        // With patching off, nothing is defined here, and findLoadedClass and findClass are never
        // consulted.
        if (!this.patchEnabled) {
            return this.parentLoader.loadClass(className);
        }
        synchronized (this) {
            // Locking on this, together with findLoadedClass, keeps two threads from defining the
            // same name twice, which defineClass rejects.
            Class<?> c = this.findLoadedClass(className);
            if (c == null) {
                c = this.findClass(className);
            }
            if (resolve) {
                this.resolveClass(c);
            }
            return c;
        }
    }

    /**
     * Reads only the outer ident, the version and the encrypted header of a file. Returns {file,
     * version} when the ident equals patchIdent and the decrypted header repeats both strings;
     * otherwise returns null with the stream closed.
     */
    public final Object[] readPatchInfo(final File matchedFile) {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(new FileInputStream(matchedFile));
            final String ident = dis.readUTF();
            if (ident.equals(this.patchIdent)) {
                final String version = dis.readUTF();
                final int segLen = dis.readInt();
                final byte[] buffer = new byte[segLen];
                dis.readFully(buffer);
                // String.getBytes uses the platform default charset, so the key bytes depend on
                // it.
                final byte[] headerData = aesDecrypt(this.secretKey.getBytes(), buffer);
                if (headerData != null) {
                    final DataInputStream in = new DataInputStream(new ByteArrayInputStream(headerData));

                    // Skips the seven int fields that loadPatch reads at the start of the header,
                    // 28 bytes, to reach the repeated ident and version.
                    in.skip(4 * 7);

                    final String patchIdent = in.readUTF();
                    final String patchVersion = in.readUTF();
                    // 有效性检查
                    if (patchIdent.equals(ident) && patchVersion.equals(version)) {
                        closeQuietly(dis);
                        return new Object[]{matchedFile, version};
                    }
                }
            }
        } catch (final Throwable e) {
            // ignore
        }
        closeQuietly(dis);
        return null;
    }

    /**
     * Non-numeric text counts as version 0: "15" gives 15, "1.2" gives 0.
     */
    public final int parseVersion(final String v) {
        try {
            return Integer.parseInt(v);
        } catch (final Exception e) {
            return 0;
        }
    }

    /**
     * Compares numerically rather than as text: "3" against "10" gives -7, so 3 sorts first.
     */
    public final int compareVersions(final String v1, final String v2) {
        try {
            final int i1 = this.parseVersion(v1);
            final int i2 = this.parseVersion(v2);
            return i1 - i2;
        } catch (final Throwable e) {
            return -1;
        }
    }

    /**
     * Keeps the list in ascending version order by inserting before the first entry whose version
     * is equal or greater. Into [2, 5], a new 5 lands before the old 5, and a 7 is appended.
     */
    public final void insertSorted(final ArrayList<Object[]> sortedPatchList, final Object[] pi) {
        // 新补丁插入到正确的位置
        boolean inserted = false;
        for (int i = 0; i < sortedPatchList.size(); i++) {
            final Object[] pi2 = sortedPatchList.get(i);
            // 当前补丁版本比较小就直接设置, 否则试图与下一个循环比较
            if (this.compareVersions((String) pi[1], (String) pi2[1]) <= 0) {
                sortedPatchList.add(i, pi);
                inserted = true;
                break;
            }
        }
        // 不大于任一个就直接设置到最后
        if (!inserted) {
            sortedPatchList.add(pi);
        }
    }

    public final Object[][] listPatches(final File patchDirectory) {
        final ArrayList<Object[]> sortedPatchList = new ArrayList<>(8);
        if (patchDirectory.isDirectory()) {
            final File[] pfs = patchDirectory.listFiles();
            if (pfs != null) {
                // With prefix p and ident app, papp_3.patch qualifies, while papp3.patch and
                // papp_3.zip do not.
                final String prefix = this.patchPrefix + this.patchIdent + "_";
                for (int fi = 0; fi < pfs.length; fi++) { // 列出所有有效(参数匹配)的补丁集合
                    final File pf = pfs[fi];
                    if (pf == null) {
                        continue;
                    }
                    final String name = pf.getName();
                    if (!name.endsWith(PATCH_FILE_EXT)) { // 有效性检查
                        continue;
                    }
                    if (name.startsWith(prefix)) { // 补丁文件名以 patchPrefix + patchIdent + "_" 开头
                        final Object[] pi = this.readPatchInfo(pf);
                        if (pi != null) {
                            this.insertSorted(sortedPatchList, pi);
                        }
                    }
                }
            }
        }
        return sortedPatchList.toArray(new Object[sortedPatchList.size()][]);
    }

    public final String findLatestVersion() {
        String patchVersion = "0";
        final File patchDirectory = new File(this.patchDir);
        try {
            if (!patchDirectory.isDirectory()) {
                // A plain file where the patch directory should be is deleted, and the base
                // version "0" is returned.
                if (patchDirectory.isFile()) {
                    patchDirectory.delete();
                }
                return patchVersion;
            }
            // 列出所有有效(参数匹配)的补丁集合
            final Object[][] patchinfos = this.listPatches(patchDirectory);
            if (patchinfos == null || patchinfos.length < 1) {
                return patchVersion;
            }
            // 从最新的版本开始检查
            for (int i = patchinfos.length - 1; i >= 0; i--) {
                // Newest first: the first file that loads wins, and its outer header version is
                // returned. A failure moves on to the next older file.
                final Object[] pi = patchinfos[i];
                try {
                    // loadPatch 负责关闭流
                    final DataInputStream dis = new DataInputStream(new FileInputStream((File) pi[0]));
                    if (this.loadPatch(dis)) {
                        return (String) pi[1];
                    }
                } catch (final Exception e) {
                    logError(LOG_TAG, e);
                }
            }
        } catch (final Throwable e) {
            logError(LOG_TAG, e);
        }
        return patchVersion;
    }

    /**
     * Used only to reduce logging; any name starting with java, javax included, is treated as a
     * system class.
     */
    public final boolean isSystemClass(final String className) {
        return className.startsWith("java");
    }

    /**
     * Reads the whole patch: the outer ident and version, then an AES-encrypted header holding
     * seven ints and both strings again, then a gzip classes section that indexes classNum
     * entries, then a gzip assets section that becomes patchData. Each section's CRC is checked
     * before unpacking. Any exception clears classOffsets and returns false, and the stream is
     * always closed.
     */
    public final boolean loadPatch(final DataInputStream dis) {
        try {
            final String ident = dis.readUTF();
            final String patchVersion = dis.readUTF();
            final int segLen = dis.readInt();
            final byte[] buffer = new byte[segLen];
            dis.readFully(buffer);
            // A null from aesDecrypt makes the ByteArrayInputStream constructor throw, so a failed
            // decryption ends in the catch.
            final byte[] headerData = aesDecrypt(this.secretKey.getBytes(), buffer);
            // 基本信息
            final DataInputStream in = new DataInputStream(new ByteArrayInputStream(headerData));

            // Each section gives, in order, its uncompressed size, its stored size, and the CRC of
            // the stored bytes.
            final int originClassesSize = in.readInt();
            final int classesSize = in.readInt();
            final int classesCrc = in.readInt();

            final int originAssetsSize = in.readInt();
            final int assetsSize = in.readInt();
            final int assetsCrc = in.readInt();

            // classNum also sizes the map as 8 + 2 * classNum: 100 classes give 208, rounded up to
            // 256 buckets with a resize threshold of 192, so filling the map never resizes it.
            final int classNum = in.readInt();

            final String patchIdent = in.readUTF();
            final String patchVersion2 = in.readUTF();

            // 有效性检查
            if (patchIdent.equals(ident) && patchVersion2.equals(patchVersion)) {
                // 类名与偏移量
                this.classOffsets = new HashMap<>(8 + classNum * 2);
                final byte[] classesData = new byte[classesSize];
                dis.readFully(classesData);
                // The CRC covers the compressed bytes as stored, so it is checked before gunzip.
                if (crc32(classesData) != classesCrc) { // 二进制完整性校验
                    throw new RuntimeException();
                }

                // Each index entry is a UTF path, then an int offset and an int length into
                // patchData.
                final byte[] origin = gunzip(classesData, 0, classesSize, originClassesSize);

                final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(origin));
                for (int i = 0; i < classNum; i++) {
                    final int[] offsetAry = new int[2];
                    final String className = dataInputStream.readUTF();
                    offsetAry[0] = dataInputStream.readInt();
                    offsetAry[1] = dataInputStream.readInt();
                    dataInputStream.readInt(); // 类CRC, 未使用
                    this.classOffsets.put(className, offsetAry);
                }

                // 资源文件
                final byte[] assetsData = new byte[assetsSize];
                dis.readFully(assetsData);
                if (crc32(assetsData) != assetsCrc) { // 二进制完整性校验
                    throw new RuntimeException();
                }
                // Offsets from the classes index point into this array, so the class bytes
                // themselves live in the assets section.
                this.patchData = gunzip(assetsData, 0, assetsSize, originAssetsSize);
            }
            return true;
        } catch (final Throwable e) {
            // a patch that fails its checks leaves no class index behind
            this.classOffsets = null;
        } finally {
            // Runs on every path, so callers hand over dis and must not reuse it.
            closeQuietly(dis);
        }
        return false;
    }
}
