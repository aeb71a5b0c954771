package com.chen.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * File helpers of the com.chen toolkit. Failures are logged and give null or false.
 */
public class FileTool {
    private static final String TAG = "FileTool";

    /** The whole file, or null when it cannot be read. */
    public static byte[] readFile(File f) {
        if (f == null || !f.isFile()) {
            return null;
        }
        try {
            return IOTool.readInputStream(new FileInputStream(f));
        } catch (IOException e) {
            Log.e(TAG, e);
        }
        return null;
    }

    /** At most size bytes from offset start; fewer at the end of the file. */
    public static byte[] readFile(File f, long start, int size) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(f, "r");
            long left = raf.length() - start;
            if (left < 0 || size < 0) {
                return null;
            }
            byte[] data = new byte[(int) Math.min(left, size)];
            raf.seek(start);
            raf.readFully(data);
            return data;
        } catch (IOException e) {
            Log.e(TAG, e);
        } finally {
            IOTool.safeClose(raf);
        }
        return null;
    }

    /** readFile by path. */
    public static byte[] readFileF(String path) {
        return readFile(new File(path));
    }

    /** The file as UTF-8 text, or null. */
    public static String readString(File f) {
        return readString(f, "UTF-8");
    }

    public static String readString(File f, String charset) {
        byte[] data = readFile(f);
        return data == null ? null : new String(data, Charset.forName(charset));
    }

    /** Writes the text as UTF-8, replacing the file. */
    public static boolean saveString(String path, String text) {
        byte[] data = text.getBytes(Charset.forName("UTF-8"));
        return writeFile(new File(path), data, 0, data.length);
    }

    /** Writes len bytes of data from off, replacing the file; makes missing parent folders. */
    public static boolean writeFile(File f, byte[] data, int off, int len) {
        FileOutputStream out = null;
        try {
            File dir = f.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(f);
            out.write(data, off, len);
            return true;
        } catch (IOException e) {
            Log.e(TAG, e);
        } finally {
            IOTool.safeClose(out);
        }
        return false;
    }

    /** Copies the stream into the file and closes the stream; false for a null stream. */
    public static boolean writeFile(File f, InputStream in) {
        if (in == null) {
            return false;
        }
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int l;
            while ((l = in.read(buf)) > 0) {
                bout.write(buf, 0, l);
            }
            byte[] data = bout.toByteArray();
            return writeFile(f, data, 0, data.length);
        } catch (IOException e) {
            Log.e(TAG, e);
        } finally {
            IOTool.safeClose(in);
        }
        return false;
    }

    public static boolean copyFile(String src, String dst) {
        byte[] data = readFile(new File(src));
        return data != null && writeFile(new File(dst), data, 0, data.length);
    }

    /** Deletes a file or a whole folder; true when nothing is left at the path. */
    public static boolean deleteFile(String path) {
        File f = new File(path);
        if (f.isDirectory()) {
            deleteDir(f);
        } else {
            f.delete();
        }
        return !f.exists();
    }

    /** Deletes a folder with everything in it. */
    public static boolean deleteDir(File dir) {
        File[] fs = dir.listFiles();
        if (fs != null) {
            for (File f : fs) {
                if (f.isDirectory()) {
                    deleteDir(f);
                } else {
                    f.delete();
                }
            }
        }
        return dir.delete();
    }

    /** The tree of a file or folder, with every file in it. */
    public static FileTree loopFileTree(File f) {
        return loopFileTree(f, null);
    }

    /**
     * The tree of a file or folder; with ends given, only files whose names end with one of them
     * (ignoring case) are taken. A folder's size is the sum of its children.
     */
    public static FileTree loopFileTree(File f, String[] ends) {
        FileTree tree = new FileTree();
        tree.setName(f.getName());
        tree.setLastTime(f.lastModified());
        if (f.isDirectory()) {
            tree.setDir(true);
            ArrayList<FileTree> children = new ArrayList<FileTree>();
            long size = 0;
            File[] fs = f.listFiles();
            if (fs != null) {
                for (File c : fs) {
                    if (c.isDirectory() || matches(c.getName(), ends)) {
                        FileTree child = loopFileTree(c, ends);
                        size += child.getSize();
                        children.add(child);
                    }
                }
            }
            tree.setSize(size);
            tree.setFiles(children.toArray(new FileTree[children.size()]));
        } else {
            tree.setSize(f.length());
        }
        return tree;
    }

    private static boolean matches(String name, String[] ends) {
        if (ends == null || ends.length == 0) {
            return true;
        }
        String lower = name.toLowerCase();
        for (String end : ends) {
            if (lower.endsWith(end.trim().toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
