/*
 * Collects image files (.png, .jpg, .jpeg, .bmp) under a directory with a SuffixFileCollector.
 * When findAll is false, only the directory itself and directories directly inside it are
 * accepted. An empty path returns null instead of a list.
 */
package com.px.client.db;

import unnamed.SuffixFileCollector;
import com.chen.util.StringTool;

import java.io.File;
import java.util.List;

public class FindFileTool {
	@SuppressWarnings("unused")
	private static final String TAG = "FindFileTool";

	public static List<File> findImages(final boolean findAll, String path) {
		List<File> fs = null;
		if (StringTool.isNotEmpty(path)) {
			String[] ends = { ".png", ".jpg", ".jpeg", ".bmp" };
			final File mdir = new File(path);
			SuffixFileCollector travoler;
			if (findAll) {
				travoler = new SuffixFileCollector(ends);
			} else {
				travoler = new SuffixFileCollector(ends) {
					@Override
					public boolean acceptDirectory(File dir) {
						// Accepts the root itself and any directory whose parent path equals the
						// root's path; deeper directories are rejected.
						if (dir == mdir) {
							return true;
						} else if (mdir.getPath().equals(dir.getParent())) {
							return true;
						} else {
							return false;
						}
					}

				};
			}

			travoler.traverse(mdir);
			fs = travoler.matchedFiles;
		}
		return fs;
	}
}
