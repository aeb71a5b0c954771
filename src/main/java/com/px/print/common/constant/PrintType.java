/*
 * Lists print kinds by numeric code and display name. The codes are not contiguous, so valueOf(3)
 * finds no match and returns null, as any unknown code does.
 */
package com.px.print.common.constant;

/**
 * 打印类型
 **/
public enum PrintType {

    OREDER(1, "订单"),
    TAKEOUT(2,"外卖订单"),
    VIP(4,"会员"),
    DUTY(5,"交班"),
    REPORT(6,"报表"),
    TEST(10,"测试类"),
    ;


    public int value;
    public String name;

    PrintType(int value, String name){
        this.value = value;
        this.name = name;
    }

    public int getValue(){ return this.value; }
    public String getName(){ return this.name; }

    public static PrintType valueOf(int v){
        for(PrintType o : PrintType.values()){
            if( o.getValue() == v ) return o;
        }
        return null;
    }
}
