/*
 * Wraps a Resource so that the wrapped resource is recycled only once the wrapper is both unlocked
 * and recycled, whichever comes first. obtain takes a wrapper from POOL and locks it. Meeting both
 * conditions recycles the wrapped resource and returns the wrapper to POOL. stateVerifier's
 * checkNotReleased runs on entry to unlock and recycle.
 */
package unnamed;

public final class PooledResource<Z> implements Resource<Z>, PoolUtils.Poolable {

    public static final ObjectPool3<PooledResource<?>> POOL = PoolUtils.createPool(20, new PoolUtils.Factory<PooledResource<?>>() {
        @Override
        public PooledResource<?> create() {
            return new PooledResource<>();
        }
    });

    public Resource<Z> resource;

    public boolean locked;

    public boolean recycled;
    public final Releasable stateVerifier = Releasable.create();

    public static <Z> PooledResource<Z> obtain(Resource<Z> toWrap) {
        // checkNotNull runs before init so that an empty acquire cannot reach init.
        PooledResource<Z> result = (PooledResource<Z>) POOL.acquire();
        Preconditions2.checkNotNull(result);
        result.init(toWrap);
        return result;
    }

    public synchronized void unlock() {
        this.stateVerifier.checkNotReleased();
        if (!this.locked) {
            // Unlocking twice throws.
            throw new IllegalStateException("Already unlocked");
        }
        this.locked = false;
        if (this.recycled) {
            recycle();
        }
    }

    @Override
    public Z get() {
        return this.resource.get();
    }

    @Override
    public synchronized void recycle() {
        this.stateVerifier.checkNotReleased();
        this.recycled = true;
        // While the wrapper is locked only the flag is set, and unlock completes the recycle
        // later. Recycle then unlock recycles once, at unlock.
        if (!this.locked) {
            this.resource.recycle();
            release();
        }
    }

    public final void init(Resource<Z> other) {
        // Resets both flags, because a wrapper taken from the pool may have been used before.
        this.recycled = false;
        this.locked = true;
        this.resource = other;
    }

    public final void release() {
        // The reference is dropped before pooling so that the wrapper no longer holds the old
        // resource.
        this.resource = null;
        POOL.release(this);
    }

    @Override
    public Class<Z> getResourceClass() {
        return this.resource.getResourceClass();
    }

    @Override
    public int getSize() {
        return this.resource.getSize();
    }

    @Override
    public Releasable getStateTracker() {
        return this.stateVerifier;
    }
}
