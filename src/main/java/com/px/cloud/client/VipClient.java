/*
 * Declares the member operations of a cloud client. These include listing members, charges and
 * credits per hotel, using and cancelling stored value, recharge and its reversal, loss reports,
 * card withdrawal, password and info changes, balance transfer, adding members and searches. Most
 * operations take a dedicated argument object and return a matching result type. Several come in
 * pairs: a Cloud* form and a New* or CRM form. Hotels are named by a numeric pid in most calls,
 * but by a string id in listUnUsedVip.
 */
package com.px.cloud.client;

import com.px.cloud.db.CloudVipType;
import com.px.cloud.db.vip.CloudAddVipArg;
import com.px.cloud.db.vip.CloudGetRechargeInfoArg;
import com.px.cloud.db.vip.CloudGetRechargeInfoRet;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudRechargeCancelVipArg;
import com.px.cloud.db.vip.CloudRechargeCancelVipRet;
import com.px.cloud.db.vip.CloudRechargeVipArg;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipConsumeRet;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.cloud.db.vip.CloudUseVipMoneyArg;
import com.px.cloud.db.vip.CloudUseVipMoneyRet;
import com.px.cloud.db.vip.CloudVipModifyInfoArg;
import com.px.cloud.db.vip.CloudVipModifyPwdArg;
import com.px.cloud.db.vip.CloudVipReportLossArg;
import com.px.cloud.db.vip.CloudVipTransferBalanceArg;
import com.px.cloud.db.vip.CloudVipWithdrawalCardArg;
import com.px.cloud.db.vip.CloudVipWithdrawlCardArgCRM;
import com.px.cloud.db.vip.NewCloudCancelUseVipMoneyRet;
import com.px.cloud.db.vip.NewCloudRechargeCancelVipArg;
import com.px.cloud.db.vip.NewCloudRechargeCancelVipRet;
import com.px.cloud.db.vip.NewCloudRechargeVipArg;
import com.px.cloud.db.vip.NewCloudUseVipMoneyArg;
import com.px.cloud.db.vip.NewCloudUseVipMoneyRet;
import com.px.cloud.db.vip.NewCloudVipCancelRechargeArg;
import com.px.credit.Credit;
import com.px.order.ServerOrder;
import com.px.vip.Vip;
import com.px.vip.VipCharge;
import com.px.vip.VipSimpleInfo;

public interface VipClient {

	/**
	 * 获取所有Vip
	 *
	 * @param hotelPid 目标酒店pid
	 * @return 获取到的Vip信息
	 */
	Vip[] listVip(long hotelPid);

	/**
	 * Looks up one member by a numeric pid and returns the shorter VipSimpleInfo rather than a
	 * full Vip.
	 */
	VipSimpleInfo getVipInfoById(long pid);

	/**
	 * Names the hotel by its string id; listUnUsedVipByPid below does the same lookup by numeric
	 * pid.
	 */
	Vip[] listUnUsedVip(String hotelId);

	Vip[] listUnUsedVipByPid(long hotelPid);

	/**
	 * 获取所有Vip记录
	 *
	 * @param cloudVipId Vip Id(为空获取所有)
	 * @param hotelPid   目标酒店pid
	 * @return Vip信息
	 */
	Vip[] listVip(String cloudVipId, long hotelPid);

	/**
	 * 获取所有Vip记录
	 *
	 * @param hotelPid 目标酒店pid
	 * @return Vip记录
	 */
	VipCharge[] listVipCharge(long hotelPid);

	/**
	 * 获取所有Vip记录
	 *
	 * @param cloudVipId Vip Id(为空获取所有)
	 * @param hotelPid   目标酒店pid
	 * @return Vip记录
	 */
	VipCharge[] listVipCharge(String cloudVipId, long hotelPid);

