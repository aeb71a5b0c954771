/*
 * Plays an animated image frame by frame. A request for the decoder's next frame loads into a
 * FrameTarget, which posts message 1 at its target time, and FrameMessageHandler passes it to
 * onFrameLoaded. That method makes the frame current, notifies the FrameCallbacks, posts message 2
 * so the previous target is cleared, and starts the next load. The first callback added starts
 * playback, and removing the last one stops it. running, loadPending, pendingFrame and cleared
 * decide whether a finished frame is shown, parked until restart, or released.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FrameLoader {
    public final List<FrameCallback> callbacks=new ArrayList<>();
    public final RequestManager requestManager;
    public final GifDecoder gifDecoder;
    public final Handler handler;
    public final BitmapPool bitmapPool;

    public boolean isFirstFrame;
    /**
     * True while a frame request is out, which keeps loadNextFrame from starting a second one.
     */
    public boolean loadPending;
    public boolean running;
    public boolean cleared;
    public RequestBuilder<Bitmap> requestBuilder;
    public FrameTarget current;
    /**
     * A frame that finished while playback was stopped; the next loadNextFrame shows it instead of
     * requesting a new one.
     */
    public FrameTarget pendingFrame;
    public FrameLoader.FrameChangeListener frameChangeListener;
    /**
     * The first-frame bitmap shown before any request completes; it goes back to the pool once a
     * loaded frame replaces it.
     */
    public Bitmap frame;
    public FrameTarget loadingFrame;

    public FrameLoader(ImageLoader loader, GifDecoder decoder, int width, int height, Transformation<Bitmap> transformation, Bitmap firstFrame) {
        // Builds the frame request with no disk cache, the memory cache skipped and the given
        // size, and passes a null handler so the main-looper default is created.
        this(loader.getBitmapPool(), ImageLoader.with(loader.getContext()), decoder, (Handler)null, buildRequest(ImageLoader.with(loader.getContext()), width, height), transformation, firstFrame);
    }

    public void setFrame(Transformation<Bitmap> transformation, Bitmap firstFrame) {
        Preconditions.checkNotNull(transformation);
        this.frame = (Bitmap) Preconditions.checkNotNull(firstFrame);
        this.requestBuilder = this.requestBuilder.applyOptions((new RequestOptions()).transform(transformation));
    }

    public Bitmap getFrame() {
        return this.frame;
    }

    public final int getBitmapSize() {
        return Utils.getBitmapSize(this.getCurrentFrame().getWidth(), this.getCurrentFrame().getHeight(), this.getCurrentFrame().getConfig());
    }

    public int getHeight2() {
        return this.getCurrentFrame().getHeight();
    }

    public int getSizeInBytes() {
        return this.gifDecoder.getHeight() + this.getBitmapSize();
    }

    public int getWidth2() {
        return this.getCurrentFrame().getWidth();
    }

    /**
     * Removing the last callback only stops playback; the loader stays usable, unlike after
     * clear().
     */
    public void removeCallback(FrameLoader.FrameCallback callback) {
        this.callbacks.remove(callback);
        if(this.callbacks.isEmpty()) {
            this.stopRunning();
        }

    }

    public final void startRunning() {
        if(!this.running) {
            this.running = true;
            this.cleared = false;
            this.loadNextFrame();
        }

    }

    public final void stopRunning() {
        this.running = false;
    }

    /**
     * A cleared loader rejects new callbacks, and adding the same callback twice throws; only the
     * step from no callbacks to one starts playback.
     */
    public void addCallback(FrameLoader.FrameCallback callback) {
        if(this.cleared) {
            throw new IllegalStateException("Cannot subscribe to a cleared frame loader");
        } else if(this.callbacks.contains(callback)) {
            throw new IllegalStateException("Cannot subscribe twice in a row");
        } else {
            boolean wasEmpty = this.callbacks.isEmpty();
            this.callbacks.add(callback);
            if(wasEmpty) {
                this.startRunning();
            }

        }
    }

    public final void releaseFirstFrame() {
        if(this.frame != null) {
            this.bitmapPool.put(this.frame);
            this.frame = null;
        }

    }

    public FrameLoader(BitmapPool bitmapPool, RequestManager requestManager, GifDecoder gifDecoder, Handler handler, RequestBuilder<Bitmap> requestBuilder, Transformation<Bitmap> transformation, Bitmap firstFrame) {
        this.requestManager = requestManager;
        if (handler == null) {
            // The default handler runs FrameMessageHandler on the main looper, so onFrameLoaded
            // and target clearing happen there.
            handler = new Handler(Looper.getMainLooper(), new FrameLoader.FrameMessageHandler());
        }

        this.bitmapPool = bitmapPool;
        this.handler = handler;
        this.requestBuilder = requestBuilder;
        this.gifDecoder = gifDecoder;
        this.setFrame(transformation, firstFrame);
    }

    public int getFrameCount() {
        return this.gifDecoder.getWidth();
    }

    public final void loadNextFrame() {
        // Starting from the first frame advances the decoder once and requires that no frame is
        // parked. A parked frame is shown at once. Otherwise a request starts, marked by
        // loadPending, and its target is posted at the current uptime plus a delay read from the
        // decoder.
        if(this.running && !this.loadPending) {
            if(this.isFirstFrame) {
                Preconditions.checkArgument(this.pendingFrame == null, "Pending target must be null when starting from the first frame");
                this.gifDecoder.advance();
                this.isFirstFrame = false;
            }

            if(this.pendingFrame != null) {
                FrameLoader.FrameTarget next = this.pendingFrame;
                this.pendingFrame = null;
                this.onFrameLoaded(next);
            } else {
                this.loadPending = true;
                long delay = (long)this.gifDecoder.getFrameCount();
                long targetTime = SystemClock.uptimeMillis() + delay;
                this.gifDecoder.rewind();
                this.loadingFrame = new FrameLoader.FrameTarget(this.handler, this.gifDecoder.getCurrentIndex(), targetTime);
                // Each request gets a new random cache key, so no frame request reuses another's
                // cached result.
                RequestBuilder<Bitmap> request = this.requestBuilder.applyOptions(RequestOptions.fromCondition(createCacheKey()));
                request.addListener(this.gifDecoder);

                request.into2(this.loadingFrame);
            }
        }

    }

    public int getCurrentIndex() {
        return this.current != null?this.current.index:-1;
    }

    public ByteBuffer getBuffer() {
        return this.gifDecoder.getData().asReadOnlyBuffer();
    }

    /**
     * Drops the callbacks and the first frame, stops playback and clears every held target before
     * the decoder. cleared is set last, and a request that finishes afterwards is released through
     * message 2 in onFrameLoaded.
     */
    public void clear() {
        this.callbacks.clear();
        this.releaseFirstFrame();
        this.stopRunning();
        if(this.current != null) {
            this.requestManager.clear(this.current);
            this.current = null;
        }

        if(this.loadingFrame != null) {
            this.requestManager.clear(this.loadingFrame);
            this.loadingFrame = null;
        }

        if(this.pendingFrame != null) {
            this.requestManager.clear(this.pendingFrame);
            this.pendingFrame = null;
        }

        this.gifDecoder.clear();
        this.cleared = true;
    }

    public Bitmap getCurrentFrame() {
        // Before the first loaded frame this is the first-frame bitmap, so the size and dimension
        // getters work from construction on.
        return this.current != null?this.current.getResource():this.frame;
    }

    public static RequestBuilder<Bitmap> buildRequest(RequestManager manager, int width, int height) {
        return manager.asBitmap().applyOptions(((RequestOptions) RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).useAnimationPool(true).skipMemoryCache(true)).override(width, height));
    }

    public static Key createCacheKey() {
        return new ObjectKey(Math.random());
    }

    public void onFrameLoaded(FrameLoader.FrameTarget loaded) {
        // The listener is told before the state checks, so it also hears of frames that are then
        // parked or released.
        if(this.frameChangeListener!=null){
            this.frameChangeListener.onFrameChanged();
        }

        this.loadPending = false;
        if(this.cleared) {
            this.handler.obtainMessage(2, loaded).sendToTarget();
        } else if(!this.running) {
            this.pendingFrame = loaded;
        } else {
            if(loaded.getResource() != null) {
                this.releaseFirstFrame();
                FrameLoader.FrameTarget previous = this.current;
                this.current = loaded;

                // Walking backwards lets a callback remove itself in onFrameReady without the loop
                // skipping the others.
                for(int i = this.callbacks.size() - 1; i >= 0; --i) {
                    FrameLoader.FrameCallback callback = (FrameLoader.FrameCallback)this.callbacks.get(i);
                    callback.onFrameReady();
                }

                // The previous target is cleared through the handler rather than here, after the
                // callbacks have moved to the new frame.
                if(previous != null) {
                    this.handler.obtainMessage(2, previous).sendToTarget();
                }
            }

            // Runs even when the resource is null, so a frame with no bitmap leaves its
            // predecessor current and playback moves on.
            this.loadNextFrame();
        }

    }



    public static class FrameTarget extends SizedTarget<Bitmap> {
        public final int index;
        public final Handler handler;
        public final long targetTime;
        public Bitmap resource;

        public FrameTarget(Handler handler, int index, long targetTime) {
            this.handler = handler;
            this.index = index;
            this.targetTime = targetTime;
        }

        public Bitmap getResource() {
            return this.resource;
        }

        @Override
        public void onResourceReady(Bitmap resource, Result<? super Bitmap> transition) {
            this.resource = resource;
            Message message = this.handler.obtainMessage(1, this);
            this.handler.sendMessageAtTime(message, this.targetTime);
        }
    }

    public class FrameMessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            if(message.what == 1) {
                FrameLoader.FrameTarget loaded = (FrameLoader.FrameTarget)message.obj;
                FrameLoader.this.onFrameLoaded(loaded);
                return true;
            } else {
                if(message.what == 2) {
                    FrameLoader.FrameTarget released = (FrameLoader.FrameTarget)message.obj;
                    FrameLoader.this.requestManager.clear(released);
                }

                return false;
            }
        }
    }

    public interface FrameChangeListener{
        void onFrameChanged();
    }

    public interface FrameCallback {
        void onFrameReady();
    }
}
