/*
 * Copies a bundled apk resource into a directory under the app's data path and returns a class
 * loader for it. LoadDex first clears or creates that directory, then copies the resource with
 * writeFile. It builds a DexClassLoader whose parent is the loader of the given class. When
 * neither resource path exists, it returns that parent loader instead.
 */
package com.px.comm;

import com.chen.util.IOTool;
import com.chen.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ApkLoader {
	private static final String TAG = "ApkLoader";

	private static final String dirPre = "/data/data/";

	/**
	 * Empties the directory tree depth first. Returns false if any file or subdirectory inside
	 * could not be deleted; whether dir itself was deleted is not counted. A null or non-directory
	 * argument returns true and does nothing.
	 */
	public static boolean deleteDir(File dir) {
		boolean ret = true;
		if (dir != null && dir.isDirectory()) {

			File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				for (int i = files.length - 1; i >= 0; i--) {
					File f = files[i];
					if (f.isFile()) {
						if (!f.delete()) {
							ret = false;
						}
					} else if (f.isDirectory()) {
						if (!deleteDir(f)) {
							ret = false;
						}
					}
				}
			}
			dir.delete();
		}
		return ret;
	}

	public static void writeFile(File f, InputStream in) throws IOException {
		if (in != null) {
			FileOutputStream fo = new FileOutputStream(f);

			try {
				byte[] buf = new byte[1024];
				int l = -1;

				// A read of -1 at end of stream ends the copy, and so does a read of 0.
				while ((l = in.read(buf)) > 0) {
					fo.write(buf, 0, l);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}

			IOTool.safeClose(fo);
		}
	}

	public static ClassLoader LoadDex(String apkPath, String pkg, String extraDir, Class loaderClazz) throws Exception {
		DexClassLoader loader = null;

		String dir = dirPre + pkg + "/" + extraDir;

		File ld = new File(dir);
		// deleteDir removes an existing directory completely. The mkdirs call below recreates it
		// along with its extra subdirectory.
		if (ld.isDirectory()) {
			deleteDir(ld);
		} else {
			if (ld.isFile()) {
				ld.delete();
			}
			ld.mkdir();
		}

		String dexDir = dir + "/" + "extra";

		new File(dexDir).mkdirs();
		File apk = new File(ld, apkPath.substring(apkPath.lastIndexOf('/') + 1));

		InputStream in = null;

		try {
			in = loaderClazz.getResourceAsStream(apkPath);
			if (in == null) {
				in = loaderClazz.getResourceAsStream("/assets" + apkPath);
			}
			// Where no apk is bundled, the classes come from the class path, as the shell's
			// FindClass takes them.
			if (in == null) {
				return loaderClazz.getClassLoader();
			}
			writeFile(apk, in);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}

		IOTool.safeClose(in);

		loader = new DexClassLoader(apk.getAbsolutePath(), dexDir, null, loaderClazz.getClassLoader());

		return loader;
	}

}
