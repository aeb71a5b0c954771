/*
 * Callback that receives the TimeRangePicker, a time in milliseconds and the end flag.
 */
package unnamed;

public interface ResultListener4 {
    void onResult(TimeRangePicker range, long millis, boolean end);
}
