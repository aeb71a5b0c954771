/*
 * Serialisable record of four strings (name, address, phone and ad), each empty until set or read.
 * read and write use the same fixed field order, and both return false instead of throwing when
 * any step fails. INSTANCE is a single static object shared by all its users.
 */
package unnamed;

public class LocalHotelInfo extends Saveable2<LocalHotelInfo> {

    public String name = "";
    public String address = "";
    public String phone = "";
    public String ad = "";

    @Override
    public LocalHotelInfo newObject() {
        return new LocalHotelInfo();
    }

    @Override
    public boolean read(DataReader parcel) {
        // The field order here must match write exactly, or each value would land in the wrong
        // field.
        try {
            name = parcel.readUTF();
            address = parcel.readUTF();
            phone = parcel.readUTF();
            ad = parcel.readUTF();
        } catch (Throwable e) {
            // A failure part-way through leaves the fields already read replaced, and the rest
            // keep their old values.
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 data) {
        try {
            data.writeUTF(name);
            data.writeUTF(address);
            data.writeUTF(phone);
            data.writeUTF(ad);
        } catch (Throwable e) {
            // Fields written before the failure stay in the output, so the stream may be left
            // partly written.
            return false;
        }
        return true;
    }


    @Override
    public LocalHotelInfo[] newArray(int length) {
        return new LocalHotelInfo[length];
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }


    public String getName() {
        return name;
    }


    public String getAddress() {
        return address;
    }


    public String getPhone() {
        return phone;
    }

    public String getAd() {
        return ad;
    }

    @Override
    public String toString() {
        return "LocalHotelInfo{" +
                "name=" + name +
                ", addr=" + address +
                ", phone=" + phone +
                ", ad=" + ad +
                '}';
    }

    /**
     * One shared, mutable instance. Changes made through its setters are seen by every holder of
     * the reference.
     */
    public static final LocalHotelInfo INSTANCE = new LocalHotelInfo();
}
