/*
 * Cancellable call exposing its request, status headers, session timeout and response callback.
 */
package unnamed;

public interface CancelableTask extends Cloneable
{
    void setListener(ResponseCallback listener);

    Request2 getRequest();

    HttpHeaders getStatus();

    Timeout2 getSession();

    void cancel();

    public static interface Marker2
    {
    }
}
