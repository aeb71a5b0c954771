/*
 * LRU cache whose values are looked up by a model plus a width and height. Keys are recycled
 * through one shared queue: get borrows a key, looks up the value and returns the key at once. put
 * hands its key to the cache, and the eviction callback puts the key back on the queue.
 */
package unnamed;

import java.util.Queue;

public class SizedModelCache<A, B> {
    /**
     * Matches the 250 limit passed by the no-argument constructor.
     */
    public static final int DEFAULT_SIZE = 250;
    public final LruCache2<ModelKey<A>, B> cache;

    public static final class ModelKey<A> {
        /**
         * One queue is shared by every cache and type argument, and each poll and offer locks on
         * it.
         */
        public static final Queue<ModelKey<?>> KEY_QUEUE = Utils.createQueue(0);
        public int height;
        public A model;
        public int width;

        public static <A> ModelKey<A> get(A model, int width, int height) {
            ModelKey<A> result;
            synchronized (KEY_QUEUE) {
                // poll gives null when the queue is empty, and a new key is then created.
                result = (ModelKey) KEY_QUEUE.poll();
            }
            if (result == null) {
                result = new ModelKey();
            }
            result.init(model, width, height);
            return result;
        }

        private void init(A model, int width, int height) {
            this.model = model;
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object o) {
            boolean z = false;
            if (!(o instanceof ModelKey)) {
                return false;
            }
            ModelKey<?> other = (ModelKey) o;
            // Calls equals on this key's model, so a key needs a non-null model.
            if (this.width == other.width && this.height == other.height && this.model.equals(other.model)) {
                z = true;
            }
            return z;
        }

        @Override
        public int hashCode() {
            return (((this.height * 31) + this.width) * 31) + this.model.hashCode();
        }

        public void release() {
            synchronized (KEY_QUEUE) {
                KEY_QUEUE.offer(this);
            }
        }
    }

    public SizedModelCache() {
        this(250);
    }

    public SizedModelCache(long j) {
        this.cache = new LruCache2<ModelKey<A>, B>(j) {
            @Override
            public void onItemEvicted(ModelKey<A> modelKey, B b) {
                // An evicted entry's key goes back to the shared queue for reuse.
                modelKey.release();
            }
        };
    }

    public void clear() {
        this.cache.clearMemory();
    }

    public B get(A a, int i, int i2) {
        ModelKey<A> modelKey = ModelKey.get(a, i, i2);
        B obj = this.cache.get(modelKey);
        // The lookup key can be released at once: equality is by value, so it matched the cache's
        // own stored key without being kept.
        modelKey.release();
        return obj;
    }

    public void put(A model, int width, int height, B value) {
        // From here the cache owns this key; it is released only when the entry is evicted.
        this.cache.put(ModelKey.get(model, width, height), value);
    }
}
