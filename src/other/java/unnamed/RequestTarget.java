/*
 * Base image target that stores the request given to setRequest and returns it from getRequest.
 * Every lifecycle and load callback is empty, so a subclass overrides only those it needs.
 */
package unnamed;

import android.graphics.drawable.Drawable;

@Deprecated
public abstract class RequestTarget<Z> implements ImageTarget<Z> {
    public RecyclableTask request;

    @Override
    public void setRequest(RecyclableTask request) {
        this.request = request;
    }

    @Override
    public RecyclableTask getRequest() {
        return request;
    }

    @Override
    public void onStart() {}

    @Override
    public void onStop() {}

    @Override
    public void onDestroy() {}

    @Override
    public void onLoadStarted(Drawable placeholder) {}

    @Override
    public void onLoadFailed(Drawable errorDrawable) {}

    @Override
    public void onLoadCleared(Drawable placeholder) {}
}
