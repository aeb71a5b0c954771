/*
 * Finds a packaged .app file in a directory, checks its header with the key and loads the named
 * start class through a PackedClassLoader. It then calls a public method by name with a null
 * receiver and passes this object as a Comparator. The exact file PxClient_<appVersion>.app is
 * tried first; if that fails, every .app file whose header checks out is gathered in version order
 * and scanned from the end. launchState becomes 1 just before an invoke and 2 when no invoke
 * succeeds.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * WinAppRunner
 * app文件加载运行类
 */
public class WinAppRunner implements Comparator<Object> {

    /**
     * app包文件所在目录
     */
    public final String appDir;
    /**
     * app包密钥
     */
    public final String key;
    /**
     * 启动类名
     */
    public final String className;
    /**
     * 启动方法名
     */
    public final String methodName;
    /**
     * app包版本
     */
    public final String appVersion;
    /**
     * 运行状态
     */
    public final AtomicInteger launchState;

    /**
     * 类加载器
     */
    public PackedClassLoader loader;
    /**
     * Set to this in the constructor and handed to the launched method.
     */
    public Comparator<Object> comparator;

    /**
     * 构造器
     *
     * @param appDir      app包目录
     * @param key         密钥
     * @param className   类名
     * @param methodName  启动方法
     * @param appVersion  app版本
     * @param launchState 运行状态
     */
    public WinAppRunner(String appDir, String key, String className, String methodName, String appVersion, AtomicInteger launchState) {
        // appVersion is required because it builds the file name and is compared with header
        // values.
        if (appVersion == null) {
            throw new NullPointerException("appVersion is marked @NonNull but is null");
        }
        this.appDir = appDir;
        this.key = key;
        this.className = className;
        this.methodName = methodName;
        this.appVersion = appVersion;
        this.launchState = launchState;
        this.comparator = this;
    }

    /**
     * 执行
     */
    public void run() {
        Class cls = this.loadAppClass();
        if (cls != null) {
            // getMethods lists public methods only, inherited ones included; the first matching
            // method whose invoke succeeds ends run, and a failed invoke (for example an instance
            // method called with a null receiver) is logged before the next match is tried.
            Method[] ms = cls.getMethods();

            for (int idx = 0; idx < ms.length; ++idx) {
                Method m = ms[idx];
                if (m.getName().equals(this.methodName)) {
                    try {
                        this.launchState.set(1);
                        m.invoke(null, this.comparator);
                        return;
                    } catch (Exception err) {
                        AppLog.error("WinAppRunner", err);
                    }
                }
            }

            this.logFailure("找不到启动方法");
        } else {
            this.logFailure("找不到启动类");
        }

        // Reached only when no invoke succeeded, including after one was attempted and set the
        // state to 1.
        this.launchState.set(2);
    }

    /**
     * listAppFiles
     *
     * @param appDir app包路径
     * @return 目录下的app包信息，按版本排序
     */
    public final List<String[]> listAppFiles(File appDir) {
        // Returns an empty list if the path is not a directory or cannot be listed; only names
        // ending in .app whose headers validate are added.
        List<String[]> result = new ArrayList(8);
        File[] files;
        if (appDir.isDirectory() && (files = appDir.listFiles()) != null) {
            for (File file : files) {
                if (file.getName().endsWith(".app")) {
                    this.addAppIfValid(result, file);
                }
            }
        }
        return result;
    }

    /**
     * loadAppClass
     *
     * @return 返回app包的类
     */
    public final Class loadAppClass() {
        File file = new File(this.appDir);
        Class cls = null;
        try {
            // Fast path that opens the exact versioned file; it is used only if element 1 of its
            // header equals appVersion.
            String[] data = this.readAppHeader(new File(this.appDir, "PxClient_" + this.appVersion + ".app"));
            if (data != null && this.appVersion.equals(data[1])) {
                cls = this.loadFromInfo(data);
                if (cls != null) {
                    return cls;
                }
            }

            List<String[]> appList = this.listAppFiles(file);
            if (appList.isEmpty()) {
                this.logFailure("找不到程序包");
                return null;
            }

            // Walks from the end of the ascending list, so the entries that sort highest are tried
            // first.
            for (int idx = appList.size() - 1; idx >= 0; --idx) {
                if (TextUtils2.isNotEmpty(this.appVersion) && this.appVersion.equals((appList.get(idx))[1])) {
                    cls = this.loadFromInfo((appList.get(idx)));
                    if (cls != null) {
                        return cls;
                    }
                }
            }
        } catch (Exception err) {
            this.logFailure(err.toString());
        }
        // Null when neither path loaded a class or an exception was logged.
        return cls;
    }

