/*
 * Loads a class from a dex file through a DexClassLoader, creates an instance of it, and, if that
 * instance is a Handler.Callback, starts it by sending one Message that carries the host's context
 * and container. runHandler drives the path loadInstance, then createClassLoader, then loadClass
 * and the first public constructor. When a runState counter is supplied, it is set to 2 if loading
 * fails and to 1 just before the start message is handled.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicInteger;

public class ApkRunner {

    public final String cacheDirName;
    public final String dexPath;
    public final String version;
    /**
     * May be null, in which case no state is recorded; runHandler writes 2 for a failed load and 1
     * before starting the plugin.
     */
    public final AtomicInteger runState;

    public ApkRunner(String cacheDirName, String dexPath, String version, AtomicInteger runState) {
        this.cacheDirName = cacheDirName;
        this.dexPath = dexPath;
        this.version = version;
        this.runState = runState;

    }

    /**
     * Every Throwable is caught and logged, so a missing dex, an unknown class or a failing
     * constructor all end up as a null return rather than an exception.
     */
    public final Object loadInstance(ClassLoader cl, String packageName, String loadClassPath) {
        AppLog.debugFormat("ApkRunner", "load Apk %s %s %s", cl, loadClassPath, dexPath);
        Object renderView = null;
        try {
            AppLog.error("ApkRunner", "start loadDex");
            // 开始加载插件
            ClassLoader loader = createClassLoader(packageName, cl);
            // 实例化入口类
            AppLog.error("ApkRunner", "loadClass " + loadClassPath);
            Class<?> clazz = loader.loadClass(loadClassPath);

            AppLog.debugFormat("ApkRunner", "class=%s  start newInstance", clazz);
            // getConstructors() lists only public constructors, in no guaranteed order; an empty
            // array or a first constructor that needs arguments throws, and the catch below turns
            // that into null.
            Constructor<?> constructor = clazz.getConstructors()[0];
            renderView = constructor.newInstance();
            AppLog.infoFormat("ApkRunner", "loadClass ret =%s", renderView);
        } catch (Throwable e) {
            AppLog.error("ApkRunner", e);
        }
        return renderView;
    }

    public final ClassLoader createClassLoader(String packageName, ClassLoader context) {
        // For example, package "a.b", cacheDirName "dex" and version "3" give
        // /data/data/a.b/dex/3, so each version gets its own optimized-output directory.
        String cachePath = "/data/data/" + packageName + File.separatorChar + this.cacheDirName + File.separatorChar + version;
        File cacheDir = new File(cachePath);
        if (!cacheDir.isDirectory()) {
            // A plain file at that path would block mkdirs, so it is deleted first; the results of
            // delete and mkdirs are not checked.
            if (cacheDir.isFile()) {
                cacheDir.delete();
            }
            cacheDir.mkdirs();
        }
        // No native library path is given, and the supplied loader is the parent that lookups are
        // delegated to.
        DexClassLoader loader = new DexClassLoader(this.dexPath, cachePath, null, context);
        return loader;
    }

    public boolean runHandler(ClassLoader cl, ViewFactory vf, String tag, ModuleController controller) {
        Context context = vf.getContext();
        String packageName = context.getPackageName();
        Object renderView = loadInstance(cl, packageName, tag);

        // A null from loadInstance also fails this test, so every load failure ends here with
        // runState 2.
        if (!(renderView instanceof Handler.Callback)) {
            AppLog.error("ApkRunner", "load dex fail version=%s", version);
            if (runState != null) {
                runState.set(2);
            }
            return false;
        }

        Handler.Callback callback = (Handler.Callback) renderView;
        String mTempDir = context.getApplicationInfo().dataDir;
        // 加载插件成功,开始设置插件入口参数
        Message message = new Message();
        // The plugin reads what = 1 and the eight-slot obj array by position, so slot order must
        // stay fixed; slots 1 and 5 are left null.
        message.what = 1;
        message.obj = new Object[]{
                mTempDir, // 插件缓存目录
                null,
                context, // 插件宿主上下文
                vf.getContainer(), // 插件宿主View (the root FrameLayout)
                vf.uiThread, // the host's UI thread
                null,
                new Point(vf.getWidth(), vf.getHeight()), // 宿主容器初始宽高
                vf.getExtras() // Extras
        };
        // 调用插件启动
        if (runState != null) {
            runState.set(1);
        }
        AppLog.debugFormat("ApkRunner", "load dex ok start handleMessage runState=%s", runState);
        // The controller receives the callback before the start message is delivered;
        // handleMessage's return value becomes runHandler's result.
        controller.process(callback);
        return callback.handleMessage(message);
    }
}
