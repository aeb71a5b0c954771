package unnamed;

/**
 * The client's member requests to the local server (message type 160, which VipHandler answers):
 * member cards, member types, CRM cards, labels, loss reports, withdrawals and recharge
 * cancellations. Each request goes out on the session as the reply code, 160, the request code
 * and its arguments; a record argument travels as Base64 in the session's version, one record
 * comes back as Base64 and an array as the gzipped data that follows the reply.
 */
public class VipRemoteClient extends AbstractServiceClient {

    public VipRemoteClient(ClientSession session) {
        super(session);
    }

    /** The reply's first value read as one record; null when the reply holds none. */
    public <T extends Saveable2<T>> T readRecord(T prototype, String[] reply) {
        String first = firstElement(reply);
        return TextUtils2.isNotEmpty(first) ? prototype.readBase64(first, session.getVersion()) : null;
    }

    /** The data that follows the reply read as records; null when there is none. */
    public <T extends Saveable2<T>> T[] readRecords(T prototype, String[] reply) {
        if (reply == null || reply.length < 4) {
            return null;
        }
        return prototype.readArray(decodeBuffer(reply), session.getVersion());
    }

    public String toBase64(Saveable2<?> record) {
        return record.toBase64(session.getVersion());
    }

    /**
     * Whether the shop's cloud member (CRM) account is usable (288): "true", "false", or
     * "cloudErr" when the cloud could not be asked.
     */
    public String checkCrm() {
        return firstElement(requestStrings(160, 288));
    }

    /** The labels a member has (203). */
    public MemberLabel[] queryMemberTags(long memberId, long hotelId) {
        return readRecords(MemberLabel.TEMPLATE, requestStrings(160, 203, memberId, hotelId));
    }

    /** The shop's labels, from start, size of them (205). */
    public LabelBean[] queryLabels(int start, int size, long hotelId) {
        return readRecords(LabelBean.DEFAULT, requestStrings(160, 205, start, size, hotelId));
    }

    /** Sets a member's labels (207). */
    public CallNumberResult sendLabels(HotelMemberData data) {
        return readRecord(CallNumberResult.INSTANCE, requestStrings(160, 207, toBase64(data)));
    }

    /** The unused member cards whose number matches the text, all of them for null (49). */
    public MemberCard4[] searchCards(String cardNo) {
        return readRecords(MemberCard4.prototype, requestStrings(160, 49, cardNo == null ? "" : cardNo));
    }

    /** Reports a member card lost (43). */
    public CallNumberResult reportLoss(MemberCard7 request) {
        return readRecord(CallNumberResult.INSTANCE, requestStrings(160, 43, toBase64(request)));
    }

    /** A CRM card by its number, with its deposit (187). */
    public CloudCardRet queryBalance(String cardNo, String hotelId, int flag) {
        return readRecord(CloudCardRet.EMPTY, requestStrings(160, 187, cardNo, hotelId, flag));
    }

    /** Reports a CRM card lost (181). */
    public CallNumberResult crmReportLoss(MemberCardInfo request) {
        return readRecord(CallNumberResult.INSTANCE, requestStrings(160, 181, toBase64(request)));
    }

    /** Replaces a lost CRM card by a new one (223). */
    public CallNumberResult crmReportLossReapply(CardPaymentRecord request) {
        return readRecord(CallNumberResult.INSTANCE, requestStrings(160, 223, toBase64(request)));
    }

    /** Withdraws a member card: its deposit and balance refunded (47). */
    public CallNumberResult withdrawalVip(CardQuitInfo request) {
        return readRecord(CallNumberResult.INSTANCE, requestStrings(160, 47, toBase64(request)));
    }

    /** Withdraws a member card where the shop runs CRM members (47, which the server sends on to the CRM). */
    public CallNumberResult withdrawalVip(RefundRecord request) {
        return readRecord(CallNumberResult.INSTANCE, requestStrings(160, 47, toBase64(request)));
    }

    /** The member's last recharge, which may be cancelled (63). */
    public RechargeRecord3 queryLastRecharge(RechargeRecord2 request) {
        return readRecord(RechargeRecord3.prototype, requestStrings(160, 63, toBase64(request)));
    }

    /** Cancels the member's last recharge (61). */
    public CallNumberResult cancelLastRecharge(RechargeRecord2 request) {
        return readRecord(CallNumberResult.INSTANCE, requestStrings(160, 61, toBase64(request)));
    }

    /** The CRM member's last recharge, which may be cancelled (63, which the server sends on to the CRM). */
    public CloudRechargeCancelVip queryMemberCancelRecharge(HotelCardKey request) {
        return readRecord(CloudRechargeCancelVip.DEFAULT, requestStrings(160, 63, toBase64(request)));
    }

