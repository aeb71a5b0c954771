/*
 * Receiver of an image load: reports its size through Request3, receives start, ready, failure and
 * clear events, and holds a RecyclableTask.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface ImageTarget<R> extends Lifecycle2 {
    void getSize(Request3 cb);

    void onLoadStarted(Drawable placeholder);

    void onResourceReady(R resource, Result<? super R> transition);

    void setRequest(RecyclableTask request);

    void onLoadFailed(Drawable errorDrawable);

    void removeSizeCallback(Request3 cb);

    void onLoadCleared(Drawable placeholder);

    RecyclableTask getRequest();
}
