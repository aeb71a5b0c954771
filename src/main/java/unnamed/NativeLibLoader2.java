/*
 * Loads a native library through System.load. extractAndLoad clears .so files from the directory,
 * picks the x86 or default library by architecture, and copies the stream from
 * AndroidUtils.openAssetStream into a file. It returns a boolean, logging any throwable and
 * returning false instead of throwing.
 */
package unnamed;

import java.io.File;
import java.io.InputStream;
import java.util.Comparator;

public class NativeLibLoader2 {
	public static Comparator<String> keyComparator() {
		final String[] keyNames = {"key", "keys", "snake", "snakes", "tetris", "tetriss"};
		return new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				ArrayUtils3.indexOfObject(keyNames, b);
				return 0;
			}
		};
	}
	public static boolean extractAndLoad(String path) {
		try {
			cleanLibDir(path);
			// 获取文件到临时文件
			File tmpFile = new File(path, "jni" + System.currentTimeMillis()+".so");
			try {
				boolean is86 = PlatformUtils2.isX86Arch();
				String so = "libComm.so";
				if(is86) {
					so = "libComm86.so";
				}
				String resPath = "/" + so;
				InputStream in = AndroidUtils.openAssetStream(resPath);
				AppLog.debugFormat("AndroidClientWrap", "loadDll is86=%s in=%s resPath=%s", is86, in, resPath);
				if (in == null) {
					AppLog.error("AndroidClientWrap", "not found so %s", resPath);
					return false;
				}
				FileTool.saveStream(tmpFile, in);
			} catch (Throwable e) {
				AppLog.error("AndroidClientWrap", e);
				return false;
			}
			// 加载到nativie层
			System.load(tmpFile.getAbsolutePath());
			AppLog.debugFormat("AndroidClientWrap", "load so libcomm ok path = %s", tmpFile.getAbsoluteFile());
			return true;
		} catch (Throwable e) {
			AppLog.error("AndroidClientWrap", e);
		}
		return false;
	}
	public static boolean load(String path) {
		return extractAndLoad(path);
	}
	public static void cleanLibDir(String path) {
		File dir = new File(path);
		// A plain file at the path is deleted so that mkdir can create the directory in its place.
		if(dir.isFile()) {
			dir.delete();
		}
		dir.mkdir();
		File[] arr = dir.listFiles();
		if (arr != null) {
			for (int i = 0; i < arr.length; i++) {
				File f = arr[i];
				if (f.getName().endsWith(".so")) {
					f.delete();
				}
			}
		}
	}
}
