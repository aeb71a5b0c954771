package unnamed;

/**
 * Calls to the cloud's CRM member service (/eos-api-pos/member): member lookup, labels, member
 * count, phone check and message, add and update. The server's member handler sends the replies on
 * to the tills.
 */
public interface CrmMemberClient {
    LabelBean[] queryHotelLabels(long hotelId, int size, int start);

    MemberInfo4 queryMemberById(long hotelId, long memberId);

    double queryMemberCount(long hotelId);

    MemberCard6 queryMemberInfo(String cardNo, long hotelId, String mobile);

    MemberLabel[] queryMemberLabel(long hotelId, long memberId);

    CallNumberResult addMember(Saveable2<?> member);

    CloudCheckTelRet checkTel(Long hotelId, String mobile);

    CallNumberResult sendTelMessage(long hotelId, long mobile);

    CallNumberResult updateMemberById(Saveable2<?> member);

    CallNumberResult addLabel(Saveable2<?> label);
}
