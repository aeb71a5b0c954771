/*
 * Carries route segments, an index array, saved items, a selected index and a mode across an
 * Android Parcel. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, because a Parcel is read back sequentially. CREATOR is the hook the framework uses to
 * rebuild instances and arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelState implements Parcelable {
    public RouteSegment[] segments;
    public int[] indices;
    public BackStackState[] items;
    /**
     * Stays -1 when the no-argument constructor is used.
     */
    public int selectedIndex = -1;
    public int mode;

    public ParcelState() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeTypedArray accepts a null array, and createTypedArray then returns null, so null
        // arrays survive the round trip.
        out.writeTypedArray(this.segments, flags);
        out.writeIntArray(this.indices);
        out.writeTypedArray(this.items, flags);
        out.writeInt(this.selectedIndex);
        out.writeInt(this.mode);
    }

    public ParcelState(Parcel in) {
        this.segments = in.createTypedArray(RouteSegment.CREATOR);
        this.indices = in.createIntArray();
        this.items = in.createTypedArray(BackStackState.CREATOR);
        this.selectedIndex = in.readInt();
        this.mode = in.readInt();
    }

    public static final Creator<ParcelState> CREATOR = new Creator<ParcelState>() {
        @Override
        public ParcelState createFromParcel(Parcel source) {
            return new ParcelState(source);
        }

        @Override
        public ParcelState[] newArray(int size) {
            return new ParcelState[size];
        }
    };
}
