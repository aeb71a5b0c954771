package unnamed;

/**
 * Hears of a database transaction that finally failed: the action that named it and the SQLite
 * error code.
 */
public interface StringIntListener {
    /** A commit failed. */
    void onKeyChanged(String action, int code);

    /** A begin failed. */
    void onKeyRemoved(String action, int code);
}
