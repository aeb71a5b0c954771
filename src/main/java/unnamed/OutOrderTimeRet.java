/*
 * Holds a settlement summary split into time periods: a result code and message, per-period
 * records, totals over those records, and a start and end time. parse builds it from a JSON reply,
 * turning each element of the data array into a SettlementRecord and adding its counts and amounts
 * to the totals as it goes. The binary forms, with and without a version, read and write the same
 * fields in one order and pass the version only to the record array. The static template and the
 * newObject and newArray factories supply fresh instances and typed arrays.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OutOrderTimeRet extends Saveable2<OutOrderTimeRet> {

    public static final OutOrderTimeRet template = new OutOrderTimeRet();
    public int code = 0;
    public String message = "";
    /**
     * When built by parse, the totals are sums over outOrderTimeData: totalOriginAmount sums the
     * records' needMoney, totalPayAmount their excellentFreeMoney, and totalChargeMoney their
     * receiveMoney.
     */
    public long totalNum = 0L;
    public long totalOriginAmount = 0L;
    public long totalPayAmount = 0L;
    public long totalCleanMoney = 0L;
    public long totalChargeMoney = 0L;
    public long totalSalesAmount = 0L;
    public long totalHotelPay = 0L;
    /**
     * Per-period records in the order of the data array; null until set or read.
     */
    public SettlementRecord[] outOrderTimeData;
    public long startTime;   //开始时间
    public long endTime;    //结束时间

    /**
     * parse never sets startTime or endTime, so they stay 0 unless set afterwards.
     * totalSalesAmount and totalHotelPay come from the turnover and hotelPay sums.
     */
    public static OutOrderTimeRet parse(JsonObject2 json) {
        OutOrderTimeRet ret = new OutOrderTimeRet();
        // code and message come from the top-level object, and the per-period values live under
        // data.
        ret.setCode(json.getIntOrZero("code"));
        ret.setMessage(json.getStringOrEmpty("message"));
        List<SettlementRecord> slots = new ArrayList<SettlementRecord>();
        JsonArray2 data = json.getArray("data");
        long sumOrderCount = 0L;
        long sumNeedMoney = 0L;
        long sumReceiveMoney = 0L;
        long sumExcellentFreeMoney = 0L;
        long sumCleanMoney = 0L;
        long sumTurnover = 0;
        long sumHotelPay = 0;
        // The loop follows the JSON order, so the records keep the order they arrived in.
        for (int index = 0; index < data.size(); ++index) {
            JsonObject2 item = data.get(index).asObject();
            SettlementRecord record = new SettlementRecord();
            // If the startTime text starts with "null", only the period is kept; otherwise the
            // range is appended, so "Lunch", "11:00" and "14:00" give "Lunch 11:00-14:00".
            record.setPeriod(item.getStringOrEmpty("period") + (item.getStringOrEmpty("startTime").startsWith("null") ? "" : (" " + item.getStringOrEmpty("startTime") + "-" + item.getStringOrEmpty("endTime"))));
            // The record fields take JSON keys with other names: needMoney from originAmount,
            // receiveMoney from chargeMoney, excellentFreeMoney from payAmount, and cleanMoney
            // from erpRecieveMoney.
            record.setNeedMoney(item.getLongOrZero("originAmount") );
           record.setReceiveMoney(item.getLongOrZero("chargeMoney"));
            record.setExcellentFreeMoney(item.getLongOrZero("payAmount"));
            record.setCleanMoney(item.getLongOrZero("erpRecieveMoney"));
            record.setOrderCount(item.getIntOrZero("orderCount"));
            record.setNeedMoneyRatio(item.getStringOrEmpty("originAmountProportion"));
            record.setReceiveMoneyRatio(item.getStringOrEmpty("payAmountProportion"));
            record.setCleanMoneyRatio(item.getStringOrEmpty("erpRecieveMoneyProportion"));
            record.setOrderCountRatio(item.getStringOrEmpty("orderCountProportion"));
            // turnover and hotelPay are read as ints and added into long totals below.
            record.setTurnover(item.getIntOrZero("turnover"));
            record.setHotelPay(item.getIntOrZero("hotelPay"));
            record.setTurnoverProportion(item.getStringOrEmpty("turnoverProportion"));

            // The running sums are longs; two records with 3 and 5 orders give a totalNum of 8.
            sumOrderCount += record.getOrderCount();
            sumNeedMoney += record.getNeedMoney();
            sumReceiveMoney += record.getReceiveMoney();
            sumExcellentFreeMoney += record.getExcellentFreeMoney();
            sumCleanMoney += record.getCleanMoney();
            sumTurnover += record.getTurnover();
            sumHotelPay += record.getHotelPay();
            slots.add(record);
        }

        // Copies into an array of exact size; an empty data array yields an empty array and all
        // totals at 0.
        SettlementRecord[] records = new SettlementRecord[slots.size()];
        slots.toArray(records);
        ret.setTotalNum(sumOrderCount);
        ret.setTotalOriginAmount(sumNeedMoney);
        ret.setTotalChargeMoney(sumReceiveMoney);
        ret.setTotalPayAmount(sumExcellentFreeMoney);
        ret.setTotalCleanMoney(sumCleanMoney);
        ret.setOutOrderTimeData(records);
        ret.setTotalSalesAmount(sumTurnover);
        ret.setTotalHotelPay(sumHotelPay);
        return ret;
    }

    /**
     * Only some totals have getters; the rest are reached through the public fields.
     */
    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public long getTotalNum() {
        return this.totalNum;
    }

    public long getTotalCleanMoney() {
        return this.totalCleanMoney;
    }

    public long getTotalHotelPay() {
        return this.totalHotelPay;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public SettlementRecord[] getOutOrderTimeData() {
        return this.outOrderTimeData;
    }

    public long getTotalSalesAmount() {
        return this.totalSalesAmount;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTotalNum(long totalNum) {
        this.totalNum = totalNum;
    }

    public void setTotalOriginAmount(long totalOriginAmount) {
        this.totalOriginAmount = totalOriginAmount;
    }

    public void setTotalPayAmount(long totalPayAmount) {
        this.totalPayAmount = totalPayAmount;
    }

    public void setTotalCleanMoney(long totalCleanMoney) {
        this.totalCleanMoney = totalCleanMoney;
    }

    public void setTotalChargeMoney(long totalChargeMoney) {
        this.totalChargeMoney = totalChargeMoney;
    }

    public void setTotalSalesAmount(long totalSalesAmount) {
        this.totalSalesAmount = totalSalesAmount;
    }

    public void setTotalHotelPay(long totalHotelPay) {
        this.totalHotelPay = totalHotelPay;
    }

    public void setOutOrderTimeData(SettlementRecord[] outOrderTimeData) {
        this.outOrderTimeData = outOrderTimeData;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Prints every field, with the records expanded by Arrays.toString, which prints null for a
     * null array.
     */
    @Override
    public String toString() {
        return "CloudOutOrderTimeRet{" + "code=" + this.code + ", message='" + this.message + '\'' + ", totalNum=" + this.totalNum + ", totalOriginAmount=" + this.totalOriginAmount + ", totalpayAmount=" + this.totalPayAmount + ", totalCleanMoney=" + this.totalCleanMoney + ", totalChargeMoney=" + this.totalChargeMoney + ", totalSalesAmount=" + this.totalSalesAmount + ", totalHotelPay=" + this.totalHotelPay + ", outOrderTimeData=" + Arrays.toString(this.outOrderTimeData) + ", startTime=" + this.startTime + ", endTime=" + this.endTime + '}';
    }

    /**
     * The field order is code, message, seven long totals, the record array, then start and end
     * time, and it must match write(DataWriter2) exactly. A failure returns false, and earlier
     * fields are already overwritten.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            this.code = reader.readInt();
            this.message = reader.readUTF();
            this.totalNum = reader.readLong();
            this.totalOriginAmount = reader.readLong();
            this.totalPayAmount = reader.readLong();
            this.totalCleanMoney = reader.readLong();
            this.totalChargeMoney = reader.readLong();
            this.totalSalesAmount = reader.readLong();
            this.totalHotelPay = reader.readLong();
            this.outOrderTimeData = SettlementRecord.DEFAULT.readArray(reader);
            this.startTime = reader.readLong();
            this.endTime = reader.readLong();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Uses the same order as read(DataReader); the version reaches only the record array, so every
     * other field is independent of the version and must stay in step with write(DataWriter2,
     * int).
     */
    @Override
    public boolean read(DataReader reader, int version) {
        try {
            this.code = reader.readInt();
            this.message = reader.readUTF();
            this.totalNum = reader.readLong();
            this.totalOriginAmount = reader.readLong();
            this.totalPayAmount = reader.readLong();
            this.totalCleanMoney = reader.readLong();
            this.totalChargeMoney = reader.readLong();
            this.totalSalesAmount = reader.readLong();
            this.totalHotelPay = reader.readLong();
            this.outOrderTimeData =SettlementRecord.DEFAULT.readArray(reader, version);
            this.startTime = reader.readLong();
            this.endTime = reader.readLong();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Mirrors read(DataReader, int); passing the same version to writeSaveableArray keeps the
     * record layout readable by the versioned read.
     */
    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeInt(this.code);
            writer.writeUTF(this.message);
            writer.writeLong(this.totalNum);
            writer.writeLong(this.totalOriginAmount);
            writer.writeLong(this.totalPayAmount);
            writer.writeLong(this.totalCleanMoney);
            writer.writeLong(this.totalChargeMoney);
            writer.writeLong(this.totalSalesAmount);
            writer.writeLong(this.totalHotelPay);
            Saveable2.writeSaveableArray(writer, this.outOrderTimeData, version);
            writer.writeLong(this.startTime);
            writer.writeLong(this.endTime);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The unversioned counterpart, which writes the record array without a version.
     */
    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(this.code);
            writer.writeUTF(this.message);
            writer.writeLong(this.totalNum);
            writer.writeLong(this.totalOriginAmount);
            writer.writeLong(this.totalPayAmount);
            writer.writeLong(this.totalCleanMoney);
            writer.writeLong(this.totalChargeMoney);
            writer.writeLong(this.totalSalesAmount);
            writer.writeLong(this.totalHotelPay);
            Saveable2.writeSaveableArray(writer, this.outOrderTimeData);
            writer.writeLong(this.startTime);
            writer.writeLong(this.endTime);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }



    public OutOrderTimeRet() {
    }

    @Override
    public OutOrderTimeRet newObject() {
        return new OutOrderTimeRet();
    }

    @Override
    public OutOrderTimeRet[] newArray(int size) {
        return new OutOrderTimeRet[size];
    }
}
