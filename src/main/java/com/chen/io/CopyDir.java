/*
 * Copies a directory tree as FileTravoler callbacks. Each visited path loses its first preLen
 * characters, and the rest is resolved under dstDir, where directories are made and files are
 * copied.
 */
package com.chen.io;

import com.chen.find.FileTravoler;
import com.chen.util.FileTool;
import com.chen.util.Log;

import java.io.File;

public class CopyDir extends FileTravoler {
	private static final String TAG = "CopyDir";
	private final File dstDir;
	private final int preLen;
	public CopyDir(File dstDir,int preLen) {
		this.dstDir = dstDir;
		this.preLen = preLen;
	}
	@Override
	protected boolean processDir(File dir) {
		final File dstDir = new File(this.dstDir,dir.getAbsolutePath().substring(preLen));
		dstDir.mkdir();
		return true;
	}
	@Override
	protected void processFile(File file) {
		// A failure on one file is logged and not rethrown.
		try {
			final File dstFile = new File(dstDir,file.getAbsolutePath().substring(preLen));
			FileTool.copyFile(file.getAbsolutePath(), dstFile.getAbsolutePath());
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}
}
