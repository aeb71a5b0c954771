/*
 * Holds an array of payment-method records plus a default id. It stores them as the array followed
 * by one int, with a plain and a versioned pair of read and write methods. Each of these catches
 * any Throwable and reports it only as a false return. A read that fails after the array is read
 * leaves the new array in place with the old defaultId. DEFAULT is a shared static instance with a
 * null array and defaultId 0.
 */
package unnamed;

public class PayMethodInfo3 extends Saveable2<PayMethodInfo3> {
    public static final PayMethodInfo3 DEFAULT = new PayMethodInfo3();
    public PayMethodInfo2[] payMethodInfos;
    public int defaultId;

    @Override
    public PayMethodInfo3 newObject() {
        return new PayMethodInfo3();
    }

    public void setDefaultId(int defaultId) {
        this.defaultId = defaultId;
    }

    public int getDefaultId() {
        return defaultId;
    }

    @Override
    public boolean read(DataReader input) {
        try {
            // The array is read through PayMethodInfo2.INSTANCE. The read order must mirror write:
            // array first, then defaultId.
            payMethodInfos = PayMethodInfo2.INSTANCE.readArray(input);
            defaultId = input.readInt();

            return true;
        }catch (Throwable t) {
            return false;
        }
    }

    @Override
    public String toString() {
        // Concatenating the array prints its identity string, not the contained records.
        return "PayMethodInfo{" +
                "payMethodInfos=" + payMethodInfos +
                ", defaultId=" + defaultId +
                '}';
    }

    @Override
    public boolean write(DataWriter2 output) {
        try {
            writeSaveableArray(output, payMethodInfos);
            output.writeInt(defaultId);
            return true;
        }catch (Throwable t) {
            return false;
        }
    }

    @Override
    public PayMethodInfo3[] newArray(int size) {
        return new PayMethodInfo3[size];
    }

    public PayMethodInfo2[] getPayMethodInfos() {
        return payMethodInfos;
    }

    @Override
    public boolean read(DataReader input, int dataVersion) {
        try {
            // dataVersion is passed down to the element reads, so the array and its elements
            // follow the same version. The writer does the same below.
            payMethodInfos = PayMethodInfo2.INSTANCE.readArray(input, dataVersion);
            defaultId = input.readInt();

            return true;
        }catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 output, int dataVersion) {
        try {
            writeSaveableArray(output, payMethodInfos, dataVersion);
            output.writeInt(defaultId);

            return true;
        }catch (Throwable t) {
            return false;
        }
    }

    public void setPayMethodInfos(PayMethodInfo2[] payMethodInfos) {
        this.payMethodInfos = payMethodInfos;
    }
}
