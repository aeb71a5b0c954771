/*
 * Holds the fields of one bill update (bill number, open or closed state, dish count, headcount)
 * and turns them into one comma-separated line with makeUpData. billID must be set before
 * makeUpData is called, since it is read without a null check.
 */
package com.px.libcxtmodule.op;

import java.io.UnsupportedEncodingException;

public class CXTChangeBillOrderArgument implements CXTArgument {
    private static final String TAG = "CXTChangeBillAmountArgument";

    private String billID;      // 账单号
    private int billState = 0;  // 账单状态, 0: 开单, 1: 结单
    private int billAmount;     // 已点餐品总数
    private int peopleAmount;   // 消费人数

    /**
     * 设置账单编号
     *
     * @param billID 编号
     */
    public void setBillID(String billID) {
        this.billID = billID;
    }

    /**
     * 获取账单编号
     *
     * @return billID
     */
    public String getBillID() {
        return billID;
    }

    /**
     * 设置账单状态
     *
     * @param billState 状态，0：开单 1：结单
     */
    public void setBillState(int billState) {
        this.billState = billState;
    }

    /**
     * 获取账单状态
     *
     * @return billState
     */
    public int getBillState() {
        return billState;
    }

    /**
     * 设置已点餐品总数
     *
     * @param billAmount 商品总数
     */
    public void setBillAmount(int billAmount) {
        this.billAmount = billAmount;
    }

    /**
     * 拿到已点餐品总数
     *
     * @return billAmount
     */
    public int getBillAmount() {
        return billAmount;
    }

    /**
     * 设置消费人数
     *
     * @param peopleAmount 消费人数
     */
    public void setPeopleAmount(int peopleAmount) {
        this.peopleAmount = peopleAmount;
    }

    /**
     * 获取消费人数
     *
     * @return peopleAmount
     */
    public int getPeopleAmount() {
        return peopleAmount;
    }

    /**
     * 拼接字符串
     *
     * @return 可打印的数据字符串
     * @throws UnsupportedEncodingException
     */
    @Override
    public String makeUpData() throws UnsupportedEncodingException {
        StringBuilder writeFillData = new StringBuilder();

        // Only the last eight characters are kept. For example, "ABC123456789" becomes "23456789",
        // and the line then reads like "23456789,结单,999,4". The shortened value is written back
        // into billID.
        if (billID.length() > 8) {
            billID = billID.substring(billID.length() - 8, billID.length());
        }
        writeFillData.append(billID);
        writeFillData.append(",");

        // Only 0 prints the open text. Any other value, such as 1 or 2, prints the closed text.
        if (billState == 0) {
            writeFillData.append("开单");
            writeFillData.append(",");
        } else {
            writeFillData.append("结单");
            writeFillData.append(",");
        }

        // Only an upper bound is applied, so a negative count is printed as is. The capped value
        // is stored back in the field, so getBillAmount returns 999 after makeUpData has run with
        // 1500.
        if (billAmount > 999) {
            billAmount = 999;
        }
        writeFillData.append(billAmount);
        writeFillData.append(",");

        // Works the same way as the dish count: 12000 is stored and printed as 9999, and negatives
        // pass through unchanged.
        if (peopleAmount > 9999) {
            peopleAmount = 9999;
        }
        writeFillData.append(peopleAmount);

        return writeFillData.toString();
    }
}
