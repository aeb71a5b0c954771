/*
 * Provides one logger shared by the whole process, created lazily on first use. init loads the
 * class named by the "logger" system property, or LoggerConstants.className when it is unset, and
 * builds it through its no-arg constructor; if that fails, DefaultLogger is installed and records
 * the failure. getLogger returns this same object to every caller, after first calling forClass on
 * it with the requesting class.
 */
package unnamed;

import java.security.AccessControlException;

abstract public class AbstractLogFacade {
    private static volatile AbstractLogFacade instance;

    /**
     * Synchronized so that concurrent first callers create only one logger; once an instance
     * exists, later calls return at once.
     */
    synchronized public static void init() {
        if (instance != null) {
            return;
        }
        // Seeded before the try so the error messages below still have a class name if getProperty
        // throws AccessControlException.
        String loggerClassName = LoggerConstants.className;
        try {
            loggerClassName = System.getProperty("logger");
            if (loggerClassName == null) {
                loggerClassName = LoggerConstants.className;
            }
            Class<?> clazz = Class.forName(loggerClassName);
            // Needs an accessible no-arg constructor; a class that does not extend
            // AbstractLogFacade fails the cast and ends up on the default below.
            instance = (AbstractLogFacade) clazz.newInstance();
        } catch (IllegalAccessException e) {
            // fall through and use default
            instance = new DefaultLogger();
            instance.error("Could not instantiate logger " + loggerClassName + " using default");
        } catch (InstantiationException e) {
            instance = new DefaultLogger();
            instance.error("Could not instantiate logger " + loggerClassName + " using default");
        } catch (AccessControlException e) {
            instance = new DefaultLogger();
            instance.error("Could not instantiate logger " + loggerClassName + " using default");
        } catch (ClassNotFoundException e) {
            instance = new DefaultLogger();
            instance.error("Could not instantiate logger " + loggerClassName + " using default");
        } catch (ClassCastException e) {
            instance = new DefaultLogger();
            instance.error("Could not instantiate logger " + loggerClassName + " using default");
        }
    }

    /**
     * The volatile field lets callers skip the lock once init has run; the value returned by
     * forClass is not used.
     */
    public static final AbstractLogFacade getLogger(Class<?> clazz) {
        if (instance == null) {
            init();
        }
        AbstractLogFacade log = instance;
        log.forClass(clazz);
        return log;
    }

    abstract public AbstractLogFacade forClass(Class<?> clazz);

    abstract public void debug(Object msg);

    abstract public void debug(Object detail, Throwable ex);

    abstract public void error(Object msgIn);

    abstract public void error(Object msg, Throwable ex);

    /**
     * No-op by default; subclasses may override it.
     */
    public void setDebugEnabled(boolean debugEnabled) {
    }
}
