/*
 * Holds a period label, three money amounts, an order count and three ratio texts, and converts
 * them to and from binary streams and JSON objects. The unversioned and versioned binary methods
 * use the same eight-field order and ignore the version argument, so every version gives the same
 * bytes. JSON reading differs from writing: it also reads two time strings and may append them to
 * period, while writing stores only the combined period text. Each conversion method catches any
 * Throwable and signals failure with false or null.
 */
package unnamed;

/**
 * Totals for one billing period, serialised in binary and JSON.
 */
public class PeriodBill extends Saveable2<PeriodBill> {
    public static final PeriodBill PROTOTYPE = new PeriodBill();

    /**
     * status and index are never serialised here. The start and end times are only read from JSON,
     * where they are folded into period.
     */
    public int status = 1;
    /**
     * index and status start at 1, not 0, and change only through setIndex and setStatus.
     */
    public int index = 1;
    public String period = "";
    /**
     * Amounts are kept as long values and the ratios as ready-made strings. Nothing here computes
     * a ratio from the amounts.
     */
    public long needMoney = 0L;
    public long receiveMoney = 0L;
    public long excellentFreeMoney = 0L;
    public int orderCount = 0;
    public String needMoneyRatio = "";
    public String receiveMoneyRatio = "";
    public String orderCountRatio = "";
    public String periodEndTime = "";
    public String periodStartTime = "";

    @Override
    public PeriodBill newObject() {
        return new PeriodBill();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getOrderCountRatio() {
        return orderCountRatio;
    }

    public String getPeriod() {
        return period;
    }

    public String getReceiveMoneyRatio() {
        return receiveMoneyRatio;
    }

    public int getIndex() {
        return index;
    }

    public long getNeedMoney() {
        return needMoney;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public long getReceiveMoney() {
        return receiveMoney;
    }

    /**
     * Only the money and count fields are checked. The period and ratio texts do not affect
     * emptiness.
     */
    public boolean isEmpty() {
        // A record with period "P1" and a ratio "10%" but all four numbers 0 counts as empty,
        // while orderCount 1 alone makes it non-empty.
        return needMoney == 0 && receiveMoney == 0 && excellentFreeMoney == 0 && orderCount == 0;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            // The order must match write(DataWriter2): period, three longs, the int count, then
            // three ratio strings. The two time strings are not part of the binary form and keep
            // their previous values.
            period = reader.readUTF();
            needMoney = reader.readLong();
            receiveMoney = reader.readLong();
            excellentFreeMoney = reader.readLong();
            orderCount = reader.readInt();
            needMoneyRatio = reader.readUTF();
            receiveMoneyRatio = reader.readUTF();
            orderCountRatio = reader.readUTF();
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeUTF(period);
            writer.writeLong(needMoney);
            writer.writeLong(receiveMoney);
            writer.writeLong(excellentFreeMoney);
            writer.writeInt(orderCount);
            writer.writeUTF(needMoneyRatio);
            writer.writeUTF(receiveMoneyRatio);
            writer.writeUTF(orderCountRatio);
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    @Override
    public PeriodBill[] newArray(int length) {
        return new PeriodBill[length];
    }

    public long getExcellentFreeMoney() {
        return excellentFreeMoney;
    }

    public String getNeedMoneyRatio() {
        return needMoneyRatio;
    }

    @Override
    public boolean read(DataReader reader, int version) {
        try {
            // The version argument is unused, so this reads exactly the layout of
            // read(DataReader).
            period = reader.readUTF();
            needMoney = reader.readLong();
            receiveMoney = reader.readLong();
            excellentFreeMoney = reader.readLong();
            orderCount = reader.readInt();
            needMoneyRatio = reader.readUTF();
            receiveMoneyRatio = reader.readUTF();
            orderCountRatio = reader.readUTF();
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            // The same eight fields as write(DataWriter2) are written regardless of version, which
            // keeps this in step with read(DataReader, int).
            writer.writeUTF(period);
            writer.writeLong(needMoney);
            writer.writeLong(receiveMoney);
            writer.writeLong(excellentFreeMoney);
            writer.writeInt(orderCount);
            writer.writeUTF(needMoneyRatio);
            writer.writeUTF(receiveMoneyRatio);
            writer.writeUTF(orderCountRatio);
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            // The times are stored in their own fields before period is read, so they stay set
            // even if a later key fails.
            periodStartTime = json.getString("periodStartTime");
            periodEndTime = json.getString("periodEndTime");
            // When both times are non-blank, the range is appended to period. Period "P1" with
            // start "a" and end "b" becomes "P1 a-b". If either time is blank, period is kept as
            // read.
            boolean isPeriodText = TextUtils2.isNullOrBlank(periodStartTime) || TextUtils2.isNullOrBlank(periodEndTime);
            String str = " " + periodStartTime + "-" + periodEndTime;
            period = json.getString("period");
            // isPeriodText is true when the range must be left off, so the true branch keeps the
            // plain period.
            period = isPeriodText ? period : period + str;
            needMoney = json.getLong("needMoney");
            receiveMoney = json.getLong("receiveMoney");
            excellentFreeMoney = json.getLong("excellentFreeMoney");
            orderCount = json.getInt("orderCount");
            needMoneyRatio = json.getString("needMoneyRatio");
            receiveMoneyRatio = json.getString("receiveMoneyRatio");
            orderCountRatio = json.getString("orderCountRatio");
            // Returns the given JSON on success and null on any failure. Fields set before the
            // failure keep their new values.
            return json;
        } catch (Throwable error) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            // period is written as it stands, including any range that read(JsonObject2) appended.
            // periodStartTime and periodEndTime are not written.
            json.putString("period", period);
            json.putLong("needMoney", needMoney);
            json.putLong("receiveMoney", receiveMoney);
            json.putLong("excellentFreeMoney", excellentFreeMoney);
            json.putInt("orderCount", orderCount);
            json.putString("needMoneyRatio", needMoneyRatio);
            json.putString("receiveMoneyRatio", receiveMoneyRatio);
            json.putString("orderCountRatio", orderCountRatio);
            return json;
        } catch (Throwable error) {
            return null;
        }
    }
}
