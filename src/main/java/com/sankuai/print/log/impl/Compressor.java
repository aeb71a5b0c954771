package com.sankuai.print.log.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩旧日志文件：ZIP（一个条目）或 GZ；压缩成功后删除原文件
 */
public class Compressor {

    /**
     * 压缩方式及文件后缀
     */
    public enum CompressionMode {
        GZ(".gz"),
        ZIP(".zip");

        public final String suffix;

        CompressionMode(String suffix) {
            this.suffix = suffix;
        }

        public String getSuffix() {
            return suffix;
        }
    }

    public final CompressionMode mode;

    public Compressor(CompressionMode mode) {
        this.mode = mode;
    }

    /**
     * 压缩文件
     *
     * @param sourcePath 原文件
     * @param targetPath 压缩文件
     * @param entryName  ZIP 中的条目名
     * @return 是否成功
     */
    public boolean compress(String sourcePath, String targetPath, String entryName) {
        File source = new File(sourcePath);
        if (!source.isFile()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            if (mode == CompressionMode.ZIP) {
                ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(targetPath));
                out = zip;
                zip.putNextEntry(new ZipEntry(entryName));
                copy(in, zip);
                zip.closeEntry();
            } else {
                out = new GZIPOutputStream(new FileOutputStream(targetPath));
                copy(in, out);
            }
            out.close();
            out = null;
            in.close();
            in = null;
            return source.delete();
        } catch (IOException e) {
            e.printStackTrace();
            new File(targetPath).delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    public static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
