/*
 * A single-method callback that takes any number of values to log.
 */
package unnamed;

public interface LogSink2 {
    void log(final Object... parameterArray);
}
