package unnamed;

/**
 * Marks a member account record (a recharge, a withdrawal) that the shift and its receipts list.
 */
public interface RecordItem {
}
