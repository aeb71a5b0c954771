/*
 * Holds one keyed request with its priority, cache and retry flags and the callback that receives
 * the result.
 */
package loader;

public class RequestTask {
    public interface Callback {
        void onSuccess(String jsMDString, byte[] bytes);

        void onFailure(String jsMDString, int code, String msg);
    }

    public int priority;
    public String key;
    public Callback listener;
    public boolean allowRetry;
    public boolean fromCache;

    /**
     * Arguments arrive in a different order from the fields' declaration; priority is second,
     * listener last.
     */
    public RequestTask(String key, int priority, boolean fromCache, boolean allowRetry, Callback listener) {
        this.key = key;
        this.priority = priority;
        this.listener = listener;
        this.fromCache = fromCache;
        this.allowRetry = allowRetry;
    }

    public int getPriority() {
        return priority;
    }

    public String getKey() {
        return key;
    }

    public Callback getListener() {
        return listener;
    }

    public boolean isAllowRetry() {
        return allowRetry;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !(other instanceof RequestTask)) {
            return false;
        }
        RequestTask otherTask = (RequestTask) other;
        // Equal only with the same callback instance, an equal non-null key and the same priority;
        // fromCache and allowRetry are ignored, and a task with a null key equals nothing, not
        // even itself.
        return (listener == otherTask.getListener()) && key != null && key.equals(otherTask.key) && priority == otherTask.priority;
    }
}
