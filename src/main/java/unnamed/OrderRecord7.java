/*
 * Holds one takeout order's fields, filled from an OutOrderInfo by fillFrom and saved or loaded in
 * three forms: a fixed binary layout, a version-gated binary layout and a JSON object. All six
 * serializers read or write the public fields directly, and none of them touches note. A typical
 * save calls fillFrom on PROTOTYPE with a record from newObject, then writes it. A load creates
 * records through newObject or newArray and fills them with one of the read methods. On any
 * Throwable the binary methods return false and the JSON methods return null, and fields already
 * set stay as they are.
 */
package unnamed;

/**
 * Order record with three serialized forms: unversioned binary, versioned binary and JSON. Within
 * each form, read and write must keep the same field order.
 */
public class OrderRecord7 extends Saveable2<OrderRecord7> {

    /**
     * Shared instance whose newObject and newArray create fresh records. Don't keep per-order data
     * in it.
     */
    public static final OrderRecord7 PROTOTYPE = new OrderRecord7();

    /**
     * Strings start as "" and numbers as zero, so no field is null on a record that was never
     * filled.
     */
    public long orderTime = 0;

    /**
     * fillFrom fills this with the order's day sequence value (getDaySeq), not with the order id.
     */
    public String takeId = "";

    public String sendRequest = "";

    public String phone = "";

    public String name = "";

    /**
     * 订单id
     */
    public String id = "";

    /**
     * 餐盒费
     */
    public float mealMoney = 0f;

    //接单方式
    public int type = 0;

    //优惠钱数
    public float discountMoney = 0f;

    //配送费
    public float sendMoney = 0f;

    //盒子数
    public int boxTotalNum = 0;

    public String typeName = "";


    //品台实收款
    public double platformMoney = 0.0;

    //平台优惠
    public double platformDiscount = 0.0;

    //活动详情
    public String address = "";

    //erp跟分账的钱
    public double takeOutSettlementAmount = 0.0;

    //是否线上已经支付
    public int onlinePaid;

    /**
     * note is not read or written by any serializer here, so it only lives in memory.
     */
    public String note = "";

    /**
     * fillFrom stores the order's activity text here (getActivity).
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public float getMealMoney() {
        return mealMoney;
    }

    public float getSendMoney() {
        return sendMoney;
    }


    public String getAddress() {
        return address;
    }

    public void setTakeId(String takeId) {
        this.takeId = takeId;
    }

    public String getTakeId() {
        return takeId;
    }


    /**
     * fillFrom passes getWmOrderIdView here. Because no serializer carries note, a record that is
     * written and read back has "" again.
     */
    public void setNote(String note) {
        this.note = note;
    }

