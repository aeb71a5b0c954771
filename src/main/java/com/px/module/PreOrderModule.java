package com.px.module;

import com.chen.json.JsonObject;
import com.chen.module.Module;
import unnamed.StringList;
import com.px.Session;
import com.px.cloud.db.PhoneOrder;
import com.px.db.ListArg;
import com.px.order.Pay;
import com.px.pay.Coupon;
import com.px.preordain.PreordainInfo;

/**
 * Preordain bookings, with separate MeiDa variants that keep their own list, count and save
 * methods.
 */
public interface PreOrderModule extends Module {
	
	/**
	 * 添加预约单
	 * @param preordainInfo
	 */
	public void addPreordain(PreordainInfo preordainInfo);
	
	/**
	 * 修改预约单
	 * @param client
	 * @param preordainInfo
	 * @return
	 */
	public int modifyPreordain(Session client,PreordainInfo preordainInfo,StringList addFoodNames);
	
	/**
	 * 取消预约单
	 * @param client
	 * @param preordainId
	 * @return
	 */
	public int cancelPreordain(Session client,String preordainId);
	
	/**
	 * 预约下单
	 * @param client
	 * @param preordainId
	 * @param userCode
	 * @return
	 */
	public int orderPreordain(Session client,String preordainId,String userCode);
	
	/**
	 * 预约完成
	 * @param client
	 * @param preordainId
	 * @param bill
	 * @return
	 */
	public int finishPreordain(Session client,String preordainId,boolean bill);
	
	/**
	 * 查询预约
	 * @param arg
	 * @return
	 */
	public PreordainInfo[] listPreordain(ListArg arg);
	
	/**
	 * Pairs with listPreordain over the same ListArg; countMeiDa pairs with listMeiDaPreordain.
	 */
	int count(ListArg arg);

	/**
	 * 美大预约单
	 * @param preordainInfo
	 */
	public void addMeiDaPreordain(PreordainInfo preordainInfo);

	/**
	 * 修改美大预约单
	 * @param client
	 * @param preordainInfo
	 * @return
	 */
	public int modifyMDPreordain(Session client, PreordainInfo preordainInfo);

	/**
	 * 取消美大预约单
	 * @param client
	 * @param cancelPhoneOrder
	 * @return
	 */
	public int cancelMeiDaPreordain(Session client, PhoneOrder cancelPhoneOrder);

	/**
	 * 删除关于某个桌台的所有预订单
	 * @param preordainInfo
	 * @return
	 */
	public int delMemoTableInfo(PreordainInfo preordainInfo);

	/**
	 * 清除预约单
	 */
	public void clearPreOrdain();
	
	/**
	 * 备注预约单
	 * @param session
	 * @param serialNum
	 * @param preordainInfo
	 * @return
	 */
    public int memoPreordain(Session session, String serialNum, PreordainInfo preordainInfo);
    
    /**
     * 查询所有预订
     * @return
     */
    public String listPreOrder();

    public void save(PreordainInfo preordainInfo);

    /**
     * Looks up by a long time together with a table id.
     */
    PreordainInfo findPreOrdain(long time, String tableId);

	/**
	 * Removes by a ListArg, while clearPreOrdain takes no argument.
	 */
	void removePreordain(ListArg arg);
	
	int countMeiDa(ListArg arg);

	int orderMeiDaPreordain(Session session, String fullPhoneNo, String operator);

	void saveMeiDa(PreordainInfo spanPreordain);

	PreordainInfo[] listMeiDaPreordain(ListArg arg);
	
	/**
	 * Receives arrays of pays and coupons plus a JsonObject of extra data for one preordain.
	 */
	void onRecievePay(PreordainInfo preordainInfo, Pay[] pays, Coupon[] coupons, JsonObject extra);
	
	
}
