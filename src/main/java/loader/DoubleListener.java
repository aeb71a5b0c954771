/*
 * Callback with three slots, each taking a double.
 */
package loader;

public interface DoubleListener {
    void onFirst(double value);
    void onSecond(double value);
    void onThird(double value);
}
