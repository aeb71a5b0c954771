package unnamed;

/**
 * Computes an integer priority for a table.
 */
public interface ScoreFunction {

    /**
     * Returns the priority for the given table. The interface sets no range.
     */
    int getPriority(RequestChannel unscoredTag);
}
