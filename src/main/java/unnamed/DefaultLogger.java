package unnamed;

/**
 * The logger AbstractLogFacade falls back on: writes to the program's log under the name of the
 * class it was asked for. Debug output is written only while debug is enabled.
 */
public class DefaultLogger extends AbstractLogFacade {
    public String tag = "DefaultLogger";
    public boolean debugEnabled = false;

    @Override
    public AbstractLogFacade forClass(Class<?> clazz) {
        this.tag = clazz.getSimpleName();
        return this;
    }

    @Override
    public void debug(Object msg) {
        if (debugEnabled) {
            AppLog.debug(tag, String.valueOf(msg));
        }
    }

    @Override
    public void debug(Object detail, Throwable ex) {
        if (debugEnabled) {
            AppLog.debug(tag, String.valueOf(detail));
            AppLog.debug(tag, ex);
        }
    }

    @Override
    public void error(Object msgIn) {
        AppLog.error(tag, String.valueOf(msgIn));
    }

    @Override
    public void error(Object msg, Throwable ex) {
        AppLog.error(tag, String.valueOf(msg), ex);
    }

    @Override
    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }
}
