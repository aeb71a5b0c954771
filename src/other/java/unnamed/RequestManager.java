package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Priority;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ties a tracker of requests and their targets to a lifecycle, pausing, resuming and clearing them
 * as it changes.
 */
public class RequestManager implements Lifecycle2, Chainable<RequestBuilder<Drawable>> {
    public static final QueryBuilder DEFAULT_OPTIONS;
    public final ComponentContainer glide;
    public final Context context;
    public final Lifecycle3 lifecycle;
    public final RequestTracker2 requestTracker;
    public final TreeNode treeNode;
    public final RequestTracker targets;
    public final Monitor2 connectivityMonitor;
    public final CopyOnWriteArrayList<ResourceLoadListener<Object>> defaultRequestListeners;
    public final Runnable refreshRunnable;
    public final Handler mainHandler;
    public QueryBuilder requestOptions;
    
    public RequestManager(ComponentContainer glide, Lifecycle3 lifecycle, TreeNode treeNode, RequestTracker2 requestTracker, MonitorFactory monitorFactory, Context context) {
        this.targets = new RequestTracker();
        this.refreshRunnable = new Runnable() {
            @Override
            public void run() {
                RequestManager.this.lifecycle.addListener(RequestManager.this);
            }
        };
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.glide = glide;
        this.lifecycle = lifecycle;
        this.treeNode = treeNode;
        this.requestTracker = requestTracker;
        this.context = context;
        // The connectivity listener restarts this tracker's requests when the connection comes
        // back.
        this.connectivityMonitor = monitorFactory.build(context.getApplicationContext(), new ConnectivityListener(requestTracker));
        // registration with the lifecycle has to happen on the main thread
        if (Utils.isBackgroundThread()) {
            this.mainHandler.post(this.refreshRunnable);
        } else {
            lifecycle.addListener(this);
        }
        
        // Unlike the manager itself, the monitor is registered directly, whichever thread runs the
        // constructor.
        lifecycle.addListener(this.connectivityMonitor);
        // This is a copy of the registry's listeners taken now; later changes to the registry are
        // not seen here.
        this.defaultRequestListeners = new CopyOnWriteArrayList<>(glide.getRegistry().getRequestListeners());
        this.applyOptions(glide.getRegistry().getDefaultOptions());
        // Registration comes last, after the listeners and options are set.
        glide.register(this);
    }
    
    public RequestManager(ComponentContainer glide, Lifecycle3 lifecycle, TreeNode treeNode, Context context) {
        this(glide, lifecycle, treeNode, new RequestTracker2(), glide.getMonitorFactory(), context);
    }
    
    public synchronized void applyOptions(QueryBuilder options) {
        // Stores a locked clone, not the caller's instance.
        QueryBuilder requestOptions = (QueryBuilder)((QueryBuilder)options.clone()).autoLock();
        this.requestOptions = requestOptions;
    }
    
    @Override
    public synchronized void pauseAll() {
        this.pauseRequests();
        this.targets.pauseAll();
    }
    
    public synchronized void pauseRequests() {
        this.requestTracker.pauseAll();
    }
    
    public synchronized void resumeRequests() {
        this.requestTracker.resumeAll();
    }
    
    @Override
    public synchronized void onDestroy() {
        this.targets.onDestroy();
        for (ImageTarget<?> target : this.targets.getTargets()) {
            this.clear(target);
        }
        
        this.targets.clearTargets();
        this.requestTracker.clearRequests();
        this.lifecycle.removeListener(this);
        this.lifecycle.removeListener(this.connectivityMonitor);
        this.mainHandler.removeCallbacks(this.refreshRunnable);
        this.glide.unregister(this);
    }
    
    @Override
    public synchronized String toString() {
        return super.toString() + "{tracker=" + this.requestTracker + ", treeNode=" + this.treeNode + "}";
    }
    
    @Override
    public synchronized void init() {
        this.resumeRequests();
        this.targets.resumeAll();
    }
    
    public RequestBuilder<Bitmap> asBitmap() {
        // Applies the locked bitmap defaults built in the static block.
        return this.as(Bitmap.class).applyOptions(DEFAULT_OPTIONS);
    }
    
    public <ResourceType> RequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new RequestBuilder<>(this.glide, this, resourceClass, this.context);
    }
    
    public synchronized void clear(final ImageTarget<?> target) {
        if (target == null) {
            return;
        }
        this.clearRequest(target);
    }
    
    /**
     * If neither this manager nor glide releases the target, its request is detached and cleared
     * here.
     */
    public final void clearRequest(ImageTarget<?> target) {
        if (!this.untrackOrDelete(target) && !this.glide.unregisterTarget(target)) {
            RecyclableTask request = target.getRequest();
            if (request != null) {
                target.setRequest((RecyclableTask)null);
                request.clear();
            }
        }
    }
    
    /**
     * Returns true when there is no request or this tracker removed it, and false when this
     * tracker did not hold it.
     */
    public synchronized boolean untrackOrDelete(ImageTarget<?> target) {
        RecyclableTask request = target.getRequest();
        if (request == null) {
            return true;
        } else {
            if (this.requestTracker.tryRemoveRequest(request)) {
                this.targets.removeTarget(target);
                target.setRequest((RecyclableTask)null);
                return true;
            } else {
                return false;
            }
        }
    }
    
    public synchronized void track(ImageTarget<?> target, RecyclableTask request) {
        // The target is tracked before its request starts running.
        this.targets.addTarget(target);
        this.requestTracker.runRequest(request);
    }
    
    public List<ResourceLoadListener<Object>> getDefaultRequestListeners() {
        return this.defaultRequestListeners;
    }
    
    public synchronized QueryBuilder getDefaultRequestOptions() {
        return this.requestOptions;
    }
    
    public <T> TransitionFactory<?, T> getRegistry(Class<T> transcodeClass) {
        return this.glide.getRegistry().getTransitionFactory(transcodeClass);
    }
    
    static {
        // Only the Bitmap options are kept; the other two builders are created and discarded.
        DEFAULT_OPTIONS = (QueryBuilder) QueryBuilder.fromType(Bitmap.class).lock();
        QueryBuilder.fromType(GifDrawable.class).lock();
        QueryBuilder.fromSource(CacheStrategy.DATA).setPriority(Priority.LOW).setTransitionDisabled(true);
    }
    
    public class ConnectivityListener implements Monitor2.Listener {
        public final RequestTracker2 tracker;
        
        public ConnectivityListener(RequestTracker2 tracker) {
            this.tracker = tracker;
        }
        
        @Override
        public void onConnectivityChanged(boolean isConnected) {
            if (isConnected) {
                // Runs under the manager's lock, the same monitor the synchronized methods use,
                // and only when the connection comes back.
                synchronized(RequestManager.this) {
                    this.tracker.restartAll();
                }
            }
            
        }
    }
}
