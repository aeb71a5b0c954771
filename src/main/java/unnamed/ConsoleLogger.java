/*
 * Writes log messages to standard error. The debug methods print with an "Error: " prefix. The
 * error methods print with a "Warning:  " prefix unless quiet is set. forClass hands back this
 * same instance for any class.
 */
package unnamed;

public class ConsoleLogger extends AbstractLogFacade {

    public boolean quiet = false;

    public ConsoleLogger() {
    }

    @Override
    public void debug(Object msg) {
        System.err.print("Error: ");
        System.err.println(msg);
    }

    @Override
    public void error(Object msg) {
        if (quiet) {
            return;
        }
        System.err.print("Warning:  ");
        System.err.println(msg);
    }

    @Override
    public void debug(Object msg, Throwable ex) {
        System.err.print("Error: ");
        System.err.println(msg);
        ex.printStackTrace();
    }

    @Override
    public void error(Object msg, Throwable ex) {
        if (quiet) {
            return;
        }
        System.err.print("Warning:  ");
        System.err.println(msg);
        ex.printStackTrace();
    }

    @Override
    public void setDebugEnabled(boolean isEnable) {
        // Passing true silences only the error methods; the debug methods never check this flag.
        quiet = isEnable;
    }

    @Override
    public AbstractLogFacade forClass(Class clazz) {
        return this;
    }
}
