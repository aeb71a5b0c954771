/*
 * Payment request for a bill. It holds card and password fields, cash and score amounts, a
 * transaction number, an array of PayOrderItem entries, and hotel and operator ids. It converts to
 * and from a JsonObject2 and a binary stream, and each path catches every Throwable and signals
 * failure with null or false. The two formats do not carry the same set of fields, so a value
 * survives a round trip only if that format includes it.
 */
package unnamed;

public class PayRequest extends Saveable2<PayRequest> {

    /**
     * The string fields start empty, while txNo and pays start as null.
     */
    public String billId = "";
    public long openTime = 0L;
    public String cardId = "";
    public String password = "";
    public double money = 0.0;
    public double scoreMoney = 0.0;
    public int score = 0;
    public String txNo;
    public PayOrderItem[] pays;
    public long payTime;
    public long hotelId;
    public long operatorId;

    static {
        new PayRequest();
    }

    public PayRequest newObject() {
        return new PayRequest();
    }
    public PayRequest[] newArray(int nSize) {
        return new PayRequest[nSize];
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }


    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }


    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }


    public void setPassword(String password) {
        this.password = password;
    }


    public void setMoney(double money) {
        this.money = money;
    }

    public void setScoreMoney(double scoreMoney) {
        this.scoreMoney = scoreMoney;
    }



    public void setScore(int score) {
        this.score = score;
    }



    public void setTxNo(String txNo) {
        this.txNo = txNo;
    }


    public long getPayTime() {
        return payTime;
    }

    public void setLegacyTime(long lagecyTime) {
        // 空实现
    }
    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public void setOperatorId(long operatorId) {
        this.operatorId = operatorId;
    }

    public void setPays(PayOrderItem[] pays) {
        this.pays = pays;
    }

    @Override
    public JsonObject2 read(JsonObject2 in) {
        // Reads eleven keys, with pays decoded as an array by passing PayOrderItem.EMPTY to
        // readObjectArray; payTime is not among these keys. On a throw the method returns null,
        // and fields assigned before the throw keep their new values.
        try {
            billId = in.getString("billId");
            openTime = in.getLong("openTime");
            cardId = in.getString("cardId");
            password = in.getString("password");
            money = in.getDouble("money");
            scoreMoney = in.getDouble("scoreMoney");
            score = in.getInt("score");
            txNo = in.getString("txNo");
            pays = in.readObjectArray("pays", PayOrderItem.EMPTY);
            hotelId = in.getLong("hotelId");
            operatorId = in.getLong("operatorId");
            return in;
        } catch (Throwable e) {
            return null;
        }
    }


    @Override
    public JsonObject2 write(JsonObject2 out) {
        // Puts the same eleven keys in the same order that read(JsonObject2) reads them. Returns
        // out on success and null on any throw, with keys written before the failure left in out.
        try {
            out.putString("billId", billId);
            out.putLong("openTime", openTime);
            out.putString("cardId", cardId);
            out.putString("password", password);
            out.putDouble("money", money);
            out.putDouble("scoreMoney", scoreMoney);
            out.putInt("score", score);
            out.putString("txNo", txNo);
            out.putObjectArray("pays", pays);
            out.putLong("hotelId", hotelId);
            out.putLong("operatorId", operatorId);
            return out;
        } catch (Throwable e) {
            return null;
        }
    }


    @Override
    public boolean read(DataReader in) {
        // The binary layout is billId, openTime, cardId, password, money, scoreMoney, score and
        // txNo, then the pays array read through PayOrderItem.EMPTY.readArray. It must stay in
        // step with write(DataWriter2) field for field. hotelId, operatorId and payTime are not in
        // the stream, so they keep the values they had before the read.
        try {
            billId = in.readUTF();
            openTime = in.readLong();
            cardId = in.readUTF();
            password = in.readUTF();
            money = in.readDouble();
            scoreMoney = in.readDouble();
            score = in.readInt();
            txNo = in.readUTF();
            pays = PayOrderItem.EMPTY.readArray(in);

            return true;
        } catch (Throwable e) {
            return false;
        }
    }


    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeUTF(billId);
            out.writeLong(openTime);
            out.writeUTF(cardId);
            out.writeUTF(password);
            out.writeDouble(money);
            out.writeDouble(scoreMoney);
            out.writeInt(score);
            out.writeUTF(txNo);
            // pays goes last, matching the readArray call in read(DataReader). A field added after
            // it on only one side would misalign the other side.
            writeSaveableArray(out, pays);

            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
