package loader;

/**
 * Receives a delivered value.
 */
public interface ResultCallback {

    /**
     * Called with the delivered value.
     *
     * @param callback the delivered value
     */
    void onResult(NameValuePair callback);
}
