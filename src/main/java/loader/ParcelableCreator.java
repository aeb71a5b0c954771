package loader;

import android.os.Parcel;

/**
 * Parcelable.Creator that is also handed the ClassLoader to read the parcel with; null before API
 * 13.
 */
public interface ParcelableCreator<T> {
    T createFromParcel(Parcel in, ClassLoader loader);

    T[] newArray(int size);
}
