/*
 * Holds the settings for an image load, such as caching, priority, sizing, placeholders and
 * per-resource transformations, behind a fluent, self-typed builder. Each setter also records a
 * bit in flags, so applyOptions can later copy from another options object only the fields it
 * explicitly set. A locked object rejects changes with IllegalStateException through
 * ensureUnlocked. An auto-locked object instead answers each setter by cloning itself and changing
 * the unlocked copy, so callers must always keep the returned object. equals and hashCode compare
 * field values, not which bits are set.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;

import java.util.Map;

public abstract class OptionsBase<T extends OptionsBase<T>> implements Cloneable {
    /**
     * Each constant is a distinct power of two naming one settable field in flags; setters OR
     * their bit in and applyOptions tests the source's bits.
     */
    private static final int SIZE_MULTIPLIER = 2;
    private static final int DISK_CACHE_STRATEGY = 4;
    private static final int PRIORITY = 8;
    private static final int PLACEHOLDER_DRAWABLE = 16;
    private static final int PLACEHOLDER_ID = 32;
    private static final int FALLBACK_DRAWABLE = 64;
    private static final int FALLBACK_ID = 128;
    private static final int TRANSITION_ENABLED = 256;
    private static final int OVERRIDE_SIZE = 512;
    private static final int SIGNATURE = 1024;
    private static final int TRANSFORMATION = 2048;
    private static final int RESOURCE_CLASS = 4096;
    private static final int ERROR_DRAWABLE = 8192;
    private static final int ERROR_ID = 16384;
    private static final int THEME = 32768;
    private static final int CACHEABLE = 65536;
    private static final int TRANSFORMATION_REQUIRED = 131072;
    private static final int MEMORY_CACHEABLE = 262144;
    private static final int SKIP_MEMORY_CACHE = 524288;
    private static final int ONLY_RETRIEVE_FROM_CACHE = 1048576;

    public int placeholderId;
    public int fallbackId;
    public int errorId;
    /**
     * Set only by autoLock and cleared by clone; while true, every setter works copy-on-write.
     */
    public boolean autoLocked;
    public boolean transitionEnabled = true;
    public boolean transformationRequired;
    /**
     * -1 is the unset value; isOverrideDimensionSet judges these values through
     * Utils.areValidSizes rather than by the OVERRIDE_SIZE bit.
     */
    public int overrideWidth = -1;
    public int overrideHeight = -1;
    /**
     * Maps a resource class to the transformation for it, and is filled by setTransformationFor
     * and merged by applyOptions.
     */
    public Map<Class<?>, ImageTransformation<?>> transformations = new CachedHashMap<>();
    public boolean locked;
    public float sizeMultiplier = 1.0f;
    public Drawable errorDrawable;
    public CacheOptions cacheOptions = new CacheOptions();
    /**
     * Cleared whenever a transformation is stored, and set back to true when applyOptions drops
     * all transformations because cacheable is false.
     */
    public boolean transformationAllowed = true;
    public Drawable placeholderDrawable;
    /**
     * Records which fields were set explicitly, as opposed to holding their defaults; applyOptions
     * reads the source's flags, not its values, to decide what to copy.
     */
    public int flags;
    public CacheStrategy diskCacheStrategy = CacheStrategy.AUTOMATIC;
    public Class<?> resourceClass = Object.class;
    public boolean cacheable = true;
    public boolean skipMemoryCache = false;
    public Priority priority = Priority.NORMAL;
    public CacheKey signature = EmptySignature.getInstance();
    public Drawable fallbackDrawable;
    public boolean memoryCacheable;
    public Resources.Theme theme;
    public boolean onlyRetrieveFromCache;


    @Override
    public T clone() {
        try {
            // Object.clone copies fields shallowly, so the cache options and transformation map
            // are replaced with fresh instances to keep later edits on the copy away from the
            // original. Drawables, signature and theme stay shared.
            OptionsBase optionsBase = (OptionsBase) super.clone();
            optionsBase.cacheOptions = new CacheOptions();
            optionsBase.cacheOptions.merge(this.cacheOptions);
            optionsBase.transformations = new CachedHashMap();
            optionsBase.transformations.putAll(this.transformations);
            // Clearing both lock states is what lets the auto-locked setters modify the copy they
            // return.
            optionsBase.locked = false;
            optionsBase.autoLocked = false;
            return (T) optionsBase;
        } catch (CloneNotSupportedException e) {
            // Not reached in practice, because the class implements Cloneable and Object.clone
            // only throws without it.
            throw new RuntimeException(e);
        }
    }

    public final T self() {
        // The unchecked cast relies on each subclass naming itself as T.
        return (T) this;
    }

    public static boolean isFlagSet(int flags, int flag) {
        return (flags & flag) != 0;
    }

    public T setDiskCacheStrategy(CacheStrategy strategy) {
        // The receiver stays unchanged and the modified clone is returned, so a caller that
        // ignores the result loses the change.
        if (this.autoLocked) {
            return clone().setDiskCacheStrategy(strategy);
        }

        Preconditions2.checkNotNull(strategy);
        this.diskCacheStrategy = strategy;
        flags |= DISK_CACHE_STRATEGY;
        ensureUnlocked();
        return self();
    }

    public T setPriority(Priority priority) {
        if (autoLocked) {
            return clone().setPriority(priority);
        }

        Preconditions2.checkNotNull(priority);
        this.priority = priority;
        flags |= PRIORITY;
        ensureUnlocked();
        return self();
    }

    public T setSizeMultiplier(float sizeMultiplier) {
        if (autoLocked) {
            return clone().setSizeMultiplier(sizeMultiplier);
        }

        // The range is inclusive, so 0 and 1 are accepted, while 1.5 or -0.1 throws before
        // anything is stored.
        if (sizeMultiplier < 0f || sizeMultiplier > 1f) {
            throw new IllegalArgumentException("sizeMultiplier must be between 0 and 1");
        }

        this.sizeMultiplier = sizeMultiplier;
        flags |= SIZE_MULTIPLIER;

        ensureUnlocked();
        return self();
    }

    public T setOnlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        if (autoLocked) {
            return clone().setOnlyRetrieveFromCache(onlyRetrieveFromCache);
        }

        this.onlyRetrieveFromCache = onlyRetrieveFromCache;
        flags |= ONLY_RETRIEVE_FROM_CACHE;

        ensureUnlocked();
        return self();
    }

    public final CacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public final Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public final int getPlaceholderId() {
        return placeholderId;
    }

    public final boolean isMemoryCacheable() {
        return memoryCacheable;
    }

    public final Resources.Theme getTheme() {
        return theme;
    }

    public final boolean isTransitionEnabled() {
        return transitionEnabled;
    }

    public final CacheKey getSignature() {
        return signature;
    }

    public final Priority getPriority() {
        return priority;
    }

    public final int getOverrideWidth() {
        return overrideWidth;
    }

    public final int getOverrideHeight() {
        return overrideHeight;
    }

    public final float getSizeMultiplier() {
        return sizeMultiplier;
    }

    public final Map<Class<?>, ImageTransformation<?>> getTransformations() {
        return transformations;
    }

    public final CacheOptions getOptions() {
        return cacheOptions;
    }

    public final Class<?> getResourceClass() {
        return resourceClass;
    }

    public final boolean isTransformationRequired() {
        return transformationRequired;
    }

    public final boolean isOnlyRetrieveFromCache() {
        return onlyRetrieveFromCache;
    }

    /**
     * Tests only the bit in flags, so it reports whether the field was set explicitly, not whether
     * its value differs from the default.
     */
    public final boolean isFieldSet(int field) {
        return isFlagSet(flags, field);
    }

    public final T ensureUnlocked() {
        if (locked) {
            throw new IllegalStateException("You cannot modify locked T, consider clone()");
        }
        return self();
    }

    public T lock() {
        locked = true;
        return self();
    }

    public T autoLock() {
        // Allowed on an unlocked object and on one that is already auto-locked; a plainly locked
        // object throws, because it would otherwise start cloning on writes it currently rejects.
        if (locked && !autoLocked) {
            throw new IllegalStateException("You cannot auto lock an already locked options object, try clone() first");
        }
        autoLocked = true;
        // Auto-locking implies locking, so code that checks locked also treats an auto-locked
        // object as frozen.
        return lock();
    }

    public T setResourceClass(Class<?> resourceClass) {
        if (autoLocked) {
            return clone().setResourceClass(resourceClass);
        }

        Preconditions2.checkNotNull(resourceClass);
        this.resourceClass = resourceClass;
        flags |= RESOURCE_CLASS;

        return ensureUnlocked();
    }

    public T setSignature(CacheKey signature) {
        if (autoLocked) {
            return clone().setSignature(signature);
        }

        Preconditions2.checkNotNull(signature);
        this.signature = signature;
        flags |= SIGNATURE;

        return ensureUnlocked();
    }

    public T setOverrideSize(int width, int height) {
        if (autoLocked) {
            return clone().setOverrideSize(width, height);
        }

        this.overrideWidth = width;
        this.overrideHeight = height;
        flags |= OVERRIDE_SIZE;

        return ensureUnlocked();
    }

    public T setTransitionDisabled(boolean transitionDisabled) {
        if (autoLocked) {
            return clone().setTransitionDisabled(transitionDisabled);
        }
        // The argument is inverted, so passing true stores transitionEnabled false. The
        // TRANSITION_ENABLED bit is set either way, so applyOptions copies the value in both
        // cases.
        this.transitionEnabled = !transitionDisabled;
        this.flags |= TRANSITION_ENABLED;

        return this.ensureUnlocked();
    }

    public final int getErrorId() {
        return errorId;
    }

    public final Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public final int getFallbackId() {
        return fallbackId;
    }

    public final Drawable getFallbackDrawable() {
        return fallbackDrawable;
    }

    public final boolean hasPriority() {
        // True after any setPriority call, even one that sets NORMAL, the default value.
        return isFieldSet(PRIORITY);
    }

    public final boolean isOverrideDimensionSet() {
        if (Utils.areValidSizes(overrideWidth, overrideHeight)) {
            return true;
        }
        return false;
    }

    public final boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public T setTransformation(ImageTransformation<Bitmap> transformation) {
        return setTransformationWith(transformation, true);
    }

    public T setTransformationWith(ImageTransformation<Bitmap> transformation, boolean update) {
        if (autoLocked) {
            return clone().setTransformationWith(transformation, update);
        }

        // One bitmap transformation is registered for four resource types: Bitmap directly,
        // Drawable and BitmapDrawable through a DrawableTransformation wrapper, and GifDrawable
        // through a TunnelSession wrapper. Each goes through setTransformationFor, so the flags
        // and the required state are updated four times with the same update value.
        DrawableTransformation drawableTransformation = new DrawableTransformation(transformation, update);
        setTransformationFor(Bitmap.class, transformation, update);
        setTransformationFor(Drawable.class, drawableTransformation, update);
        drawableTransformation.asBitmapDrawableTransformation();
        // The raw cast lets the Drawable-typed wrapper be stored under the BitmapDrawable key of
        // the typed map.
        setTransformationFor(BitmapDrawable.class, (ImageTransformation) drawableTransformation, update);
        setTransformationFor(GifDrawable.class, new TunnelSession(transformation), update);

        return ensureUnlocked();
    }

    public <Y> T setTransformationFor(Class<Y> resourceClass, ImageTransformation<Y> transformation, boolean update) {
        if (autoLocked) {
            return clone().setTransformationFor(resourceClass, transformation, update);
        }

        Preconditions2.checkNotNull(resourceClass);
        Preconditions2.checkNotNull(transformation);

        // put replaces any earlier transformation for the same resource class.
        transformations.put(resourceClass, transformation);

        flags |= TRANSFORMATION;
        // Storing a transformation forces cacheable on, so a later applyOptions keeps the map
        // unless the merged source turns cacheable off.
        cacheable = true;
        flags |= CACHEABLE;

        transformationAllowed = false;
        // With update false, transformationRequired keeps its previous value rather than being
        // reset.
        if (update) {
            flags |= TRANSFORMATION_REQUIRED;
            transformationRequired = true;
        }

        return ensureUnlocked();
    }

    public T applyOptions(OptionsBase<?> options) {
        if (autoLocked) {
            return clone().applyOptions(options);
        }

        // Only fields whose bit is set in options.flags are copied; all other fields keep this
        // object's values.
        if (isFlagSet(options.flags, SIZE_MULTIPLIER)) {
            sizeMultiplier = options.sizeMultiplier;
        }
        if (isFlagSet(options.flags, MEMORY_CACHEABLE)) {
            memoryCacheable = options.memoryCacheable;
        }
        if (isFlagSet(options.flags, ONLY_RETRIEVE_FROM_CACHE)) {
            onlyRetrieveFromCache = options.onlyRetrieveFromCache;
        }
        if (isFlagSet(options.flags, DISK_CACHE_STRATEGY)) {
            diskCacheStrategy = options.diskCacheStrategy;
        }
        if (isFlagSet(options.flags, PRIORITY)) {
            priority = options.priority;
        }
        // Each drawable and id pair is kept mutually exclusive: taking one clears the other's
        // value and bit. If the source has both placeholder bits, the id block runs second, so the
        // id wins and the drawable ends up null.
        if (isFlagSet(options.flags, PLACEHOLDER_DRAWABLE)) {
            placeholderDrawable = options.placeholderDrawable;
            placeholderId = 0;
            flags &= ~PLACEHOLDER_ID;
        }
        if (isFlagSet(options.flags, PLACEHOLDER_ID)) {
            placeholderId = options.placeholderId;
            placeholderDrawable = null;
            flags &= ~PLACEHOLDER_DRAWABLE;
        }
        if (isFlagSet(options.flags, FALLBACK_DRAWABLE)) {
            fallbackDrawable = options.fallbackDrawable;
            fallbackId = 0;
            flags &= ~FALLBACK_ID;
        }
        if (isFlagSet(options.flags, FALLBACK_ID)) {
            fallbackId = options.fallbackId;
            fallbackDrawable = null;
            flags &= ~FALLBACK_DRAWABLE;
        }
        if (isFlagSet(options.flags, TRANSITION_ENABLED)) {
            transitionEnabled = options.transitionEnabled;
        }
        if (isFlagSet(options.flags, OVERRIDE_SIZE)) {
            overrideWidth = options.overrideWidth;
            overrideHeight = options.overrideHeight;
        }
        if (isFlagSet(options.flags, SIGNATURE)) {
            signature = options.signature;
        }
        if (isFlagSet(options.flags, RESOURCE_CLASS)) {
            resourceClass = options.resourceClass;
        }
        if (isFlagSet(options.flags, ERROR_DRAWABLE)) {
            errorDrawable = options.errorDrawable;
            errorId = 0;
            flags &= ~ERROR_ID;
        }
        if (isFlagSet(options.flags, ERROR_ID)) {
            errorId = options.errorId;
            errorDrawable = null;
            flags &= ~ERROR_DRAWABLE;
        }
        if (isFlagSet(options.flags, THEME)) {
            theme = options.theme;
        }
        if (isFlagSet(options.flags, CACHEABLE)) {
            cacheable = options.cacheable;
        }
        if (isFlagSet(options.flags, TRANSFORMATION_REQUIRED)) {
            transformationRequired = options.transformationRequired;
        }
        if (isFlagSet(options.flags, TRANSFORMATION)) {
            // The maps are merged rather than replaced, so transformations for classes the source
            // lacks stay in place.
            transformations.putAll(options.transformations);
            transformationAllowed = options.transformationAllowed;
        }
        if (isFlagSet(options.flags, SKIP_MEMORY_CACHE)) {
            skipMemoryCache = options.skipMemoryCache;
        }

        // Without the cacheable flag all transformations are dropped.
        if (!cacheable) {
            // cacheable here is the merged value, so the drop also happens when this object was
            // already non-cacheable and the source did not set CACHEABLE.
            transformations.clear();
            flags &= ~TRANSFORMATION;
            transformationRequired = false;
            flags &= ~TRANSFORMATION_REQUIRED;
            transformationAllowed = true;
        }

        // The bits of the pairs cleared above return only where the source itself set them, e.g. a
        // source with PLACEHOLDER_DRAWABLE alone leaves PLACEHOLDER_ID unset here.
        flags |= options.flags;
        cacheOptions.merge(options.cacheOptions);

        return ensureUnlocked();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof OptionsBase) {
            OptionsBase that = (OptionsBase) o;
            // Any OptionsBase subclass can compare equal. Lock state, flags, transformationAllowed
            // and onlyRetrieveFromCache are not part of equality.
            return Float.compare(that.sizeMultiplier, sizeMultiplier) == 0
                    && placeholderId == that.placeholderId
                    && Utils.areEqual(placeholderDrawable, that.placeholderDrawable)
                    && fallbackId == that.fallbackId
                    && Utils.areEqual(fallbackDrawable, that.fallbackDrawable)
                    && errorId == that.errorId
                    && Utils.areEqual(errorDrawable, that.errorDrawable)
                    && transitionEnabled == that.transitionEnabled
                    && overrideHeight == that.overrideHeight
                    && overrideWidth == that.overrideWidth
                    && transformationRequired == that.transformationRequired
                    && cacheable == that.cacheable
                    && memoryCacheable == that.memoryCacheable
                    && skipMemoryCache == that.skipMemoryCache
                    && diskCacheStrategy.equals(that.diskCacheStrategy)
                    && priority == that.priority
                    && cacheOptions.equals(that.cacheOptions)
                    && transformations.equals(that.transformations)
                    && resourceClass.equals(that.resourceClass)
                    && Utils.areEqual(signature, that.signature)
                    && Utils.areEqual(theme, that.theme);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result;
        // Folds the same fields that equals compares, so objects that are equal also hash equally;
        // the folding order affects the value, so it must stay fixed.
        result = Utils.hashFloat(sizeMultiplier);
        result = Utils.hashInt(placeholderId, result);
        result = Utils.hashObject(placeholderDrawable, result);
        result = Utils.hashInt(fallbackId, result);
        result = Utils.hashObject(fallbackDrawable, result);
        result = Utils.hashInt(errorId, result);
        result = Utils.hashObject(errorDrawable, result);
        result = Utils.hashBoolean(transitionEnabled, result);
        result = Utils.hashInt(overrideHeight, result);
        result = Utils.hashInt(overrideWidth, result);
        result = Utils.hashBoolean(transformationRequired, result);
        result = Utils.hashBoolean(cacheable, result);
        result = Utils.hashBoolean(memoryCacheable, result);
        result = Utils.hashBoolean(skipMemoryCache, result);
        result = Utils.hashObject(diskCacheStrategy, result);
        result = Utils.hashObject(priority, result);
        result = Utils.hashObject(cacheOptions, result);
        result = Utils.hashObject(transformations, result);
        result = Utils.hashObject(resourceClass, result);
        result = Utils.hashObject(signature, result);
        result = Utils.hashObject(theme, result);
        return result;
    }

    public boolean isTransformationAllowed() {
        // False once any transformation is stored, until applyOptions drops them on a
        // non-cacheable merge.
        return transformationAllowed;
    }
}
