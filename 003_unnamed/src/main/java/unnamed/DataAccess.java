package unnamed;

/**
 * Only signatures are fixed here. What each method returns on a miss, including null or an empty
 * array, is left to implementations.
 */
public interface DataAccess {
	int count();
	CardAccount findById(long id);
	/**
	 * start and end bound a range. Inclusiveness and ordering are up to implementations.
	 */
	CardAccount findByKeyRange(String key, long start, long end);
	ConsumeCrmPropertyResult insertConsumeCrmProperty(ConsumeCrmPropertyArg arg);
	ConsumeCrmPropertyResult updateConsumeCrmProperty(ConsumeCrmPropertyResult result);
	CancelConsumeRecord insertRecord(ServerOrder order, String text, long value, User user);
	CloudRechargeCancelVip queryHotelCard(HotelCardKey key);
	PaymentResponse queryPayOrder(PayOrder order);
	/**
	 * queryPayment and deletePayment take the same arguments. What the flag selects is defined by
	 * implementations.
	 */
	PaymentResponse queryPayment(PaymentQuery query, boolean flag);
	GiftInfo2 queryRechargeGift(MemberRechargeArg arg);
	CallNumberResult queryRefund(RefundRecord record);
	CallNumberResult queryMemberInfo(MemberInfo3 info);
	CallNumberResult queryCardRecharge(CardRechargeInfo info);
	CallNumberResult findByNames(String first, String second, long start, long end);
	CallNumberResult cancelCloudVipRecharge(NewCloudVipCancelRechargeArg arg);
	CallNumberResult queryRecharge(RechargeRecord2 record);
	CallNumberResult queryOrder(OrderBean order);
	CallNumberResult queryMember(MemberInfo6 info);
	CallNumberResult changeMemberPassword(MemberPasswordChange change);
	CallNumberResult queryMemberCard(MemberCard7 card);
	CallNumberResult queryRechargeRecord(RechargeRecord4 record);
	CallNumberResult quitCard(CardQuitInfo info);
	RechargeRecord3 insertRecharge(RechargeRecord2 record);
	VipListResponse insertCardQuery(CardQueryRequest request);
	VipListResult deleteCardQuery(CardQueryRequest request);
	TradeResult2 queryPay(PayRequest request);
	/**
	 * The four listById variants each take a card number and differ only in the record type they
	 * return.
	 */
	MemberCard4[] listByIdA(long cardNo);
	MemberCard4[] listByName(String name);
	VipChargeRecord[] listByIdB(long cardNo);
	Credit[] listByIdC(long cardNo);
	CloudVipType[] listAll();
	PaymentResponse deletePayment(PaymentQuery query, boolean flag);
	MemberCard4[] listByIdD(long cardNo);
}
