/*
 * Read-only access to one member card record: identifiers, state, registration, bind and end
 * times, charge, spend and balance totals, score, level, discount and personal details. The int
 * constants group discount modes, card kinds, states and a real-card marker. getState and getType
 * return plain ints, and the interface itself does not bind them to these constants.
 */
package com.px.vip;

public interface IVip {
	
	/**
	 * Discount modes, numbered from 1.
	 */
	public static final int DISCOUNT_ALL = 1;
	public static final int DISCOUNT_NO = 2;
	public static final int DISCOUNT_PLAN = 3;
	
	/**
	 * Card kinds, numbered from 0.
	 */
	public static final int TYPE_JF = 0;
	public static final int TYPE_YH = 1;
	public static final int TYPE_CZ = 2;
	
	public static final int STATE_NORMAL = 0;
	public static final int STATE_STOP = 1;
	public static final int STATE_EXPIRE = 2;
    public static final int STATE_LOST = 3;

	public static final int CARD_REAL = 1;
	
	long getMemberId();//会员编号
	int getState();//会员状态
	long getRegTime();//登记时间
	double getCharge();//累计充值
	double getTotalSpend();//累计消费
	double getRemain();//余额
	long getScore();//当前积分
	long getLastTime();//最后消费时间
	String getLevel();//会员等级
	String getDiscount();
	String getPermission();
	String getPwd();
	long getPid();//卡类别ID
	long getFinishTime();//结束时间
	long getBindTime();//绑定时间
	long getBirthDay();//生日
	String getName();//姓名
	String getPhone();//手机
	int getType();//卡类别类型
	String getId();//卡号
	String getIdCard();//身份证号
	String getSex();//性别
	boolean isUseVipPrice();

}
