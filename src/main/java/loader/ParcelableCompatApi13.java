package loader;

import android.annotation.TargetApi;
import android.os.Parcel;
import android.os.Parcelable;

@TargetApi(13)
public class ParcelableCompatApi13 {

    public static <T> Parcelable.Creator<T> newCreator(ParcelableCreator<T> creator) {
        return new ClassLoaderCreatorAdapter<T>(creator);
    }

    public static class ClassLoaderCreatorAdapter<T> implements Parcelable.ClassLoaderCreator<T> {
        public final ParcelableCreator<T> delegate;

        public ClassLoaderCreatorAdapter(ParcelableCreator<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public T createFromParcel(Parcel in) {
            return delegate.createFromParcel(in, null);
        }

        @Override
        public T createFromParcel(Parcel in, ClassLoader loader) {
            return delegate.createFromParcel(in, loader);
        }

        @Override
        public T[] newArray(int size) {
            return delegate.newArray(size);
        }
    }
}
