package unnamed;

/**
 * Callback that receives a single H5Message result.
 */
public interface ResultCallback6 {
    void onResult(H5Message item);
}