    /** Cancels the CRM member's last recharge (61, which the server sends on to the CRM). */
    public CallNumberResult cancelMemberRecharge(NewCloudVipCancelRechargeArg request) {
        return readRecord(CallNumberResult.INSTANCE, requestStrings(160, 61, toBase64(request)));
    }

    /** A member card's account: balance, gift amount, points, deposit (65). */
    public CardAccount queryCardInfo(long cardId) {
        return readRecord(CardAccount.READER, requestStrings(160, 65, cardId));
    }

    /** A CRM card's balances, points and deposit (229). */
    public MemberCard3 queryCrmInfo(long cardId, long hotelId) {
        return readRecord(MemberCard3.prototype, requestStrings(160, 229, cardId, hotelId));
    }

    /** "true" while the card may still be written to a physical card (290). */
    public String getCardFlag(long cardId) {
        return firstElement(requestStrings(160, 290, cardId));
    }

    /** Marks the card written (292); the server always sets the written state. */
    public int setCardFlag(long cardId, int flag) {
        return requestErrorCode(160, 292, cardId, flag);
    }

    /** The member types of the shop (37). */
    public CloudVipType[] listVipTypes() {
        return readRecords(CloudVipType.prototype, requestStrings(160, 37));
    }

    /** Checks a member card and its password: 0, or the error code (23). */
    public int checkVipAccount(String cardNo, String password) {
        return requestErrorCode(160, 23, cardNo, password);
    }

    /** Member cards by the request's filter, one page of them (51). */
    public VipListResult queryCards(CardQueryRequest request) {
        return readRecord(VipListResult.EMPTY, requestStrings(160, 51, toBase64(request)));
    }

    /** The pay methods a CRM card may be recharged with (233). */
    public PaymentType[] getPaymentTypes(long hotelId) {
        return readRecords(PaymentType.PROTOTYPE, requestStrings(160, 233, hotelId));
    }

    /** A CRM card by its number or the member's phone, checked with the password (231). */
    public MemberCard2 queryMemberCard(String condition, String password, long hotelId) {
        return readRecord(MemberCard2.PROTOTYPE, requestStrings(160, 231, condition, password, hotelId));
    }

    /** A CRM card by its card id (237). */
    public MemberCard2 queryMemberCard(String cardId) {
        return readRecord(MemberCard2.PROTOTYPE, requestStrings(160, 237, cardId));
    }

    /** The member cards of the number whose password matches (25); the reply's first value holds them. */
    public MemberCard4[] checkVipCards(String cardNo, String password) {
        String first = firstElement(requestStrings(160, 25, cardNo, password));
        if (TextUtils2.isNullOrEmpty(first)) {
            return null;
        }
        byte[] data = Base642.decodeToBytes(first);
        return data == null ? null : MemberCard4.prototype.readArray(new ByteBuffer2(data), session.getVersion());
    }

    /** CRM cards by the condition (the card number, or the member's phone) (239). */
    public DishListResponse queryCardArray(String tenantId, String memberId, String condition, boolean sync, String cardType) {
        return readRecord(DishListResponse.PROTOTYPE, requestStrings(160, 239, tenantId, memberId, condition, sync, cardType));
    }

    /** A CRM card's equities: points rule, member price, discount (235). */
    public MemberCard queryCardEquities(long cardId) {
        return readRecord(MemberCard.INSTANCE, requestStrings(160, 235, cardId));
    }

    /** Moves balance from one member card to another (45). */
    public CallNumberResult transferVipBalance(RechargeRecord4 request) {
        return readRecord(CallNumberResult.INSTANCE, requestStrings(160, 45, toBase64(request)));
    }

    /** Exchanges a CRM member's points for gifts (245). */
    public CallNumberResult exchangeGift(CardRecord request) {
        return readRecord(CallNumberResult.INSTANCE, requestStrings(160, 245, toBase64(request)));
    }

    /**
     * The points exchange schemes of a CRM card (243), by its grade, card type and card id: sent
     * in the order the server hands them to the cloud's list-with-grade (gradeId, cardTypeId,
     * cardId).
     */
    public PointsExchangeItem[] queryGifts(long gradeId, int cardTypeId, long cardId) {
        return readRecords(PointsExchangeItem.INSTANCE, requestStrings(160, 243, gradeId, cardTypeId, cardId));
    }

    /** Changes a CRM card's password (193). */
    public CallNumberResult alterPassword(CardPassword request) {
        return readRecord(CallNumberResult.INSTANCE, requestStrings(160, 193, toBase64(request)));
    }

