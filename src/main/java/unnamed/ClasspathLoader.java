/*
 * Adds files to the system class loader's search path at run time by calling URLClassLoader's
 * protected addURL method through reflection. The cast in systemLoader fails class initialization
 * unless the system loader is a URLClassLoader. ADD_URL_METHOD is looked up once, and a lookup
 * failure is rethrown as RuntimeException.
 */
package unnamed;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public final class ClasspathLoader {
    public static final URLClassLoader systemLoader = (URLClassLoader)ClassLoader.getSystemClassLoader();
    public static final Method ADD_URL_METHOD = getAddUrlMethod();

    public static Method getAddUrlMethod() {
        try {
            Class[] paramTypes = new Class[]{URL.class};
            Method method = URLClassLoader.class.getDeclaredMethod("addURL", paramTypes);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Errors from building the URL or from the invocation are logged, not thrown, so callers get
     * no signal that the file was not added.
     */
    public static void addToClasspath(File file) {
        try {
            ADD_URL_METHOD.invoke(systemLoader, file.toURI().toURL());
        } catch (Exception e) {
            AppLog.error("ExtClasspathLoader", e);
        }

    }
}
