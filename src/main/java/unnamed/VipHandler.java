/*
 * Serves the member-card sub-commands of type 160: subProcess maps each request code to one
 * handler, which reads its arguments from av1, checks a permission, does the work and answers on
 * vl1 with a reply code. Local VIP entries are read and changed through vipService. Cloud
 * operations borrow a CardService from the cloud module with getCloudSession and hand it back with
 * releaseSession in a finally block. Operations that move money or change cards first look up a
 * PollingWaiter in tagLogger by an operation id and end through tagLogger.finish; many of them
 * also need an open shift (Duty) and write a VipRecord made by buildVipLog to the VIP module.
 * writeCardStatusFlags is the only state kept between calls, and it carries failed write-card
 * updates from lockWriteCard to the next writeCardStatus.
 */
package unnamed;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;
import com.px.print.template.Template;
import com.px.print.template.VipRefundTemplate;
import com.px.print.template.bo.Restaurant;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handles VIP and member card commands registered under sub-type "160".
 */
public class VipHandler extends SubCommandHandler {

    /** Guards against the same operation being submitted twice. */
    public final DuplicateRequestGuard tagLogger = new DuplicateRequestGuard("VipHandler");

    /** VIP module API wrapper. */
    public final ModuleApi vipService;

    /** Cards whose write-card status still has to be reset. */
    public final ConcurrentHashMap<String, Boolean> writeCardStatusFlags =
            new ConcurrentHashMap<>(16);

    public VipHandler(ModuleRegistry registry) {
        super("160", registry);
        // vipService serves only the local VIP commands (itemByName, insertItem, storeItem,
        // getItemsRange and the like). Every cloud command goes through the CardService returned
        // by getCloudSession instead.
        this.vipService = registry.getVipModule();
        // runs the request guard task every ten minutes
        registry.getRuntimeModule().post(new IntervalRunnable(tagLogger, 10 * 60 * 1000L));
    }

