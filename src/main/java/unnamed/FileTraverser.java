/*
 * Walks a file tree depth-first, calling visitFile for each file and descending only into
 * directories that acceptDirectory allows. Within each directory, files are visited before
 * subdirectories. Errors from a visit or listing are logged and the walk continues.
 */
package unnamed;

import java.io.File;

public class FileTraverser {

	public void traverse(File file) {
		if (file == null) {
			return;
		}

		if (file.isDirectory()) {
			if (!acceptDirectory(file)) {
				return;
			}
			try {
				// listFiles returns null when the directory cannot be listed, and then nothing
				// beneath it is visited.
				File[] fs = file.listFiles();
				int i;
				if (fs != null) {
					for (i = 0; i < fs.length; i++) {
						if (!fs[i].isDirectory()) {
							try {
								visitFile(fs[i]);
							} catch (Throwable tex) {
								AppLog.error("FileTravoler", tex);
							}
						}
					}
					for (i = 0; i < fs.length; i++) {
						if (fs[i].isDirectory()) {
							traverse(fs[i]);
						}
					}
				}
			} catch (Throwable tex) {
				AppLog.error("FileTravoler", tex);
			}
		} else if (file.isFile()) {
			try {
				visitFile(file);
			} catch (Throwable tex) {
				AppLog.error("FileTravoler", tex);
			}
		}
	}

	// 由子类实现
	public boolean acceptDirectory(File file) {
		// Both hooks throw NullPointerException here, so a subclass must override them before
		// traverse can do any work.
		throw null;
	}

	// 由子类实现
	public void visitFile(File file) {
		throw null;
	}

}
