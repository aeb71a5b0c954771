/*
 * Picks a factory for a value's runtime class and uses it to wrap the value in a DataFetcher2. An
 * exact class match wins, then any registered factory whose class is a supertype. If neither
 * exists, the default factory wraps the value in an ObjectHolder. Both methods synchronize on the
 * registry.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import unnamed.DataFetcher2.ValueWrapperFactory;

public class ValueWrapperRegistry {

    public final Map<Class<?>, ValueWrapperFactory<?>> factories = new HashMap<>();

    public static final ValueWrapperFactory<?> defaultFactory = new ValueWrapperFactory<Object>() {
        @Override
        public DataFetcher2<Object> build(Object data) {
            return new ObjectHolder(data);
        }

        @Override
        public Class<Object> getDataClass() {
            // Because this throws, the default factory cannot be passed to register, which calls
            // getDataClass.
            throw new UnsupportedOperationException("Not implemented");
        }
    };

    public synchronized void register(ValueWrapperFactory<?> factory) {
        // Factories are keyed by getDataClass, so registering a second factory for the same class
        // replaces the first.
        this.factories.put(factory.getDataClass(), factory);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> DataFetcher2<T> wrap(T data) {
        NullChecks.checkNotNull(data);
        ValueWrapperFactory<T> f = (ValueWrapperFactory<T>) this.factories.get(data.getClass());
        if (f == null) {
            // no exact match: fall back to the first factory accepting a supertype
            for (ValueWrapperFactory<?> fac : this.factories.values()) {
                if (fac.getDataClass().isAssignableFrom(data.getClass())) {
                    f = (ValueWrapperFactory<T>) fac;
                    break;
                }
            }
        }
        if (f == null) {
            f = (ValueWrapperFactory<T>) defaultFactory;
        }
        return f.build(data);
    }

    public final static class ObjectHolder implements DataFetcher2<Object> {
        public final Object value;

        public ObjectHolder(Object value) {
            this.value = value;
        }

        @Override
        public Object get() {
            return value;
        }

        @Override
        public void cleanup() {

        }
    }

}
