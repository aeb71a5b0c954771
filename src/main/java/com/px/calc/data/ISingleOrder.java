package com.px.calc.data;

import com.px.db.Commodity;
import com.px.food.FoodActivityDetail;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.FoodCommission;

public interface ISingleOrder {
	/**
	* 菜品或套菜ID
	*/
	String getFoodId();
	
	/**
	 * 口味
	 */
	FoodPractice[] getPractices();

	/**
	* 名称
	*/
	String getName();

	/**
	* 菜品信息
	*/
	Commodity getFoodInfo();
	/**
	* 规格
	*/
	FoodSpecification getSpecification();
	/**
	* 是否为称重商品
	*/
	boolean isweight();

	/**
	* 是否为赠送菜品
	*/
	boolean isGift();

	/**
	* 是否取消
	*/
	boolean isCancel();

	/**
	 * 数量
	 */
	int getNum();
	/**
	* 服务员
	*/
	String getWaiterId();
	
	/**
	 * Commission per food, set with the setter below.
	 */
	FoodCommission getCommission();
	
	void setCommission(FoodCommission commission);
	
	/**
	 * 附加价格
	 * @return
	 */
	long getAdditionsPrice();
	
	/**
	 * 菜品单价
	 * @return
	 */
	int getRealPrice();
	/**
	* 菜品原价
	*/
	long getOldPrice();
	
	/**
	 * 会员价
	 */
	int getRealVipPrice();
	
	/**
	 * 取指定数量的会员价;
	 */
	int getRealVipPrice(int num);
	
	/**
	 * 菜品活动
	 */
	FoodActivityDetail getFoodActivityDetail();
	/**
	 * 实际使用的活动
	 * @return
	 */
	FoodActivityDetail getUseFoodActivityDetail();
	
	/**
	 * 设置是否使用会员价
	 */
	void setUseVip(boolean useVip);
	
	/**
	 * 实际收款
	 * @return
	 */
	long getReal();
	
	/**
	 * 需要收款
	 * @return
	 */
	long getNeed();
	/**
	* 折扣
	* @return
	*/
	LongFoodDiscount getDiscounts();
	/**
	 * 设置折扣
	 * @param discounts
	 */
	void setDiscounts(LongFoodDiscount discounts);
	/**
	 * 已添优惠的折扣比例:
	 */
	int getOrderSingleDiscount();
	
	/**
	 * 已添优惠的原因:
	 */
	String getOrderSingleDiscountReason();
	/**
	 * 单菜已优惠金额;
	 * @return
	 */
	long getAllRealDiscount();
	/**
	 * 清除折扣
	 */
	public void clearFoodDiscount();
	/**
	 * 按数量清除折扣
	 * @param doom
	 */
	void clearFoodDiscount(int doom);
	/**
	 * 明细ID
	 * @return
	 */
	String getDetailId();
	int getItemid();
	
	
	boolean isMeiDaPreFood();
	
	boolean isOrderChangePrice();
}
