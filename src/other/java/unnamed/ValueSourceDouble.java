package unnamed;

/**
 * A source of a double value.
 */
public interface ValueSourceDouble extends ColumnSpec {
    /**
     * Returns the value as a double; this interface places no range on it.
     */
    public double getRatio();
}
