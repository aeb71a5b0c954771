/*
 * Folder and file helpers. copyDirFiltered empties the target with deleteDir, recreates it and
 * copies matching files, recursing into subfolders; isMissingOrEmpty decides whether there is
 * anything to copy. buildFilteredFileNode walks a tree recursively and uses endsWithAny to pick
 * files. readHeadText returns a file's first bytes as text.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class FileUtils {

    /**
     * 文件夹下的所有文件过滤拷贝
     * 不递归删除旧文件夹
     *
     * @param oldPath 原始路径
     * @param newPath 新路径
     */
    public static boolean copyDirFiltered(String oldPath, String newPath, String filter) {
        //如果原路径不存在，则不处理
        if (isMissingOrEmpty(oldPath)) {
            // This early return comes before deleteDir, so a missing or empty source leaves the
            // target untouched.
            return true;
        }
        // 删除新路径文件夹下的文件
        deleteDir(newPath);
        // deleteDir only empties the target; its false result for a missing target does not
        // matter, because mkdirs creates the folder next.
        try {
            File newDir = new File(newPath);
            if (!newDir.exists() && !newDir.mkdirs()) {
                AppLog.error("DataTransferHelper", "在新路径创建文件夹失败~");
                return false;
            }
            //读取原路径下所有文件、文件夹
            for (String name : new File(oldPath).list()) {
                File fullPathFile;
                if (oldPath.endsWith(File.separator)) {
                    fullPathFile = new File(oldPath + name);
                } else {
                    fullPathFile = new File(oldPath + File.separator + name);
                }
                //如果还含有文件夹，则递归拷贝
                if (fullPathFile.isDirectory()) {
                    // The recursive call clears and recreates this subfolder's target. An empty
                    // source subfolder returns early there and gets no target folder.
                    String tmpOldPath = oldPath + File.separator + name;
                    String tmpNewPath = newPath + File.separator + name;
                    copyDirFiltered(tmpOldPath, tmpNewPath, filter);
                    continue;
                }
                // An entry that vanished, is not a regular file or cannot be read stops the whole
                // copy with false, and files copied so far stay in place.
                if (!fullPathFile.exists()) {
                    return false;
                }
                if (!fullPathFile.isFile()) {
                    return false;
                }
                if (!fullPathFile.canRead()) {
                    return false;
                }

                // The filter is a substring test, so log matches both app.log and logcat.txt. A
                // null filter throws inside the try, which logs it and returns false.
                if (!name.contains(filter)) {
                    continue;
                }

                try (FileInputStream fosfrom = new FileInputStream(fullPathFile);
                     FileOutputStream fosto = new FileOutputStream(newPath + File.separator + fullPathFile.getName())) {
                    byte[] bt = new byte[1024];
                    int c;
                    while ((c = fosfrom.read(bt)) != -1) {
                        fosto.write(bt, 0, c); //将内容写到新文件当中
                    }
                    fosto.flush();
                }
            }
        } catch (Exception ex) {
            AppLog.error("DataTransferHelper", "拷贝文件夹失败~", ex);
            return false;
        }
        return true;
    }

    public static boolean isMissingOrEmpty(String path) {
        File dir = new File(path);
        String[] files = dir.list();
        // list() gives null for a path that is not a directory or cannot be read, so a plain file
        // also counts as missing.
        if (!dir.exists() || files == null || files.length == 0) {
            AppLog.info("DataTransferHelper", "原路径不存在或者该路径下没有文件，略过~");
            return true;
        }
        return false;
    }

    public static boolean deleteDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            AppLog.error("DataTransferHelper", "The dir are not exists!");
            return false;
        }
        String[] content = file.list();
        if (content == null) {
            AppLog.info("DataTransferHelper", "Failed to list " + dirPath);
            return true;
        }
        for (String name : content) {
            File temp = new File(dirPath, name);
            // Subfolders are emptied recursively before they are deleted, since File.delete fails
            // on a non-empty folder; dirPath itself is kept.
            if (temp.isDirectory()) {
                deleteDir(temp.getAbsolutePath());
                temp.delete();
            } else if (!temp.delete()) {
                AppLog.info("DataTransferHelper", "Failed to delete " + name);
            }
        }
        return true;
    }

    /**
     * The tree of a file or folder, as the file handler sends it. A folder's size is the sum of
     * its children.
     */
    public static FileTreeNode buildFileNode(File file) {
        return buildFilteredFileNode(file, null);
    }

    /**
     * Like buildFileNode, but takes only the files whose names end with one of the filters
     * (ignoring case); folders are always taken.
     */
    public static FileTreeNode buildFilteredFileNode(File file, String[] filters) {
        FileTreeNode node = new FileTreeNode();
        node.setName(file.getName());
        node.setLastModified(file.lastModified());
        if (file.isDirectory()) {
            node.setDirectory(true);
            ArrayList<FileTreeNode> children = new ArrayList<FileTreeNode>();
            long size = 0;
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Folders are always visited, so folders with no matching files stay in the
                    // tree with size 0, and a folder's size sums only the files taken. Example: a
                    // folder holding a.txt of 10 bytes and b.log of 5, with filters {.txt}, gets
                    // size 10.
                    if (child.isDirectory() || endsWithAny(child.getName(), filters)) {
                        FileTreeNode childNode = buildFilteredFileNode(child, filters);
                        size += childNode.size;
                        children.add(childNode);
                    }
                }
            }
            node.setSize(size);
            node.setChildren(children.toArray(new FileTreeNode[children.size()]));
        } else {
            node.setSize(file.length());
        }
        return node;
    }

    public static boolean endsWithAny(String name, String[] filters) {
        // A null or empty filter array accepts every name.
        if (filters == null || filters.length == 0) {
            return true;
        }
        String lower = name.toLowerCase();
        for (String filter : filters) {
            // Filters are trimmed and lowercased, so " .PNG" matches photo.png.
            if (lower.endsWith(filter.trim().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The file's text up to maxBytes bytes (UTF-8), trimmed; null when the file is missing or
     * cannot be read.
     */
    public static String readHeadText(File file, int maxBytes) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // A maxBytes of 0 gives an empty string; a negative value throws
            // NegativeArraySizeException, which the IOException handler does not catch.
            byte[] buf = new byte[maxBytes];
            int n = 0;
            int r;
            // read may return fewer bytes than asked for, so the loop keeps going until maxBytes
            // is reached or read returns -1 at end of file.
            while (n < maxBytes && (r = in.read(buf, n, maxBytes - n)) > 0) {
                n += r;
            }
            // If the limit cuts a multi-byte UTF-8 character, that character decodes to a
            // replacement character at the end.
            return new String(buf, 0, n, "UTF-8").trim();
        } catch (java.io.IOException e) {
            AppLog.error("FileUtils", e);
            return null;
        }
    }
}
