package loader;

/**
 * The reply of the log upload endpoint; statusCode 200 means the logs were taken.
 */
public class Status {
    public int statusCode = -1;
}
