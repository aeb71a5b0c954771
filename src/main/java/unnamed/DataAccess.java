/*
 * Declares the operations an implementation must supply for member card accounts; no shared state
 * or call order is fixed here. Twenty of its thirty-three methods take one request object and
 * return one result object. Twelve return a CallNumberResult, six return arrays of records, and
 * the int from getResultCode has a meaning that only implementations define.
 */
package unnamed;

public interface DataAccess {
	int getResultCode();
	CardAccount getVipInfo(long id);
	CardAccount queryBillAccount(String key, long start, long end);
	ConsumeCrmPropertyResult useProperty(ConsumeCrmPropertyArg arg);
	/**
	 * The parameter type is the return type of useProperty, so that result can be passed straight
	 * in, though nothing here forces that order.
	 */
	ConsumeCrmPropertyResult confirmProperty(ConsumeCrmPropertyResult result);
	CancelConsumeRecord revoke(ServerOrder order, String text, long value, User user);
	CloudRechargeCancelVip cancelCrmRecharge(HotelCardKey key);
	PaymentResponse consumeVip(PayOrder order);
	/**
	 * queryMw and deleteMw take the same arguments. What the flag selects is defined by
	 * implementations.
	 */
	PaymentResponse queryMw(QueryMw query, boolean flag);
	GiftInfo2 queryVipRechargeInfo(MemberRechargeArg arg);
	CallNumberResult crmWithdrawalVip(RefundRecord record);
	CallNumberResult addVip(MemberInfo3 info);
	CallNumberResult crmRechargeVip(CardRechargeInfo info);
	CallNumberResult cancelLocalConsume(String first, String second, long start, long end);
	CallNumberResult cloudCrmRechargeCancel(NewCloudVipCancelRechargeArg arg);
	CallNumberResult rechargeVipAndPrint(RechargeRecord2 record);
	CallNumberResult rechargeVip(OrderBean order);
	CallNumberResult modifyVipInfo(MemberInfo6 info);
	CallNumberResult modifyVipPwd(MemberPasswordChange change);
	CallNumberResult reportLossVip(MemberCard7 card);
	CallNumberResult transferVipBalance(RechargeRecord4 record);
	CallNumberResult withdrawalVip(CardQuitInfo info);
	RechargeRecord3 cancelVipRecharge(RechargeRecord2 record);
	VipListResponse queryCards(CardQueryRequest request);
	/**
	 * Takes the same request type as queryCards but returns a different result type.
	 */
	VipListResult queryVips(CardQueryRequest request);
	TradeResult2 consume(PayRequest request);
	/**
	 * getMembers, getMemberRecharges, getCreditAccounts and listUnuseVipByPid each take a number and differ
	 * in the record type they return.
	 */
	MemberCard4[] getMembers(long cardNo);
	/**
	 * Returns the same record array as listUnuseVipByPid but is keyed by a String instead of a
	 * long.
	 */
	MemberCard4[] listUnuseVip(String name);
	VipChargeRecord[] getMemberRecharges(long cardNo);
	Credit[] getCreditAccounts(long cardNo);
	CloudVipType[] listVipTypes();
	PaymentResponse deleteMw(QueryMw query, boolean flag);
	MemberCard4[] listUnuseVipByPid(long cardNo);
}