    /** Changes a member card's password (53). */
    public CallNumberResult modifyVipPwd(MemberPasswordChange request) {
        return readRecord(CallNumberResult.INSTANCE, requestStrings(160, 53, toBase64(request)));
    }

    /** The local member cards, from start, count of them; the server's configured list when asked (31). */
    public MemberCard4[] listVips(int start, int count, boolean useConfigList) {
        return readRecords(MemberCard4.prototype, requestStrings(160, 31, start, count, useConfigList));
    }

    /** Adds a member card (39). */
    public CallNumberResult addVip(MemberInfo3 request) {
        return readRecord(CallNumberResult.INSTANCE, requestStrings(160, 39, toBase64(request)));
    }

    /** Sends a verification code to the phone (221). */
    public CallNumberResult sendTelMessage(long hotelId, long mobile) {
        return readRecord(CallNumberResult.INSTANCE, requestStrings(160, 221, hotelId, mobile));
    }

    /** The CRM card types (185). */
    public CloudCardType[] queryCloudCardType(long cardTypeId, long hotelId, int flag) {
        return readRecords(CloudCardType.EMPTY, requestStrings(160, 185, cardTypeId, hotelId, flag));
    }

    /** The grades of a CRM card type (215). */
    public NamedItem[] queryCardGrade(long hotelId, long cardTypeId) {
        return readRecords(NamedItem.prototype, requestStrings(160, 215, hotelId, cardTypeId));
    }

    /** Adds a CRM member with a card (189). */
    public CallNumberResult addMember(MemberInfo7 request) {
        return readRecord(CallNumberResult.INSTANCE, requestStrings(160, 189, toBase64(request)));
    }

    /** Whether adding a CRM member needs an SMS code: the result id, 1 when it does (225). */
    public CallNumberResult checkSendSms(HotelOpInfo request) {
        return readRecord(CallNumberResult.INSTANCE, requestStrings(160, 225, toBase64(request)));
    }

    /** Recharges a member card and prints the slip (41); the server sends it on to the CRM where the shop runs CRM members. */
    public CallNumberResult submit(OrderBean request) {
        return readRecord(CallNumberResult.INSTANCE, requestStrings(160, 41, toBase64(request)));
    }

    /** Recharges a CRM member card (41, which the server sends on to the CRM). */
    public CallNumberResult submit(CardRechargeInfo request) {
        return readRecord(CallNumberResult.INSTANCE, requestStrings(160, 41, toBase64(request)));
    }

    /** The gift money and points a recharge of the amount brings (55). */
    public GiftInfo2 getGiftInfo(MemberRechargeArg request) {
        return readRecord(GiftInfo2.PROTOTYPE, requestStrings(160, 55, toBase64(request)));
    }

    /** The CRM recharge rule's gift money and points for the amount (209). */
    public RechargeGiftRet getRechargeRule(RechargeParams request) {
        return readRecord(RechargeGiftRet.EMPTY, requestStrings(160, 209, toBase64(request)));
    }

    /** Changes a CRM member's name, sex, phone, birthday and remark by its id (191). */
    public CallNumberResult updateMember(MemberInfo7 request) {
        return readRecord(CallNumberResult.INSTANCE, requestStrings(160, 191, toBase64(request)));
    }

    /** Changes a member's name, sex, phone and birthday (57). */
    public CallNumberResult updateMemberInfo(MemberInfo6 request) {
        return readRecord(CallNumberResult.INSTANCE, requestStrings(160, 57, toBase64(request)));
    }

    /**
     * A CRM member's profile (birthday, lunar flag, sex, remark) by card number or phone (199),
     * read as the prototype's record type.
     */
    public <T extends Saveable2<T>> T queryMemberInfo(T prototype, String cardNo, long hotelId, String mobile) {
        return readRecord(prototype, requestStrings(160, 199, cardNo, hotelId, mobile));
    }

    /** Opens a CRM card and recharges it (219). */
    public RechargeResult createRecharge(MemberCard5 request) {
        return readRecord(new RechargeResult(), requestStrings(160, 219, toBase64(request)));
    }

    /** A CRM member's account flow (recharges, consumption and their cancellations) (213). */
    public MemberTransRecord[] queryFlow(CancelOperationRecord request) {
        return readRecords(MemberTransRecord.INSTANCE, requestStrings(160, 213, toBase64(request)));
    }

    /** The shops of the brand (the own one too when asked) (227). */
    public HotelRecord[] queryHotelInfos(HotelInfo request) {
        return readRecords(HotelRecord.EMPTY, requestStrings(160, 227, toBase64(request)));
    }
}
