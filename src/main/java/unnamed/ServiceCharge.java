/*
 * Describes a service charge rule whose single amount is stored in one of three fields chosen by
 * type, and copies it to and from binary streams, with a version-aware variant that drops status
 * at old versions. setTypedAmount and getAmount share the same type-to-field mapping, and
 * getTypeName turns the type into a label from TYPE_NAMES.
 */
package unnamed;

public class ServiceCharge extends Saveable2<ServiceCharge> {
    public static final ServiceCharge INSTANCE = new ServiceCharge();

    /**
     * Indexed by type after getTypeName folds type 4 onto index 3.
     */
    public static final String[] TYPE_NAMES = {
            "比例收取",
            "固定金额",
            "最低消费",
            "计时收费"
    };
    public long id = 0L;
    public String number = "";
    public String name = "";
    public String memo = "";
    /**
     * Each of discount, value and minMoney holds the amount only for certain types; see
     * setTypedAmount.
     */
    public int discount = 0;
    public int value = 0;

    public int minMoney = 0;
    public int type = 0;
    /**
     * Default "0" remains when an old-version read skips status.
     */
    public String status = "0";

    public void setNumber(String str) {
        number = str;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setTypedAmount(int num) {
        int type = this.type;
        // Type 0 stores into discount, types 1 and 3 into value, and every other type, including
        // 2, 4 or a negative one, into minMoney; getAmount must stay in step.
        if (type != 0) {
            if (type == 1 || type == 3) {
                this.setValue(num);
                return;
            } else {
                this.setMinMoney(num);
                return;
            }
        } else {
            this.setDiscount(num);
            return;
        }
    }

    public String getNumber() {
        return number;
    }

    public void setValue(int val) {
        this.value = val;
    }

    public int getDiscountAmount() {
        return this.getDiscount();
    }

    public int getValue() {
        return value;
    }

    public long getId() {
        return id;
    }

    public String getMemo() {
        return memo;
    }

    public int getMinMoney() {
        return minMoney;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * Unversioned form always includes status, matching the layout of the versioned form above 78.
     */
    @Override
    public boolean read(DataReader in) {
        try {
            id = in.readLong();
            number = in.readUTF();
            name = in.readUTF();
            memo = in.readUTF();
            discount = in.readInt();
            value = in.readInt();
            minMoney = in.readInt();
            type = in.readInt();
            status = in.readUTF();
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    public void setId(long j) {
        id = j;
    }

    public void setMemo(String str) {
        memo = str;
    }

    public void setMinMoney(int i) {
        minMoney = i;
    }

    public void setName(String str) {
        name = str;
    }

    public void setType(int i) {
        type = i;
    }

    @Override
    public String toString() {
        return "ClientServiceCharge(id=" + this.getId() + ", number=" + this.getNumber() + ", name=" + this.getName() + ", memo=" + this.getMemo() + ", discount=" + this.getDiscount() + ", value=" + this.getValue() + ", minMoney=" + this.getMinMoney() + ", type=" + this.getType() + ", status=" + this.getStatus() + ")";
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeLong(id);
            out.writeUTF(number);
            out.writeUTF(name);
            out.writeUTF(memo);
            out.writeInt(discount);
            out.writeInt(value);
            out.writeInt(minMoney);
            out.writeInt(type);
            out.writeUTF(status);
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public ServiceCharge newObject() {
        return new ServiceCharge();
    }

    public void setStatus(String str) {
        status = str;
    }

    public int getDiscount() {
        return discount;
    }

    public String getStatus() {
        return status;
    }

    public String getTypeName() {
        int type_;
        // Type 4 and type 3 both map to index 3, so they share a label; type 5 falls outside 0..3
        // and yields 未知(5) using the raw type.
        if ((type_ = this.type) == 4) {
            type_ -= 1;
        }
        if (type_ >= 0 && type_ < 4) {
            return TYPE_NAMES[type_];
        } else {
            return "未知(" + this.type + ")";
        }
    }

    @Override
    public ServiceCharge[] newArray(int count) {
        return new ServiceCharge[count];
    }

    public void resetDiscount(int discount) {
        this.setDiscount(discount);
    }

    /**
     * Mirrors setTypedAmount: setting an amount then calling getAmount returns it for any type.
     */
    public int getAmount() {
        int _type = this.type;
        if (_type != 0) {
            if (_type == 1 || _type == 3) return this.getValue();
            else return this.getMinMoney();
        } else {
            return this.getDiscount();
        }
    }

    @Override
    public boolean read(DataReader in, int version) {
        try {
            id = in.readLong();
            number = in.readUTF();
            name = in.readUTF();
            memo = in.readUTF();
            discount = in.readInt();
            value = in.readInt();
            minMoney = in.readInt();
            type = in.readInt();
            // Status exists only in versions above 78; at 78 or below it is not read and keeps its
            // current value, so the stream must have been written with the same version.
            if (78 < version) {
                status = in.readUTF();
            }
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out, int version) {
        try {
            out.writeLong(id);
            out.writeUTF(number);
            out.writeUTF(name);
            out.writeUTF(memo);
            out.writeInt(discount);
            out.writeInt(value);
            out.writeInt(minMoney);
            out.writeInt(type);
            // Must use the same version test as read, or the reader falls out of step by one
            // string.
            if (78 < version) {
                out.writeUTF(status);
            }
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }
}