    /**
     * Queries the flow records of a card.
     */
    public final int queryFlowRecord(PrintContext2 z, DataChannel vl1, StringList av1) {
        // Decodes argument 1 from Base64 using the session's protocol version. When the input
        // cannot be decoded the result is null, the permission check below is skipped, and the
        // request ends in 10008.
        CancelOperationRecord flowRecord = CancelOperationRecord.PROTOTYPE
                .readBase64(av1.getString(1), z.getVersion());

        if (flowRecord != null) {
            // The permission depends on the record's kind. kindCode 2 selects 1400004002 and any
            // other kind selects 1400002003; for example, kindCode 1 is checked against
            // 1400002003.
            int permCode = flowRecord.getKindCode() != 2 ? 1400002003 : 1400004002;
            if (!checkPermission(z, vl1, permCode, av1, 1)) {
                // When the check fails, the handler sends nothing itself and returns
                // z.getLineCount(). Every permission check in this class fails the same way.
                return z.getLineCount();
            }
        }

        if (flowRecord == null) {
            return vl1.sendMsg(10008);
        }

        // The session is whichever CardService the cloud module currently has selected. When none
        // is set, the request is answered with 10069 and there is nothing to release.
        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            AppLog.debugFormat("VipHandler", "%s flowRecord=%s",
                    z.getRootNode().getName(), flowRecord);
            // A non-null array, even an empty one, is sent as a saveable array under 214. Only a
            // null result falls back to the four-zero reply.
            MemberTransRecord[] transactions = en.getCardApi().queryFlow(flowRecord);
            if (transactions != null) {
                return vl1.sendSaveableArray(214, transactions, z.getVersion());
            }
            // Four zeros after the reply code make up the empty answer this class sends whenever a
            // cloud query yields nothing.
            return vl1.sendMsg(214, 0, 0, 0, 0);
        } finally {
            // The session is handed back to the cloud module even when the query throws, so the
            // next getCloudSession finds it selected again.
            releaseSession(en);
        }
    }

    /**
     * Lists member info page by page.
     */
    public final int queryMemberInfos(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1400002004, av1, 1)) {
            return z.getLineCount();
        }

        // Arguments 1 to 3 are page size, page number and member id. The member id is parsed as an
        // int and then widened to long, so it stays within the int range.
        int pageSize = NumericUtils.parseLeadingInt(av1.getString(1));
        int pageNo = NumericUtils.parseLeadingInt(av1.getString(2));
        long memberId = NumericUtils.parseLeadingInt(av1.getString(3));

        // A page size of 0 passes, but page numbers start at 1. For example, size 20 with page 0
        // is answered with 10008 before any session is taken.
        if (pageSize < 0 || pageNo <= 0) {
            return vl1.sendMsg(10008);
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            // The cloud call takes member id, page number and page size in that order, which
            // differs from the order of the request arguments.
            LabelBean[] memberInfoArray = en.getMemberApi().queryHotelLabels(memberId, pageNo, pageSize);
            AppLog.debugFormat("VipHandler", "%s getMemberInfo %s ret=%s",
                    z.getRootNode().getName(), memberId, memberInfoArray);
            // Unlike queryFlowRecord, an empty array here also ends in the four-zero reply under
            // 206.
            if (memberInfoArray != null && memberInfoArray.length > 0) {
                return vl1.sendSaveableArray(206, memberInfoArray, z.getVersion());
            }
            return vl1.sendMsg(206, 0, 0, 0, 0);
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Queries a cloud card.
     */
    public final int queryCloudCard(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1400002, av1, 2)) {
            return z.getLineCount();
        }

        // Argument 1 is passed to the cloud unchanged as the card type string. Argument 3 is
        // parsed into a numeric status.
        String permCardType = av1.getString(1);
        String cardNo = av1.getString(2);
        int cardStatus = NumericUtils.parseLeadingInt(av1.getString(3));

        // Only the card number is required. A blank type or a missing status still reaches the
        // cloud call.
        if (TextUtils2.isNullOrBlank(cardNo)) {
            return vl1.sendMsg(10008);
        }

        // The card number is checked as text first and only then parsed to a long for the cloud
        // call.
        long cardId = NumericUtils.parseLeadingLong(cardNo);
        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            Saveable2 cloudCardDetail = en.getCardApi().queryCloudCard(permCardType, cardId, cardStatus);
            AppLog.debugFormat("VipHandler", "%s cloudCardRet=%s", z.getRootNode().getName(), cloudCardDetail);
            if (cloudCardDetail != null) {
                // The detail is encoded to Base64 with the session's protocol version, the same
                // encoding every object reply in this class uses.
                return vl1.sendMsg(188, cloudCardDetail.toBase64(z.getVersion()));
            }
            return vl1.sendMsg(188, 0, 0, 0, 0);
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Queries the info needed to cancel a CRM cloud recharge.
     */
    public final int cancelCrmRecharge(PrintContext2 z, DataChannel vl1, StringList av1) {
        // Uses checkPermissionNoClear rather than checkPermission; a failure is handled exactly
        // like the other checks.
        if (!checkPermissionNoClear(z, vl1, 1400002, av1, 1)) {
            return z.getLineCount();
        }

        // The request carries one Base64 HotelCardKey. An undecodable value is answered with
        // 10008.
        HotelCardKey transferArg = HotelCardKey.DEFAULT_INSTANCE.readBase64(av1.getString(1), z.getVersion());
        if (transferArg == null) {
            return vl1.sendMsg(10008);
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            Saveable2 transferRet = en.getVipApi().cancelCrmRecharge(transferArg);
            AppLog.debugFormat("VipHandler", "%s getCRMCloudRechargeCancelVipInfo %s ret=%s",
                    z.getRootNode().getName(), transferArg, transferRet);
            // Reply 64 carries the cloud's answer. cancelVipRecharge also replies under 64, so
            // both routes of request 63 answer with the same code.
            return vl1.sendMsg(64, transferRet.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Queries the card array.
     */
    public final int queryCardArray(PrintContext2 z, DataChannel vl1, StringList av1) {
        // seek(1) followed by sequential reads consumes arguments 1 to 5 in order: tenant id,
        // member id, hotel id, sync flag, card type. Reordering these reads changes which argument
        // feeds which parameter.
        av1.seek(1);
        String permTenantId = av1.readString();
        String permMemberId = av1.readString();
        String permHotelId = av1.readString();
        boolean permSync = av1.readBoolean();
        String permCardType = av1.readString();

        // No permission check comes before this query. Any caller that reaches the handler gets
        // the card array.
        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            DishListResponse result = en.getCardApi().queryCardArray(
                    permTenantId, permMemberId, permHotelId, permSync, permCardType);
            // The card array is extracted only for the debug log. The whole response object, not
            // the array, is what goes out under 240.
            MemberCard[] cardArray = result != null ? result.getDishes() : null;
            AppLog.debugFormat("VipHandler", "%s getCardArray ret=%s",
                    z.getRootNode().getName(), cardArray);
            if (result != null) {
                return vl1.sendMsg(240, result.toBase64(z.getVersion()));
            }
            return vl1.sendMsg(240, 0, 0, 0, 0);
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Queries the equities of a card.
     */
    public final int queryCardEquities(PrintContext2 z, DataChannel vl1, StringList av1) {
        av1.seek(1);
        // The single argument is the member id, read as a long.
        long memberId = av1.readLong();

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            MemberCard equities = en.getCardApi().queryCardEquities(memberId);
            AppLog.debugFormat("VipHandler", "%s getCardEquities ret=%s",
                    z.getRootNode().getName(), equities);
            // A missing record is answered with 10203 rather than the four-zero empty reply that
            // most queries here use.
            if (equities == null) {
                return vl1.sendMsg(10203);
            }
            // An available time of 0 skips the expiry check. Any other value earlier than
            // Clock.now() is answered with 10144, so only unexpired or unlimited equities reach
            // reply 236.
            if (equities.getAvaiableTime() != 0 && equities.getAvaiableTime() < Clock.now()) {
                return vl1.sendMsg(10144);
            }
            return vl1.sendMsg(236, equities.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Queries the grades of a card.
     */
    public final int queryCardGrade(PrintContext2 z, DataChannel vl1, StringList av1) {
        // The session is taken before the arguments are parsed, and the parsing sits inside the
        // try, so the finally block hands the session back even if parsing throws.
        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            long memberCardId = NumericUtils.parseLeadingLong(av1.getString(1));
            // The level is parsed as an int and widened to long for the cloud call.
            long level = NumericUtils.parseLeadingInt(av1.getString(2));

            NamedItem[] gradeArray = en.getCardApi().queryCardGrade(memberCardId, level);
            AppLog.debugFormat("VipHandler", "%s getCardGrade=%s",
                    z.getRootNode().getName(), gradeArray);
            if (gradeArray != null) {
                return vl1.sendSaveableArray(216, gradeArray, z.getVersion());
            }
            return vl1.sendMsg(216, 0, 0, 0, 0);
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Queries the details of a card.
     */
    public final int queryCardInfo(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1400002, av1, 2)) {
            return z.getLineCount();
        }

        av1.seek(1);
        // Card id and hotel id are read in that order after seek(1), matching the parameters of
        // queryCardInfo.
        long cardId = av1.readLong();
        long hotelId = av1.readLong();

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            Saveable2 creditResult = en.getCardApi().queryCardInfo(cardId, hotelId);
            AppLog.debugFormat("VipHandler", "%s getCardInfo ret=%s",
                    z.getRootNode().getName(), creditResult);
            if (creditResult != null) {
                return vl1.sendMsg(230, creditResult.toBase64(z.getVersion()));
            }
            return vl1.sendMsg(230, 0, 0, 0, 0);
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Queries card info by a condition string for the current hotel.
     */
    public final int queryCardInfoCondition(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1400002, av1, 1)) {
            return z.getLineCount();
        }

        av1.seek(1);
        String queryParam = av1.readString();

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            // The hotel id comes from the local settings set, not from the request. Only the
            // condition string is taken from the client.
            long hotelId = context.getSetModule().getSet().getHotelId();
            MemberCard2 conditionResult = en.getCardApi().queryMember(queryParam, hotelId);
            AppLog.debugFormat("VipHandler", "%s getCardInfoCondition ret=%s",
                    z.getRootNode().getName(), conditionResult);
            if (conditionResult == null) {
                return vl1.sendMsg(10203);
            }
            // The checks run in a fixed order: a missing record gives 10203, a disabled record is
            // mapped by mapErrorCodeA from its code, a status other than 1 is mapped by
            // mapErrorCodeB, and an expired record gives 10144. Only a record that passes all four
            // is sent under 238.
            if (!conditionResult.isEnabled()) {
                // For example, a disabled record with code 30013 is answered with 10138. An
                // unknown code falls back to 10203.
                return vl1.sendMsg(mapErrorCodeA(conditionResult.getCode()));
            }
            if (conditionResult.getStatus() != 1) {
                // For example, status 3 becomes 10186 and status 5 becomes 10144. Any status
                // without a mapping gives 10203.
                return vl1.sendMsg(mapErrorCodeB(conditionResult.getStatus()));
            }
            if (conditionResult.getAvailableTime() != 0
                    && conditionResult.getAvailableTime() < Clock.now()) {
                return vl1.sendMsg(10144);
            }
            return vl1.sendMsg(238, conditionResult.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Queries card info by a condition string with an extra id.
     */
    public final int queryCardInfoByCondition(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1400002, av1, 3)) {
            return z.getLineCount();
        }

        av1.seek(1);
        // Unlike queryCardInfoCondition, the tenant id and an extra long id come from the request.
        // The permission call is given 3 instead of 1.
        String queryParam = av1.readString();
        String tenantId = av1.readString();
        long extraId = av1.readLong();

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            MemberCard2 conditionResult = en.getCardApi().queryMember(queryParam, tenantId, extraId);
            AppLog.debugFormat("VipHandler", "%s getCardInfoCondition ret=%s",
                    z.getRootNode().getName(), conditionResult);
            // The same four-step check as in queryCardInfoCondition follows. Here a passing record
            // is answered under 232 instead of 238.
            if (conditionResult == null) {
                return vl1.sendMsg(10203);
            }
            if (!conditionResult.isEnabled()) {
                return vl1.sendMsg(mapErrorCodeA(conditionResult.getCode()));
            }
            if (conditionResult.getStatus() != 1) {
                return vl1.sendMsg(mapErrorCodeB(conditionResult.getStatus()));
            }
            if (conditionResult.getAvailableTime() != 0
                    && conditionResult.getAvailableTime() < Clock.now()) {
                return vl1.sendMsg(10144);
            }
            return vl1.sendMsg(232, conditionResult.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Queries the gift items of a card.
     */
    public final int queryCardGifts(PrintContext2 z, DataChannel vl1, StringList av1) {
        av1.seek(1);
        // No permission check is made. The single argument is read as a long id for the gift
        // query.
        long openId = av1.readLong();

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            PaymentType[] paymentTypes = en.getCardApi().queryCardGifts(openId);
            AppLog.debugFormat("VipHandler", "%s getCardInfoCondition ret=%s",
                    z.getRootNode().getName(), paymentTypes);
            // Both null and empty results end in the four-zero reply 234.
            if (paymentTypes != null && paymentTypes.length > 0) {
                return vl1.sendSaveableArray(234, paymentTypes, z.getVersion());
            }
            return vl1.sendMsg(234, 0, 0, 0, 0);
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Queries the cloud card types.
     */
    public final int queryCloudCardType(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1400002, av1, 2)) {
            return z.getLineCount();
        }

        String permCardType = av1.getString(1);
        String memberId = av1.getString(2);
        int extraCode = NumericUtils.parseLeadingInt(av1.getString(3));

        // Only the card type is required. A blank member id is passed on as null instead of being
        // rejected.
        if (TextUtils2.isNullOrBlank(permCardType)) {
            return vl1.sendMsg(10008);
        }

        // Long.valueOf throws NumberFormatException for non-numeric text, and it does so before
        // any session is taken. A blank member id never reaches Long.valueOf because of the check
        // on the next line.
        Long cardTypeId = Long.valueOf(permCardType);
        Long memberIdLong = TextUtils2.isNullOrBlank(memberId) ? null : Long.valueOf(memberId);

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            CloudCardType[] cloudCardTypeArray = en.getCardApi().queryCloudCardType(
                    cardTypeId, memberIdLong, extraCode);
            AppLog.debugFormat("VipHandler", "%s CloudCardTypeRet=%s",
                    z.getRootNode().getName(), cloudCardTypeArray);
            // Null and empty type arrays both end in the four-zero reply 186.
            if (cloudCardTypeArray != null && cloudCardTypeArray.length > 0) {
                return vl1.sendSaveableArray(186, cloudCardTypeArray, z.getVersion());
            }
            return vl1.sendMsg(186, 0, 0, 0, 0);
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Returns the write-card status; a pending reset is retried first.
     */
    public final int writeCardStatus(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 900, av1, 1)) {
            return z.getLineCount();
        }

        av1.seek(1);
        long cardId = av1.readLong();

        boolean locked = false;
        // The flag key is the literal prefix followed by the card id; for example, card 1001 maps
        // to "writeCardStatus1001". lockWriteCard builds the same key when it stores a flag.
        if (writeCardStatusFlags.containsKey("writeCardStatus" + cardId)) {
            locked = Boolean.TRUE.equals(writeCardStatusFlags.get("writeCardStatus" + cardId));
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            // With a pending flag, the handler retries setting status 2 and removes the flag only
            // when the cloud confirms it. The reply is false either way, and the cloud is not
            // asked for the current status.
            if (locked) {
                boolean updated = en.getCardApi().updateWriteCardStatus(cardId, 2);
                if (updated) {
                    writeCardStatusFlags.remove("writeCardStatus" + cardId);
                }
                return vl1.sendMsg(291, false);
            }
            // Without a pending flag, the reply under 291 is whatever the cloud reports for the
            // card.
            boolean status = en.getCardApi().isWriteCardStatus(cardId);
            return vl1.sendMsg(291, status);
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Queries recharge cancel info; in multi-hotel mode the CRM variant is used.
     */
    public final int cancelVipRecharge(PrintContext2 z, DataChannel vl1, StringList av1) {
        // With the vipCrm setting on, the whole request is passed to cancelCrmRecharge. That
        // method runs its own permission check with a different code.
        if (context.getSetModule().getSet().getVipCrm()) {
            return cancelCrmRecharge(z, vl1, av1);
        }

        if (!checkPermissionNoClear(z, vl1, 600010, av1, 1)) {
            return z.getLineCount();
        }

        // A RechargeRecord2 is decoded here, whereas the CRM route decodes a HotelCardKey from the
        // same argument.
        RechargeRecord2 arg = RechargeRecord2.PROTOTYPE.readBase64(av1.getString(1), z.getVersion());
        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            Saveable2 ret = en.getVipApi().cancelVipRecharge(arg);
            AppLog.debugFormat("VipHandler", "%s getVipReChargeInfo %s ret=%s",
                    z.getRootNode().getName(), arg, ret);
            // The answer goes out under 64 without a guard lookup, so a repeated request reaches
            // the cloud again.
            return vl1.sendMsg(64, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Queries hotel infos, passing the HQ server along.
     */
    public final int queryHotelInfos(PrintContext2 z, DataChannel vl1, StringList av1) {
        // No permission check is made. The request carries a Base64 HotelInfo that is filled in
        // and forwarded.
        HotelInfo hotelInfo = HotelInfo.INSTANCE.readBase64(av1.getString(1), z.getVersion());
        if (hotelInfo == null) {
            return vl1.sendMsg(10008);
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            String hqServer = null;
            // Reading the server domain can throw. The failure is only logged, and hqServer stays
            // null.
            try {
                hqServer = context.getSetModule().getPayment().getServerDomain();
            } catch (Exception e) {
                AppLog.debugFormat("VipHandler", " getHqServer error");
            }
            // Null is replaced by an empty string, so the forwarded HotelInfo always carries a
            // non-null hqServer.
            if (hqServer == null) {
                hqServer = "";
            }
            hotelInfo.setHqServer(hqServer);

            HotelRecord[] hotelInfoArray = en.getCardApi().queryHotelInfos(hotelInfo);
            AppLog.debugFormat("VipHandler", "%s getHotelInfos %s ret=%s",
                    z.getRootNode().getName(), hotelInfo, hotelInfoArray);
            // Null and empty hotel arrays both end in the four-zero reply 228.
            if (hotelInfoArray != null && hotelInfoArray.length > 0) {
                return vl1.sendSaveableArray(228, hotelInfoArray, z.getVersion());
            }
            return vl1.sendMsg(228, 0, 0, 0, 0);
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Looks up a local VIP by name through vipService, without a cloud session. It answers 12 with
     * fifteen fields in a fixed order, or 10137 when no entry has that name.
     */
    public final int getVipDetail(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1001, av1, 1)) {
            return z.getLineCount();
        }

        String name = av1.getString(1);
        MemberCard4 item = vipService.itemByName(name);
        if (item == null) {
            return vl1.sendMsg(10137);
        }
        // The order of the values is the wire layout the client reads. Only scoreRate is
        // reformatted, through formatCentsAsString; the other fields go out as stored.
        return vl1.sendMsg(12,
                item.getCardNum(),
                item.getName(),
                item.getIdCard(),
                item.getPhone(),
                item.getSex(),
                item.getHotelName(),
                item.getLevel(),
                item.getDiscount(),
                item.getGiftAmount(),
                item.getFinishTime(),
                item.getPid(),
                item.getBirthDay(),
                item.getState(),
                item.getScoreBase(),
                NumericUtils.formatCentsAsString(item.getScoreRate()));
    }

    /**
     * Queries a member by id.
     */
    public final int queryMemberById(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1400002, av1, 2)) {
            return z.getLineCount();
        }

        av1.seek(1);
        // Card id and member id are read in that order, matching the parameters of
        // queryMemberById.
        long cardId = av1.readLong();
        long memberId = av1.readLong();

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            Saveable2 member = en.getMemberApi().queryMemberById(cardId, memberId);
            AppLog.debugFormat("VipHandler", "%s getMemberById ret=%s",
                    z.getRootNode().getName(), member);
            if (member != null) {
                return vl1.sendMsg(198, member.toBase64(z.getVersion()));
            }
            return vl1.sendMsg(198, 0, 0, 0, 0);
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Queries a member balance.
     */
    public final int queryMemberBalance(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 600006, av1, 1)) {
            return z.getLineCount();
        }

        // The member id is parsed as an int, so ids beyond the int range cannot be requested here.
        int memberId = NumericUtils.parseLeadingInt(av1.getString(1));

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            // The balance is a primitive double, so reply 202 has no null branch. The session
            // version is appended after the value.
            double balance = en.getMemberApi().queryMemberCount(memberId);
            AppLog.debugFormat("VipHandler", "%s getMemberInfo %s ret=%s",
                    z.getRootNode().getName(), memberId, balance);
            return vl1.sendMsg(202, balance, z.getVersion());
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Queries a single member.
     */
    public final int queryMemberInfo(PrintContext2 z, DataChannel vl1, StringList av1) {
        // No permission check is made. The arguments are card type, card number parsed as a long,
        // and a credential string passed through unchanged.
        String cardType = av1.getString(1);
        long cardNo = NumericUtils.parseLeadingLong(av1.getString(2));
        String credit = av1.getString(3);
        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            Saveable2 result = en.getMemberApi().queryMemberInfo(cardType, cardNo, credit);
            AppLog.debugFormat("VipHandler", "%s getMemberInfo ret=%s", z.getRootNode().getName(), result);
            // A null result gives the four-zero reply 200. Otherwise the member object is sent
            // Base64-encoded.
            if (result != null) {
                return vl1.sendMsg(200, result.toBase64(z.getVersion()));
            }
            return vl1.sendMsg(200, 0, 0, 0, 0);
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Queries member labels.
     */
    public final int queryMemberLabel(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1400002004, av1, 1)) {
            return z.getLineCount();
        }

        av1.seek(1);
        // The member id is read before the label id, but the cloud call takes the label id first.
        long memberId = av1.readLong();
        long labelId = av1.readLong();

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            MemberLabel[] labels = en.getMemberApi().queryMemberLabel(labelId, memberId);
            AppLog.debugFormat("VipHandler", "%s getMemberLabel %d %d ret=%s",
                    z.getRootNode().getName(), labelId, memberId, labels);
            if (labels != null) {
                return vl1.sendSaveableArray(204, labels, z.getVersion());
            }
            // A null result is answered with 10203, not the four-zero reply. An empty array is
            // still sent as a saveable array under 204.
            return vl1.sendMsg(10203);
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Queries the cloud gifts that can be exchanged.
     */
    public final int queryCloudGifts(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 900, av1, 1)) {
            return z.getLineCount();
        }

        av1.seek(1);
        // The card id is boxed into a Long while level and points stay primitive longs. All three
        // are read in order after seek(1).
        Long memberCardId = av1.readLong();
        long level = av1.readLong();
        long points = av1.readLong();

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            PointsExchangeItem[] gifts = en.getCardApi().queryCloudGifts(memberCardId, level, points);
            AppLog.debugFormat("VipHandler", "%s getCloudGifts ret=%s",
                    z.getRootNode().getName(), gifts);
            // Null and empty gift arrays both end in the four-zero reply 244.
            if (gifts != null && gifts.length > 0) {
                return vl1.sendSaveableArray(244, gifts, z.getVersion());
            }
            return vl1.sendMsg(244, 0, 0, 0, 0);
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Queries VIP account info.
     */
    public final int queryVipInfo(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 900, av1, 1)) {
            return z.getLineCount();
        }

        av1.seek(1);
        // The single argument is the account number, read as a long.
        long accountNo = av1.readLong();

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            Saveable2 vipInfo = en.getVipApi().getVipInfo(accountNo);
            AppLog.debugFormat("VipHandler", "%s getVipInfo %d ret=%s",
                    z.getRootNode().getName(), accountNo, vipInfo);
            // A missing account is answered with 10203. Otherwise the result is encoded under 66.
            if (vipInfo == null) {
                return vl1.sendMsg(10203);
            }
            return vl1.sendMsg(66, vipInfo.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Queries VIP recharge info.
     */
    public final int queryVipRechargeInfo(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 900, av1, 1)) {
            return z.getLineCount();
        }

        // The recharge query argument arrives as one Base64 object. An undecodable value gives
        // 10008 before any session is used.
        MemberRechargeArg arg = MemberRechargeArg.instance
                .readBase64(av1.getString(1), z.getVersion());
        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            Saveable2 ret = en.getVipApi().queryVipRechargeInfo(arg);
            AppLog.debugFormat("VipHandler", "%s getVipReChargeInfo %s ret=%s",
                    z.getRootNode().getName(), arg, ret);
            // Reply 56 carries the cloud's answer without a null branch and without a guard
            // lookup.
            return vl1.sendMsg(56, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Lists unused VIP cards.
     */
    public final int listUnuseVip(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1001, av1, 0)) {
            return z.getLineCount();
        }

        // Argument 1 is passed to the cloud as the card number filter without validation.
        String cardNum = av1.getString(1);
        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            MemberCard4[] unusedCards = en.getVipApi().listUnuseVip(cardNum);
            AppLog.debugFormat("VipHandler", "%s list unuseVip ret=%s",
                    z.getRootNode().getName(), unusedCards);
            // Null and empty results both end in the four-zero reply 50.
            if (unusedCards != null && unusedCards.length > 0) {
                return vl1.sendSaveableArray(50, unusedCards, z.getVersion());
            }
            return vl1.sendMsg(50, 0, 0, 0, 0);
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Lists unused VIP cards by pid.
     */
    public final int listUnuseVipByPid(PrintContext2 z, DataChannel vl1, StringList av1) {
        // The permission call is given code 0 and argument count 0. A failure still ends in
        // z.getLineCount().
        if (!checkPermission(z, vl1, 0, av1, 0)) {
            return z.getLineCount();
        }

        // The pid is parsed as an int and widened to long before the cloud call.
        long pid = NumericUtils.parseLeadingInt(av1.getString(1));

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            MemberCard4[] unusedCards = en.getVipApi().listUnuseVipByPid(pid);
            AppLog.debugFormat("VipHandler", "%s list unuseVip by pid ret=%s",
                    z.getRootNode().getName(), unusedCards);
            // Null and empty results both end in the four-zero reply 60.
            if (unusedCards != null && unusedCards.length > 0) {
                return vl1.sendSaveableArray(60, unusedCards, z.getVersion());
            }
            return vl1.sendMsg(60, 0, 0, 0, 0);
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Lists local VIPs page by page as raw buffer.
     */
    public final int listVipByPage(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 900, av1, 2)) {
            return z.getLineCount();
        }

        // Start index, count and a boolean are read in order. No range check is applied here,
        // unlike in list and listCardLevels.
        av1.seek(1);
        int startIndex = av1.readInt();
        int count = av1.readInt();
        boolean useConfigList = av1.readBoolean();

        MemberCard4[] vipCards = null;
        // With the flag set, a slice of listItems() is taken and cast to MemberCard4[]. Otherwise
        // getItemsRange supplies the cards.
        if (useConfigList) {
            vipCards = (MemberCard4[]) vipService.listItems().list(startIndex, count);
        } else {
            vipCards = vipService.getItemsRange(startIndex, count);
        }

        // A null array counts as length 0, and any empty result is answered with the four-zero
        // reply 32 before a buffer is taken.
        int len = (vipCards == null) ? 0 : vipCards.length;
        if (len <= 0 || vipCards == null) {
            return vl1.sendMsg(32, 0, 0, 0, 0);
        }

        // The buffer comes from ByteBuffer2.obtain and is closed quietly in the finally block on
        // both the success path and the exception path.
        ByteBuffer2 writer = ByteBuffer2.obtain();
        try {
            // The layout is an int count followed by each card written with the session version
            // and mode 1. For example, two cards produce the int 2 and then two card records.
            writer.writeInt(len);
            for (int vipIdx = 0; vipIdx < len; vipIdx++) {
                vipCards[vipIdx].write(writer, z.getVersion(), 1);
            }
            return vl1.sendIntBuffer(32, writer);
        } catch (Exception e) {
            AppLog.error("VipHandler", e);
        } finally {
            IoUtils.closeQuietly((Closeable) writer);
        }
        return vl1.sendMsg(32, 0, 0, 0, 0);
    }

    /**
     * Opens the cloud card service session.
     */
    public final CardService getCloudSession() {
        // May return null when the cloud module has nothing selected. Every caller checks for null
        // before using the session.
        return context.getCloudModule().getSelected();
    }

    /**
     * Lists card level lines page by page.
     */
    public final int listCardLevels(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1001, av1, 2)) {
            return z.getLineCount();
        }

        int startIndex = NumericUtils.parseLeadingInt(av1.getString(1));
        int count = NumericUtils.parseLeadingInt(av1.getString(2));

        // A negative start or a non-positive count is answered with 10008. For example, start 0
        // with count 10 passes, and start 0 with count 0 does not.
        if (startIndex < 0 || count <= 0) {
            return vl1.sendMsg(10008);
        }

        VipChargeRecord[] levels = null;
        // Any Throwable from the storage read is logged and leaves levels null, so the client gets
        // the empty reply 20 instead of an error.
        try {
            levels = vipService.getLinesRange(startIndex, count);
        } catch (Throwable e) {
            AppLog.error("VipHandler", e);
        }
        if (levels != null && levels.length > 0) {
            return vl1.sendSaveableArray(20, levels, z.getVersion());
        }
        return vl1.sendMsg(20, 0, 0, 0, 0);
    }

    /**
     * Adds a local VIP from the raw fields.
     */
    @Override
    public int add(PrintContext2 z, DataChannel vl1, StringList av1) {
        // Expects 14 values after the sub-command. They are read in order: card number, password,
        // name, id card, phone, sex, hotel name, level, discount and gift amount as strings, then
        // finish time, pid and birthday as longs, and state as an int.
        if (!checkPermission(z, vl1, 1003, av1, 14)) {
            return z.getLineCount();
        }

        av1.seek(1);

        MemberCard4 line = new MemberCard4();
        line.setCardNum(av1.readString());
        line.setPwd(av1.readString());
        line.setName(av1.readString());
        line.setIdCard(av1.readString());
        line.setPhone(av1.readString());
        line.setSex(av1.readString());
        line.setHotelName(av1.readString());
        line.setLevel(av1.readString());
        line.setDiscount(av1.readString());
        line.setGiftAmount(av1.readString());
        line.setFinishTime(av1.readLong());
        line.setPid(av1.readLong());
        line.setBirthDay(av1.readLong());
        line.setState(av1.readInt());
        AppLog.infoFormat("VipHandler", "add vip(%s,%s,%s)",
                line.getCardNum(), line.getName(), line.getSex());

        // insertItem returns 0 on success, which becomes reply 2. Any other value is sent back as
        // the reply code itself.
        int addResult = vipService.insertItem(line);
        int ret;
        if (addResult != 0) {
            AppLog.infoFormat("VipHandler", "addVip fail err = %d", addResult);
            ret = vl1.sendMsg(addResult);
        } else {
            AppLog.infoFormat("VipHandler", "addVip %s %s ok",
                    line.getCardNum(), line.getName());
            ret = vl1.sendMsg(2);
        }
        return ret;
    }

    /**
     * Adds a cloud member.
     */
    public final int addMember(PrintContext2 z, DataChannel vl1, StringList av1) {
        // When the argument cannot be decoded, no permission check runs and the request ends in
        // 10008 below.
        MemberInfo7 member = MemberInfo7.PROTOTYPE.readBase64(av1.getString(1), z.getVersion());

        if (member != null) {
            // An empty pay type selects permission 1400003; any non-empty pay type selects
            // 1400001.
            int reqCode = !member.getPayType().isEmpty() ? 1400001 : 1400003;
            if (!checkPermission(z, vl1, reqCode, av1, 1)) {
                return z.getLineCount();
            }
        }

        if (member == null) {
            return vl1.sendMsg(10008);
        }

        User rootNode = z.getRootNode();
        member.setOperatorId(rootNode.getId());
        // The operator name is the display name when one is set, otherwise the login name.
        member.setOperator(rootNode.getDisplayName() != null ? rootNode.getDisplayName() : rootNode.getName());
        // The hotel id from local settings overwrites whatever the decoded member carried.
        member.setHotelId(context.getSetModule().getSet().getHotelId());

        // The guard is consulted by the operation uuid after the member is filled in. A ready
        // waiter answers before the shift check and before any cloud call.
        PollingWaiter tag = tagLogger.find(member.getOpUuid());
        if (tag != null && tag.isReady()) {
            return tag.awaitResult(vl1);
        }

        // A Duty for the operator is required, because buildVipLog reads its duty id for the log
        // entry.
        Duty w = context.getDutyModule().findEntryFor(rootNode);
        if (w == null) {
            return vl1.sendMsg(10094); // shift is not opened
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            CallNumberResult ret = en.getMemberApi().addMember(member);
            // A log entry of kind 1 is written only on success. Its card number is taken from the
            // result's message, and all amounts are zero.
            if (ret.isSuccess()) {
                VipRecord dl1 = buildVipLog(1, z, w);
                dl1.setCardNo(ret.getMessage());
                dl1.setVipRechargeCount(0.0);
                dl1.setVipRechargeGiftMoney(0.0);
                dl1.setVipRechargeGiftScore(0L);
                dl1.setVipRechargePayMethod(0);
                context.getVipModule().register(dl1);
            }
            AppLog.debugFormat("VipHandler", "%s addMember %s ret=%s",
                    rootNode.getName(), member, ret);

            // finish receives the waiter found above, which may be null, together with reply code
            // 190 and the encoded result.
            return tagLogger.finish(vl1, tag, 190, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Lists VIP types from the cloud.
     */
    public final int listVipTypes(PrintContext2 z, DataChannel vl1, StringList av1) {
        // Permission 1001 with argument count 0; the type list needs no request arguments.
        if (!checkPermission(z, vl1, 1001, av1, 0)) {
            return z.getLineCount();
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            CloudVipType[] types = en.getVipApi().listVipTypes();
            AppLog.debugFormat("VipHandler", "%s listVipTypes ret=%s",
                    z.getRootNode().getName(), types);
            // Null and empty type arrays both end in the four-zero reply 38.
            if (types != null && types.length > 0) {
                return vl1.sendSaveableArray(38, types, z.getVersion());
            }
            return vl1.sendMsg(38, 0, 0, 0, 0);
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Alters a member password.
     */
    public final int alterPassword(PrintContext2 z, DataChannel vl1, StringList av1) {
        CardPassword arg = CardPassword.PROTOTYPE
                .readBase64(av1.getString(1), z.getVersion());

        if (arg != null) {
            // kindCode 2 selects permission 1400004004; any other kind selects 1400002006.
            int reqCode = arg.getKindCode() != 2 ? 1400002006 : 1400004004;
            if (!checkPermission(z, vl1, reqCode, av1, 1)) {
                return z.getLineCount();
            }
        }

        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        // A ready waiter for the same operation uuid answers before a session is taken, so no
        // second password change is sent to the cloud.
        PollingWaiter tag = tagLogger.find(arg.getOpUuid());
        if (tag != null && tag.isReady()) {
            return tag.awaitResult(vl1);
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            Saveable2 ret = en.getCardApi().alterPassword(arg);
            AppLog.debugFormat("VipHandler", "%s alterPassword %s ret=%s",
                    z.getRootNode().getName(), arg, ret);

            // The cloud answer is sent under 194 through the guard with the waiter found above.
            return tagLogger.finish(vl1, tag, 194, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Modifies VIP account info.
     */
    public final int modifyVipInfo(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 600008, av1, 1)) {
            return z.getLineCount();
        }

        MemberInfo6 arg = MemberInfo6.prototype
                .readBase64(av1.getString(1), z.getVersion());
        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            // The user id is overwritten with the logged-in operator's id before the call,
            // whatever the client sent.
            arg.setUserId(z.getRootNode().getId());
            Saveable2 ret = en.getVipApi().modifyVipInfo(arg);
            AppLog.debugFormat("VipHandler", "%s modifyVipInfo %s ret=%s",
                    z.getRootNode().getName(), arg, ret);
            // Reply 58 has no guard lookup, so repeated requests each reach the cloud.
            return vl1.sendMsg(58, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Returns the number of local VIPs.
     */
    @Override
    public int count(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1001, av1, 0)) {
            return z.getLineCount();
        }
        // Reply 10 carries the number of local VIP entries as reported by vipService.size().
        return vl1.sendMsg(10, vipService.size());
    }

    /**
     * Changes the amount of a local VIP.
     */
    public final int changeVipPoints(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 715, av1, 4)) {
            return z.getLineCount();
        }

        String cardNum = av1.getString(1);
        String reason = av1.getString(2);
        // Arguments 1 to 3 are card number, reason and a decimal amount parsed as a double.
        double points = NumericUtils.parseLeadingDouble(av1.getString(3));

        // saveAmount returns 0 on success, which becomes reply 18. For example, a return of 10137
        // is sent as reply 10137 unchanged.
        int err = vipService.saveAmount(cardNum, reason, points);
        return vl1.sendMsg(err == 0 ? 18 : err);
    }

    /**
     * Modifies a VIP password.
     */
    public final int modifyVipPwd(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 600009, av1, 1)) {
            return z.getLineCount();
        }

        MemberPasswordChange arg = MemberPasswordChange.prototype
                .readBase64(av1.getString(1), z.getVersion());
        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        // The guard lookup comes after decoding and before the session is taken. A ready waiter
        // answers without contacting the cloud.
        PollingWaiter tag = tagLogger.find(arg.getOpUuid());
        if (tag != null && tag.isReady()) {
            return tag.awaitResult(vl1);
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            Saveable2 ret = en.getVipApi().modifyVipPwd(arg);
            AppLog.debugFormat("VipHandler", "%s modifyVipPwd %s ret=%s",
                    z.getRootNode().getName(), arg, ret);

            // Reply 54 goes through tagLogger.finish with the waiter found above.
            return tagLogger.finish(vl1, tag, 54, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Deletes a local VIP.
     */
    @Override
    public int del(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1002, av1, 1)) {
            return z.getLineCount();
        }

        String name = av1.getString(1);
        MemberCard4 vip = vipService.itemByName(name);
        // A missing entry yields 10137 without calling removeItem. removeItem's result 0 becomes
        // reply 4, and any other value is sent as is.
        int err = vip != null ? vipService.removeItem(vip) : 10137;
        AppLog.infoFormat("VipHandler", "delete Vip(%s) ret=%d", name, err);
        return vl1.sendMsg(err == 0 ? 4 : err);
    }

    /**
     * Checks a card number.
     */
    public final int checkCardNo(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1400002, av1, 3)) {
            return z.getLineCount();
        }

        av1.seek(1);
        // Card type as a long, a code string and the member id as a long are read in that order.
        long cardType = av1.readLong();
        String code = av1.readString();
        long memberId = av1.readLong();

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            Saveable2 ret = en.getCardApi().checkCardNo(cardType, code, memberId);
            AppLog.debugFormat("VipHandler", "%s checkCardNo ret=%s",
                    z.getRootNode().getName(), ret);
            // Reply 184 carries the encoded check result without a null branch.
            return vl1.sendMsg(184, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Converts points to money.
     */
    public final int pointsAsMoney(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1001, av1, 0)) {
            return z.getLineCount();
        }

        // The points request is decoded from argument 1 even though the permission call is given
        // argument count 0.
        HotelPointsInfo arg = HotelPointsInfo.PROTOTYPE.readBase64(av1.getString(1), z.getVersion());
        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            Saveable2 ret = en.getCardApi().pointsAsMoney(arg);
            AppLog.debugFormat("VipHandler", "%s pointsAsMoneyRet=%s",
                    z.getRootNode().getName(), ret);
            // A null conversion result gives the four-zero reply 212.
            if (ret != null) {
                return vl1.sendMsg(212, ret.toBase64(z.getVersion()));
            }
            return vl1.sendMsg(212, 0, 0, 0, 0);
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Checks whether an SMS can be sent.
     */
    public final int checkSendSms(PrintContext2 z, DataChannel vl1, StringList av1) {
        // No permission check is made. The request is one Base64 HotelOpInfo.
        HotelOpInfo arg = HotelOpInfo.PROTOTYPE
            .readBase64(av1.getString(1), z.getVersion());

        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        // A ready waiter for the same operation uuid answers before any session is taken.
        PollingWaiter tag = tagLogger.find(arg.getOpUuid());
        if (tag != null && tag.isReady()) {
            return tag.awaitResult(vl1);
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            // The server domain is read inside the try, and unlike in queryHotelInfos a throw here
            // is not caught. It propagates after the finally block has returned the session.
            arg.setHqServer(context.getSetModule().getPayment().getServerDomain());
            Saveable2 ret = en.getCardApi().checkSendSms(arg);
            AppLog.debugFormat("VipHandler", "%s checkSendSMS %s ret=%s",
                    z.getRootNode().getName(), arg, ret);

            // Reply 226 goes through the guard with the waiter found above.
            return tagLogger.finish(vl1, tag, 226, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Queries the gift of a recharge rule.
     */
    public final int rechargeRuleGift(PrintContext2 z, DataChannel vl1, StringList av1) {
        // No permission check is made before decoding the recharge rule parameters.
        RechargeParams arg = RechargeParams.DEFAULT
            .readBase64(av1.getString(1), z.getVersion());

        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            Saveable2 ret = en.getCardApi().rechargeRuleGift(arg);
            AppLog.debugFormat("VipHandler", "%s rechargeRuleGiftRet=%s",
                    z.getRootNode().getName(), ret);
            // A null gift result gives the four-zero reply 210.
            if (ret != null) {
                return vl1.sendMsg(210, ret.toBase64(z.getVersion()));
            }
            return vl1.sendMsg(210, 0, 0, 0, 0);
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Checks a phone number.
     */
    public final int checkTel(PrintContext2 z, DataChannel vl1, StringList av1) {
        String cardNoStr = av1.getString(1);
        String tel = av1.getString(2);

        // Both values must be non-null and non-empty, or the reply is 10008. A value made only of
        // spaces passes this check.
        if (cardNoStr == null || "".equals(cardNoStr)
            || tel == null || "".equals(tel)) {
            return vl1.sendMsg(10008);
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            // Long.valueOf throws NumberFormatException for a non-numeric card number. This
            // happens inside the try, so the session is still returned.
            Saveable2 ret = en.getMemberApi().checkTel(Long.valueOf(cardNoStr), tel);
            AppLog.debugFormat("VipHandler", "%s checkTel ret=%s", z.getRootNode().getName(), ret);

            return vl1.sendMsg(196, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Reports a card as lost.
     */
    public final int reportLoss(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1400002002, av1, 1)) {
            return z.getLineCount();
        }

        MemberCardInfo arg = MemberCardInfo.PROTOTYPE
            .readBase64(av1.getString(1), z.getVersion());

        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        User rootNode = z.getRootNode();
        // An open shift is required even though no log entry is written on this path.
        if (context.getDutyModule().findEntryFor(rootNode) == null) {
            return vl1.sendMsg(10094); // shift is not opened
        }

        // Here the guard is consulted after the shift check, so a waiting duplicate is still
        // refused while no shift is open.
        PollingWaiter tag = tagLogger.find(arg.getOpUuid());
        if (tag != null && tag.isReady()) {
            return tag.awaitResult(vl1);
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        // Operator name and id are set only once a session exists, just before the cloud call.
        arg.setOperator(z.getRootNode().getDisplayName());
        arg.setOperatorId(z.getRootNode().getId());
        try {
            Saveable2 ret = en.getCardApi().reportLoss(arg);
            AppLog.debugFormat("VipHandler", "%s reportLoss %s ret=%s",
                    z.getRootNode().getName(), arg, ret);

            // Reply 182 goes through tagLogger.finish with the waiter found above.
            return tagLogger.finish(vl1, tag, 182, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Checks the credentials of a local VIP account.
     */
    public final int checkVipAccount(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 900, av1, 2)) {
            return z.getLineCount();
        }

        String cardNum = av1.getString(1);
        String pwd = av1.getString(2);

        // The name is tried with itemByName first and then with lookupByName, so either lookup may
        // supply the account.
        MemberCard4 account = vipService.itemByName(cardNum);
        if (account == null) {
            account = vipService.lookupByName(cardNum);
        }

        // The checks are ordered: missing account 10142, state 1 gives 10143, state 2 gives 10186,
        // finish time before now gives 10144, and a wrong password gives 10138. The first failure
        // decides the reply.
        int errorCode = 0;
        if (account == null) {
            errorCode = 10142;
        } else if (account.getState() == 1) {
            errorCode = 10143;
        } else if (account.getState() == 2) {
            errorCode = 10186;
        } else if (account.getFinishTime() < Clock.now()) {
            errorCode = 10144;
        } else if (!pwd.equals(account.getPwd())) {
            errorCode = 10138;
        }

        if (errorCode != 0 || account == null) {
            return vl1.sendMsg(errorCode);
        }

        // On success, reply 24 carries card number, phone, name and the remaining balance. The
        // balance is converted by MoneyUtils.toCents, cast to int and formatted by
        // formatCentsTrimmed.
        return vl1.sendMsg(24,
                account.getCardNum(),
                account.getPhone(),
                account.getName(),
                NumericUtils.formatCentsTrimmed((int) MoneyUtils.toCents(account.getRemain())));
    }

    /**
     * Reapplies a lost card.
     */
    public final int reportLossReapply(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1400002002, av1, 1)) {
            return z.getLineCount();
        }

        CardPaymentRecord arg = CardPaymentRecord.prototype
            .readBase64(av1.getString(1), z.getVersion());

        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        User rootNode = z.getRootNode();
        // The Duty is kept because buildVipLog needs it if the reapplication succeeds.
        Duty w = context.getDutyModule().findEntryFor(rootNode);
        if (w == null) {
            return vl1.sendMsg(10094); // shift is not opened
        }

        PollingWaiter tag = tagLogger.find(arg.getOpUuid());
        if (tag != null && tag.isReady()) {
            return tag.awaitResult(vl1);
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            CallNumberResult ret = en.getCardApi().reportLossReapply(arg);
            // On success a log entry of kind 7 records the pay type and the deposit.
            if (ret.isSuccess()) {
                VipRecord dl1 = buildVipLog(7, z, w);
                dl1.setVipRechargePayMethod((int) arg.getPayType());
                // The deposit arrives in cents; for example, 5000 is logged as 50.0.
                dl1.setVipDeposit(arg.getDeposit() * 0.01);
                context.getVipModule().register(dl1);
            }
            AppLog.debugFormat("VipHandler", "%s reportLossReapply %s ret=%s",
                    z.getRootNode().getName(), arg, ret);
            // Reply 224 goes through the guard with the waiter found above.
            return tagLogger.finish(vl1, tag, 224, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Lists the usable local VIPs for a card number or phone and its password.
     */
    public final int listVipByRange(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 900, av1, 2)) {
            return z.getLineCount();
        }

        String fromId = av1.getString(1);
        String toId = av1.getString(2);

        ArrayList<MemberCard4> results = new ArrayList<>();
        // saveItems fills results and returns a code. Whenever at least one result came back, the
        // code is ignored.
        int err = vipService.saveItems(fromId, toId, results);

        if (results.size() > 0) {
            // The reply is a count followed by each card written with mode 1, Base64-encoded as a
            // string under 26. listVipByPage sends the same records as an int buffer instead.
            ByteBuffer2 writer = new ByteBuffer2(1024);
            writer.writeInt(results.size());
            for (int idx2 = 0; idx2 < results.size(); idx2++) {
                results.get(idx2).write(writer, z.getVersion(), 1);
            }
            return vl1.sendMsg(26, Base642.encodeBytes(writer.toByteArray()));
        }
        // With no results, the code from saveItems is sent as the reply code.
        return vl1.sendMsg(err);
    }

    /**
     * Sends a phone message to a member.
     */
    public final int sendTelMessage(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 0, av1, 2)) {
            return z.getLineCount();
        }

        av1.seek(1);
        // Card id and message id are read in order after seek(1).
        long cardId = av1.readLong();
        long messageId = av1.readLong();

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            Saveable2 ret = en.getMemberApi().sendTelMessage(cardId, messageId);
            AppLog.debugFormat("VipHandler", "%s sendTelMessage ret=%s",
                    z.getRootNode().getName(), ret);
            // Reply 222 carries the encoded send result without a null branch.
            return vl1.sendMsg(222, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Adds a cloud VIP and records the log.
     */
    public final int addVip(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1003, av1, 1)) {
            return z.getLineCount();
        }

        // Decodes the member to create. An undecodable value gives 10008 before the guard and
        // before the shift check.
        MemberInfo3 info = MemberInfo3.EMPTY
                .readBase64(av1.getString(1), z.getVersion());
        if (info == null) {
            return vl1.sendMsg(10008);
        }

        // Unlike addMember, the guard is consulted before the shift check here.
        PollingWaiter tag = tagLogger.find(info.getOpUuid());
        if (tag != null && tag.isReady()) {
            return tag.awaitResult(vl1);
        }

        User rootNode = z.getRootNode();
        Duty w = context.getDutyModule().findEntryFor(rootNode);
        if (w == null) {
            return vl1.sendMsg(10094);
        }

        info.setOperatorId(rootNode.getId());

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            CallNumberResult ret = en.getVipApi().addVip(info);
            // The log entry is written only when the result code is 0. Its card number is the
            // member's telephone.
            if (ret.getCode() == 0) {
                VipRecord dl1 = buildVipLog(1, z, w);
                dl1.setCardNo(info.getTelephone());
                dl1.setVipRechargeCount(info.getRechargeAmount());
                dl1.setVipRechargeGiftMoney(info.getGiftAmount());
                // Adding 0.001 before truncating keeps values that should be whole from losing a
                // point; for example, 2.9999999 becomes 3.0009999 and truncates to 3.
                dl1.setVipRechargeGiftScore((long) (info.getGiftPoints() + 0.001));
                // The recharge type goes through mapLevelCode; for example, type 2 is logged as
                // pay method 1.
                dl1.setVipRechargePayMethod(mapLevelCode(info.getRechargeType()));
                dl1.setVipDeposit(info.getDeposit());
                context.getVipModule().register(dl1);
            }
            AppLog.debugFormat("VipHandler", "%s addVip %s ret=%s",
                    rootNode.getName(), info, ret);
            // Reply 40 goes through tagLogger.finish with the waiter found above.
            return tagLogger.finish(vl1, tag, 40, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Sets the write-card status; on failure it is retried by the next status query.
     */
    public final int lockWriteCard(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 900, av1, 1)) {
            return z.getLineCount();
        }

        av1.seek(1);
        long cardId = av1.readLong();

        CardService en = getCloudSession();
        if (en == null) {
            // Unlike the other handlers, a missing session is reported inside reply 293, with
            // 10069 as its value.
            return vl1.sendMsg(293, 10069);
        }
        try {
            // The status is set to 2 for the card. On failure the card is flagged so that the next
            // writeCardStatus for it retries the update.
            boolean result = en.getCardApi().updateWriteCardStatus(cardId, 2);
            if (!result) {
                writeCardStatusFlags.put("writeCardStatus" + cardId, true);
            }
            // The reply is 293 with 0 whether or not the cloud accepted the update.
            return vl1.sendMsg(293, 0);
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Cancels a CRM cloud recharge.
     */
    public final int cloudCrmRechargeCancel(PrintContext2 z, DataChannel vl1, StringList av1) {
        NewCloudVipCancelRechargeArg arg = NewCloudVipCancelRechargeArg.instance
                .readBase64(av1.getString(1), z.getVersion());

        if (arg != null) {
            // kindCode 2 selects permission 1400004005; any other kind selects 1400002008.
            int reqCode = arg.getKindCode() != 2 ? 1400002008 : 1400004005;
            if (!checkPermission(z, vl1, reqCode, av1, 1)) {
                return z.getLineCount();
            }
        }

        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        User rootNode = z.getRootNode();
        Duty w = context.getDutyModule().findEntryFor(rootNode);
        if (w == null) {
            return vl1.sendMsg(10094); // shift is not opened
        }

        // Operator id and name come from the shift's user, not from the root node as in most other
        // handlers.
        arg.setOperatorId(w.getUser().getId());
        arg.setOperatorName(w.getUser().getDisplayName());

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            CallNumberResult ret = en.getVipApi().cloudCrmRechargeCancel(arg);
            // The log entry is written only when the code is 200 and the success flag is set.
            if (ret.getCode() == 200 && ret.isSuccess()) {
                VipRecord dl1 = buildVipLog(6, z, w);
                dl1.setCardNo(String.valueOf(arg.getCardId()));
                // Amounts arrive in cents and are logged negated in currency units; for example,
                // 3000 becomes -30.0.
                dl1.setVipRechargeCount(-arg.getCancelRechargeMoney() * 0.01);
                dl1.setVipRechargeGiftMoney(-arg.getCancelGiftMoney() * 0.01);
                dl1.setVipRechargeGiftScore(-arg.getCancelGiftPointsNum());
                dl1.setVipRechargePayMethod(arg.getPayType());
                // The transaction number field of the log holds the hotel id as text.
                dl1.setTxNo(String.valueOf(arg.getHotelId()));
                context.getVipModule().register(dl1);
            }
            AppLog.debugFormat("VipHandler", "%s cloudCRMRechargeCancelVip %s ret=%s",
                    z.getRootNode().getName(), arg, ret);

            // No guard lookup is made on this path; the reply under 62 goes straight to vl1.
            return vl1.sendMsg(62, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Updates a member by id.
     */
    public final int updateMemberById(PrintContext2 z, DataChannel vl1, StringList av1) {
        MemberInfo7 arg = MemberInfo7.PROTOTYPE
            .readBase64(av1.getString(1), z.getVersion());

        if (arg != null) {
            // A non-empty mobile selects permission 1400002005; an empty mobile selects
            // 1400004003.
            int reqCode = !arg.getMobile().isEmpty() ? 1400002005 : 1400004003;
            if (!checkPermission(z, vl1, reqCode, av1, 1)) {
                return z.getLineCount();
            }
        }

        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        // Operator id and name are set before the guard lookup, after the session has been taken.
        arg.setOperatorId(z.getRootNode().getId());
        arg.setOperator(z.getRootNode().getDisplayName());

        PollingWaiter tag = tagLogger.find(arg.getOpUuid());
        if (tag != null && tag.isReady()) {
            // The session was taken before the guard lookup, so this early return hands it back
            // explicitly; the finally block below does not cover this path.
            releaseSession(en);
            return tag.awaitResult(vl1);
        }

        try {
            Saveable2 ret = en.getMemberApi().updateMemberById(arg);
            AppLog.debugFormat("VipHandler", "%s updateMemberById %s ret=%s",
                    z.getRootNode().getName(), arg, ret);

            // Reply 192 goes through tagLogger.finish with the waiter found above.
            return tagLogger.finish(vl1, tag, 192, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Cancels a VIP recharge; in multi-hotel mode the CRM variant is used.
     */
    public final int rechargeVip(PrintContext2 z, DataChannel vl1, StringList av1) {
        // With the vipCrm setting on, the request goes to cloudCrmRechargeCancel, which decodes a
        // different argument type and checks its own permissions.
        if (context.getSetModule().getSet().getVipCrm()) {
            return cloudCrmRechargeCancel(z, vl1, av1);
        }

        if (!checkPermission(z, vl1, 715, av1, 1)) {
            return z.getLineCount();
        }

        RechargeRecord2 arg = RechargeRecord2.PROTOTYPE
            .readBase64(av1.getString(1), z.getVersion());

        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        PollingWaiter tag = tagLogger.find(arg.getOpUuid());
        if (tag != null && tag.isReady()) {
            return tag.awaitResult(vl1);
        }

        User rootNode = z.getRootNode();
        Duty w = context.getDutyModule().findEntryFor(rootNode);
        if (w == null) {
            return vl1.sendMsg(10094); // shift is not opened
        }

        // Op id and operator id are both set to the shift user's id as a string, and the op name
        // is set to that user's login name.
        arg.setOpId("" + w.getUser().getId());
        arg.setOperatorId("" + w.getUser().getId());
        arg.setOpName(w.getUser().getName());

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            CallNumberResult ret = en.getVipApi().rechargeVipAndPrint(arg);
            // The log entry needs result code 0 together with the success flag.
            if (ret.getCode() == 0 && ret.isSuccess()) {
                VipRecord dl1 = buildVipLog(6, z, w);
                dl1.setCardNo(String.valueOf(arg.getMemberCardId()));
                // Amounts are negated but not scaled, unlike the cent values in
                // cloudCrmRechargeCancel; a recharge of 100.0 is logged as -100.0.
                dl1.setVipRechargeCount(-arg.getRechargeAmount());
                dl1.setVipRechargeGiftMoney(-arg.getGiftAmount());
                dl1.setVipRechargeGiftScore(-arg.getGiftPoints());
                // The pay type is mapped through mapLevelCode; for example, 1 is logged as 0.
                dl1.setVipRechargePayMethod(mapLevelCode(arg.getPayType()));
                context.getVipModule().register(dl1);
            }
            AppLog.debugFormat("VipHandler", "%s rechargeVip %s ret=%s",
                    z.getRootNode().getName(), arg, ret);
            // Reply 62 goes through the guard with the waiter found above.
            return tagLogger.finish(vl1, tag, 62, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Lists local VIPs page by page, as fields or as raw buffer.
     */
    @Override
    public int list(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1001, av1, 2)) {
            return z.getLineCount();
        }

        // Start index and count are arguments 1 and 2. A negative start or a non-positive count
        // gives 10008.
        int startIndex = NumericUtils.parseLeadingInt(av1.getString(1));
        int count = NumericUtils.parseLeadingInt(av1.getString(2));

        if (startIndex < 0 || count <= 0) {
            return vl1.sendMsg(10008);
        }

        MemberCard4[] results = vipService.getItemsRange(startIndex, count);
        // Argument 3 is optional and read only when the list holds more than three entries.
        // Without it the field-list form is used.
        int configFlag = av1.getSize() > 3
                ? NumericUtils.parseLeadingInt(av1.getString(3))
                : 0;

        int len = (results == null) ? 0 : results.length;

        // ten fields per VIP, preceded by the reply code
        if (configFlag == 0) {
            // One slot holds the reply code and ten hold each VIP; for example, three VIPs need 31
            // slots.
            Object[] retVals = new Object[len * 10 + 1];
            int ri = 0;
            // The reply code 8 is the first element because sendMsg takes the whole array as one
            // message.
            retVals[ri++] = 8;
            if (len > 0 && results != null) {
                for (int i = 0; i < len; i++) {
                    MemberCard4 r = results[i];
                    retVals[ri++] = r.getCardNum();
                    retVals[ri++] = r.getName();
                    // Registration and finish times are formatted by Clock.format. Bind time goes
                    // out unformatted.
                    retVals[ri++] = Clock.format(r.getRegTime());
                    retVals[ri++] = r.getSex();
                    retVals[ri++] = r.getPhone();
                    retVals[ri++] = Clock.format(r.getFinishTime());
                    retVals[ri++] = r.getRemain();
                    retVals[ri++] = r.getScore();
                    retVals[ri++] = r.getDiscountType();
                    retVals[ri++] = r.getBindTime();
                }
            }
            return vl1.sendMsg(retVals);
        }

        // The buffer form first writes the number of strings, not the number of VIPs; for example,
        // three VIPs write 30 followed by 30 UTF strings in the same field order as the array
        // form.
        ByteBuffer2 buffer = new ByteBuffer2(1024);
        try {
            buffer.writeInt(len * 10);
            if (results != null) {
                for (int i = 0; i < len; i++) {
                    MemberCard4 r = results[i];
                    buffer.writeUTF(r.getCardNum());
                    buffer.writeUTF(r.getName());
                    buffer.writeUTF(Clock.format(r.getRegTime()));
                    buffer.writeUTF(r.getSex());
                    buffer.writeUTF(r.getPhone());
                    buffer.writeUTF(Clock.format(r.getFinishTime()));
                    buffer.writeUTF(String.valueOf(r.getRemain()));
                    buffer.writeUTF(String.valueOf(r.getScore()));
                    buffer.writeUTF(String.valueOf(r.getDiscountType()));
                    buffer.writeUTF(String.valueOf(r.getBindTime()));
                }
            }
        } catch (Exception e) {
            // A failure while writing is logged and answered with the four-zero reply 8.
            AppLog.error("VipHandler", e);
            return vl1.sendMsg(8, 0, 0, 0, 0);
        }
        return vl1.sendIntBuffer(8, buffer);
    }

    /**
     * Recharges a VIP; in multi-hotel mode the CRM variant is used.
     */
    public final int rechargeVipAndPrint(PrintContext2 z, DataChannel vl1, StringList av1) {
        // With the vipCrm setting on, the whole request goes to crmRechargeVip.
        if (context.getSetModule().getSet().getVipCrm()) {
            return crmRechargeVip(z, vl1, av1);
        }

        if (!checkPermission(z, vl1, 715, av1, 1)) {
            return z.getLineCount();
        }

        OrderBean arg = OrderBean.DEFAULT
            .readBase64(av1.getString(1), z.getVersion());

        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        PollingWaiter tag = tagLogger.find(arg.getOpUuid());
        if (tag != null && tag.isReady()) {
            return tag.awaitResult(vl1);
        }

        // The hotel info id is taken from the session layout's id.
        arg.setHotelInfoId((long) z.getLayout().getId());
        User rootNode = z.getRootNode();
        Duty w = context.getDutyModule().findEntryFor(rootNode);
        if (w == null) {
            return vl1.sendMsg(10094); // shift is not opened
        }

        arg.setOpId("" + rootNode.getId());
        arg.setOpName(rootNode.getDisplayName());
        arg.setDutyOpId(w.getUser().getId());
        // Print place names from the session are handed on so the cloud side knows where to print.
        arg.setPlaceNames(z.getPrintPlaceNames());
        CallNumberResult ret = null;
        int payType = arg.getPayType();
        int payMethod;
        // pay type 4 is paid by an auth code that has to match an enabled online payment
        if (arg.getPayType() == 4) {
            // detectChannel returns 0 when the auth code matches no known channel. Otherwise the
            // channel number becomes the pay method for the log.
            payMethod = PayAuthCodeRule.detectChannel(arg.getCode());
            if (payMethod == 0) {
                ret = new CallNumberResult();
                // The failure message says the pay code format is invalid. No session is taken on
                // this path.
                ret.setMessage("支付失败：付款码格式不正确，请顾客出示正确的付款码。");
                ret.setSuccess(false);
            } else if (context.getPayModule().findEnabledPayMethod(payMethod) == null) {
                ret = new CallNumberResult();
                // The message distinguishes a method that was never set up from one that exists
                // but is disabled.
                ret.setMessage(context.getPayModule().findPayMethodByType(payMethod) == null
                        ? "支付失败：未开通在线支付方式，请选择其他支付方式。"
                        : "支付失败：在线支付方式已停用，请选择其他支付方式。");
                ret.setSuccess(false);
            }
        } else {
            // Pay types other than 4 go through mapLevelCode; for example, 5 becomes 6.
            payMethod = mapLevelCode(payType);
        }

        // The cloud is called only when the pay-code checks above left no failure result.
        if (ret == null) {
            CardService en = getCloudSession();
            if (en == null) {
                return vl1.sendMsg(10069);
            }
            try {
                ret = en.getVipApi().rechargeVip(arg);
                // On success a log entry of kind 2 is written with amounts, pay method, remark and
                // transaction number taken from the request.
                if (ret.isSuccess()) {
                    VipRecord dl1 = buildVipLog(2, z, w);
                    dl1.setCardNo(String.valueOf(arg.getMemberCardId()));
                    dl1.setVipRechargeCount(arg.getPay());
                    dl1.setVipRechargeGiftMoney(arg.getPay2());
                    // The 0.001 nudge keeps whole credit counts from losing a point; for example,
                    // 9.9999999 is logged as 10.
                    dl1.setVipRechargeGiftScore((long) (arg.getCredits() + 0.001));
                    dl1.setVipRechargePayMethod(payMethod);
                    dl1.setRemark(arg.getUserReason());
                    dl1.setTxNo(arg.getTxNo());
                    context.getVipModule().unregister(dl1);
                }
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                AppLog.error("VipHandler", " Vip rechargeVip error " + cause.getMessage());
            } finally {
                releaseSession(en);
            }
            // A null result becomes a failure carrying a server-error message, so the client
            // always receives an object under 42.
            if (ret == null) {
                ret = new CallNumberResult();
                ret.setMessage("服务器错误");
                ret.setSuccess(false);
            }
        }
        AppLog.debugFormat("VipHandler", "%s rechargeVip %s ret=%s",
                z.getRootNode().getName(), arg, ret);
        // Every outcome, including the pay-code failures, is answered through tagLogger.finish
        // with the waiter found above.
        return tagLogger.finish(vl1, tag, 42, ret.toBase64(z.getVersion()));
    }

    /**
     * Modifies a local VIP.
     */
    @Override
    public int modify(PrintContext2 z, DataChannel vl1, StringList av1) {
        // Expects 15 values: argument 1 is the current account name used as the key, followed by
        // the same 14 fields that add reads.
        if (!checkPermission(z, vl1, 1001, av1, 15)) {
            return z.getLineCount();
        }

        av1.seek(1);
        String accountName = av1.readString();

        MemberCard4 updateInfo = new MemberCard4();
        updateInfo.setCardNum(av1.readString());
        updateInfo.setPwd(av1.readString());
        updateInfo.setName(av1.readString());
        updateInfo.setIdCard(av1.readString());
        updateInfo.setPhone(av1.readString());
        updateInfo.setSex(av1.readString());
        updateInfo.setHotelName(av1.readString());
        updateInfo.setLevel(av1.readString());
        updateInfo.setDiscount(av1.readString());
        updateInfo.setGiftAmount(av1.readString());
        updateInfo.setFinishTime(av1.readLong());
        updateInfo.setPid(av1.readLong());
        updateInfo.setBirthDay(av1.readLong());
        updateInfo.setState(av1.readInt());

        // With more than 17 entries, VIP state and score rate are read as well; otherwise they
        // keep the defaults of a new MemberCard4.
        if (av1.getSize() > 17) {
            updateInfo.setVipState(av1.readInt());
            updateInfo.setScoreRate(av1.readInt());
        }

        // storeItem is keyed by the old name, so the card number itself can change. A return of 0
        // becomes reply 6.
        int err = vipService.storeItem(accountName, updateInfo);
        AppLog.infoFormat("VipHandler", "modify Vip(%s %s) ret=%d",
                accountName, updateInfo.getCardNum(), err);
        return vl1.sendMsg(err == 0 ? 6 : err);
    }

    /**
     * Reports a VIP card as lost.
     */
    public final int reportLossVip(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 600004, av1, 1)) {
            return z.getLineCount();
        }

        MemberCard7 arg = MemberCard7.PROTOTYPE
            .readBase64(av1.getString(1), z.getVersion());

        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        // A ready waiter for the same operation uuid answers before the session is taken.
        PollingWaiter tag = tagLogger.find(arg.getOpUuid());
        if (tag != null && tag.isReady()) {
            return tag.awaitResult(vl1);
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        // Both operator id and user id are set to the logged-in operator's id.
        arg.setOperatorId(z.getRootNode().getId());
        arg.setUserId(z.getRootNode().getId());
        try {
            Saveable2 ret = en.getVipApi().reportLossVip(arg);
            AppLog.debugFormat("VipHandler", "%s reportLoassVip %s ret=%s",
                    z.getRootNode().getName(), arg, ret);

            // Reply 44 goes through the guard with the waiter found above.
            return tagLogger.finish(vl1, tag, 44, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Searches the cloud's VIP cards (the older handler's cloudSearchVip, reply 52).
     */
    public final int cancelVip(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 900, av1, 1)) {
            return z.getLineCount();
        }

        CardQueryRequest arg = CardQueryRequest.template
            .readBase64(av1.getString(1), z.getVersion());

        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        Saveable2 ret;
        try {
            // queryVips runs inside try/finally so the session goes back before the result is
            // encoded outside the block.
            ret = en.getVipApi().queryVips(arg);
        } finally {
            releaseSession(en);
        }
        // Reply 52 carries the encoded search result.
        return vl1.sendMsg(52, ret.toBase64(z.getVersion()));
    }

    /**
     * Searches the cloud's VIP cards in the CRM reply form (the older handler's
     * cloudSearchVipConsume, reply 68).
     */
    public final int reverseVipRecharge(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1400002, av1, 1)) {
            return z.getLineCount();
        }

        CardQueryRequest arg = CardQueryRequest.template
            .readBase64(av1.getString(1), z.getVersion());

        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        Saveable2 ret;
        try {
            // queryCards is called with the same CardQueryRequest form as cancelVip but needs
            // permission 1400002.
            ret = en.getVipApi().queryCards(arg);
        } finally {
            releaseSession(en);
        }
        // Reply 68 carries the encoded result after the session has been returned.
        return vl1.sendMsg(68, ret.toBase64(z.getVersion()));
    }

    /**
     * Transfers a VIP balance.
     */
    public final int transferVipBalance(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 600005, av1, 1)) {
            return z.getLineCount();
        }

        RechargeRecord4 arg = RechargeRecord4.DEFAULT
            .readBase64(av1.getString(1), z.getVersion());

        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        // A ready waiter for the same operation uuid answers before the shift check.
        PollingWaiter tag = tagLogger.find(arg.getOpUuid());
        if (tag != null && tag.isReady()) {
            return tag.awaitResult(vl1);
        }

        User rootNode = z.getRootNode();
        Duty w = context.getDutyModule().findEntryFor(rootNode);
        if (w == null) {
            return vl1.sendMsg(10094); // shift is not opened
        }

        arg.setOperatorId(rootNode.getId());

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            CallNumberResult ret = en.getVipApi().transferVipBalance(arg);
            // The log entry of kind 4 is written only when the result code is 0.
            if (ret.getCode() == 0) {
                VipRecord dl1 = buildVipLog(4, z, w);
                dl1.setCardNo(String.valueOf(arg.getMemberCardId()));
                // card2 holds the receiving card, while the card number holds the card the balance
                // comes from.
                dl1.setCard2(arg.getInMemberCardId());
                // The log's transaction number is the request's operation uuid, the same key the
                // guard uses.
                dl1.setTxNo(arg.getOpUuid());
                context.getVipModule().register(dl1);
            }
            AppLog.debugFormat("VipHandler", "%s transferVipBalance %s ret=%s",
                    rootNode.getName(), arg, ret);

            // Reply 46 goes through the guard with the waiter found above.
            return tagLogger.finish(vl1, tag, 46, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Withdraws a VIP; in multi-hotel mode the CRM variant is used.
     */
    public final int withdrawalVip(PrintContext2 z, DataChannel vl1, StringList av1) {
        // With the vipCrm setting on, the request goes to crmWithdrawalVip, which also prints a
        // refund slip.
        if (context.getSetModule().getSet().getVipCrm()) {
            return crmWithdrawalVip(z, vl1, av1);
        }

        if (!checkPermission(z, vl1, 1002, av1, 1)) {
            return z.getLineCount();
        }

        CardQuitInfo arg = CardQuitInfo.PROTOTYPE
            .readBase64(av1.getString(1), z.getVersion());

        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        PollingWaiter tag = tagLogger.find(arg.getOpUuid());
        if (tag != null && tag.isReady()) {
            return tag.awaitResult(vl1);
        }

        // The Duty is required because the success path logs through buildVipLog.
        Duty w = context.getDutyModule().findEntryFor(z.getRootNode());
        if (w == null) {
            return vl1.sendMsg(10094); // shift is not opened
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            CallNumberResult ret = en.getVipApi().withdrawalVip(arg);
            if (ret.getCode() == 0) {
                VipRecord dl1 = buildVipLog(3, z, w);
                // Withdrawal and deposit are logged as decoded, without the cent scaling used in
                // crmWithdrawalVip.
                dl1.setVipWithdrawal(arg.getQuitMoney());
                dl1.setVipDeposit(arg.getQuitDeposit());
                dl1.setCardNo(String.valueOf(arg.getMemberCardId()));
                dl1.setVipRechargePayMethod(0);
                context.getVipModule().register(dl1);
            }
            AppLog.debugFormat("VipHandler", "%s WithdrawalVip %s ret=%s",
                    z.getRootNode().getName(), arg, ret);

            // Reply 48 goes through the guard with the waiter found above.
            return tagLogger.finish(vl1, tag, 48, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Returns the size of the local item list.
     */
    public final int getUnusedCount(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1001, av1, 0)) {
            return z.getLineCount();
        }

        // Counts listItems(), the same list listVipByPage reads when its flag is set, and replies
        // 30.
        int countUnused = vipService.listItems().size();
        return vl1.sendMsg(30, countUnused);
    }

    /**
     * Routes the VIP sub-commands.
     */
    @Override
    public int subProcess(PrintContext2 z, DataChannel vl1, StringList av1, int code) {
        // Request codes are odd, and each routed handler sends its data reply under the request
        // code plus one (11 gives 12, 213 gives 214, 292 gives 293). Failures use codes such as
        // 10008 or 10069.
        switch (code) {
            case 11:  return getVipDetail(z, vl1, av1);
            case 17:  return changeVipPoints(z, vl1, av1);
            case 19:  return listCardLevels(z, vl1, av1);
            case 21:  return getTotalVipCount(z, vl1, av1);
            case 23:  return checkVipAccount(z, vl1, av1);
            case 25:  return listVipByRange(z, vl1, av1);
            case 27:  return listVipsByNo(z, vl1, av1);
            case 29:  return getUnusedCount(z, vl1, av1);
            case 31:  return listVipByPage(z, vl1, av1);
            case 37:  return listVipTypes(z, vl1, av1);
            case 39:  return addVip(z, vl1, av1);
            case 41:  return rechargeVipAndPrint(z, vl1, av1);
            case 43:  return reportLossVip(z, vl1, av1);
            case 45:  return transferVipBalance(z, vl1, av1);
            case 47:  return withdrawalVip(z, vl1, av1);
            case 49:  return listUnuseVip(z, vl1, av1);
            case 51:  return cancelVip(z, vl1, av1);
            case 53:  return modifyVipPwd(z, vl1, av1);
            case 55:  return queryVipRechargeInfo(z, vl1, av1);
            case 57:  return modifyVipInfo(z, vl1, av1);
            case 59:  return listUnuseVipByPid(z, vl1, av1);
            case 61:  return rechargeVip(z, vl1, av1);
            case 63:  return cancelVipRecharge(z, vl1, av1);
            case 65:  return queryVipInfo(z, vl1, av1);
            case 67:  return reverseVipRecharge(z, vl1, av1);
            case 181: return reportLoss(z, vl1, av1);
            case 183: return checkCardNo(z, vl1, av1);
            case 185: return queryCloudCardType(z, vl1, av1);
            case 187: return queryCloudCard(z, vl1, av1);
            case 189: return addMember(z, vl1, av1);
            case 191: return updateMemberById(z, vl1, av1);
            case 193: return alterPassword(z, vl1, av1);
            case 195: return checkTel(z, vl1, av1);
            case 197: return queryMemberById(z, vl1, av1);
            case 199: return queryMemberInfo(z, vl1, av1);
            case 201: return queryMemberBalance(z, vl1, av1);
            case 203: return queryMemberLabel(z, vl1, av1);
            case 205: return queryMemberInfos(z, vl1, av1);
            case 207: return addLabel(z, vl1, av1);
            case 209: return rechargeRuleGift(z, vl1, av1);
            case 211: return pointsAsMoney(z, vl1, av1);
            case 213: return queryFlowRecord(z, vl1, av1);
            case 215: return queryCardGrade(z, vl1, av1);
            case 217: return createCard(z, vl1, av1);
            case 219: return createRecharge(z, vl1, av1);
            case 221: return sendTelMessage(z, vl1, av1);
            case 223: return reportLossReapply(z, vl1, av1);
            case 225: return checkSendSms(z, vl1, av1);
            case 227: return queryHotelInfos(z, vl1, av1);
            case 229: return queryCardInfo(z, vl1, av1);
            case 231: return queryCardInfoByCondition(z, vl1, av1);
            case 233: return queryCardGifts(z, vl1, av1);
            case 235: return queryCardEquities(z, vl1, av1);
            case 237: return queryCardInfoCondition(z, vl1, av1);
            case 239: return queryCardArray(z, vl1, av1);
            case 243: return queryCloudGifts(z, vl1, av1);
            case 245: return exchangeGift(z, vl1, av1);
            // checkCrm2 needs no request arguments, so av1 is not passed.
            case 288: return checkCrm2(z, vl1);
            case 290: return writeCardStatus(z, vl1, av1);
            case 292: return lockWriteCard(z, vl1, av1);
            // Codes not listed here are left to the base handler.
            default: return super.subProcess(z, vl1, av1, code);
        }
    }

    /**
     * Counts vipService.listLines() rather than the VIP entries counted by count(), and replies
     * 22.
     */
    public final int getTotalVipCount(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1001, av1, 0)) {
            return z.getLineCount();
        }
        int total = vipService.listLines().size();
        return vl1.sendMsg(22, total);
    }

    /**
     * Creates a cloud card.
     */
    public final int createCard(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1400001, av1, 1)) {
            return z.getLineCount();
        }

        CloudCreateCardArg arg = CloudCreateCardArg.DEFAULT
            .readBase64(av1.getString(1), z.getVersion());

        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        // The guard is keyed by the mobile number here, not by an operation uuid.
        PollingWaiter tag = tagLogger.find(arg.getMobile());
        if (tag != null && tag.isReady()) {
            return tag.awaitResult(vl1);
        }

        // An open shift is required, although no log entry is written on this path.
        if (context.getDutyModule().findEntryFor(z.getRootNode()) == null) {
            return vl1.sendMsg(10094); // shift is not opened
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            Saveable2 ret = en.getCardApi().createCard(arg);
            AppLog.debugFormat("VipHandler", "%s createCard %s ret=%s",
                    z.getRootNode().getName(), arg, ret);

            // Reply 218 goes through tagLogger.finish with the waiter found above.
            return tagLogger.finish(vl1, tag, 218, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Creates a cloud card recharge and records the log and the recharge line.
     */
    public final int createRecharge(PrintContext2 z, DataChannel vl1, StringList av1) {
        MemberCard5 arg = MemberCard5.template
            .readBase64(av1.getString(1), z.getVersion());
        // The current node is saved because the first permission check may change it before the
        // second check runs.
        User currentNode = z.getCurrentNode();
        if (arg != null) {
            // A non-empty pay method name selects permission 1400001; an empty one selects
            // 1400003.
            int reqCode = !arg.getPayMethodName().isEmpty() ? 1400001 : 1400003;
            if (!checkPermission(z, vl1, reqCode, av1, 1)) {
                return z.getLineCount();
            }
        }

        // the first permission check may switch the node, so restore it before the second one
        z.setCurrentNode(currentNode);
        // This second check runs even when decoding failed. A request must pass both checks before
        // a null argument is answered with 10008.
        if (!checkPermission(z, vl1, 1400002001, av1, 1)) {
            return z.getLineCount();
        }

        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        // A ready waiter for the same operation uuid answers before the shift check.
        PollingWaiter tag = tagLogger.find(arg.getOpUuid());
        if (tag != null && tag.isReady()) {
            return tag.awaitResult(vl1);
        }

        Duty w = context.getDutyModule().findEntryFor(z.getRootNode());
        if (w == null) {
            return vl1.sendMsg(10094); // shift is not opened
        }

        // The pay type is kept for the log entry and for the charge line's enabled flag.
        int vipLevelCode = arg.getPayType();

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        RechargeResult ret;
        try {
            AppLog.debugFormat("VipHandler", "createRecharge before request  %s", arg.toString());
            ret = en.getCardApi().createRecharge(arg);
            AppLog.debugFormat("VipHandler", "createRecharge irs ret result %d, %s", ret.getCode(), ret.getMessage());
            if (ret.isSuccess()) {
                VipRecord dl1 = buildVipLog(1, z, w);
                dl1.setCardNo(arg.getCardNo());
                // Cloud amounts are in cents, and the logged count is the total minus the
                // discount; for example, 10000 and 500 give 95.0.
                dl1.setVipRechargeCount((double) (ret.getTotalAmount() - ret.getDiscountAmount()) * 0.01);
                dl1.setVipRechargeGiftMoney((double) ret.getGiftAmount() * 0.01);
                dl1.setVipRechargeGiftScore(ret.getGiftPoints());
                // The deposit comes from the request, not from the result, and is converted from
                // cents the same way.
                dl1.setVipDeposit(arg.getDeposit() * 0.01);
                dl1.setVipRechargePayMethod(vipLevelCode);
                dl1.setTxNo("" + arg.getTxNo());
                dl1.setRemark(arg.getRemark());
                // The log entry goes to the VIP module through unregister, like the other recharge
                // paths in this class.
                context.getVipModule().unregister(dl1);

                // A local charge line is written only when the net amount is at least one cent; a
                // fully discounted recharge writes none.
                if (ret.getTotalAmount() - ret.getDiscountAmount() >= 1L) {
                    VipChargeRecord payment = new VipChargeRecord();
                    payment.setName(ret.getCardName());
                    // State 1 records the result's card number; any other state records the card
                    // id.
                    payment.setCard(arg.getState() == 1 ? ret.getCardNo() : ret.getCardId());
                    payment.setChargeMethod(arg.getPayMethodName());
                    payment.setMoney((double) (ret.getTotalAmount() - ret.getDiscountAmount()) / 100.0);
                    // The remaining balance includes the gift amount; for example, a balance of
                    // 20000 and a gift of 1000 give 210.0.
                    payment.setRemain((double) (ret.getBalance() + ret.getGiftAmount()) / 100.0);
                    payment.setTime(Clock.now());
                    payment.setUid(ret.getId());
                    payment.setPlaceNames(z.getPrintPlaceNames());
                    payment.setGiftMoney((double) ret.getGiftAmount() / 100.0);
                    payment.setPayType(vipLevelCode);
                    // The line is enabled only for pay type 0. Every other pay type stores it
                    // disabled.
                    vipService.setLineEnabled(payment, vipLevelCode == 0);
                }
            }
        } finally {
            releaseSession(en);
        }

        if (ret == null) {
            ret = new RechargeResult();
            ret.setMessage("服务器错误");
            ret.setSuccess(false);
        }
        AppLog.debugFormat("VipHandler", "%s createRecharge %s ret=%s",
                z.getRootNode().getName(), arg, ret);

        // Reply 220 goes through the guard with the waiter found above.
        return tagLogger.finish(vl1, tag, 220, ret.toBase64(z.getVersion()));
    }

    /**
     * Recharges a VIP through the CRM.
     */
    public final int crmRechargeVip(PrintContext2 z, DataChannel vl1, StringList av1) {
        PollingWaiter tag = null;
        CardRechargeInfo arg = null;

        try {
            // Decoding, the permission check and the guard lookup sit in one try block, so a
            // failure anywhere in them is logged instead of propagating.
            arg = CardRechargeInfo.instance.readBase64(av1.getString(1), z.getVersion());
            AppLog.debugFormat("VipHandler", "crmRechargeVip->arg:%s", arg);
            if (arg != null) {
                // kindCode 2 selects permission 1400004001; any other kind selects 1400002001.
                int reqCode = arg.getKindCode() != 2 ? 1400002001 : 1400004001;
                if (!checkPermission(z, vl1, reqCode, av1, 1)) {
                    return z.getLineCount();
                }
                // The guard is keyed by the transaction number on this path.
                tag = tagLogger.find(arg.getTxNo());
                if (tag != null && tag.isReady()) {
                    return tag.awaitResult(vl1);
                }
            }
        } catch (Exception e) {
            // The raw argument string is logged. arg keeps whatever was assigned before the throw,
            // so a failed decode leads to 10008 below.
            AppLog.warnFormat("VipHandler", " crmRechargeVip NewCloudRechargeVipArg.READER.readBase64 error and gzip String %s", av1.getString(1));
        }

        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        User rootNode = z.getRootNode();
        Duty w = context.getDutyModule().findEntryFor(rootNode);
        if (w == null) {
            return vl1.sendMsg(10094); // shift is not opened
        }

        arg.setOperatorId(rootNode.getId());
        arg.setOperatorName(rootNode.getDisplayName());
        arg.setPlaceNames(z.getPrintPlaceNames());
        // The kind is forced to 2 after it has been used to choose the permission, so the cloud
        // always receives kind 2.
        arg.setKindCode(2);
        int vipLevelCode = arg.getPayType();

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        CallNumberResult ret;
        try {
            ret = en.getVipApi().crmRechargeVip(arg);
            // The log entry requires result code 200, the success code of the CRM calls in this
            // class.
            if (ret.getCode() == 200) {
                VipRecord dl1 = buildVipLog(2, z, w);
                dl1.setCardNo(String.valueOf(arg.getCardId()));
                // Amounts arrive in cents; for example, 5000 is logged as 50.0.
                dl1.setVipRechargeCount(arg.getRechargeMoney() * 0.01);
                dl1.setVipRechargeGiftMoney(arg.getGiftMoney() * 0.01);
                // Gift points are truncated to a whole number without the 0.001 nudge used on the
                // other recharge paths.
                dl1.setVipRechargeGiftScore((long) arg.getGiftPointsNum());
                dl1.setVipRechargePayMethod(vipLevelCode);
                dl1.setRemark(arg.getRemark());
                dl1.setTxNo("" + arg.getTxNo());
                context.getVipModule().unregister(dl1);
            }
        } finally {
            releaseSession(en);
        }

        if (ret == null) {
            ret = new CallNumberResult();
            ret.setMessage("服务器错误");
            ret.setSuccess(false);
        }
        AppLog.debugFormat("VipHandler", "%s CRM rechargeVip %s ret=%s",
                z.getRootNode().getName(), arg, ret);

        // Reply 42 goes through the guard, with a null waiter when the lookup never ran.
        return tagLogger.finish(vl1, tag, 42, ret.toBase64(z.getVersion()));
    }

    /**
     * Withdraws a VIP through the CRM and prints the refund slip.
     */
    public final int crmWithdrawalVip(PrintContext2 z, DataChannel vl1, StringList av1) {
        RefundRecord arg = RefundRecord.EMPTY.readBase64(av1.getString(1), z.getVersion());

        if (arg != null) {
            // kindCode 2 selects permission 1400004006; any other kind selects 1400002007.
            int reqCode = arg.getKindCode() != 2 ? 1400002007 : 1400004006;
            if (!checkPermission(z, vl1, reqCode, av1, 1)) {
                return z.getLineCount();
            }
        }

        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        // A ready waiter for the same operation uuid answers before the shift check.
        PollingWaiter tag = tagLogger.find(arg.getOpUuid());
        if (tag != null && tag.isReady()) {
            return tag.awaitResult(vl1);
        }

        User rootNode = z.getRootNode();
        Duty w = context.getDutyModule().findEntryFor(rootNode);
        if (w == null) {
            return vl1.sendMsg(10094); // shift is not opened
        }

        arg.setOperatorId(rootNode.getId());
        arg.setOperatorName(rootNode.getDisplayName());
        // The kind is forced to 2 after the permission has been chosen from the decoded kind.
        arg.setKindCode(2);

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            // amounts are sent in cents
            arg.setMainRefundMoney(arg.getMainRefundMoney() * 100.0);
            // The deposit is scaled to cents together with the main refund, so the request object
            // holds cent values from here on.
            arg.setRefundDeposit(arg.getRefundDeposit() * 100.0);
            CallNumberResult ret = en.getVipApi().crmWithdrawalVip(arg);
            if (ret.isSuccess()) {
                VipRecord dl1 = buildVipLog(3, z, w);
                // The logged withdrawal is main refund plus deposit; for example, 50.0 and 20.0
                // are sent as 5000 and 2000 and logged as 70.0 with a deposit of 20.0.
                dl1.setVipWithdrawal((arg.getMainRefundMoney() + arg.getRefundDeposit()) * 0.01);
                dl1.setVipDeposit(arg.getRefundDeposit() * 0.01);
                dl1.setCardNo(String.valueOf(arg.getCardId()));
                dl1.setVipRechargePayMethod(0);
                context.getVipModule().register(dl1);

                // After registration the same record object is reused for the slip: the withdrawal
                // shrinks to the main refund alone, and the card number and name change to the
                // printable values.
                dl1.setVipDeposit(arg.getRefundDeposit() * 0.01);
                dl1.setVipWithdrawal(arg.getMainRefundMoney() * 0.01);
                dl1.setCardNo(arg.getCardNo());
                dl1.setName(arg.getVipName());
                printVipRefund(dl1, z);
            }
            AppLog.debugFormat("VipHandler", "%s WithdrawalVip %s ret=%s",
                    z.getRootNode().getName(), arg, ret);

            // Reply 48 goes through the guard with the waiter found above, and is sent whether or
            // not printing was attempted.
            return tagLogger.finish(vl1, tag, 48, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Exchanges a gift.
     */
    public final int exchangeGift(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 900, av1, 1)) {
            return z.getLineCount();
        }

        CardRecord arg = CardRecord.PROTOTYPE
                .readBase64(av1.getString(1), z.getVersion());

        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            // The argument is logged before the call so the request shows in the log even if the
            // exchange throws.
            AppLog.debugFormat("VipHandler", "%s exchangeGift arg=%s",
                    z.getRootNode().getName(), arg);
            Saveable2 ret = en.getCardApi().exchangeGift(arg);
            AppLog.debugFormat("VipHandler", "%s exchangeGift ret=%s",
                    z.getRootNode().getName(), ret);

            // Reply 246 carries the encoded exchange result.
            return vl1.sendMsg(246, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Lists local VIPs by card number.
     */
    public final int listVipsByNo(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 900, av1, 1)) {
            return z.getLineCount();
        }

        String cardNumber = av1.getString(1);
        ArrayList<MemberCard4> results = new ArrayList<>();
        // storeItems fills results and returns a code. Whenever any result came back, the code is
        // ignored.
        int err = vipService.storeItems(cardNumber, results);

        if (results.size() > 0) {
            ByteBuffer2 writer = new ByteBuffer2(1024);
            writer.writeInt(results.size());
            for (int idx = 0; idx < results.size(); idx++) {
                results.get(idx).write(writer, z.getVersion(), 1);
            }
            // The count and the records written with mode 1 are Base64-encoded and sent as a
            // string under 28.
            return vl1.sendMsg(28, Base642.encodeBytes(writer.toByteArray()));
        }
        // With no results, the code from storeItems is sent as the reply code.
        return vl1.sendMsg(err);
    }

    /**
     * Puts the session back as the cloud module's selected service. Each cloud handler in this
     * class calls it once it has obtained a session, usually in a finally block.
     */
    public final void releaseSession(CardService en) {
        context.getCloudModule().setSelected(en);
    }

    /**
     * Adds a member label.
     */
    public final int addLabel(PrintContext2 z, DataChannel vl1, StringList av1) {
        if (!checkPermission(z, vl1, 1400002004, av1, 1)) {
            return z.getLineCount();
        }

        HotelMemberData arg = HotelMemberData.PROTOTYPE
            .readBase64(av1.getString(1), z.getVersion());

        if (arg == null) {
            return vl1.sendMsg(10008);
        }

        CardService en = getCloudSession();
        if (en == null) {
            return vl1.sendMsg(10069);
        }
        try {
            Saveable2 ret = en.getMemberApi().addLabel(arg);
            AppLog.debugFormat("VipHandler", "%s addLabel %s ret=%s",
                    z.getRootNode().getName(), arg, ret);

            return vl1.sendMsg(208, ret.toBase64(z.getVersion()));
        } finally {
            releaseSession(en);
        }
    }

    /**
     * Fills the fields every VIP log entry shares: current time, the shift's duty id, and the
     * operator's number id and display name, plus the given kind. w must not be null; every caller
     * checks the shift first. The kinds used in this class are 1, 2, 3, 4, 6 and 7.
     */
    public final VipRecord buildVipLog(int kind, PrintContext2 z, Duty w) {
        VipRecord dl1 = new VipRecord();
        dl1.setTime(Clock.now());
        dl1.setDutyId(w.getDutyId());
        User node = z.getRootNode();
        dl1.setNumberId(node.getNumberId());
        dl1.setName(node.getDisplayName());
        dl1.setType(kind);
        return dl1;
    }

    /**
     * Prints the VIP refund slip on the device of the session.
     */
    public final void printVipRefund(VipRecord dl1, PrintContext2 z) {
        // Without a session or device settings, nothing is printed and only a debug line is
        // logged.
        if (z == null || z.getSettings() == null) {
            AppLog.debugFormat("VipHandler", "printVipRefund err");
            return;
        }
        DevUser devUser = z.getSettings();
        // Device type 0 and id "0" are the defaults used when no device user is available.
        int devType = 0;
        String devId = "0";
        if (devUser != null) {
            devType = devUser.getType();
            devId = devUser.getDevId();
        }
        // The print job is tagged with PrintType.VIP and the log record's id as text.
        PrintContext ctx = new PrintContext(devType, devId, PrintType.VIP, String.valueOf(dl1.getId()));
        Template template = new VipRefundTemplate(dl1);
        // Only the restaurant name is filled in from the settings; the other three restaurant
        // fields are blank.
        template.setRestaurant(new Restaurant(context.getSetModule().getRestaurantName(), "", "", ""));
        // The print call is an argument to the debug log, so Java evaluates it before the log
        // call. The job is submitted whenever this line runs, and its result only shows in the
        // log.
        AppLog.debugFormat("VipHandler", "添加会员充值单打印任务，printContext = %s, vipRefundTemplate = %s, ret = %s",
                ctx, template,
                context.getPrintServerModule().print(ctx, new ReceiptType[]{ReceiptType.VIP_REFUND}, template));
    }

    public final int checkCrm2(PrintContext2 z, DataChannel vl1) {
        // The isCrm2 config flag, false when missing, answers true at once without asking the
        // cloud.
        boolean isCrm2 = context.getSetModule().getConfig().getBoolean("isCrm2", false);
        if (isCrm2) {
            return vl1.sendMsg(289, true);
        }
        // the cloud module's CRM check (lookupIndex) asks the cloud about the shop's cloud account
        String host = context.getSetModule().getPayment().getUser();
        // The payment user from settings is checked: 0 replies true, 1 replies the string
        // "cloudErr", and any other value replies false, all under 289.
        int cloudCheckRet = context.getCloudModule().lookupIndex(host);
        if (cloudCheckRet == 0) {
            return vl1.sendMsg(289, true);
        } else if (cloudCheckRet == 1) {
            return vl1.sendMsg(289, "cloudErr");
        } else {
            return vl1.sendMsg(289, false);
        }
    }

    /**
     * Maps a disabled card's code to a reply code: 30001 gives 10280, 30013 gives 10138, 30048
     * gives 10278, 30004 gives 10144, 30005 gives 10279, and anything else gives 10203.
     */
    public final int mapErrorCodeA(int code) {
        if (code != 30001) {
            if (code != 30013) {
                if (code != 30048) {
                    if (code != 30004) {
                        if (code != 30005) {
                            return 10203;
                        }
                        return 10279;
                    }
                    return 10144;
                }
                return 10278;
            }
            return 10138;
        }
        return 10280;
    }

    /**
     * Maps a card status other than 1 to a reply code: 2 gives 10143, 3 gives 10186, 4 gives
     * 10234, 5 gives 10144, and anything else gives 10203.
     */
    public final int mapErrorCodeB(int code) {
        if (code != 2) {
            if (code != 3) {
                if (code != 4) {
                    if (code != 5) {
                        return 10203;
                    }
                    return 10144;
                }
                return 10234;
            }
            return 10186;
        }
        return 10143;
    }

    /**
     * Maps a pay or recharge type to the pay method stored in logs: 1 gives 0, 2 gives 1, 5 gives
     * 6, 6 gives 7, and anything else, including 3 and 4, gives 8.
     */
    public final int mapLevelCode(int level) {
        if (level != 1) {
            if (level != 2) {
                if (level == 5) {
                    return 6;
                }
                if (level == 6) {
                    return 7;
                }
                return 8;
            }
            return 1;
        }
        return 0;
    }

}
