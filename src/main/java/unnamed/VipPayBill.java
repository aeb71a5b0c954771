/*
 * Holds one bill record: package id, bill id, start, end, open and reopen times, payment method,
 * channel, status and remark. It is serialized through the Saveable2 reader and writer pair. The
 * stream is positional, so read and write must handle the same fields in the same order with
 * matching calls.
 */
package unnamed;

import java.io.IOException;

public class VipPayBill extends Saveable2<VipPayBill> {
    public long vipId;
    public String billId;
    public long startTime;
    public long endTime;
    public long openTime;
    public long reoptTime;
    public ConsumeCrmPropertyArg payMethod;
    public ConsumeCrmPropertyResult payChannel;
    public Integer payStatus;
    public String remark;

    @Override
    public boolean read(DataReader reader) {
        // Reads fields in exactly the order write emits them. An IOException is logged under
        // "VipPay", fields read before it stay set, and true is returned either way.
        try {
            this.vipId = reader.readLong();
            this.billId = reader.readUTF();
            this.startTime = reader.readLong();
            this.endTime = reader.readLong();
            this.openTime = reader.readLong();
            this.reoptTime = reader.readLong();
            // Nested objects are read through their prototype's readCheckObject, which pairs with
            // Saveable2.writeSaveable in write.
            this.payMethod = ConsumeCrmPropertyArg.prototype.readCheckObject(reader);
            this.payChannel = ConsumeCrmPropertyResult.EMPTY.readCheckObject(reader);
            // readInt's result is boxed, so a completed read always leaves a non-null payStatus.
            this.payStatus = reader.readInt();
            this.remark = reader.readUTF();
        } catch (IOException e) {
            AppLog.error("VipPay", e);
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        // Any change to the field order here must be mirrored in read, or every later field
        // decodes from the wrong bytes; as in read, errors are logged and true returned.
        try {
            writer.writeLong(this.vipId);
            writer.writeUTF(this.billId);
            writer.writeLong(this.startTime);
            writer.writeLong(this.endTime);
            writer.writeLong(this.openTime);
            writer.writeLong(this.reoptTime);
            Saveable2.writeSaveable(writer, this.payMethod);
            Saveable2.writeSaveable(writer, this.payChannel);
            writer.writeInteger(this.payStatus);
            writer.writeUTF(this.remark);
        } catch (IOException e) {
            AppLog.error("VipPay", e);
        }
        return true;
    }

    /**
     * @param j 套餐ID
     */
    public void setId(long j) {
        this.vipId = j;
    }

    /**
     * @param j 套餐开始时间
     */
    public void setStartTime(long j) {
        this.startTime = j;
    }

    /**
     * @param j 套餐结束时间
     */
    public void setEndTime(long j) {
        this.endTime = j;
    }

    /**
     * @param j 开通时间
     */
    public void setOpenTime(long j) {
        this.openTime = j;
    }

    /**
     * @param j 重新开通时间
     */
    public void setReoptTime(long j) {
        this.reoptTime = j;
    }

    /**
     * @param str 套餐账单
     */
    public void setBillId(String str) {
        this.billId = str;
    }

    public long getId() {
        return this.vipId;
    }

    public String getBillId() {
        return this.billId;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getOpenTime() {
        return this.openTime;
    }

    public long getReoptTime() {
        return this.reoptTime;
    }

    @Override
    public VipPayBill newObject() {
        return new VipPayBill();
    }

    @Override
    public VipPayBill[] newArray(int i) {
        return new VipPayBill[i];
    }

    /**
     * @param anCrmPropertyArg 支付方式
     */
    public void setPayMethod(ConsumeCrmPropertyArg anCrmPropertyArg) {
        this.payMethod = anCrmPropertyArg;
    }

    /**
     * @param anCrmPropertyResult 支付渠道
     */
    public void setPayChannel(ConsumeCrmPropertyResult anCrmPropertyResult) {
        this.payChannel = anCrmPropertyResult;
    }

    /**
     * @param num 支付状态
     */
    public void setPayStatus(Integer num) {
        this.payStatus = num;
    }

    /**
     * @param str 备注
     */
    public void setRemark(String str) {
        this.remark = str;
    }

    public ConsumeCrmPropertyArg getPayMethod() {
        return this.payMethod;
    }

    public ConsumeCrmPropertyResult getPayChannel() {
        return this.payChannel;
    }

    public Integer getPayStatus() {
        return this.payStatus;
    }

    public String getRemark() {
        return this.remark;
    }
}
