package unnamed;

/**
 * Callback that receives a single ItemData6 result.
 */
public interface ResultCallback6 {
    void onResult(ItemData6 item);
}