    public double getTakeOutSettlementAmount() {
        return takeOutSettlementAmount;
    }


    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }


    @Override
    public boolean read(DataReader dr) {
        // Reads all 17 serialized fields in the order write(DataWriter2) uses, with no version
        // checks, and skips note.
        try {
            this.orderTime = dr.readLong();
            this.takeId = dr.readUTF();
            this.sendRequest = dr.readUTF();
            this.phone = dr.readUTF();
            this.name = dr.readUTF();
            this.id = dr.readUTF();
            this.mealMoney = dr.readFloat();
            this.type = dr.readInt();
            this.discountMoney = dr.readFloat();
            this.sendMoney = dr.readFloat();
            this.boxTotalNum = dr.readInt();
            this.typeName = dr.readUTF();
            this.platformMoney = dr.readDouble();
            this.platformDiscount = dr.readDouble();
            this.address = dr.readUTF();
            this.takeOutSettlementAmount = dr.readDouble();
            this.onlinePaid = dr.readInt();
            return true;
        } catch (Throwable throwable) {
            // Any Throwable ends the read with false. Fields read before the failure keep their
            // new values and the rest keep their old ones.
            return false;
        }

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public void setTakeOutSettlementAmount(double takeOutSettlementAmount) {
        this.takeOutSettlementAmount = takeOutSettlementAmount;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean write(DataWriter2 dw) {
        // Writes the same 17 fields in the order read(DataReader) expects. The versioned layout at
        // any version above 82 is byte-for-byte the same sequence, so either reader works for that
        // case.
        try {
            dw.writeLong(this.orderTime);
            dw.writeUTF(this.takeId);
            dw.writeUTF(this.sendRequest);
            dw.writeUTF(this.phone);
            dw.writeUTF(this.name);
            dw.writeUTF(this.id);
            dw.writeFloat(this.mealMoney);
            dw.writeInt(this.type);
            dw.writeFloat(this.discountMoney);
            dw.writeFloat(this.sendMoney);
            dw.writeInt(this.boxTotalNum);
            dw.writeUTF(this.typeName);
            dw.writeDouble(this.platformMoney);
            dw.writeDouble(this.platformDiscount);
            dw.writeUTF(this.address);
            dw.writeDouble(this.takeOutSettlementAmount);
            dw.writeInt(this.onlinePaid);
            return true;
        }catch (Throwable throwable){
            // Returns false on any Throwable and does not undo values this call has already passed
            // to dw.
            return false;
        }
    }

    public float getDiscountMoney() {
        return discountMoney;
    }

    public void setMealMoney(float money) {
        this.mealMoney = money;
    }

    public void setSendMoney(float money) {
        this.sendMoney = money;
    }

    public int getBoxTotalNum() {
        return boxTotalNum;
    }


    public String getSendRequest() {
        return sendRequest;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getNote() {
        return note;
    }

    public void setDiscountMoney(float discountMoney) {
        this.discountMoney = discountMoney;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSendRequest(String sendRequest) {
        this.sendRequest = sendRequest;
    }


    @Override
    public OrderRecord7 newObject() {
        // Each call gives a fresh record with default field values, which is what the reads made
        // through PROTOTYPE fill.
        return new OrderRecord7();
    }

    public void setPlatformDiscount(double platformDiscount) {
        this.platformDiscount = platformDiscount;
    }

    public void setPlatformMoney(double platformMoney) {
        this.platformMoney = platformMoney;
    }


    @Override
    public OrderRecord7[] newArray(int size) {
        // The array holds only nulls, so newArray(3) has three empty slots until records are
        // assigned to them.
        return new OrderRecord7[size];
    }

    public void setOnlinePaid(int onlinePaid) {
        this.onlinePaid = onlinePaid;
    }


    public String getId() {
        return id;
    }


    public double getPlatformMoney() {
        return platformMoney;
    }

    /**
     * Fills and returns target, not this, so it can be called on PROTOTYPE.
     */
    public OrderRecord7 fillFrom(OrderRecord7 target, OutOrderInfo info) {
        // Every setter here writes to target, and no field of this object is changed.
        target.setId(info.getOrderId());
        target.setName(info.getName());
        target.setOrderTime(info.getOrderTime());
        target.setPhone(info.getRecipientPhone());
        target.setSendRequest(info.getSendRequest());
        target.setTakeId(info.getDaySeq());
        target.setType(info.getType());
        // getPackageFee and getReduceFee are narrowed by the cast to float. For doubles, a fee
        // such as 12.345678901 keeps only about 7 significant digits and becomes 12.345679.
        target.setMealMoney((float) info.getPackageFee());
        target.setDiscountMoney((float) info.getReduceFee());
        target.setSendMoney(info.getShippingFee());
        target.setTypeName(info.getTypeName());
        // platformMoney receives the service fee and platformDiscount receives the food total
        // price, as mapped here.
        target.setPlatformMoney(info.getServiceFee());
        target.setPlatformDiscount(info.getFoodTotalPrice());
        target.setAddress(info.getActivity());
        target.setTakeOutSettlementAmount(info.getTakeOutSettlementAmount());
        target.setOnlinePaid(info.getOnlinePaid());
        target.setNote(info.getWmOrderIdView());
        return target;
    }

    @Override
    public boolean read(DataReader dr, int version) {
        try {
            // The six leading fields are read at every version. Version 73 also reads mealMoney,
            // type and discountMoney, because 73 >= 72 but not > 73. Version 74 adds the next
            // block of five, version 75 adds address, 82 adds the settlement amount, and 83 or
            // higher reads all 17.
            this.orderTime = dr.readLong();
            this.takeId = dr.readUTF();
            this.sendRequest = dr.readUTF();
            this.phone = dr.readUTF();
            this.name = dr.readUTF();
            this.id = dr.readUTF();
            // These tests mix >= and >. They must match the versioned write exactly, or every
            // later field shifts.
            if (version >= 72) {
                this.mealMoney = dr.readFloat();
                this.type = dr.readInt();
                this.discountMoney = dr.readFloat();
            }
            if (version > 73) {
                this.sendMoney = dr.readFloat();
                this.boxTotalNum = dr.readInt();
                this.typeName = dr.readUTF();
                this.platformMoney = dr.readDouble();
                this.platformDiscount = dr.readDouble();
            }
            if (version > 74) {
                this.address = dr.readUTF();
            }
            if (version > 81) {
                this.takeOutSettlementAmount = dr.readDouble();
            }
            if (version > 82) {
                this.onlinePaid = dr.readInt();
            }
            // Blocks skipped by version are left untouched. On a record from newObject, version 71
            // leaves mealMoney at 0 and address at "".
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dw, int version) {
        try {
            // Uses the same version tests as the versioned read. A record written at version 80
            // carries address but not takeOutSettlementAmount or onlinePaid, so it reads back
            // correctly only with a version from 75 to 81.
            dw.writeLong(this.orderTime);
            dw.writeUTF(this.takeId);
            dw.writeUTF(this.sendRequest);
            dw.writeUTF(this.phone);
            dw.writeUTF(this.name);
            dw.writeUTF(this.id);
            if (version >= 72) {
                dw.writeFloat(this.mealMoney);
                dw.writeInt(this.type);
                dw.writeFloat(this.discountMoney);
            }
            if (version > 73) {
                dw.writeFloat(this.sendMoney);
                dw.writeInt(this.boxTotalNum);
                dw.writeUTF(this.typeName);
                dw.writeDouble(this.platformMoney);
                dw.writeDouble(this.platformDiscount);
            }
            if (version > 74) {
                dw.writeUTF(this.address);
            }
            if (version > 81) {
                dw.writeDouble(this.takeOutSettlementAmount);
            }
            if (version > 82) {
                dw.writeInt(this.onlinePaid);
            }
            return true;
        }catch (Throwable throwable){
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 object2) {
        try {
            // Reads 14 fields. platformMoney, platformDiscount and address are not part of the
            // JSON form and keep whatever values the record already had.
            this.orderTime = object2.getLong("orderTime");
            this.takeId = object2.getString("takeId");
            this.sendRequest = object2.getString("sendRequest");
            this.phone = object2.getString("phone");
            this.name = object2.getString("name");
            this.id = object2.getString("id");
            this.mealMoney = object2.getFloat("mealMoney");
            this.type = object2.getInt("type");
            this.discountMoney = object2.getFloat("discountMoney");
            this.sendMoney = object2.getFloat("sendMoney");
            this.boxTotalNum = object2.getInt("boxTotalNum");
            this.typeName = object2.getString("typeName");
            // The settlement amount travels under the key "erpRecieveMoney2", the same key the
            // JSON write uses.
            this.takeOutSettlementAmount = object2.getDouble("erpRecieveMoney2");
            this.onlinePaid = object2.getInt("onlinePaid");
            return object2;
        } catch (Throwable throwable) {
            // A null result tells the caller the read failed. Fields set before the failure keep
            // their new values.
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 object2) {
        try {
            // Writes 15 keys for 14 fields. platformMoney, platformDiscount and address are left
            // out, so those values are lost on a JSON round trip.
            object2.putLong("orderTime", this.orderTime);
            object2.putString("takeId", this.takeId);
            object2.putString("sendRequest", this.sendRequest);
            object2.putString("phone", this.phone);
            object2.putString("name", this.name);
            object2.putString("id", this.id);
            object2.putFloat("mealMoney", this.mealMoney);
            object2.putInt("type", this.type);
            object2.putFloat("discountMoney", this.discountMoney);
            object2.putFloat("sendMoney", this.sendMoney);
            object2.putInt("boxTotalNum", this.boxTotalNum);
            // typeName is stored under both "typeNmae" and "typeName". The JSON read in this class
            // looks only at "typeName".
            object2.putString("typeNmae", this.typeName);
            object2.putString("typeName", this.typeName);
            object2.putDouble("erpRecieveMoney2", this.takeOutSettlementAmount);
            object2.putInt("onlinePaid", this.onlinePaid);
            return object2;
        } catch (Throwable throwable) {
            return null;
        }
    }
}
