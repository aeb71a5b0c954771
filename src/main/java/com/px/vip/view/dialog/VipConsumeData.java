/*
 * Holds one VipConsume record and its row index, and turns the record into a String array through
 * a writer supplied by the caller. loadDatas resets that writer and writes nine fields in a fixed
 * column order. setVipConsume and setIndex let the same object be reused for another record; the
 * chain argument is not stored.
 */
package com.px.vip.view.dialog;

import unnamed.StringArrayWriter;
import com.px.client.module.PxClientModuleManager;
import com.px.vip.VipConsume;

public class VipConsumeData {
    private static final String TAG = "VipConsumeData";
    private final PxClientModuleManager context;
    private final VipConsumeMainView vipConsumeMainView;
    private final StringArrayWriter writer;
    private VipConsume vipConsume;
    private int index;
    public VipConsumeData(PxClientModuleManager context,
                          boolean chain,
                          VipConsumeMainView vipConsumeMainView,
                          VipConsume vipConsume,
                          int index,
                          StringArrayWriter writer) {
        this.context = context;
        this.vipConsumeMainView = vipConsumeMainView;
        this.vipConsume = vipConsume;
        this.index = index;
        this.writer = writer;
    }

    public PxClientModuleManager getContext() {
        return context;
    }

    public VipConsume getVipConsume() {
        return vipConsume;
    }

    /**
     * Columns in order: trading time, trading type, bill number, recharge, consume, consume total,
     * account balance, cashier, trading hotel name.
     */
    public String[] loadDatas() {
        writer.reset();
        writer.writeString(vipConsume.getTradingTime());
        writer.writeString(vipConsume.getTradingType());
        writer.writeString(vipConsume.getBillNo());
        writer.writeString(vipConsume.getRechangeMoney());
        writer.writeString(vipConsume.getConsumeMoney());
        writer.writeString(vipConsume.getConsumeTotal());
        writer.writeString(vipConsume.getAccountBalance());
        writer.writeString(vipConsume.getCashier());
        writer.writeString(vipConsume.getTradingHotelName());
        return writer.getValues();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setVipConsume(VipConsume vipConsume) {
        this.vipConsume = vipConsume;
    }
}
