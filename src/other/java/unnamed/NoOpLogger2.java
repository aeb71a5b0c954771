/*
 * Implements LogEvent2 with logging methods whose bodies are empty, so calls to them record
 * nothing. The only state is a DelegateLogger kept through its getter and setter, which none of
 * these methods use.
 */
package unnamed;

import org.slf4j.Marker;
import org.slf4j.event.Level;

public class NoOpLogger2 implements LogEvent2 {

    /**
     * Null until setDelegate is called; it is only stored and returned.
     */
    public DelegateLogger delegate;

    public NoOpLogger2() {
    }

    public DelegateLogger getDelegate() {
        return this.delegate;
    }

    public void setDelegate(DelegateLogger delegate) {
        this.delegate = delegate;
    }

    public void logAt(Level level) {
    }

    public void logTime(long timestamp) {
    }

    public void logArgs(Object[] args) {
    }

    public void info(String message) {
    }

    public void markInfo(Marker marker) {
    }

    public void error(Throwable throwable) {
    }

    public void warn(String message) {
    }

    public void debug(String message) {
    }
}