	/**
	 * 添加Vip消费记录
	 *
	 * @param vipCharge Vip记录
	 * @return 当前消费总额
	 */
	NewCloudUseVipMoneyRet consume(NewCloudUseVipMoneyArg vipCharge);

	/**
	 * Unlike consume, which takes a single argument object, this takes the ServerOrder, an account
	 * pid and a timestamp directly.
	 */
	NewCloudCancelUseVipMoneyRet cancelConsume(ServerOrder serverOrder, String acountPid, long ts);

	/**
	 * Credits for one member id in the hotel; the overload below takes only the hotel pid.
	 */
	Credit[] listCredit(String cloudVipId, long hotelPid);

	Credit[] listCredit(long hotelPid);

	int getState();

	/**
	 * Takes a string member id together with the hotel pid and a numeric auto id, and returns the
	 * same VipSimpleInfo shape as getVipInfoById.
	 */
	VipSimpleInfo getRealBalanceById(String id, long hotelPid, long lAutoId);

	/**
	 * 会员充值
	 */
	public CloudOpRet rechargeVip(NewCloudRechargeVipArg arg);

	/**
	 * Overload for the CloudRechargeVipArg form; it returns the same CloudOpRet as the
	 * NewCloudRechargeVipArg overload.
	 */
	public CloudOpRet rechargeVip(CloudRechargeVipArg arg);

	/**
	 * Takes a CloudGetRechargeInfoArg and returns a CloudGetRechargeInfoRet.
	 */
	public CloudGetRechargeInfoRet getVipReChargeInfo(CloudGetRechargeInfoArg arg);

	/**
	 * 会员挂失
	 */
	public CloudOpRet reportLossVip(CloudVipReportLossArg arg);

	/**
	 * 调账
	 */
	public CloudOpRet modifyVipInfo(CloudVipModifyInfoArg arg);

	/**
	 * 冲正
	 */
	public CloudOpRet rechargeCancelVip(CloudRechargeCancelVipArg arg);

	/**
	 * CRM counterpart of getVipReChargeCancelInfo, using the New* argument and result types.
	 */
	public NewCloudRechargeCancelVipRet getCRMVipReChargeCancelInfo(NewCloudRechargeCancelVipArg arg);

	/**
	 * CRM counterpart of rechargeCancelVip, taking a NewCloudVipCancelRechargeArg.
	 */
	public CloudOpRet rechargeCancelVipCRM(NewCloudVipCancelRechargeArg arg);

	/**
	 * Takes the same argument type as rechargeCancelVip but returns a CloudRechargeCancelVipRet
	 * instead of a CloudOpRet.
	 */
	public CloudRechargeCancelVipRet getVipReChargeCancelInfo(CloudRechargeCancelVipArg arg);

	/**
	 * 销卡
	 */
	public CloudOpRet withdrawalVipCard(CloudVipWithdrawalCardArg arg);

	/**
	 * CRM使用 原销卡接口 待删除
	 */
	public CloudOpRet withdrawalVipCard(CloudVipWithdrawlCardArgCRM arg);

	/**
	 * 修改会员密码
	 */
	public CloudOpRet modifyVipPwd(CloudVipModifyPwdArg arg);

	/**
	 * 转账
	 */
	public CloudOpRet transferVipBalance(CloudVipTransferBalanceArg arg);

	/**
	 * 添加会员
	 */
	public CloudOpRet addVip(CloudAddVipArg arg);

	/**
	 * 会员使用储值金额
	 */
	public CloudUseVipMoneyRet useVipMoney(CloudUseVipMoneyArg arg);

	/**
	 * 银云查询会员
	 *
	 * @param arg 查询参数
	 * @return 查询结果
	 */
	public CloudSearchVipRet searchVip(CloudSearchVipArg arg);

	/**
	 * 获取会员的消费记录
	 */
	public CloudSearchVipConsumeRet searchVipConsume(CloudSearchVipArg arg);

	/**
	 * 获取会员类型
	 */
	public CloudVipType[] listVipType();

}
