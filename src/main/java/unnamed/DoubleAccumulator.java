package unnamed;

/**
 * Implementations keep a running double that add increases and reset restores.
 */
public interface DoubleAccumulator {

    /**
     * Reset to the initial value.
     */
    void reset();

    /**
     * Add to the current value
     */
    void add(double x);
}
