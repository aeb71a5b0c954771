package unnamed;

/**
 * Callback that receives a single ItemData result.
 */
public interface ResultCallback6 {
    void onResult(ItemData item);
}
