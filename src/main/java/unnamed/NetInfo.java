/*
 * Holds a named record made of a display name, MTU, index, parent name, hardware address bytes,
 * address strings and a state number, and stores it as a binary record. read and write walk the
 * same fields in the same order and catch every Throwable, so failure shows up only as a false
 * return and never as an exception. toString renders the byte array as hex and joins the address
 * strings for display.
 */
package unnamed;

public class NetInfo extends Saveable2<NetInfo> {
    static {
        new NetInfo();
    }

    /**
     * name, displayName and parent start as an empty string, and mtu, index and state start at 0.
     */
    public String name = "";
    public String displayName = "";
    public int mtu;
    public int index;
    public String parent = "";
    public byte[] hardwareAddress;
    public String[] addresses;
    public int state;

    @Override
    public NetInfo newObject() {
        return new NetInfo();
    }

    @Override
    public NetInfo[] newArray(int size) {
        return new NetInfo[size];
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setHardwareAddress(byte[] hardwareAddress) {
        this.hardwareAddress = hardwareAddress;
    }

    public void setAddresses(String[] addresses) {
        this.addresses = addresses;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Because every Throwable is caught, a short or corrupt stream yields false, and fields
     * assigned before the failure keep their new values, so a false result leaves the object
     * partly overwritten.
     */
    @Override
    public boolean read(DataReader in) {
        try {
            name = in.readUTF();
            displayName = in.readUTF();
            mtu = in.readInt();
            index = in.readInt();
            parent = in.readUTF();
            // hardwareAddress and addresses start as null on a new object, and IoUtils reads
            // them back as stored.
            hardwareAddress = IoUtils.readBytes(in);
            addresses = IoUtils.readStringArray(in);
            state = in.readInt();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Also returns false on any failure, in which case out may already hold the fields written
     * before it.
     */
    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeUTF(name);
            out.writeUTF(displayName);
            out.writeInt(mtu);
            out.writeInt(index);
            out.writeUTF(parent);
            // Written in the same position that read(DataReader) expects, between parent and
            // state.
            IoUtils.writeBytes(out, hardwareAddress);
            IoUtils.writeStringArray(out, addresses);
            out.writeInt(state);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Converts hardwareAddress with NumericUtils.bytesToHexWithComma and addresses with
     * TextUtils2.join, so both arrays show their contents rather than their identity.
     */
    @Override
    public String toString() {
        return "NetInfo{" +
                "name=" + name +
                ", displayName=" + displayName +
                ", mtu=" + mtu +
                ", index=" + index +
                ", parent=" + parent +
                ", hardwareAddress=" + NumericUtils.bytesToHexWithComma(hardwareAddress) +
                ", addresses=" + TextUtils2.join(addresses) +
                ", state=" + state +
                '}';
    }
}
