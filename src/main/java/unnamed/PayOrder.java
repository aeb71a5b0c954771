/*
 * Holds a payment order's fields and converts them to and from two formats through Saveable2: a
 * binary stream through DataReader and DataWriter2, and a JsonObject2 keyed by field name. The
 * binary pair reads and writes the same fields in the same order without tags, so both methods
 * must change together or stored data will misalign. Each converter catches any Throwable and
 * returns false or null instead of throwing. newObject and newArray let Saveable2 create instances
 * and arrays of this type.
 */
package unnamed;

public class PayOrder extends Saveable2<PayOrder> {
    static {
        new PayOrder();
    }

    public long beginTime;
    /**
     * billId, txNo and pays have no initializer, so they stay null until they are set or read.
     */
    public String billId;
    public String cardId = "";
    public double consumeMoney = 0.0d;
    public long hotelId;
    public int opSource = 0;
    public long operatorId;
    public String operatorName = "";
    public String password = "";
    public int pointsActMoney = 0;
    public PayMethodRecord2[] pays;
    public double receivableMoney = 0.0d;
    public double receiveMoney = 0.0d;
    public String txNo;
    public int usePointsNum = 0;
    public long fullGiftSill = 0;

    @Override
    public PayOrder newObject() {
        return new PayOrder();
    }

    @Override
    public PayOrder[] newArray(int size) {
        return new PayOrder[size];
    }

    /**
     * Fields are assigned as they are read. A failure part-way leaves the earlier fields updated
     * and the later ones unchanged, and then false is returned.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            beginTime = reader.readLong();
            billId = reader.readUTF();
            cardId = reader.readUTF();
            consumeMoney = reader.readDouble();
            hotelId = reader.readLong();
            opSource = reader.readInt();
            operatorId = reader.readLong();
            operatorName = reader.readUTF();
            password = reader.readUTF();
            pointsActMoney = reader.readInt();
            // Reads with PayMethodRecord2's prototype, the counterpart of
            // Saveable2.writeSaveableArray in write.
            pays = PayMethodRecord2.PROTOTYPE.readArray(reader);
            receivableMoney = reader.readDouble();
            receiveMoney = reader.readDouble();
            txNo = reader.readUTF();
            usePointsNum = reader.readInt();
            fullGiftSill = reader.readLong();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(beginTime);
            writer.writeUTF(billId);
            writer.writeUTF(cardId);
            writer.writeDouble(consumeMoney);
            writer.writeLong(hotelId);
            writer.writeInt(opSource);
            writer.writeLong(operatorId);
            writer.writeUTF(operatorName);
            writer.writeUTF(password);
            writer.writeInt(pointsActMoney);
            Saveable2.writeSaveableArray(writer, pays);
            writer.writeDouble(receivableMoney);
            writer.writeDouble(receiveMoney);
            writer.writeUTF(txNo);
            writer.writeInt(usePointsNum);
            writer.writeLong(fullGiftSill);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns the same json on success and null on any failure. As in the binary read, fields read
     * before a failure keep their new values.
     */
    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            beginTime = json.getLong("beginTime");
            billId = json.getString("billId");
            cardId = json.getString("cardId");
            consumeMoney = json.getDouble("consumeMoney");
            hotelId = json.getLong("hotelId");
            opSource = json.getInt("opSource");
            operatorId = json.getLong("operatorId");
            operatorName = json.getString("operatorName");
            password = json.getString("password");
            pointsActMoney = json.getInt("pointsActMoney");
            // The result is cast to PayMethodRecord2[]; any other array type throws
            // ClassCastException, which is caught and makes the method return null.
            pays = (PayMethodRecord2[]) json.readObjectArray("pays", PayMethodRecord2.PROTOTYPE);
            receivableMoney = json.getDouble("receivableMoney");
            receiveMoney = json.getDouble("receiveMoney");
            txNo = json.getString("txNo");
            usePointsNum = json.getInt("usePointsNum");
            fullGiftSill = json.getLong("fullGiftSill");
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putLong("beginTime", beginTime);
            json.putString("billId", billId);
            json.putString("cardId", cardId);
            json.putDouble("consumeMoney", consumeMoney);
            json.putLong("hotelId", hotelId);
            json.putInt("opSource", opSource);
            json.putLong("operatorId", operatorId);
            json.putString("operatorName", operatorName);
            json.putString("password", password);
            json.putInt("pointsActMoney", pointsActMoney);
            json.putObjectArray("pays", pays);
            json.putDouble("receivableMoney", receivableMoney);
            json.putDouble("receiveMoney", receiveMoney);
            json.putString("txNo", txNo);
            json.putInt("usePointsNum", usePointsNum);
            json.putLong("fullGiftSill", fullGiftSill);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    public void setBeginTime(long beginTime1) {
        beginTime = beginTime1;
    }

    public void setBillId(String billId1) {
        billId = billId1;
    }

    public void setCardId(String cardId1) {
        cardId = cardId1;
    }

    public void setConsumeMoney(double consumeMoney1) {
        consumeMoney = consumeMoney1;
    }

    public void setHotelId(long hotelId1) {
        hotelId = hotelId1;
    }

    public void setOpSource(int opSource1) {
        opSource = opSource1;
    }

    public void setOperatorId(long operatorId1) {
        operatorId = operatorId1;
    }

    public void setOperatorName(String operatorName1) {
        operatorName = operatorName1;
    }

    public void setPassword(String password1) {
        password = password1;
    }

    public void setPointsActMoney(int pointsActMoney1) {
        pointsActMoney = pointsActMoney1;
    }

    /**
     * A null array leaves the current pays unchanged rather than clearing them. Otherwise each
     * item is wrapped in a new PayMethodRecord2, in the same order.
     */
    public void setPays(PayOrderItem[] arr) {
        if (arr != null) {
            this.pays = new PayMethodRecord2[arr.length];
            for (int index = 0; index < arr.length; index++) {
                this.pays[index] = new PayMethodRecord2(arr[index]);
            }
        }
    }

    public void setReceivableMoney(double receivableMoney1) {
        receivableMoney = receivableMoney1;
    }

    public void setReceiveMoney(double receiveMoney1) {
        receiveMoney = receiveMoney1;
    }

    public void setTxNo(String txNo1) {
        txNo = txNo1;
    }

    public void setUsePointsNum(int usePointsNum1) {
        usePointsNum = usePointsNum1;
    }

    public void setFullGiftSill(long fullGiftSill) {
        this.fullGiftSill = fullGiftSill;
    }

    // Intentionally a no-op.
    public void setFlag(boolean flag) {}
}
