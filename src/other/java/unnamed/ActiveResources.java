/*
 * Tracks resources in use by key through weak references registered on a shared queue. A
 * background thread started by the constructor blocks on that queue. When a tracked EngineResource
 * is collected, its entry is removed and, if a Resource was retained for it, that Resource is
 * rewrapped and handed to the listener as released. activate and deactivate replace or drop
 * entries and reset the old reference so it can no longer carry anything to the listener.
 * setListener must be called before any cleanup can happen, since cleanup locks on the listener.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ActiveResources {
    public final boolean retainResources;
    public final Map<CacheKey, ActiveResourceRef> activeResources = new HashMap<>();
    public final ReferenceQueue<EngineResource<?>> referenceQueue = new ReferenceQueue<>();
    public EngineResource.ResourceListener listener;
    public volatile CleanupListener cleanupCallback;
    public volatile boolean shutdown;

    public ActiveResources(boolean retainResources) {
        // Default monitor: a single thread running at background priority, named
        // glide-active-resources.
        this(retainResources, Executors.newSingleThreadExecutor(new ThreadFactory() {
                        @Override
                        public Thread newThread(final Runnable r) {
                            return new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                                    r.run();
                                }
                            }, "glide-active-resources");
                        }
                    }));
    }

    public ActiveResources(boolean retainResources, Executor monitorExecutor) {
        this.retainResources = retainResources;
        monitorExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ActiveResources.this.runCleanupLoop();
            }
        });
    }

    public void setListener(EngineResource.ResourceListener listener) {
        // Locks the listener and then this, the same order that cleanupReference uses.
        synchronized (listener) {
            synchronized (this) {
                this.listener = listener;
            }
        }
    }

    public synchronized void activate(CacheKey key, EngineResource<?> resource) {
        ActiveResourceRef toPut = new ActiveResourceRef(key, resource, referenceQueue, retainResources);

        ActiveResourceRef removed = activeResources.put(key, toPut);
        // The replaced reference is reset, so its retained Resource is dropped, and because it is
        // cleared the collector will not enqueue it later.
        if (removed != null) {
            removed.reset();
        }
    }

    public synchronized void deactivate(CacheKey key) {
        ActiveResourceRef removed = activeResources.remove(key);
        if (removed != null) {
            removed.reset();
        }
    }

    public synchronized EngineResource<?> getActiveResource(CacheKey key) {
        ActiveResourceRef activeRef = activeResources.get(key);
        if (activeRef == null) {
            return null;
        }

        EngineResource<?> active = activeRef.get();
        // The referent was collected but not yet taken from the queue, so cleanup runs now and
        // null is returned.
        if (active == null) {
            cleanupReference(activeRef);
        }
        return active;
    }

    public void cleanupReference(ActiveResourceRef ref) {
        synchronized (listener) {
            synchronized (this) {
                activeResources.remove(ref.key);

                // Entries that are not cacheable or not retained are only removed; nothing is
                // passed to the listener.
                if (!ref.cacheable || ref.resource == null) {
                    return;
                }

                EngineResource<?> newResource = new EngineResource<>(ref.resource, true, false);
                newResource.setResourceListener(ref.key, listener);
                listener.onResourceReleased(ref.key, newResource);
            }
        }
    }

    public void runCleanupLoop() {
        // remove() blocks until a reference is enqueued. An interrupt restores the flag, and the
        // loop keeps going until shutdown is set.
        while (!shutdown) {
            try {
                cleanupReference((ActiveResourceRef) referenceQueue.remove());
                CleanupListener current = this.cleanupCallback;
                if (current != null) {
                    current.onCleanup();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public interface CleanupListener {
        void onCleanup();
    }

    public static final class ActiveResourceRef extends WeakReference<EngineResource<?>> {
        public final CacheKey key;
        public final boolean cacheable;
        public Resource<?> resource;

        public ActiveResourceRef(CacheKey key, EngineResource<?> referent, ReferenceQueue<? super EngineResource<?>> queue, boolean retainResources) {
            super(referent, queue);
            Preconditions2.checkNotNull(key);
            this.key = key;
            // A strong reference to the underlying Resource is kept only when it is cacheable and
            // retention is on, so the Resource survives collection of its wrapper.
            if (referent.isCacheable() && retainResources) {
                Resource<?> retained = referent.getResource();
                Preconditions2.checkNotNull(retained);
                this.resource = retained;
            } else {
                this.resource = null;
            }
            cacheable = referent.isCacheable();
        }

        public void reset() {
            resource = null;
            clear();
        }
    }
}
