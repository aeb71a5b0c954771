package com.chen.find;

import com.chen.util.Log;

import java.io.File;

/**
 * Walks a file or a folder tree: processDir is asked of each folder (false skips it), processFile
 * gets each file, the files of a folder before its sub-folders. A file that fails is logged and
 * the walk goes on. unnamed.FileTraverser is the same walk in the program's version.
 */
public abstract class FileTravoler {
    private static final String TAG = "FileTravoler";

    public void travel(File file) {
        if (file == null) {
            return;
        }
        if (file.isDirectory()) {
            if (!processDir(file)) {
                return;
            }
            File[] fs = file.listFiles();
            if (fs != null) {
                for (File f : fs) {
                    if (!f.isDirectory()) {
                        try {
                            processFile(f);
                        } catch (Throwable e) {
                            Log.e(TAG, e);
                        }
                    }
                }
                for (File f : fs) {
                    if (f.isDirectory()) {
                        travel(f);
                    }
                }
            }
        } else if (file.isFile()) {
            try {
                processFile(file);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }

    /** Whether to walk into the folder. */
    protected abstract boolean processDir(File dir);

    protected abstract void processFile(File file);
}
