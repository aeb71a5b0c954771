package com.px.duty;

/**
 * 交班 详细信息的接口
 */
public interface IDutyInfo {


    /**
     * 获取交班信息在库里的id 号
     * @return
     */
    String getDutyId();
    /**
     * 获取交班名字
     * @return
     */
    String getName();
    /**
     * 获取所有的支付方法
     * @return
     */
    IPayInfo[] getPays();
    /**
     * 获取应收金额
     * @return
     */
    double getNeedMoney();

    /**
     * 打折的金额
     * @return
     */
    double getDiscountMoney();

    /**
     * 打折的次数
     * @return
     */
    int getDiscountCount();


    /**
     * 获取免单金额
     * @return
     */
    double getFreeMoney();

    /**
     * 获取免单次数
     * @return
     */
    int getFreeCount();

    /**
     * 获取挂账的金额
     * @return
     */
    double getCreditMoney();

    /**
     * 获取挂账次数
     * @return
     */
    int getCreditCount();


    /**
     * 未结账的钱
     * @return
     */
    double getNotBillMoney();

    /**
     * 赠送的金额
     * @return
     */
    double getGiftMoney();

    /**
     * 未结账的数量
     * @return
     */
    int getNotBillCount();


    /**
     * 实收的钱
     * @return
     */
    double getInRealMoney();
    /**
     * 入账应收的钱
     * @return
     */
    double getInNeedMoney();
    /**
     * 出账应收的钱
     * @return
     */
    double getOutNeedMoney();
    /**
     * 出账实收的钱
     * @return
     */
    double getOutRealMoney();

    /**
     * 获取溢价的钱
     * @return
     */
    double getOverFlowMoney();


    /**
     * 营业前的打折
     * @return
     */
    double getMdPreDiscountMoney();


    /**
     * 得到擦除的配的钱
     * @return
     */
    double getWipeMethodWipe();

    /**
     * 传菜单使用率
     * @return
     */
    float getUseRate();

    /**
     * 开始时间
     * @return
     */
    long getStartTime();

    /**
     * 结束时间
     * @return
     */
    long getEndTime();

    /**
     * 实际应收
     * @return
     */
    double getOldNeedMoney();

    /**
     * 就餐人数
     * @return
     */
    int getPeopleCount();

    /**
     * 得到桌子的数量
     * @return
     */
    int getTableCount();

    /**
     * 打折的人数
     * @return
     */
    int getDiscountPeople();


}
