/*
 * Starts app protection on a background thread, at most once per process and only when isEnabled
 * allows it. A skip flag stored by MTProtectPrefs stops later launches after an earlier failure or
 * a status of 1, and reports any stored error message instead. Otherwise the thread waits a
 * minute, asks RemoteReporter for a status, and loads the native library. If that load fails, it
 * extracts the libraries from the APK into a private directory, adds that directory to the class
 * loader's native search path and retries. It then calls the native installers and
 * ProtectionChecker.
 */
package mt.protect;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.AppLog;
import unnamed.FieldFinder;
import unnamed.IoUtils;
import unnamed.MTProtectPrefs;
import unnamed.ProtectionChecker;
import unnamed.RemoteReporter;

/**
 * 应用包防护安装器。
 */
public class Installer {

	/** native层防护工具库名称 */
	public static String libraryName = "FShell";

	public static String getLibraryName() {
		return libraryName;
	}

	public static boolean isEnabled() {
		return false;
	}

	/**
	 * Checked and set under the class lock in installInBackground, so repeated calls start at most
	 * one thread.
	 */
	public static boolean installStarted;

	public static String d2cLibraryName = "FShell2c";

	public static String getD2cLibraryName() {
		return d2cLibraryName;
	}

	/**
	 * 在后台线程中执行防护.
	 * @param context 应用启动任意Context
	 */
	public static synchronized void installInBackground(final Context context) {
		if (!isEnabled()) {
			return;
		}
		if (installStarted) {
			return;
		}
		installStarted = true;

		// While the skip flag is set, a stored exception message is reported once and then
		// cleared, and no thread is started.
		MTProtectPrefs.clearOnUpgrade(context);
		if (MTProtectPrefs.isSkipInit(context)) {
			String stackInfo = MTProtectPrefs.getExceptionInfo(context);
			if (!TextUtils.isEmpty(stackInfo)) {
				RemoteReporter.sendDeviceInfo();
				RemoteReporter.sendCrashInfo(stackInfo);
				MTProtectPrefs.setExceptionInfo(context, "");
			}
			return;
		}

        AppLog.info("Installer-new Thread", "install");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 60000 ms before any work; an interruption is only printed and the work
					// continues.
					Thread.sleep(1000 * 60);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				int config = RemoteReporter.checkStatus();

                // Status 1 stores the skip flag so later launches stop early; -1 ends only this
                // run; any other value continues.
                if (config == 1) {
                    MTProtectPrefs.setSkipInit(context, true);
                    return;
                }
                if (config == -1) {
                    return;
                }
                MTProtectPrefs.release(context);

				Throwable failure = null;
				try {
					// 尝试加载动态库, 如果抛出异常, 说明需要手动加载
					System.loadLibrary(getLibraryName());
				} catch (Throwable e) {
					// 尝试手动加载一次
					try {
						e.printStackTrace();
						// 添加动态库所在路径
						prepareLibraryPath(context);
						System.loadLibrary(getLibraryName());
					} catch (Throwable e2) {
						failure = e2;
					}
				}

				if (failure == null) {
					try {
						// The native methods can run only after their library has loaded, so this
						// step comes after a successful load.
						installFShellLibrary(context);

						if (shouldInstallD2c()) {
							System.loadLibrary(getD2cLibraryName());
							installD2cLibrary(context);
						}

						ProtectionChecker checker = new ProtectionChecker();
						checker.runAllChecks();
					} catch (Throwable e) {
						failure = e;
					}
				}

				if (failure != null) {
					// Storing the skip flag and the message makes the next launch report the
					// failure instead of retrying.
					MTProtectPrefs.setSkipInit(context, true);
					MTProtectPrefs.setExceptionInfo(context, failure.getMessage());
				}
				MTProtectPrefs.doNothing();
			}

		}).start();
	}

	public static void installFShellLibrary(Context context){
		installFShell(context);
	}

	public static boolean prepareLibraryPath(Context context) {
		return addNativeLibraryDir(context);
	}

	public static void installD2cLibrary(Context context){
		installD2c(context);
	}

	/**
	 * 本地函数, 用于初始化FShell防护工具
	 * @param context 上下文
	 */
	public static native void installFShell(Context context);

	/**
	 * 本地函数, 用于初始化D2C防护工具
	 * @param context 上下文
	 */
	public static native void installD2c(Context context);


	public static boolean addNativeLibraryDir(Context context) {
		// The directory sits beside the files directory in the app's data directory; mkdir's
		// result is ignored, so an existing directory is reused.
		File libsDir = new File(context.getFilesDir().getParentFile(), "MTLibrary");
		libsDir.mkdir();

		extractLibsIfUpdated(context, libsDir);

		try {
			ClassLoader cl = context.getClassLoader();
			Field pathListField = FieldFinder.findField(cl, "pathList");
			Object dexPathList = pathListField.get(cl);

            // Only a loader whose pathList is a dalvik.system.DexPathList is changed. A File[] is
            // copied into a longer array, and a List is appended to in place. Either way the new
            // directory is searched last, and reflection errors are only printed.
            boolean isDexPathList = dexPathList.getClass().getName().equals("dalvik.system.DexPathList");
            if (isDexPathList) {
                Field nativeLibraryDirsField = FieldFinder.findField(dexPathList, "nativeLibraryDirectories");
                Object libDirs = nativeLibraryDirsField.get(dexPathList);
                if (libDirs instanceof File[]) {
                    File[] newLibsDirs = new File[((File[]) libDirs).length + 1];
                    for (int i = 0; i < ((File[]) libDirs).length; ++i) {
                        newLibsDirs[i] = ((File[]) libDirs)[i];
                    }
                    newLibsDirs[((File[]) libDirs).length] = libsDir;
                    nativeLibraryDirsField.set(dexPathList, newLibsDirs);
                } else if (libDirs instanceof List) {
                    ((List) libDirs).add(libsDir);
                }
            }
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return true;
	}

    public static boolean shouldInstallD2c() {
        return needsD2c();
    }

	public static boolean extractLibsIfUpdated(Context context, File libDir) {
		String apkPath = context.getPackageResourcePath();
		SharedPreferences prefs = context.getSharedPreferences("MTProtect", 0);

		long lastModified = prefs.getLong("last_unzip_ts", 0);
		long apkTime = new File(apkPath).lastModified();
		// Extraction is skipped when the saved timestamp is at least the APK file's modified time;
		// the default of 0 forces the first run.
		if (lastModified >= apkTime) {
			return true;
		}

		// Both ABIs extract into the same flat directory, keyed only by file name.
		extractLibs(context, apkPath, "armeabi-v7a", libDir);
		extractLibs(context, apkPath, "armeabi", libDir);

		// The timestamp is saved even if extraction failed, so no retry happens until the APK file
		// changes.
		prefs.edit().putLong("last_unzip_ts", apkTime).apply();
		return true;
	}

	public static boolean extractLibs(Context context, String apkPath, String arch,
                                      File libDir) {
		boolean found = false;
		ZipInputStream zipStream = null;
		try {
			zipStream = new ZipInputStream(new FileInputStream(new File(apkPath)));
			ZipEntry ze = zipStream.getNextEntry();
			while (ze != null) {
				String entryName = ze.getName();
				if (entryName.startsWith("lib/" + arch + "/")) {
					String libName = entryName.substring(entryName.lastIndexOf('/') + 1);
					File libFile = new File(libDir, libName);
					// A library is rewritten when missing or older than the zip entry's time;
					// found becomes true for any matching entry, rewritten or not.
					boolean shouldExtract = !libFile.exists() || libFile.lastModified() < ze.getTime();

					if (shouldExtract) {
						copyStreamToFile(zipStream, libFile);
					}
					found = true;
				}
				ze = zipStream.getNextEntry();
			}
			zipStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(zipStream);
		}
		return found;
	}

	/**
	 * 从输入流中复制内容到目标文件
	 * @param sourceStream 输入流
	 * @param targetFile 目标文件
	 * @return 拷贝是否成功
	 */
    public static boolean copyStreamToFile(ZipInputStream sourceStream, File targetFile) {
        FileOutputStream fileUnzipStream = null;
        try {
            fileUnzipStream = new FileOutputStream(targetFile, false);
            byte[] buffer = new byte[1024];
            int count = 0;
            // ZipInputStream.read stops at the end of the current entry, so only that entry is
            // copied; the target is opened without append, so it is overwritten.
            while ((count = sourceStream.read(buffer)) > 0) {
                fileUnzipStream.write(buffer, 0, count);
                buffer = new byte[1024];
            }
            fileUnzipStream.flush();
            fileUnzipStream.close();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fileUnzipStream);
        }
        return false;
    }


	public static boolean needsD2c() {
		return false;
	}
}
