/*
 * Builds a platform Parcelable.Creator from a ParcelableCreator, choosing by SDK level. From level
 * 13 a helper class builds it, and below that CreatorAdapter forwards both calls to the delegate.
 */
package loader;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Helper for accessing features in {@link android.os.Parcelable}.
 */
public final class ParcelableCompat {
    /**
     * Wraps a {@link ParcelableCreator} as a {@link Parcelable.Creator}.
     */
    public static <T> Parcelable.Creator<T> createCreator(ParcelableCreator<T> creator) {
        if (Build.VERSION.SDK_INT >= 13) {
            return ParcelableCompatApi13.newCreator(creator);
        } else {
            return new CreatorAdapter<T>(creator);
        }
    }

    public static class CreatorAdapter<T> implements Parcelable.Creator<T> {
        public final ParcelableCreator<T> delegate;

        public CreatorAdapter(ParcelableCreator<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public T createFromParcel(Parcel source) {
            // The single-argument Creator method supplies no class loader, so null is passed to
            // the delegate.
            return delegate.createFromParcel(source, null);
        }

        @Override
        public T[] newArray(int size) {
            return delegate.newArray(size);
        }
    }
}
