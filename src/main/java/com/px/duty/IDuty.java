package com.px.duty;

/**
 * 交班的接口：交班人和接班人、备注、应收/实收/备用金，起止时间和交班详细信息
 */
public interface IDuty {

    String getId();

    String getUserId();

    String getName();

    String getToName();

    String getMemo();

    double getNeedMoney();

    double getRealMoney();

    double getImprestMoney();

    long getStartTime();

    long getEndTime();

    IDutyInfo getDutyInfo();
}
