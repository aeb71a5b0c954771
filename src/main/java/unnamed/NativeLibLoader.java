/*
 * Extracts a bundled native library from the app assets into a directory and loads it with
 * System.load. Before each extraction, cleanOldLibs deletes the .so and .apl files there that are
 * not listed in loadedLibs, so of those files only ones this process has loaded are kept. Any
 * failure is logged and returns false.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

public class NativeLibLoader {
	public static final ArrayList<String> loadedLibs = new ArrayList<String>();
	public static boolean loadNativeLib(boolean unused, String loadDir, String filename) {
		try {
			cleanOldLibs(loadDir);
			// 1. 生成一个DLL文件
			long t = System.currentTimeMillis();
			// A timestamped name gives each call a new file instead of overwriting one already
			// loaded. The file ends in .so when the flag is set and in .apl otherwise, whatever
			// the asset type, so the cleanup pass also covers it.
			File f = new File(loadDir, "jni"+t+(unused?".so":".apl"));
			String  filename$core= "/" + filename;
			try {
				boolean is86 = PlatformUtils2.isX86Arch();
				// Asset names for filename "lib": with the flag set, "/lib86.so" on x86 or
				// "/lib.so" elsewhere; otherwise "/lib.dll" or "/lib.dylib" on x86, and
				// "/lib64.dll" or "/lib64.dylib" elsewhere.
				if(unused) {
					AppLog.debugFormat("WxActivity", "loadDll is86=%s", is86);
					FileTool.saveStream(f, AndroidUtils.openAssetStream(is86 ? (filename$core+"86.so") : (filename$core+".so")));
				} else {
					filename$core = is86 ? filename$core : (filename$core+"64");
					FileTool.saveStream(f, AndroidUtils.openAssetStream(PlatformUtils2.isMac() ? (filename$core + ".dylib") : (filename$core + ".dll")));
				}
			} catch (Throwable e) {
				AppLog.error("WxActivity", e);
				return false;
			}

			// 2. 加载DLL文件
			System.load(f.getAbsolutePath());
			loadedLibs.add(f.getName());

			AppLog.debugFormat("WxActivity", "load lib %s ok path = %s", filename, f.getAbsoluteFile());
			return true;
		} catch (Throwable e) {
			AppLog.error("WxActivity", e);
			return false;
		}
	}
	public static void cleanOldLibs(String loadDir) {
		File loadDd = new File(loadDir);
		if(loadDd.isFile())
			loadDd.delete();
		loadDd.mkdir();
		File[] files = loadDd.listFiles();
		if(files != null) {
			for(int i=0; i<files.length; i++) {
				File f =  files[i];
				String n = f.getName();
				if(!loadedLibs.contains(n) && (n.endsWith(".apl")||n.endsWith(".so"))) {
					f.delete();
				}
			}
		}
	}
}