    /**
     * logFailure
     *
     * @param err 错误信息
     */
    public final void logFailure(String err) {
        AppLog.error("WinAppRunner", "run app fail err = %s", err);
    }

    /**
     * insertSorted
     *
     * @param list  程序列表
     * @param props 属性数组
     */
    public final void insertSorted(List<String[]> list, String[] props) {
        // Inserts before the first entry that compares greater than or equal to it by
        // compareVersions on element 1, so equal versions go ahead of existing ones; with [1.0,
        // 2.0], inserting 1.5 lands at index 1.
        for (int idx = 0; idx < list.size(); ++idx) {
            String[] data = list.get(idx);
            if (FileEntry.compareVersions(props[1], data[1]) <= 0) {
                list.add(idx, props);
                return;
            }
        }
        list.add(props);
    }


    /**
     * addAppIfValid
     *
     * @param result 程序列表
     * @param file   app包
     */
    public final void addAppIfValid(List<String[]> result, File file) {
        String[] data = this.readAppHeader(file);
        if (data != null) {
            this.insertSorted(result, data);
        }

    }

    /**
     * readAppHeader
     *
     * @param file app包
     * @return app包的头
     */
    public final String[] readAppHeader(File file) {
        // Expected layout: two UTF strings, an int length, then that many bytes that are
        // transformed with the key; after skipping 28 bytes, the decoded block must repeat both
        // strings. Returns {absolute path, first string} or null, and any exception, including a
        // negative length, is logged and yields null.
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            String[] header;
            try {
                String baseName = in.readUTF();
                String baseVersion = in.readUTF();
                byte[] buffer = new byte[in.readInt()];
                in.readFully(buffer);
                buffer = PackedClassLoader.transformBytes(this.key.getBytes(), buffer);
                DataInputStream decIn = new DataInputStream(new ByteArrayInputStream(buffer));
                // skip the fixed 28-byte prefix of the decoded header
                if (decIn.skip(28L) != 28L) {
                    header = null;
                } else {
                    String name1 = decIn.readUTF();
                    String version1 = decIn.readUTF();
                    if (name1.equals(baseName) && version1.equals(baseVersion)) {
                        header = new String[]{file.getAbsolutePath(), name1};
                    } else {
                        header = null;
                    }
                }
            } catch (Throwable e) {
                // Closes the stream on failure, attaches any close error as suppressed, and
                // rethrows to the outer catch.
                try {
                    in.close();
                } catch (Throwable e2) {
                    e.addSuppressed(e2);
                }
                throw e;
            }

            in.close();

            return header;
        } catch (Exception err) {
            AppLog.error("WinAppRunner", err);
            return null;
        }
    }

    /**
     * loadFromStream
     *
     * @param input 输入流
     * @return 运行类
     */
    public final Class loadFromStream(InputStream input) {
        try {
            if (this.loader != null) {
                // Only one loader is held: the previous one is closed before a new app is loaded.
                this.loader.close();
            }
            this.loader = new PackedClassLoader();
            this.loader.loadApp(new DataInputStream(input), this.key);
            return this.loader.loadClass(this.className);
        } catch (Exception err) {
            AppLog.error("WinAppRunner", err);
            return null;
        }
    }

    /**
     * loadFromInfo
     *
     * @param info app包信息
     * @return 运行类
     */
    public final Class loadFromInfo(String[] info) {
        try {
            // info[0] is the absolute path stored by readAppHeader.
            Class cls = this.loadFromStream(new FileInputStream(info[0]));
            if (cls != null) {
                AppLog.debug("WinAppRunner", "find app " + info[0]);
                return cls;
            }
        } catch (Exception err) {
            AppLog.error("WinAppRunner", err);
        }

        return null;
    }

    //实现Comparator接口
    @Override
    public int compare(Object object1, Object object2) {
        // Every pair compares as equal.
        return 0;
    }

}
