package unnamed;

import java.security.MessageDigest;
import java.util.Map;

/**
 * Value key over all eight components. equals and hashCode must cover the same fields, or equal
 * keys could hash apart.
 */
public class EngineKey implements CacheKey {

    public final Object model;
    public final int width;
    public final int height;
    public final Class<?> resourceClass;
    public final Class<?> transcodeClass;
    public final CacheKey signature;
    public int hash;
    public final Map<Class<?>, ImageTransformation<?>> transformations;
    public final CacheOptions options;

    public EngineKey(Object model, CacheKey signature, int width, int height,
              Map<Class<?>, ImageTransformation<?>> transformations,
              Class<?> resourceClass, Class<?> transcodeClass, CacheOptions options) {
        this.model = Preconditions2.checkNotNull(model);
        this.signature = Preconditions2.checkNotNull(signature, "Signature must not be null");
        this.width = width;
        this.height = height;
        this.transformations = Preconditions2.checkNotNull(transformations);
        this.resourceClass =
                Preconditions2.checkNotNull(resourceClass, "Resource class must not be null");
        this.transcodeClass =
                Preconditions2.checkNotNull(transcodeClass, "Transcode class must not be null");
        this.options = Preconditions2.checkNotNull(options);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Calling this on an EngineKey always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof EngineKey) {
            EngineKey other = (EngineKey) o;
            return model.equals(other.model)
                    && signature.equals(other.signature)
                    && height == other.height
                    && width == other.width
                    && transformations.equals(other.transformations)
                    && resourceClass.equals(other.resourceClass)
                    && transcodeClass.equals(other.transcodeClass)
                    && options.equals(other.options);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Zero doubles as "not yet computed". A key whose real hash is 0 recomputes it on every
        // call. Caching is sound because every other field is final.
        if (hash == 0) {
            hash = model.hashCode();
            hash = 31 * hash + signature.hashCode();
            hash = 31 * hash + width;
            hash = 31 * hash + height;
            hash = 31 * hash + transformations.hashCode();
            hash = 31 * hash + resourceClass.hashCode();
            hash = 31 * hash + transcodeClass.hashCode();
            hash = 31 * hash + options.hashCode();
        }
        return hash;
    }

    @Override
    public String toString() {
        // The hash shown here stays 0 until hashCode has been called.
        return "EngineKey{"
                + "model="
                + model
                + ", width="
                + width
                + ", height="
                + height
                + ", resourceClass="
                + resourceClass
                + ", transcodeClass="
                + transcodeClass
                + ", signature="
                + signature
                + ", hashCode="
                + hash
                + ", transformations="
                + transformations
                + ", options="
                + options
                + '}';
    }
}
