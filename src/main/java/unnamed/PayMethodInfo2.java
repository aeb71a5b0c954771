/*
 * Holds one payment method's settings (id, name, enabled flag, sort position and visibility) and
 * serialises them through the Saveable2 hooks. The versioned and unversioned read and write
 * methods all use the same field order (int, UTF, boolean, int, boolean) and ignore the version,
 * so data written by either form reads back with either. Failures come back as false instead of
 * exceptions. newObject and newArray supply the base class with fresh instances and arrays of this
 * type.
 */
package unnamed;

public class PayMethodInfo2 extends Saveable2<PayMethodInfo2>
{
    public int payMethodId;
    public String payMethodName;
    /**
     * startUse and shown start as true; the four-argument constructor never sets startUse, so it
     * stays true there.
     */
    public boolean startUse = true;
    public int sortIndex;
    public boolean shown = true;
    
    public void setSortIndex(final int sortIndex) {
        this.sortIndex = sortIndex;
    }
    
    public PayMethodInfo2() {
    }
    
    @Override
    public PayMethodInfo2 newObject() {
        return new PayMethodInfo2();
    }
    
    public String getPayMethodName() {
        return this.payMethodName;
    }
    
    public boolean isStartUse() {
        return this.startUse;
    }
    
    public int getId() {
        return this.payMethodId;
    }
    
    public boolean isShow() {
        return this.shown;
    }
    
    @Override
    public boolean read(final DataReader inputStream) {
        try {
            // The field order must match write exactly. A failure partway leaves the earlier
            // fields overwritten and the later ones untouched before false is returned.
            this.payMethodId = inputStream.readInt();
            this.payMethodName = inputStream.readUTF();
            this.startUse = inputStream.readBoolean();
            this.sortIndex = inputStream.readInt();
            this.shown = inputStream.readBoolean();
            return true;
        }
        catch (Throwable e) {
            // Any error, including running out of input, ends in false rather than an exception.
            return false;
        }
    }
    
    public void setShow(final boolean show) {
        this.shown = show;
    }
    
    @Override
    public String toString() {
        return "PayMethodInfo{id=" + this.payMethodId + ", payMethodName=" + this.payMethodName + ", isStartUse=" + this.startUse + ", sortIndex=" + this.sortIndex + ", isShow=" + this.shown + '}';
    }
    
    @Override
    public boolean write(final DataWriter2 outputStream) {
        try {
            outputStream.writeInt(this.payMethodId);
            outputStream.writeUTF(this.payMethodName);
            outputStream.writeBoolean(this.startUse);
            outputStream.writeInt(this.sortIndex);
            outputStream.writeBoolean(this.shown);
            return true;
        }
        catch (Throwable e) {
            return false;
        }
    }
    
    @Override
    public PayMethodInfo2[] newArray(final int size) {
        return new PayMethodInfo2[size];
    }
    
    public int getSortIndex() {
        return this.sortIndex;
    }
    
    public void setStartUse(final boolean startUse) {
        this.startUse = startUse;
    }
    
    /**
     * startUse keeps its default of true, because this constructor takes no value for it.
     */
    public PayMethodInfo2(final int id, final String payMethodName, final int sortIndex, final boolean isShow) {
        this.payMethodId = id;
        this.payMethodName = payMethodName;
        this.sortIndex = sortIndex;
        this.shown = isShow;
    }
    
    @Override
    public boolean read(final DataReader inputStream, final int version) {
        try {
            // The version argument is not consulted, so the layout is identical to
            // read(DataReader).
            this.payMethodId = inputStream.readInt();
            this.payMethodName = inputStream.readUTF();
            this.startUse = inputStream.readBoolean();
            this.sortIndex = inputStream.readInt();
            this.shown = inputStream.readBoolean();
            return true;
        }
        catch (Throwable e) {
            return false;
        }
    }
    
    @Override
    public boolean write(final DataWriter2 outputStream, final int version) {
        try {
            // This ignores version too, so it writes bytes identical to write(DataWriter2).
            outputStream.writeInt(this.payMethodId);
            outputStream.writeUTF(this.payMethodName);
            outputStream.writeBoolean(this.startUse);
            outputStream.writeInt(this.sortIndex);
            outputStream.writeBoolean(this.shown);
            return true;
        }
        catch (Throwable e) {
            return false;
        }
    }
    
    /**
     * A shared instance made with the no-argument constructor, so it carries the default field
     * values.
     */
    public static final PayMethodInfo2 INSTANCE;
    static {
        INSTANCE = new PayMethodInfo2();
    }
}
