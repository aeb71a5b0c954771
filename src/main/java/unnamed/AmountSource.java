/*
 * Exposes a count and a timestamp, the two values an amount source supplies.
 */
package unnamed;

public interface AmountSource {
    int getCount();

    long getTimestamp();
}
