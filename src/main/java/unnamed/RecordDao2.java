/*
 * Declares the card-record operations: member and cloud-card lookups, recharges, gift and points
 * exchange, card creation, passwords, loss reports, flow queries and hotel records. Most of them
 * are keyed by an owner id.
 */
package unnamed;

public interface RecordDao2 {

    /**
     * Overloaded with the two-argument queryMember below; this form takes an extra string
     * alongside the code.
     */
    MemberCard2 queryMember(String code, String extra, long ownerId);
    MemberCard3 queryCardInfo(long id, long ownerId);
    CloudCardType[] queryCloudCardType(Long ownerId, Long typeId, int flag);
    PointsExchangeItem[] queryCloudGifts(long ownerId, long start, long end);
    DishListResponse queryCardArray(String first, String second, String third, boolean flag, String fourth);
    CloudCardRet queryCloudCard(String cardNo, long ownerId, int flag);

    RechargeResult createRecharge(MemberCard5 card);
    MemberCard queryCardEquities(long id);
    MemberCard2 queryMember(String cardNo, long ownerId);


    CallNumberResult checkCardNo(long ownerId, String number, long time);

    /**
     * The save, create and password calls all return CallNumberResult, like checkCardNo.
     */
    CallNumberResult checkSendSms(HotelOpInfo info);
    CallNumberResult exchangeGift(CardRecord record);
    CallNumberResult createCard(CloudCreateCardArg arg);
    CallNumberResult alterPassword(CardPassword password);
    CallNumberResult reportLoss(MemberCardInfo info);
    CallNumberResult reportLossReapply(CardPaymentRecord record);
    CloudPointsAsMoneyRet pointsAsMoney(HotelPointsInfo info);
    RechargeGiftRet rechargeRuleGift(RechargeParams params);
    HotelMtcrmRet queryHotelCrm(long id);

    /**
     * Read and update of one boolean write-card status by id; the update takes an int type and
     * reports success as a boolean.
     */
    boolean isWriteCardStatus(long id);
    boolean updateWriteCardStatus(long id, int type);

    PaymentType[] queryCardGifts(long ownerId);
    /**
     * Array results are declared as plain arrays with no stated empty-or-null convention.
     */
    MemberTransRecord[] queryFlow(CancelOperationRecord record);
    NamedItem[] queryCardGrade(long ownerId, long id);
    HotelRecord[] queryHotelInfos(HotelInfo info);
}
