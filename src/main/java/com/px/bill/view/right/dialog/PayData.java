package com.px.bill.view.right.dialog;

import com.px.cloud.db.CloudCrmCouponInfo;
import com.px.pay.Coupon;
import unnamed.PayItem2;
/**
 * Model for one tile in the multi-select pay dialog. PayMethodView draws from it and forwards
 * mouse clicks to onClick.
 */
public interface PayData {

	/**初始化*/
	void init();
	
	/**名称*/
	String getName();

	/**面值价格/折扣*/
	String getValue();

	/**选中的张数*/
	String getNum();

	/**状态*/
	String getState();

	/**
	 * 点击数据
	 * @param payMethodView
	 * @param button
	 */
	void onClick(PayMethodView payMethodView, int button);

	/**是否可用*/
	boolean isEnable();
	
	/**是否选中*/
	boolean isSelected();

	/**获取支付金额*/
	double getMoney();
	
	/**获取支付方式*/
	PayItem2 getPayMethod();
	
	/**使用的优惠券*/
	Coupon getCoupon();
	
	/**是否可多选*/
	boolean isMulty();
	
	/**crm优惠券*/
	CloudCrmCouponInfo getCrmCoupon();

	/**交易的次数*/
	int getUseNum();
	
	/**交易的值*/
	double getUseMoney();

	/**清除设置*/
	void clear();

	/**是不是crm会员*/
	boolean isCrmVip();

	/**重置*/
	void reset();

}
