package unnamed;

/**
 * Marks a commission value record.
 */
public interface CommissionView {
}
