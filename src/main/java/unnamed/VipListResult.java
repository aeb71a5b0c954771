/*
 * A page of VIP member cards together with a success flag, error code and message, total count,
 * start and page size, with three round trips: a binary stream with and without a save level, and
 * JSON. Each binary reader takes the fields in the same order its writer puts them, ending with
 * the card array. The two binary writers differ only in the save level they pass to writeVips.
 * Failures are caught, so the binary methods return false and the JSON methods return null.
 */
package unnamed;

/**
 * VIP会员列表返回数据
 */
public class VipListResult extends Saveable2<VipListResult> {

    /**
     * 是否成功
     */
    public boolean success = false;
    /**
     * 错误码
     */
    public int errorCode = 0;
    /**
     * 错误信息
     */
    public String errorMsg = "";
    /**
     * 总条数
     */
    public int total = 0;
    /**
     * 开始的页码
     */
    public int start = 0;
    /**
     * 当前页的数量
     */
    public int size = 0;
    /**
     * VIP会员列表
     */
    public MemberCard4[] vips;
    /**
     * 占位的VIP会员列表返回数据
     */
    public final static  VipListResult EMPTY = new VipListResult();

    public VipListResult() {
    }

    /**
     * 设置错误码
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 获取错误码
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 获取是否成功
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * 获取当前页的数量
     */
    public int getSize() {
        return size;
    }

    /**
     * 获取总条数
     */
    public int getTotal() {
        return total;
    }

    @Override
    public boolean read(DataReader is) {
        try {
            // The order here must match write: boolean, int, UTF string, three ints, then the
            // cards. A different order would misread every later value.
            success = is.readBoolean();
            errorCode = is.readInt();
            errorMsg = is.readUTF();
            total = is.readInt();
            start = is.readInt();
            size = is.readInt();
            // No save level is given here, while write fills in Integer.MAX_VALUE for each card.
            vips = MemberCard4.prototype.readArray(is);
        } catch (Throwable e) {
            // Any exception, including one from reading the cards, gives false. Fields assigned
            // before the failure keep their new values.
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 os) {
        try {
            os.writeBoolean(success);
            os.writeInt(errorCode);
            os.writeUTF(errorMsg);
            os.writeInt(total);
            os.writeInt(start);
            os.writeInt(size);
            // Writing with no save level passes Integer.MAX_VALUE to every card.
            writeVips(os, vips, Integer.MAX_VALUE);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public VipListResult newObject() {
        return new VipListResult();
    }

    @Override
    public VipListResult[] newArray(int size) {
        return new VipListResult[size];
    }

    public int getStart() {
        return start;
    }

    /**
     * A null or empty array writes only a count of 0. Null entries are left out of the count as
     * well as the body, so the count always equals the cards that follow. For example, [a, null,
     * b] writes 2, then a and b.
     */
    public static void writeVips(DataWriter2 os, MemberCard4[] vips, int saveLevel) {
        if (vips == null || vips.length < 1) {
            os.writeInt(0);
            return;
        }
        int length = vips.length;
        // The count has to come before the cards, so a first pass removes the null entries from it
        // before anything is written.
        for (MemberCard4 memberCard : vips) {
            if (memberCard == null) {
                length--;
            }
        }
        os.writeInt(length);
        for (MemberCard4 memberCard : vips) {
            if(memberCard != null){
                // Each card gets the caller's save level and a fixed 1.
                memberCard.write(os, saveLevel, 1);
            }
        }
    }

    @Override
    public boolean read(DataReader is, int saveLevel) {
        try {
            success = is.readBoolean();
            errorCode = is.readInt();
            errorMsg = is.readUTF();
            total = is.readInt();
            start = is.readInt();
            size = is.readInt();
            // The save level goes on to the card reader, to pair with write(os, saveLevel).
            vips = MemberCard4.prototype.readArray(is, saveLevel);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 os, int saveLevel) {
        try {
            os.writeBoolean(success);
            os.writeInt(errorCode);
            os.writeUTF(errorMsg);
            os.writeInt(total);
            os.writeInt(start);
            os.writeInt(size);
            // Null entries are dropped here, so a later read returns only the non-null cards,
            // shorter than the original array.
            writeVips(os, vips, saveLevel);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public MemberCard4[] getVips() {
        return vips;
    }

    @Override
    public JsonObject2 read(JsonObject2 nd) {
        try {
            success = nd.getBoolean("success");
            errorCode = nd.getInt("errorCode");
            errorMsg = nd.getString("errorMsg");
            total = nd.getInt("total");
            start = nd.getInt("start");
            size = nd.getInt("size");
            // The cast holds only if readObjectArray builds a MemberCard4 array from the prototype
            // it is given.
            vips = (MemberCard4[]) nd.readObjectArray("vips", MemberCard4.prototype);
        } catch (Throwable e) {
            // Returning null instead of the object shows the caller that parsing failed part way.
            // Fields set before the failure are not reset.
            return null;
        }
        return nd;
    }

    @Override
    public JsonObject2 write(JsonObject2 nd) {
        try {
            // The keys match those read above, so a JSON object written here can be read back into
            // the same fields.
            nd.putBoolean("success", success);
            nd.putInt("errorCode", errorCode);
            nd.putString("errorMsg", errorMsg);
            nd.putInt("total", total);
            nd.putInt("start", start);
            nd.putInt("size", size);
            nd.putObjectArray("vips", vips);
        } catch (Throwable e) {
            return null;
        }
        return nd;
    }
}
