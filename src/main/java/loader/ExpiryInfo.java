package loader;

/**
 * The outcome of one LogUploader2 upload.
 */
public class ExpiryInfo {
    /**
     * True when the endpoint took the upload (HTTP 200), so the sent logs are done with.
     */
    public boolean expired;
    /**
     * The size of the compressed upload, in bytes.
     */
    public long timestamp;
}
