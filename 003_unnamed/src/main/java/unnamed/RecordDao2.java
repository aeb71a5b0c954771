package unnamed;

public interface RecordDao2 {

    MemberCard2 findByCode(String code, String extra, long ownerId);
    MemberCard3 findMemberCard(long id, long ownerId);
    /**
     * ownerId and typeId are boxed, so null is possible here, unlike the long ownerId in the other
     * lookups.
     */
    CloudCardType[] queryCardTypes(Long ownerId, Long typeId, int flag);
    PointsExchangeItem[] queryExchangeItems(long ownerId, long start, long end);
    DishListResponse queryDishes(String first, String second, String third, boolean flag, String fourth);
    CloudCardRet queryCloudCard(String cardNo, long ownerId, int flag);

    InsertResult insert(MemberCard5 card);
    MemberCard findById(long id);
    MemberCard2 findByCardNo(String cardNo, long ownerId);


    CallNumberResult queryCallNumber(long ownerId, String number, long time);

    /**
     * The save, create and password calls all return CallNumberResult, like queryCallNumber.
     */
    CallNumberResult saveHotelOpInfo(HotelOpInfo info);
    CallNumberResult saveCardRecord(CardRecord record);
    CallNumberResult createCard(CloudCreateCardArg arg);
    CallNumberResult changePassword(CardPassword password);
    CallNumberResult saveMemberCardInfo(MemberCardInfo info);
    CallNumberResult savePaymentRecord(CardPaymentRecord record);
    CloudPointsAsMoneyRet queryPointsAsMoney(HotelPointsInfo info);
    RechargeGiftRet recharge(RechargeParams params);
    HotelMtcrmRet findHotelMtcrm(long id);

    /**
     * Both return a plain boolean, so no reason for failure is passed back.
     */
    boolean deleteById(long id);
    boolean exists(long id, int type);

    PaymentType[] findAllByOwner(long ownerId);
    MemberTransRecord[] queryTransRecords(CancelOperationRecord record);
    NamedItem[] queryNamedItems(long ownerId, long id);
    HotelRecord[] queryHotelRecords(HotelInfo info);
}
