/*
 * Parcelable carrier for a print job plus enabled, retry and finished flags, so it can travel in
 * an Android Parcel; writeToParcel and the Parcel constructor must keep the same field order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.sankuai.erp.print.aidl.PrintJobTO;

public class PrintRequest implements Parcelable {
    public PrintJobTO printJob;
    public boolean enabled;
    public boolean retry;
    public boolean finished;

    public void setPrintJob(PrintJobTO printJob) {
        this.printJob = printJob;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.printJob, flags);
        // Booleans travel as one byte each, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.retry ? (byte) 1 : (byte) 0);
        dest.writeByte(this.finished ? (byte) 1 : (byte) 0);
    }

    public PrintRequest() {
    }

    public PrintRequest(Parcel in) {
        // The job class's loader is passed so readParcelable can find that class when unparceling.
        this.printJob = in.readParcelable(PrintJobTO.class.getClassLoader());
        this.enabled = in.readByte() != 0;
        this.retry = in.readByte() != 0;
        this.finished = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PrintRequest> CREATOR = new Creator<PrintRequest>() {
        @Override
        public PrintRequest createFromParcel(Parcel source) {
            return new PrintRequest(source);
        }

        @Override
        public PrintRequest[] newArray(int size) {
            return new PrintRequest[size];
        }
    };

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
