/*
 * Callback that receives either a typed success result or an error code and message.
 */
package unnamed;

public interface ResultCallback<T> {
    void onSuccess(T result);
    void onError(int code, String message);
}
