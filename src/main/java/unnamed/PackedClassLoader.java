/*
 * Loads classes and resources from an in-memory bundle read out of a packed app stream. loadApp
 * reads a name, a version and an encrypted header, and decrypts the header with the given key.
 * readAppEntries then checks the header against that name and version. It next reads a gzip index
 * of entry offsets and a gzip data block, each checked by CRC32. findClass and getResourceAsStream
 * serve entries by slicing that data block, and close drops both the index and the data.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 从加密打包的应用数据中加载类和资源文件。
 *
 */
public class PackedClassLoader extends ClassLoader implements Closeable {

    /**
     * 类文件数据字节数组
     */
    public byte[] classData;

    /**
     * 存放偏移
     */
    public HashMap<String, int[]> classOffsets;

    public PackedClassLoader() {
        // A null parent means only the bootstrap loader is asked before findClass.
        super(null);
    }

    /**
     * 加密字节数组，解密字节数组
     *
     * @param key   加密或解密的密钥字节数组
     * @param input 加密或解密的原数据字节数组
     * @return 返回解密的原数据字节数组
     */
    public static byte[] transformBytes(byte[] key, byte[] input) {
        // Only decrypts with CryptoHelper, despite the method's name.
        return new CryptoHelper(key).decrypt(input);
    }

    /**
     * 清空映射
     */
    @Override
    public void close() {
        AppLog.debug("AppClassLoader", "close classLoader " + hashCode());
        // After close, findClass and getResourceAsStream fall back to the superclass, since
        // classOffsets is null.
        classData = null;
        if (classOffsets != null) {
            classOffsets.clear();
            classOffsets = null;
        }
    }

    @Override
    public Class<?> findClass(String className) throws ClassNotFoundException {
        // Index keys are resource paths, so "a.b.C" is looked up as "a/b/C.class".
        String resName = className.replace('.', '/').concat(".class");

        if (classOffsets != null) {
            int[] offset = classOffsets.get(resName);
            if (offset != null) {
                // offset[0] is the start and offset[1] the length within classData.
                return super.defineClass(className, classData, offset[0], offset[1]);
            }
        }

        return super.findClass(className);
    }

    @Override
    public InputStream getResourceAsStream(String resName) {
        try {
            if (classOffsets != null) {
                int[] offset = classOffsets.get(resName);
                if (offset != null) {
                    // The stream reads from the shared array without copying it.
                    return new ByteArrayInputStream(classData, offset[0], offset[1]);
                }
            }

            return super.getResourceAsStream(resName);

        } catch (Exception e) {
            AppLog.error("AppClassLoader", e);
            return null;
        }
    }

    /**
     * 控制解密所有打包的应用类数据
     *
     * @param packStream 打包的应用类字节数据流
     * @param key        密钥
     * @throws IllegalArgumentException
     */
    public void loadApp(DataInputStream packStream, String key) {
        try {
            String appName = packStream.readUTF();
            String version = packStream.readUTF();
            byte[] enKeyInfo = new byte[packStream.readInt()];
            packStream.readFully(enKeyInfo);
            byte[] keyInfo = transformBytes(key.getBytes(), enKeyInfo);
            readAppEntries(appName, version, keyInfo, packStream);
        } catch (Exception e) {
            AppLog.error("AppClassLoader", e);
            // Any read, decrypt or check failure ends up here as one
            // IllegalArgumentException("invalid app"); the finally block always closes the stream.
            throw new IllegalArgumentException("invalid app");
        } finally {
            IoUtils.closeQuietly(packStream);
        }
    }

    /**
     * 读取所有应用和资源文件参数
     *
     * @param appName   应用名称
     * @param version   版本
     * @param keyInfo   解密后的应用类文件数据字节数组
     * @param packStream 打包的应用类流
     */
    public final void readAppEntries(String appName, String version, byte[] keyInfo, DataInputStream packStream) throws IOException {
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(keyInfo));
        int classRaw = stream.readInt();
        int classGz = stream.readInt();
        int classCrc = stream.readInt();
        int resRaw = stream.readInt();
        int resGz = stream.readInt();
        int resCrc = stream.readInt();
        int classCount = stream.readInt();
        String appNameInfo = stream.readUTF();
        String versionInfo = stream.readUTF();

        // A name or version mismatch loads nothing and throws nothing, so classOffsets stays null
        // and each lookup falls through to the superclass.
        if (appNameInfo.equals(appName) && versionInfo.equals(version)) {

            // The capacity is sized from the entry count to keep the map from resizing.
            classOffsets = new HashMap<String, int[]>(classCount * 2 + 8);

            byte[] classGzPack = new byte[classGz];
            // The two gzip blocks follow the header in order: first the index, then the data, each
            // with a byte length from the header.
            packStream.readFully(classGzPack);
            int classActualCrc = IoUtils.crc32(classGzPack);
            if (classCrc != classActualCrc) {
                throw new IllegalArgumentException();
            }
            // Inflates classGz compressed bytes into a buffer of classRaw bytes.
            byte[] classRawPack = Gzip.gunzipBytesSizedRange(classGzPack, 0, classGz, classRaw);
            DataInputStream classStream = new DataInputStream(new ByteArrayInputStream(classRawPack));

            for (int i = 0; i < classCount; ++i) {
                int[] offset = new int[2];
                String entryName = classStream.readUTF();
                offset[0] = classStream.readInt();
                offset[1] = classStream.readInt();
                // Each index entry has a third int, which is read and skipped.
                classStream.readInt();
                classOffsets.put(entryName, offset);
            }

            byte[] resourceGzPack = new byte[resGz];
            packStream.readFully(resourceGzPack);
            int resourceActualCrc = IoUtils.crc32(resourceGzPack);
            if (resCrc != resourceActualCrc) {
                throw new IllegalArgumentException();
            }

            // classData is set only after both CRC checks pass.
            classData = Gzip.gunzipBytesSizedRange(resourceGzPack, 0, resGz, resRaw);
        }
    }
}
