/*
 * Serves member-card requests from a client session: each numeric sub code is mapped to a handler
 * that either works on the local VipModule or decodes a Base64 argument and forwards it to the
 * cloud through a PxCloudClient opened and closed within that one request. Handlers that change
 * cards, balances or passwords first ask sameOpChecker for a waiter tied to the request, answer
 * from it when it is ready, and otherwise send their reply through it once the cloud call returns.
 * Several successful cloud operations also store a VipRecord built by newVipOrder against the
 * operator's current duty, and some hand a VipCharge or that record to a print call. When the
 * settings flag isVipCrm is set, withdrawal, recharge, recharge-cancel and cancel-info requests
 * are routed to CRM variants that carry amounts in hundredths.
 */
package com.px.vip;

import com.chen.message.MessageSender;
import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import unnamed.StringList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.TimeTask;
import com.px.Session;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.CloudVipType;
import com.px.cloud.db.crmvip.CRMModifyLabelArg;
import com.px.cloud.db.crmvip.CloudAddMemberArg;
import com.px.cloud.db.crmvip.CloudCardEquitiesRet;
import com.px.cloud.db.crmvip.CloudCardInfoRet;
import com.px.cloud.db.crmvip.CloudCardRet;
import com.px.cloud.db.crmvip.CloudCardTypeRet;
import com.px.cloud.db.crmvip.CloudCheckSMSArg;
import com.px.cloud.db.crmvip.CloudCheckTelRet;
import com.px.cloud.db.crmvip.CloudCreateCardAndRechargeRet;
import com.px.cloud.db.crmvip.CloudCreateCardArg;
import com.px.cloud.db.crmvip.CloudCreateRechargeArg;
import com.px.cloud.db.crmvip.CloudFlowRecordArg;
import com.px.cloud.db.crmvip.CloudFlowRecordRet;
import com.px.cloud.db.crmvip.CloudGetCardGradeRet;
import com.px.cloud.db.crmvip.CloudGetMemberByIdRet;
import com.px.cloud.db.crmvip.CloudHotelArg;
import com.px.cloud.db.crmvip.CloudHotelInfo;
import com.px.cloud.db.crmvip.CloudHotelLabelRet;
import com.px.cloud.db.crmvip.CloudMemberAlterPasswordArg;
import com.px.cloud.db.crmvip.CloudMemberInfoRet;
import com.px.cloud.db.crmvip.CloudPointsAsMoneyArg;
import com.px.cloud.db.crmvip.CloudPointsAsMoneyRet;
import com.px.cloud.db.crmvip.CloudRechargeRuleGiftArg;
import com.px.cloud.db.crmvip.CloudRechargeRuleGiftRet;
import com.px.cloud.db.crmvip.CloudReportLossArg;
import com.px.cloud.db.crmvip.CloudReportLossReapplyArg;
import com.px.cloud.db.crmvip.CloudUpdateMemInfoArg;
import com.px.cloud.db.crmvip.CloudVipCrmPayMethodRet;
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
import com.px.cloud.db.vip.CloudVipModifyInfoArg;
import com.px.cloud.db.vip.CloudVipModifyPwdArg;
import com.px.cloud.db.vip.CloudVipReportLossArg;
import com.px.cloud.db.vip.CloudVipTransferBalanceArg;
import com.px.cloud.db.vip.CloudVipWithdrawalCardArg;
import com.px.cloud.db.vip.CloudVipWithdrawlCardArgCRM;
import com.px.cloud.db.vip.NewCloudRechargeCancelVipArg;
import com.px.cloud.db.vip.NewCloudRechargeCancelVipRet;
import com.px.cloud.db.vip.NewCloudRechargeVipArg;
import com.px.cloud.db.vip.NewCloudVipCancelRechargeArg;
import unnamed.PollingWaiter;
import unnamed.VipRecord;
import unnamed.DuplicateRequestGuard;
import com.px.duty.Duty;
import com.px.module.PxModuleManager;
import com.px.module.VipModule;
import com.px.pay.PayMethod;
import com.px.session.BaseHandler;
import unnamed.User;

import java.util.ArrayList;

/**
 * Each successful reply code is the request sub code plus one: 11 is answered with 12, 181 with
 * 182, 237 with 238. Failures are sent either as a five-digit code such as 10008, 10069 or 10094,
 * or as whatever checkPermission leaves in ci.getRet(). Handlers that find nothing to return
 * usually send the reply code followed by four zeros instead of data.
 */
public class VipHandler extends BaseHandler {
    private static final String TAG = "VipHandler";

    /**
     * Shared by every duplicate-guarded handler in this instance. All of them look it up with the
     * argument's getOpUuid except createCard, which looks it up by the mobile number, so two card
     * creations for the same mobile meet the same entry.
     */
    private final DuplicateRequestGuard sameOpChecker = new DuplicateRequestGuard("VipHandler");
    /**
     * Taken from the context once in the constructor; the local list, count, add, modify, charge
     * and check handlers use it directly, and the two CRM recharge paths use it for
     * crmChargeVipPrint.
     */
    private final VipModule vipModule;

    public VipHandler(PxModuleManager context) {
        super("160", context);
        this.vipModule = context.getVipModule();

        {//定时清理
            // The guard is handed to the runtime module as a timed task with an interval argument
            // of 10 * 60 * 1000 = 600,000 ms, that is ten minutes, and stays registered for as
            // long as the runtime module keeps it.
            context.getRuntimeModule().addTimeTask(new TimeTask(sameOpChecker, 10 * 60 * 1000));
        }
    }

    @Override
    protected int subProcess(Session ci, MessageSender message, StringList params, int subCode) {
        // Codes from 181 upward go to handlers that use the CRM card and member clients; the lower
        // codes use the local module or the plain VIP client. Any sub code not listed falls
        // through to the superclass after the switch.
        switch (subCode) {
            case 11:
                return getInfo(ci, message, params);
            case 17:
                return charge(ci, message, params);
            case 19:
                return listVipCharge(ci, message, params);
            case 21:
                return countVipCharge(ci, message, params);
            case 23:
                return checkVip(ci, message, params);
            case 25:
                return checkVipMul(ci, message, params);
            case 27:
                return findVips(ci, message, params);
            case 29:
                return countVip(ci, message, params);
            case 31:
                return listVip(ci, message, params);
            case 37:
                return listVipType(ci, message, params);
            case 39:
                return cloudAddVip(ci, message, params);
            case 41:
                return cloudRechargeVip(ci, message, params);
            case 43:
                return cloudReportLoss(ci, message, params);
            case 45:
                return cloudTransferBalance(ci, message, params);
            case 47:
                return cloudWithdrawalVip(ci, message, params);
            case 49:
                return listUnUseVip(ci, message, params);
            case 51:
                return cloudSearchVip(ci, message, params);
            case 53:
                return modifyPwd(ci, message, params);
            case 55:
                return getVipRechargeInfo(ci, message, params);
            case 57:
                return modifyInfo(ci, message, params);
            case 59:
                return listUnUseVipByPid(ci, message, params);
            case 61:
                return cloudRechargeCancelVip(ci, message, params);
            case 63:
                return getCloudRechargeCancelVipInfo(ci, message, params);
            case 65:
                return getVipInfo(ci, message, params);
            case 67:
                return cloudSearchVipConsume(ci, message, params);
            case 181:
                return reportLoss(ci, message, params);
            case 183:
                return checkCardNo(ci, message, params);
            case 185:
                return getCardType(ci, message, params);
            case 187:
                return getBlankCardByNo(ci, message, params);
            case 189:
                return addMember(ci, message, params);
            case 191:
                return updateMemberById(ci, message, params);
            case 193:
                return alterPassword(ci, message, params);
            case 195:
                return checkTel(ci, message, params);
            case 197:
                return getMemberById(ci, message, params);
            case 199:
                return getMemberInfo(ci, message, params);
            case 201:
                return getMemberCount(ci, message, params);
            case 203:
                return getMemberLabel(ci, message, params);
            case 205:
                return getAllHotelLabel(ci, message, params);
            case 207:
                return addLabel(ci, message, params);
            case 209:
                return rechargeRuleGift(ci, message, params);
            case 211:
                return pointsAsMoney(ci, message, params);
            case 213:
                return flowRecord(ci, message, params);
            case 215:
                return getCardGrade(ci, message, params);
            case 217:
                return createCard(ci, message, params);
            case 219:
                return createRecharge(ci, message, params);
            case 221:
                return sendTelMessage(ci, message, params);
            case 223:
                return reportLossReapply(ci, message, params);
            case 225:
                return checkSendSMS(ci, message, params);
            case 227:
                return getHotelInfos(ci, message, params);
            case 229:
                return getCardInfo(ci, message, params);
            case 231:
                return getCardInfoCondition(ci, message, params);
            case 233:
                return getCardPayMethod(ci, message, params);
            case 235:
                return getCardEquities(ci, message, params);
            case 237:
                return getCardInfoByCardId(ci, message, params);
        }

        return super.subProcess(ci, message, params, subCode);
    }

    /**
     * connect the pxCloudClient
     */
    private PxCloudClient connCloud() {
        // Returns null when no client is available; every handler in this class checks for null
        // and replies 10069 before entering its try block, so closeCloudClient is only reached
        // with a client that was actually obtained.
        return context.getCloudModule().connCloud();
    }

    /**
     * Called from a finally block in each cloud handler, so the client is handed back even when
     * the cloud call throws or sending the reply fails.
     */
    private void closeCloudClient(PxCloudClient pc) {
        context.getCloudModule().closeCloudClient(pc);
    }

    /**
     * reportLoss
     */
    private int reportLoss(final Session ci, final MessageSender message, final StringList params) {
        // The order is permission, argument decode, duty lookup and only then the duplicate check,
        // so an operator without a current duty gets 10094 even when repeating an operation that
        // has already completed; addMember checks for duplicates before looking at the duty.
        if (!checkPermission(ci, message, 1400002002, params, 1))
            return ci.getRet();
        final CloudReportLossArg arg;
        {
            String t = params.get(1);
            // The second parameter is decoded with the session's protocol version; a null result
            // is answered with 10008 before any duty, guard or cloud work is done.
            arg = CloudReportLossArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }

        User user = ci.getUser();
        Duty duty = context.getDutyModule().getDuty(user);
        // The duty is not used further in this handler; it only gates the request, and 10094 is
        // sent when the operator has none.
        if (duty == null)
            return message.sendMsg(10094);

        // When find returns a waiter that reports ready, the request is answered from that waiter
        // and the cloud is not called again; a null or not-ready waiter lets the request proceed
        // and is passed on to finish below.
        PollingWaiter checkOpResult = sameOpChecker.find(arg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isReady())
            return checkOpResult.awaitResult(message.getChannel());

        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);

        try {
            // Operator name and id come from the session user and overwrite whatever the client
            // put in the argument; they are set only after the duplicate check, so a repeated
            // request never reaches this point.
            arg.setOperator(ci.getUser().getDisplayName());
            arg.setOperatorId(ci.getUser().getId());
            CloudOpRet opRet = pc.getCrmCardClient().reportLossVip(arg);
            Log.d(TAG, "%s reportLoss %s ret=%s", ci.getUser().getName(), arg, opRet);
            // finish receives the waiter found above (null, or present but not ready), reply code
            // 182 and the encoded result; its return value becomes this handler's result.
            return sameOpChecker.finish(message.getChannel(), checkOpResult, 182, opRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }

    }

    /**
     * checkCardNo
     */
    private int checkCardNo(final Session ci, final MessageSender message, final StringList params) {
        // Unlike most handlers here, no duplicate guard is used, since the card number check only
        // reads.
        if (!checkPermission(ci, message, 1400002, params, 3))
            return ci.getRet();

        // Positional reads start at the second parameter; pid, card number and hotel id must
        // arrive in exactly that order because each typed reader advances the read index.
        params.setReadIndex(1);
        final long pid = params.readLong();
        final String cardNo = params.readString();
        final long hotelId = params.readLong();

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }

        try {
            CloudOpRet opRet = pc.getCrmCardClient().checkCardNo(pid, cardNo, hotelId);
            Log.d(TAG, "%s checkCardNo ret=%s", ci.getUser().getName(), opRet);
            // The encoded result is sent with 184 whatever its success flag says; the client reads
            // success or failure from the payload.
            return message.sendMsg(184, opRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * get the vip card types
     */
    private int getCardType(final Session ci, final MessageSender message, final StringList params) {
        if (!checkPermission(ci, message, 1400002, params, 2))
            return ci.getRet();

        final String agencyIdStr = params.get(1);
        final String hotelIdStr = params.get(2);
        // The agency id is mandatory and a blank one is rejected with 10008; a non-numeric value
        // makes Long.valueOf throw NumberFormatException, which this method does not catch.
        if (StringTool.isEmptyOrBlank(agencyIdStr)) {
            return message.sendMsg(10008);
        }

        final Long agencyId = Long.valueOf(agencyIdStr);
        final Long hotelId;
        // The hotel id is optional: blank becomes null and is passed to getCardType as such. For
        // parameters "12" and "" the call is getCardType(12, null); for "12" and "7" it is
        // getCardType(12, 7).
        if (StringTool.isEmptyOrBlank(hotelIdStr)) hotelId = null;
        else hotelId = Long.valueOf(hotelIdStr);

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }
        try {
            CloudCardTypeRet[] cloudCardTypeRet = pc.getCrmCardClient().getCardType(agencyId, hotelId);
            Log.d(TAG, "%s CloudCardTypeRet=%s", ci.getUser().getName(), cloudCardTypeRet);
            // A null and an empty array get the same four-zero reply 186; a non-empty array is
            // gzip-encoded for the session's version.
            if (cloudCardTypeRet == null || cloudCardTypeRet.length <= 0) {
                return message.sendMsg(186, 0, 0, 0, 0);
            }

            return message.sendMsgWithDataGzip(186, cloudCardTypeRet, ci.getVersion());
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * get a blank vip card by cardNo
     */
    private int getBlankCardByNo(final Session ci, final MessageSender message, final StringList params) {
        if (!checkPermission(ci, message, 1400002, params, 2))
            return ci.getRet();

        final String cardNo = params.get(1);
        final String hotelIdStr = params.get(2);

        // Only the hotel id is required; the card number is passed to the cloud unchecked, even
        // when blank.
        if (StringTool.isEmptyOrBlank(hotelIdStr)) {
            return message.sendMsg(10008);
        }

        // NumTool.atol parses the already non-blank hotel id; the result is a primitive long,
        // unlike getCardType which keeps a nullable Long.
        final long hotelId = NumTool.atol(hotelIdStr);
        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }

        try {
            CloudCardRet cloudCardRet = pc.getCrmCardClient().getBlankCardByNo(cardNo, hotelId);
            Log.d(TAG, "%s cloudCardRet=%s", ci.getUser().getName(), cloudCardRet);
            if (cloudCardRet == null) {
                return message.sendMsg(188, 0, 0, 0, 0);
            }

            return message.sendMsg(188, cloudCardRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * add a little member
     */
    private int addMember(final Session ci, final MessageSender message, final StringList params) {
        if (!checkPermission(ci, message, 1400001, params, 1))
            return ci.getRet();

        final CloudAddMemberArg arg;
        {
            String t = params.get(1);
            arg = CloudAddMemberArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }
        // Here the duplicate check comes before the duty check, so a completed add is answered
        // from its waiter even if the operator's duty has since ended.
        PollingWaiter checkOpResult = sameOpChecker.find(arg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isReady())
            return checkOpResult.awaitResult(message.getChannel());
        Duty duty = context.getDutyModule().getDuty(ci.getUser());
        if (duty == null) {
            return message.sendMsg(10094);
        }

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }

        try {
            CloudOpRet opRet = pc.getCrmMemberClient().addMember(arg);
            // Only on success is a type 1 record stored, with the card set to the id the cloud
            // returned in getResultId and the recharge count, gift money, gift score and pay
            // method all set to 0.
            if (opRet.isSuccess()) {
                VipRecord irs = newVipOrder(1, ci, duty);
                irs.setCard(opRet.getResultId());
                irs.setVipRechargeCount(0);
                irs.setVipRechargeGiftMoney(0);
                irs.setVipRechargeGiftScore(0);
                irs.setVipRechargePayMethod(0);
                context.getVipModule().addVipOrder(irs);
            }
            Log.d(TAG, "%s addMember %s ret=%s", ci.getUser().getName(), arg, opRet);
            return sameOpChecker.finish(message.getChannel(), checkOpResult, 190, opRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * update a little member by id
     */
    private int updateMemberById(final Session ci, final MessageSender message, final StringList params) {
        // No duty is required for a member update and no VipRecord is written.
        if (!checkPermission(ci, message, 1400002005, params, 1))
            return ci.getRet();

        final CloudUpdateMemInfoArg arg;
        {
            String t = params.get(1);
            arg = CloudUpdateMemInfoArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }

        // Operator fields are set before the duplicate check and before the try, so they are
        // filled even for a request that is then answered from an existing waiter.
        arg.setOperatorId(ci.getUser().getId());
        arg.setOperator(ci.getUser().getDisplayName());

        try {
            // The duplicate check sits inside the try, after the connection is made, so a repeated
            // update still opens a cloud client and then closes it in the finally block.
            PollingWaiter checkOpResult = sameOpChecker.find(arg.getOpUuid());
            if (checkOpResult != null && checkOpResult.isReady())
                return checkOpResult.awaitResult(message.getChannel());

            CloudOpRet opRet = pc.getCrmMemberClient().modifyMemInfo(arg);
            Log.d(TAG, "%s updateMemberById %s ret=%s", ci.getUser().getName(), arg, opRet);
            return sameOpChecker.finish(message.getChannel(), checkOpResult, 192, opRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * alter password
     */
    private int alterPassword(final Session ci, final MessageSender message, final StringList params) {
        // Follows the same decode, duplicate check, connect, call and finish order as reportLoss,
        // but without a duty requirement.
        if (!checkPermission(ci, message, 1400002006, params, 1))
            return ci.getRet();

        final CloudMemberAlterPasswordArg arg;
        {
            String t = params.get(1);
            arg = CloudMemberAlterPasswordArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }

        PollingWaiter checkOpResult = sameOpChecker.find(arg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isReady())
            return checkOpResult.awaitResult(message.getChannel());

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }

        try {
            CloudOpRet opRet = pc.getCrmCardClient().alterPassword(arg);
            Log.d(TAG, "%s alterPassword %s ret=%s", ci.getUser().getName(), arg, opRet);
            return sameOpChecker.finish(message.getChannel(), checkOpResult, 194, opRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * 检查该手机号是否存在
     */
    private int checkTel(final Session ci, final MessageSender message, final StringList params) {
        // No permission check is made here; both the hotel id and the mobile must be non-null and
        // non-empty, while a value of only spaces passes this test.
        String hotelId = params.get(1);
        final String mobile = params.get(2);

        if (hotelId == null || "".equals(hotelId) || mobile == null || "".equals(mobile))
            return message.sendMsg(10008);

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }

        try {
            // Long.valueOf parses the hotel id inside the try, so a non-numeric value throws
            // NumberFormatException only after the client is connected; the finally block still
            // closes it.
            CloudCheckTelRet checkTelRet = pc.getCrmMemberClient()
                    .checkTel(Long.valueOf(hotelId), mobile);

            Log.d(TAG, "%s checkTel ret=%s", ci.getUser().getName(), checkTelRet);
            return message.sendMsg(196, checkTelRet.toBase64(ci.getVersion()));

        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * get a member info by id
     */
    private int getMemberById(final Session ci, final MessageSender message, final StringList params) {
        if (!checkPermission(ci, message, 1400002, params, 2))
            return ci.getRet();

        // Reads pid first and then the member id, and passes them to getMemberById in that order.
        params.setReadIndex(1);
        final long pid = params.readLong();
        final long pMemberId = params.readLong();

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }

        try {
            CloudGetMemberByIdRet cloudGetMemberByIdRet = pc.getCrmMemberClient()
                    .getMemberById(pid, pMemberId);

            Log.d(TAG, "%s getMemberById ret=%s", ci.getUser().getName(), cloudGetMemberByIdRet);
            if (cloudGetMemberByIdRet == null) {
                return message.sendMsg(198, 0, 0, 0, 0);
            }

            return message.sendMsg(198, cloudGetMemberByIdRet.toBase64(ci.getVersion()));

        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * get a member info by cardNo and pid
     */
    private int getMemberInfo(final Session ci, final MessageSender message, final StringList params) {
        if (!checkPermission(ci, message, 1400002, params, 1))
            return ci.getRet();

        // Three values are read although the permission call passes 1; pid goes through
        // NumTool.atol, while card number and mobile are passed as received, so the cloud gets
        // whichever combination the client supplied.
        final String cardNo = params.get(1);
        final long pid = NumTool.atol(params.get(2));
        final String mobile = params.get(3);

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }
        try {
            CloudMemberInfoRet memberInfoRet = pc.getCrmMemberClient()
                    .getMemberInfo(cardNo, pid, mobile);

            Log.d(TAG, "%s getMemberInfo ret=%s", ci.getUser().getName(), memberInfoRet);
            if (memberInfoRet == null)
                return message.sendMsg(200, 0, 0, 0, 0);

            return message.sendMsg(200, memberInfoRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * get the member count of a hotel
     */
    private int getMemberCount(final Session ci, final MessageSender message, final StringList params) {
        if (!checkPermission(ci, message, 600006, params, 1))
            return ci.getRet();

        // The pid is parsed as an int with NumTool.atoi, so a value outside the int range does not
        // reach the cloud intact.
        final int pid = NumTool.atoi(params.get(1));

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }
        try {
            double memberInfoRet = pc.getCrmMemberClient()
                    .getMemberCount(pid);

            Log.d(TAG, "%s getMemberInfo %s ret=%s", ci.getUser().getName(), pid, memberInfoRet);
            // The count comes back as a double and is sent as-is together with the session version
            // rather than Base64-encoded.
            return message.sendMsg(202, memberInfoRet, ci.getVersion());
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * getMemberLabel
     */
    private int getMemberLabel(final Session ci, final MessageSender message, final StringList params) {
        if (!checkPermission(ci, message, 1400002004, params, 1))
            return ci.getRet();

        // The member id is read before the pid here, the reverse of getMemberById, while
        // getLabelInfoById takes them as (pid, pMemberId).
        params.setReadIndex(1);
        final long pMemberId = params.readLong();
        final long pid = params.readLong();

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }

        try {
            VipLabelInfo[] vipLabelInfos = pc.getCrmMemberClient()
                    .getLabelInfoById(pid, pMemberId);

            Log.d(TAG, "%s getMemberLabel %d %d ret=%s",
                    ci.getUser().getName(), pid, pMemberId, vipLabelInfos);
            // Only a null result is treated as missing and answered with 10203; an empty array
            // still goes through the gzip path with 204.
            if (vipLabelInfos == null) {
                return message.sendMsg(10203);
            }

            return message.sendMsgWithDataGzip(204, vipLabelInfos, ci.getVersion());
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * get the hotel label info
     */
    private int getAllHotelLabel(final Session ci, final MessageSender message, final StringList params) {
        if (!checkPermission(ci, message, 1400002004, params, 1))
            return ci.getRet();

        // The pid is parsed with NumTool.atoi and then widened to long, so it is limited to the
        // int range.
        final int page = NumTool.atoi(params.get(1));
        final int pageSize = NumTool.atoi(params.get(2));
        final long pid = NumTool.atoi(params.get(3));

        // Page 0 is accepted while the page size must be at least 1: page -1 or page size 0 gets
        // 10008, page 0 with page size 20 goes through.
        if (page < 0 || pageSize <= 0)
            return message.sendMsg(10008);

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }

        try {
            CloudHotelLabelRet[] cloudHotelLabelRets = pc.getCrmMemberClient()
                    .getAllHotelLabel(pid, pageSize, page);

            Log.d(TAG, "%s getMemberInfo %s ret=%s", ci.getUser().getName(), pid, cloudHotelLabelRets);
            if (cloudHotelLabelRets == null || cloudHotelLabelRets.length <= 0)
                return message.sendMsg(206, 0, 0, 0, 0);

            return message.sendMsgWithDataGzip(206, cloudHotelLabelRets, ci.getVersion());
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * add the label info
     */
    private int addLabel(final Session ci, final MessageSender message, final StringList params) {
        // Label changes are not duplicate-guarded and not tied to a duty; the result is sent with
        // 208 without a null check.
        if (!checkPermission(ci, message, 1400002004, params, 1))
            return ci.getRet();

        final CRMModifyLabelArg arg;
        {
            String t = params.get(1);
            arg = CRMModifyLabelArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }

        try {
            CloudOpRet modify = pc.getCrmMemberClient()
                    .modifyLabel(arg);

            Log.d(TAG, "%s addLabel %s ret=%s", ci.getUser().getName(), arg, modify);
            return message.sendMsg(208, modify.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * recharge rule gift
     */
    private int rechargeRuleGift(final Session ci, final MessageSender message, final StringList params) {
        // No permission check is made; any session that reaches this sub code can query the gift
        // rule for a recharge.
        final CloudRechargeRuleGiftArg arg;
        {
            String t = params.get(1);
            arg = CloudRechargeRuleGiftArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }

        try {
            CloudRechargeRuleGiftRet recharge = pc.getCrmCardClient()
                    .rechargeRuleGift(arg);

            Log.d(TAG, "%s rechargeRuleGiftRet=%s", ci.getUser().getName(), recharge);
            // A null result is answered with reply 210 and four zeros, the same empty form the
            // list handlers use.
            if (recharge == null) {
                return message.sendMsg(210, 0, 0, 0, 0);
            }

            return message.sendMsg(210, recharge.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * pointsAsMoney
     */
    private int pointsAsMoney(final Session ci, final MessageSender message, final StringList params) {
        // Permission code 1001 with a count of 0 is used here, the same code the local list
        // handlers use, rather than a CRM code.
        if (!checkPermission(ci, message, 1001, params, 0))
            return ci.getRet();

        final CloudPointsAsMoneyArg arg;
        {
            String t = params.get(1);
            arg = CloudPointsAsMoneyArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }

        try {
            CloudPointsAsMoneyRet pointsAsMoneyRet = pc.getCrmCardClient().pointsAsMoney(arg);

            Log.d(TAG, "%s pointsAsMoneyRet=%s", ci.getUser().getName(), pointsAsMoneyRet);
            if (pointsAsMoneyRet == null) {
                return message.sendMsg(212, 0, 0, 0, 0);
            }

            return message.sendMsg(212, pointsAsMoneyRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * flowRecord
     */
    private int flowRecord(final Session ci, final MessageSender message, final StringList params) {
        if (!checkPermission(ci, message, 1400002003, params, 1))
            return ci.getRet();

        final CloudFlowRecordArg arg;
        {
            String t = params.get(1);
            arg = CloudFlowRecordArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }

        try {
            // The argument is logged before the call, so the request appears in the log even if
            // flowRecord throws.
            Log.d(TAG, "%s flowRecord=%s", ci.getUser().getName(), arg);
            CloudFlowRecordRet[] flowRecordRet = pc.getCrmCardClient().flowRecord(arg);
            // Only null counts as empty; an empty array is still gzip-encoded and sent with 214.
            if (flowRecordRet == null) {
                return message.sendMsg(214, 0, 0, 0, 0);
            }

            return message.sendMsgWithDataGzip(214, flowRecordRet, ci.getVersion());
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * 查看会员等级
     */
    private int getCardGrade(final Session ci, final MessageSender message, final StringList params) {
        if (!checkPermission(ci, message, 1400001, params, 0))
            return ci.getRet();

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }

        try {
            // The pid is parsed with NumTool.atol inside the try, after the client is already
            // connected.
            long pid = NumTool.atol(params.get(1));
            CloudGetCardGradeRet[] cardGradeByCardNoRet = pc.getCrmCardClient().getCardGrade(pid);

            Log.d(TAG, "%s getCardGrade=%s", ci.getUser().getName(), cardGradeByCardNoRet);

            if (cardGradeByCardNoRet == null) {
                return message.sendMsg(216, 0, 0, 0, 0);
            }

            return message.sendMsgWithDataGzip(216, cardGradeByCardNoRet, ci.getVersion());
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * sendTelMessage
     */
    private int sendTelMessage(final Session ci, final MessageSender message, final StringList params) {
        // Permission code 0 is passed here, as in listUnUseVipByPid, with two parameters expected.
        if (!checkPermission(ci, message, 0, params, 2))
            return ci.getRet();

        params.setReadIndex(1);
        final long pid = params.readLong();
        final long memberId = params.readLong();

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }

        try {
            CloudOpRet opRet = pc.getCrmMemberClient()
                    .sendTelMessage(pid, memberId);

            Log.d(TAG, "%s sendTelMessage ret=%s", ci.getUser().getName(), opRet);
            return message.sendMsg(222, opRet.toBase64(ci.getVersion()));

        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * createCard
     */
    private int createCard(final Session ci, final MessageSender message, final StringList params) {
        if (!checkPermission(ci, message, 1400001, params, 1))
            return ci.getRet();

        final CloudCreateCardArg arg;
        {
            String t = params.get(1);
            arg = CloudCreateCardArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }

        // The guard is looked up by the argument's mobile number rather than an operation id, so a
        // second creation for the same mobile meets the entry of the first.
        PollingWaiter checkOpResult = sameOpChecker.find(arg.getMobile());
        if (checkOpResult != null && checkOpResult.isReady())
            return checkOpResult.awaitResult(message.getChannel());

        // The duty gates the request but is not used afterwards, and no VipRecord is written for a
        // created card.
        Duty duty = context.getDutyModule().getDuty(ci.getUser());
        if (duty == null) {
            return message.sendMsg(10094);
        }

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }

        try {
            CloudOpRet opRet = pc.getCrmCardClient().createCard(arg);
            Log.d(TAG, "%s createCard %s ret=%s", ci.getUser().getName(), arg, opRet);
            return sameOpChecker.finish(message.getChannel(), checkOpResult, 218, opRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * createRecharge
     */
    private int createRecharge(final Session ci, final MessageSender message, final StringList params) {
        if (!checkPermission(ci, message, 1400001, params, 1))
            return ci.getRet();

        final CloudCreateRechargeArg arg;
        {
            String t = params.get(1);
            arg = CloudCreateRechargeArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }

        // Duplicate check, then duty, then the cloud call; the reply goes through finish with 220
        // whether the call succeeded or not.
        PollingWaiter checkOpResult = sameOpChecker.find(arg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isReady())
            return checkOpResult.awaitResult(message.getChannel());

        Duty duty = context.getDutyModule().getDuty(ci.getUser());
        if (duty == null)
            return message.sendMsg(10094);

        CloudCreateCardAndRechargeRet opRet = null;
        int payType = arg.getPayType();
        if (opRet == null) {
            PxCloudClient pc = connCloud();
            if (pc == null)
                return message.sendMsg(10069);
            try {
                opRet = pc.getCrmCardClient().createRecharge(arg);
                Log.d(TAG, "createRecharge irs ret result %d, %s", opRet.getCode(), opRet.getMessage());
                // Cloud amounts are in hundredths and the counted recharge excludes the deposit:
                // rechargeMoney 10000, deposit 2000 and giftBalance 500 give a recharge count of
                // 80.0 and gift money of 5.0. The record's deposit comes from the argument, not
                // the result, and the pay method is the client's payType unmapped.
                if (opRet.isSuccess()) {
                    VipRecord irs = newVipOrder(1, ci, duty);
                    irs.setCard(arg.getCommissionId());
                    irs.setVipRechargeCount((opRet.getRechargeMoney() - opRet.getDeposit()) * 0.01);
                    irs.setVipRechargeGiftMoney(opRet.getGiftBalance() * 0.01);
                    irs.setVipRechargeGiftScore(opRet.getPointsNum());
                    irs.setVipDeposit(arg.getDeposit() * 0.01);
                    irs.setVipRechargePayMethod(payType);
                    context.getVipModule().addVipOrder(irs);
                    // A receipt is only produced when the recharge minus deposit is at least 1
                    // hundredth; a payment that is all deposit (10000 - 10000 = 0) stores the
                    // record but prints nothing.
                    if (opRet.getRechargeMoney() - opRet.getDeposit() >= 1) {
                        VipCharge vc = new VipCharge();
                        vc.setName(opRet.getMemberName());
                        // State 1 shows the card number, or the mobile when the card number is
                        // empty; state 2 always shows the mobile; any other state leaves the card
                        // field unset.
                        if (arg.getState() == 1) {
                            vc.setCard(opRet.getCardNo().isEmpty() ? opRet.getMobile() : opRet.getCardNo());
                        } else if (arg.getState() == 2) {
                            vc.setCard(opRet.getMobile());
                        }
                        vc.setChargeMethod(arg.getPayMethodName());
                        vc.setMoney((opRet.getRechargeMoney() - opRet.getDeposit()) / 100.0);
                        // The remaining balance on the receipt is main plus gift balance: 12000 +
                        // 500 becomes 125.0.
                        vc.setRemain((opRet.getMainBalance() + opRet.getGiftBalance()) / 100.0);
                        vc.setTime(TimeTool.currentTimeMillis());
                        vc.setUid(opRet.getId());
                        vc.setPlaceNames(new String[]{ci.getDevUser().getDevId()});
                        vc.setGiftMoney(opRet.getGiftBalance() / 100.0);
                        // The second argument is true only when the client's pay type is 0.
                        vipModule.crmChargeVipPrint(vc, payType == 0);
                    }
                }
            } finally {
                closeCloudClient(pc);
            }
        }
        // A null result is replaced by a failure result carrying the message "服务器错误" so that
        // finish always gets something to encode.
        if (opRet == null) {
            opRet = new CloudCreateCardAndRechargeRet();
            opRet.setMessage("服务器错误");
            opRet.setSuccess(false);
        }
        Log.d(TAG, "%s createRecharge %s ret=%s", ci.getUser().getName(), arg, opRet);
        return sameOpChecker.finish(message.getChannel(), checkOpResult, 220, opRet.toBase64(ci.getVersion()));
    }

    /**
     * 查前未被使用的会员
     */
    private int listUnUseVip(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 1001, params, 0))
            return ci.getRet();

        // The single string parameter is passed straight to listUnUsedVip without a blank check.
        String portOrCard = params.get(1);

        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);

        try {
            Vip[] vips = pc.getVipClient().listUnUsedVip(portOrCard);
            Log.d(TAG, "%s list unuseVip ret=%s", ci.getUser().getName(), vips);

            if (vips == null || vips.length <= 0) {
                return message.sendMsg(50, 0, 0, 0, 0);
            }

            return message.sendMsgWithDataGzip(50, vips, ci.getVersion());
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * 按pid查询未被使用的会员
     */
    private int listUnUseVipByPid(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 0, params, 0))
            return ci.getRet();

        // The pid is parsed with NumTool.atoi and widened to long, so values beyond the int range
        // are not preserved.
        long pid = NumTool.atoi(params.get(1));

        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);

        try {
            Vip[] vips = pc.getVipClient().listUnUsedVipByPid(pid);
            Log.d(TAG, "%s list unuseVip by pid ret=%s", ci.getUser().getName(), vips);

            if (vips == null || vips.length <= 0) {
                return message.sendMsg(60, 0, 0, 0, 0);
            }
            return message.sendMsgWithDataGzip(60, vips, ci.getVersion());

        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * 查询会员类型
     */
    private int listVipType(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 1001, params, 0))
            return ci.getRet();

        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);

        try {
            CloudVipType[] vipTypes = pc.getVipClient().listVipType();
            Log.d(TAG, "%s listVipTypes ret=%s", ci.getUser().getName(), vipTypes);

            // Null and empty lists both get reply 38 with four zeros.
            if (vipTypes == null || vipTypes.length <= 0) {
                return message.sendMsg(38, 0, 0, 0, 0);
            }

            return message.sendMsgWithDataGzip(38, vipTypes, ci.getVersion());
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * Builds the common part of a VipRecord: current time, the duty's id, the operator's number id
     * and display name, and the given type. The duty must not be null, which every caller ensures
     * first. Types used in this class are 1 (addMember, createRecharge, cloudAddVip), 2 (recharges
     * and their cancellations, which store negated amounts), 3 (withdrawals), 4 (balance transfer)
     * and 7 (reportLossReapply).
     */
    private VipRecord newVipOrder(int type, Session session, Duty duty) {
        VipRecord vipOrder = new VipRecord();
        vipOrder.setTime(TimeTool.currentTimeMillis());
        vipOrder.setDutyId(duty.getId());
        User user = session.getUser();
        vipOrder.setNumberId(user.getNumberId());
        vipOrder.setName(user.getDisplayName());
        vipOrder.setType(type);
        return vipOrder;
    }

    /**
     * 退卡
     */
    private int cloudWithdrawalVip(Session ci, MessageSender message, StringList params) {
        // The CRM routing happens before this handler's permission check; crmWithdrawalVip then
        // applies its own permission code 1400002007 instead of 1002.
        if (context.getSetModule().getSet().isVipCrm()) {
            return crmWithdrawalVip(ci, message, params);
        }
        if (!checkPermission(ci, message, 1002, params, 1))
            return ci.getRet();

        final CloudVipWithdrawalCardArg arg;
        {
            String t = params.get(1);
            arg = CloudVipWithdrawalCardArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }
        PollingWaiter checkOpResult = sameOpChecker.find(arg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isReady())
            return checkOpResult.awaitResult(message.getChannel());

        Duty duty = context.getDutyModule().getDuty(ci.getUser());
        if (duty == null)
            return message.sendMsg(10094);

        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);

        try {
            CloudOpRet opRet = pc.getVipClient().withdrawalVipCard(arg);
            // Success on this path means error code 0, while the CRM handlers test isSuccess or
            // error code 200.
            if (opRet.getErrorCode() == 0) {
                VipRecord irs = newVipOrder(3, ci, duty);
                // Amounts are stored as the client sent them, with no hundredths conversion,
                // unlike crmWithdrawalVip.
                irs.setVipWithdrawal(arg.getQuitMoney());
                irs.setVipDeposit(arg.getQuitDeposit());
                irs.setCard(arg.getMemberCardId());
                irs.setVipRechargePayMethod(0);
                context.getVipModule().addVipOrder(irs);
            }
            Log.d(TAG, "%s WithdrawalVip %s ret=%s", ci.getUser().getName(), arg, opRet);
            return sameOpChecker.finish(message.getChannel(), checkOpResult, 48, opRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }

    }

    /**
     * 转账
     */
    private int cloudTransferBalance(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 600005, params, 1))
            return ci.getRet();

        final CloudVipTransferBalanceArg arg;
        {
            String t = params.get(1);
            arg = CloudVipTransferBalanceArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }
        PollingWaiter checkOpResult = sameOpChecker.find(arg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isReady())
            return checkOpResult.awaitResult(message.getChannel());

        Duty duty = context.getDutyModule().getDuty(ci.getUser());
        if (duty == null)
            return message.sendMsg(10094);

        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);

        try {
            CloudOpRet opRet = pc.getVipClient().transferVipBalance(arg);
            // On success a type 4 record links both cards: card is the outgoing card, card2 the
            // receiving card, and the recharge count holds the outgoing amount.
            if (opRet.getErrorCode() == 0) {
                VipRecord irs = newVipOrder(4, ci, duty);
                irs.setCard(arg.getMemberCardId());
                irs.setCard2(arg.getInMemberCardId());
                irs.setVipRechargeCount(arg.getOutRechargeAmount());
                context.getVipModule().addVipOrder(irs);
            }
            Log.d(TAG, "%s transferVipBalance %s ret=%s", ci.getUser().getName(), arg, opRet);
            return sameOpChecker.finish(message.getChannel(), checkOpResult, 46, opRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * Maps the client's pay type to the pay method code stored on records: 1 becomes 0, 2 becomes
     * 1, 5 becomes 6, 6 becomes 7, and any other value, including 3 and 4, becomes 8. Used by
     * cloudRechargeVip for types other than 4, by cloudRechargeCancelVip and by cloudAddVip.
     */
    private int getPayMethodType(int payType) {
        switch (payType) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 5:
                return 6;
            case 6:
                return 7;
            default:
                return 8;
        }
    }

    /**
     * 会员充值
     */
    private int cloudRechargeVip(Session ci, MessageSender message, StringList params) {
        if (context.getSetModule().getSet().isVipCrm()) {
            return crmRechargeVip(ci, message, params);
        }

        if (!checkPermission(ci, message, 715, params, 1))
            return ci.getRet();

        final CloudRechargeVipArg arg;
        {
            String t = params.get(1);
            arg = CloudRechargeVipArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }
        PollingWaiter checkOpResult = sameOpChecker.find(arg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isReady())
            return checkOpResult.awaitResult(message.getChannel());

        // Before the call the server overwrites hotel id, operator id (as a string), operator
        // name, the duty holder's id and the print place names, so the client cannot choose them.
        arg.setHotelInfoId(ci.getClientInfo().getId());
        User user = ci.getUser();
        Duty duty = context.getDutyModule().getDuty(user);
        if (duty == null)
            return message.sendMsg(10094);
        arg.setOpId(user.getId() + "");
        arg.setOpName(user.getDisplayName());
        arg.setDutyOpId(duty.getUser().getId());
        arg.setPlaceNames(ci.getPrintPlaceNames());

        CloudOpRet opRet = null;
        int payType = arg.getPayType();
        // Pay type 4 is resolved from the first character of the authorization code: a code
        // starting with 2 gives 7, one starting with 1 gives 6, anything else gives 0, which is
        // answered with a failure result without contacting the cloud.
        if (arg.getPayType() == 4) {
            // 按授权码前缀确定支付方式
            String code = arg.getCode();
            if (code.startsWith("2")) {
                payType = 7;
            } else if (code.startsWith("1")) {
                payType = 6;
            } else {
                payType = 0;
            }
            if (payType == 0) {
                opRet = new CloudOpRet();
                opRet.setErrorMsg("支付授权码无效");
                opRet.setSuccess(false);
            } else if (null == context.getPayModule().findValidPayMethod(payType)) {
                opRet = new CloudOpRet();
                opRet.setErrorMsg((null == context.getPayModule().findPayMethod(payType)) ?
                        "未配置" + PayMethod.getTypeName(payType) + "支付，请选择其他支付方式"
                        : PayMethod.getTypeName(payType) + "支付已停用，请选择其他支付方式");
                opRet.setSuccess(false);
            }
        } else {
            // The mapped value only feeds the stored record; the argument keeps the client's own
            // pay type when it is sent to the cloud.
            payType = getPayMethodType(payType);
        }

        if (opRet == null) {
            PxCloudClient pc = connCloud();
            if (pc == null)
                return message.sendMsg(10069);
            try {

                opRet = pc.getVipClient().rechargeVip(arg);
                if (opRet.isSuccess()) {
                    VipRecord irs = newVipOrder(2, ci, duty);
                    irs.setCard(arg.getMemberCardId());
                    irs.setVipRechargeCount(arg.getPay());
                    irs.setVipRechargeGiftMoney(arg.getPayFree());
                    // A small 0.001 is added before truncating so a credit value stored as
                    // 4.9999999 becomes 5 rather than 4.
                    irs.setVipRechargeGiftScore((long) (arg.getCredits() + 0.001));
                    irs.setVipRechargePayMethod(payType);
                    context.getVipModule().addVipOrder(irs);
                }
            } catch (Exception e) {
                Log.d(TAG, " Vip rechargeVip error " + e);
            } finally {
                closeCloudClient(pc);
            }

            if (opRet == null) {
                opRet = new CloudOpRet();
                opRet.setErrorMsg("服务器错误");
                opRet.setSuccess(false);
            }
        }
        Log.d(TAG, "%s rechargeVip %s ret=%s", ci.getUser().getName(), arg, opRet);
        return sameOpChecker.finish(message.getChannel(), checkOpResult, 42, opRet.toBase64(ci.getVersion()));
    }

    /**
     * 会员充值取消
     */
    private int cloudRechargeCancelVip(Session ci, MessageSender message, StringList params) {
        if (context.getSetModule().getSet().isVipCrm()) {
            return cloudCRMRechargeCancelVip(ci, message, params);
        }

        if (!checkPermission(ci, message, 715, params, 1))
            return ci.getRet();

        final CloudRechargeCancelVipArg arg;
        {
            String t = params.get(1);
            arg = CloudRechargeCancelVipArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }
        PollingWaiter checkOpResult = sameOpChecker.find(arg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isReady())
            return checkOpResult.awaitResult(message.getChannel());

        User user = ci.getUser();
        Duty duty = context.getDutyModule().getDuty(user);
        if (duty == null)
            return message.sendMsg(10094);
        // Operator fields come from the user holding the duty rather than the session user, and
        // opId and operatorId receive the same id string.
        arg.setOpId(duty.getUser().getId() + "");
        arg.setOperatorId(duty.getUser().getId() + "");
        arg.setOpName(duty.getUser().getName());

        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);

        try {
            CloudOpRet opRet = pc.getVipClient().rechargeCancelVip(arg);
            // Both error code 0 and isSuccess are required before the reversal is recorded.
            if (opRet.getErrorCode() == 0 && opRet.isSuccess()) {
                VipRecord irs = newVipOrder(2, ci, duty);
                irs.setCard(arg.getMemberCardId());
                // The reversal is stored as a type 2 record with negated amounts: recharge 100,
                // gift 20 and points 50 become -100, -20 and -50, so totals over type 2 records
                // net out.
                irs.setVipRechargeCount(-arg.getRechargeAmount());
                irs.setVipRechargeGiftMoney(-arg.getGiftAmount());
                irs.setVipRechargeGiftScore(-arg.getGiftPoints());
                irs.setVipRechargePayMethod(getPayMethodType(arg.getPayType()));
                context.getVipModule().addVipOrder(irs);
            }
            Log.d(TAG, "%s rechargeVip %s ret=%s", ci.getUser().getName(), arg, opRet);
            return sameOpChecker.finish(message.getChannel(), checkOpResult, 62, opRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * 添加新会员
     */
    private int cloudAddVip(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 1003, params, 1))
            return ci.getRet();

        final CloudAddVipArg arg;
        {
            String t = params.get(1);
            arg = CloudAddVipArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }

        PollingWaiter checkOpResult = sameOpChecker.find(arg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isReady())
            return checkOpResult.awaitResult(message.getChannel());

        Duty duty = context.getDutyModule().getDuty(ci.getUser());
        if (duty == null)
            return message.sendMsg(10094);

        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);

        try {
            CloudOpRet opRet = pc.getVipClient().addVip(arg);
            // On error code 0 a type 1 record stores the opening recharge, gift amount, deposit
            // and the mapped pay method from getRechargeType.
            if (opRet.getErrorCode() == 0) {
                VipRecord irs = newVipOrder(1, ci, duty);
                irs.setCard(arg.getMemberCardId());
                irs.setVipRechargeCount(arg.getRechargeAmount());
                irs.setVipRechargeGiftMoney(arg.getGiftAmount());
                // Same 0.001 nudge as in cloudRechargeVip so a near-integer double truncates up to
                // the intended whole number.
                irs.setVipRechargeGiftScore((long) (arg.getGiftPoints() + 0.001));
                irs.setVipRechargePayMethod(getPayMethodType(arg.getRechargeType()));
                irs.setVipDeposit(arg.getDeposit());
                context.getVipModule().addVipOrder(irs);
            }
            Log.d(TAG, "%s addVip %s ret=%s", ci.getUser().getName(), arg, opRet);
            return sameOpChecker.finish(message.getChannel(), checkOpResult, 40, opRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * 挂失会员卡
     */
    private int cloudReportLoss(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 600004, params, 1))
            return ci.getRet();

        final CloudVipReportLossArg arg;
        {
            String t = params.get(1);
            arg = CloudVipReportLossArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }

        // No duty is required to report a loss on this path and no record is written.
        PollingWaiter checkOpResult = sameOpChecker.find(arg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isReady())
            return checkOpResult.awaitResult(message.getChannel());

        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);

        // The session user's id is set after connecting but before the call, overwriting any value
        // sent by the client.
        arg.setUserId(ci.getUser().getId());


        try {
            CloudOpRet opRet = pc.getVipClient().reportLossVip(arg);
            Log.d(TAG, "%s reportLoassVip %s ret=%s", ci.getUser().getName(), arg, opRet);
            return sameOpChecker.finish(message.getChannel(), checkOpResult, 44, opRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * 查看会员交易记录
     */
    private int listVipCharge(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 1001, params, 2))
            return ci.getRet();
        int start = NumTool.atoi(params.get(1));
        int count = NumTool.atoi(params.get(2));

        // Start may be 0 but count must be at least 1; start -1 or count 0 gets 10008.
        if (start < 0 || count <= 0)
            return message.sendMsg(10008);

        VipCharge[] vcs = null;
        try {
            // Any Throwable from the module is logged and treated like an empty result, which is
            // answered with reply 20 and four zeros.
            vcs = vipModule.listVipCharge(start, count);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }

        if (null == vcs || vcs.length <= 0)
            return message.sendMsg(20, 0, 0, 0, 0);

        return message.sendMsgWithDataGzip(20, vcs, ci.getVersion());
    }

    @Override
    protected int list(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 1001, params, 2))
            return ci.getRet();

        final int start, count;
        start = NumTool.atoi(params.get(1));
        count = NumTool.atoi(params.get(2));

        if (start < 0 || count <= 0)
            return message.sendMsg(10008);

        Vip[] vips = vipModule.listNoExpireVip(start, count);
        int option = 0;
        if (params.size() > 3)
            option = NumTool.atoi(params.get(3));

        final int vipsCount = (null == vips) ? 0 : vips.length;
        if (option == 0) {
            // The array holds a leading 8 followed by ten fields per member: three members need 31
            // slots, with member i's fields at indexes 1 + 10i through 10 + 10i.
            Object[] a = new Object[10 * vipsCount + 1];
            a[0] = 8;

            if (vipsCount > 0) {
                for (int i = 0, k = 1; i < vipsCount; i++) {
                    Vip vip = vips[i];
                    a[k++] = vip.getId();
                    a[k++] = vip.getName();
                    a[k++] = TimeTool.dateTime(vip.getRegTime());
                    a[k++] = vip.getSex();
                    a[k++] = vip.getPhone();
                    a[k++] = TimeTool.dateTime(vip.getFinishTime());
                    a[k++] = vip.getRemain();
                    a[k++] = vip.getScore();
                    a[k++] = vip.getTotalSpend();
                    a[k++] = vip.getCharge();
                }
            }

            return message.sendMsg(a);
        } else {
            AccessOut dout = new AccessOut(1024);
            try {
                // The leading int is 10 times the member count, the number of strings that follow,
                // not the member count; every value, numbers included, is written as a UTF string.
                dout.writeInt(10 * vipsCount);
                for (int i = 0; i < vipsCount; i++) {
                    Vip vip = vips[i];
                    dout.writeUTF(vip.getId());
                    dout.writeUTF(vip.getName());
                    dout.writeUTF(TimeTool.dateTime(vip.getRegTime()));
                    dout.writeUTF(vip.getSex());
                    dout.writeUTF(vip.getPhone());
                    dout.writeUTF(TimeTool.dateTime(vip.getFinishTime()));

                    dout.writeUTF(String.valueOf(vip.getRemain()));
                    dout.writeUTF(String.valueOf(vip.getScore()));
                    dout.writeUTF(String.valueOf(vip.getTotalSpend()));
                    dout.writeUTF(String.valueOf(vip.getCharge()));
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
                // Any failure while writing sends reply 8 with four zeros instead of partial data.
                return message.sendMsg(8, 0, 0, 0, 0);
            }
            return message.sendMsgWithDataGzip(8, dout);
        }
    }

    @Override
    protected int del(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 1002, params, 1))
            return ci.getRet();
        String id = params.get(1);
        int ret = vipModule.delVip(id);
        Log.i(TAG, "delete Vip(%s) ret=%d", id, ret);
        // A module result of 0 becomes reply 4; any other value is sent as-is as the reply code.
        return message.sendMsg(ret == 0 ? 4 : ret);
    }

    @Override
    protected int modify(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 1001, params, 15))
            return ci.getRet();

        // The layout is the old id at index 1, then fourteen fields at indexes 2 to 15 in the
        // order of the setters below.
        params.setReadIndex(1);
        String oldId = params.readString();
        Vip vip = new Vip();
        vip.setId(params.readString());
        vip.setPwd(params.readString());
        vip.setName(params.readString());
        vip.setIdCard(params.readString());
        vip.setPhone(params.readString());
        vip.setSex(params.readString());
        vip.setPermission(params.readString());
        vip.setLevel(params.readString());
        vip.setDiscount(params.readString());
        vip.setGiftamount(params.readString());
        vip.setFinishTime(params.readLong());
        vip.setPid(params.readLong());
        vip.setBirthDay(params.readLong());
        vip.setState(params.readInt());
        // Score base and score rate are read only when a seventeenth index exists: with 18
        // parameters they come from indexes 16 and 17, with 16 parameters both are left unset.
        if (params.size() > 17) {
            vip.setScoreBase(params.readInt());
            vip.setScoreRate(params.readInt());
        }

        int ret = vipModule.modify(oldId, vip);
        Log.i(TAG, "modify Vip(%s %s) ret=%d", oldId, vip.getId(), ret);
        return message.sendMsg(ret == 0 ? 6 : ret);
    }

    @Override
    protected int count(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 1001, params, 0))
            return ci.getRet();
        // Counts only non-expired members, matching what list returns, whereas countVip counts
        // everything in the manager.
        return message.sendMsg(10, vipModule.countNoExpireVip());
    }

    private int countVipCharge(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 1001, params, 0))
            return ci.getRet();
        return message.sendMsg(22, vipModule.getVipChargeManager().size());
    }

    @Override
    protected int add(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 1003, params, 14))
            return ci.getRet();

        // Reads the same fourteen fields as modify starting at index 1, with no old id and no
        // score base or rate.
        params.setReadIndex(1);
        Vip vip = new Vip();
        vip.setId(params.readString());
        vip.setPwd(params.readString());
        vip.setName(params.readString());
        vip.setIdCard(params.readString());
        vip.setPhone(params.readString());
        vip.setSex(params.readString());
        vip.setPermission(params.readString());
        vip.setLevel(params.readString());
        vip.setDiscount(params.readString());
        vip.setGiftamount(params.readString());
        vip.setFinishTime(params.readLong());
        vip.setPid(params.readLong());
        vip.setBirthDay(params.readLong());
        vip.setState(params.readInt());

        Log.i(TAG, "add vip(%s,%s,%s)", vip.getId(), vip.getName(), vip.getSex());

        int err = vipModule.addVip(vip);
        if (err != 0) {
            Log.i(TAG, "addVip fail err = %d", err);
            return message.sendMsg(err);
        }
        Log.i(TAG, "addVip %s %s ok", vip.getId(), vip.getName());
        return message.sendMsg(2);
    }

    private int getInfo(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 1001, params, 1))
            return ci.getRet();
        String id = params.get(1);
        Vip vip = vipModule.findById(id);
        // An unknown id is answered with 10137; the reply carries no password, and the score rate
        // is converted with NumTool.intToFloat2 before sending.
        if (vip == null)
            return message.sendMsg(10137);
        return message.sendMsg(12, vip.getId(), vip.getName(), vip.getIdCard(),
                vip.getPhone(), vip.getSex(), vip.getPermission(), vip.getLevel(),
                vip.getDiscount(), vip.getGiftAmount(),
                vip.getFinishTime(), vip.getPid(), vip.getBirthDay(), vip.getState(), vip.getScoreBase(),
                NumTool.intToFloat2(vip.getScoreRate()));
    }

    private int charge(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 715, params, 4))
            return ci.getRet();

        String id = params.get(1);
        String pwd = params.get(2);
        // The amount is parsed with NumTool.atod; the module's result 0 becomes reply 18, any
        // other value is sent as the reply code.
        double charge = NumTool.atod(params.get(3));

        int err = vipModule.chargeVip(id, pwd, charge);
        return message.sendMsg(err == 0 ? 18 : err);
    }

    private int checkVip(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 900, params, 2))
            return ci.getRet();

        String id = params.get(1);
        String pwd = params.get(2);
        int err = 0;
        // The id is tried as a member id first and then as a phone number, so one parameter
        // accepts either.
        Vip vip = vipModule.findById(id);
        if (vip == null) {
            vip = vipModule.findByPhone(id);
        }
        // Checks run in a fixed order and the first match wins: missing gives 10142, state 1 gives
        // 10143, state 2 gives 10186, past finish time gives 10144, wrong password gives 10138. A
        // state 1 card with a wrong password therefore gets 10143.
        if (vip == null) {
            err = 10142;
        } else if (vip.getState() == 1) {
            err = 10143;
        } else if (vip.getState() == 2) {
            err = 10186;
        } else if (vip.getFinishTime() < TimeTool.currentTimeMillis()) {
            err = 10144;
        } else if (!pwd.equals(vip.getPwd())) {
            err = 10138;
        }
        // The success payload is id, phone, name and remaining balance formatted by
        // NumTool.floatStringDel.
        return (err == 0 && vip != null) ? message.sendMsg(24, vip.getId(),
                vip.getPhone(), vip.getName(), NumTool.floatStringDel(vip.getRemain())) : message.sendMsg(err);
    }

    private int checkVipMul(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 900, params, 2))
            return ci.getRet();

        String id = params.get(1);
        String pwd = params.get(2);
        ArrayList<Vip> vipAL = new ArrayList<>();
        // Matches go into vipAL; when the list is empty the code returned by findVips is sent as
        // the reply instead.
        int err = vipModule.findVips(id, pwd, vipAL);
        if (vipAL.size() > 0) {
            AccessOut ao = new AccessOut(1024);
            ao.writeInt(vipAL.size());
            for (int i = 0; i < vipAL.size(); i++) {
                vipAL.get(i).write(ao, ci.getVersion(), 1);
            }
            // The payload is the match count followed by each record written for the session
            // version, gzip-compressed and then Base64-encoded.
            return message.sendMsg(26, BASE64.encode(ao.toGzip()));
        }
        return message.sendMsg(err);
    }

    private int findVips(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 900, params, 1))
            return ci.getRet();

        String id = params.get(1);
        ArrayList<Vip> vipAL = new ArrayList<>();
        // Same encoding as checkVipMul but the lookup takes no password.
        int err = vipModule.findVips(id, vipAL);
        if (vipAL.size() > 0) {
            AccessOut ao = new AccessOut(1024);
            ao.writeInt(vipAL.size());
            for (int i = 0; i < vipAL.size(); i++) {
                vipAL.get(i).write(ao, ci.getVersion(), 1);
            }
            return message.sendMsg(28, BASE64.encode(ao.toGzip()));
        }
        return message.sendMsg(err);
    }

    private int countVip(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 1001, params, 0))
            return ci.getRet();
        return message.sendMsg(30, vipModule.getVipManager().size());
    }

    private int listVip(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 900, params, 2))
            return ci.getRet();

        params.setReadIndex(1);
        final int start = params.readInt();
        final int count = params.readInt();
        final boolean haveNoExpire = params.readBoolean();

        Vip[] vips;
        // true selects the manager's whole list cast to Vip[], including expired members; false
        // selects only non-expired members.
        if (haveNoExpire) {
            vips = (Vip[]) vipModule.getVipManager().list(start, count);
        } else {
            vips = vipModule.listNoExpireVip(start, count);
        }
        int vipsCount = (null == vips) ? 0 : vips.length;
        if (vipsCount > 0) {
            // The output comes from a pool and is closed in the finally block; the return
            // expression is evaluated first, so the data is sent before the output is closed.
            AccessOut ao = AccessOut.getFromPool();
            try {
                ao.writeInt(vipsCount);
                for (int i = 0; i < vipsCount; i++) {
                    vips[i].write(ao, ci.getVersion(), 1);
                }
                return message.sendMsgWithDataGzip(32, ao);
            } finally {
                IOTool.safeClose(ao);
            }
        } else {
            return message.sendMsg(32, 0, 0, 0, 0);
        }
    }

    /**
     * 根据条件搜索会员
     */
    private int cloudSearchVip(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 900, params, 1))
            return ci.getRet();

        CloudSearchVipArg arg = CloudSearchVipArg.READER.readBase64(params.get(1), ci.getVersion());
        if (arg == null)
            return message.sendMsg(10008);

        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);
        CloudSearchVipRet opRet;
        try {
            opRet = pc.getVipClient().searchVip(arg);
        } finally {
            closeCloudClient(pc);
        }

        return message.sendMsg(52, opRet.toBase64(ci.getVersion()));
    }

    /**
     * 根据会员卡号搜索会员消费记录
     */
    private int cloudSearchVipConsume(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 1400002, params, 1))
            return ci.getRet();

        // Consumption records are requested with the same argument type used by cloudSearchVip.
        CloudSearchVipArg arg = CloudSearchVipArg.READER.readBase64(params.get(1), ci.getVersion());
        if (arg == null)
            return message.sendMsg(10008);

        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);
        CloudSearchVipConsumeRet opRet;
        try {
            opRet = pc.getVipClient().searchVipConsume(arg);
        } finally {
            closeCloudClient(pc);
        }

        return message.sendMsg(68, opRet.toBase64(ci.getVersion()));
    }

    /**
     * 修改会员密码
     */
    private int modifyPwd(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 600009, params, 1))
            return ci.getRet();

        final CloudVipModifyPwdArg arg;
        {
            String t = params.get(1);
            arg = CloudVipModifyPwdArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }

        // Password changes are duplicate-guarded but need no duty and write no record.
        PollingWaiter checkOpResult = sameOpChecker.find(arg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isReady())
            return checkOpResult.awaitResult(message.getChannel());

        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);

        try {
            CloudOpRet opRet = pc.getVipClient().modifyVipPwd(arg);
            Log.d(TAG, "%s modifyVipPwd %s ret=%s", ci.getUser().getName(), arg, opRet);

            return sameOpChecker.finish(message.getChannel(), checkOpResult, 54, opRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * 获取会员充值信息
     */
    private int getVipRechargeInfo(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 900, params, 1))
            return ci.getRet();

        // Read-only: no duplicate guard, and the result is encoded and sent with 56 without a null
        // check.
        CloudGetRechargeInfoArg arg = CloudGetRechargeInfoArg.READER.readBase64(params.get(1), ci.getVersion());
        if (arg == null)
            return message.sendMsg(10008);

        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);
        try {
            CloudGetRechargeInfoRet opRet = pc.getVipClient().getVipReChargeInfo(arg);
            Log.d(TAG, "%s getVipReChargeInfo %s ret=%s", ci.getUser().getName(), arg, opRet);

            return message.sendMsg(56, opRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * 获取会员充值取消信息
     */
    private int getCloudRechargeCancelVipInfo(Session ci, MessageSender message, StringList params) {
        if (context.getSetModule().getSet().isVipCrm()) {
            return getCRMCloudRechargeCancelVipInfo(ci, message, params);
        }

        // A permission failure still sends the normal reply 64, with a recharge amount of -1 as
        // the marker, instead of the code checkPermission leaves in ci.getRet().
        if (!checkPermission(ci, message, 600010, params, 1)) {
            CloudRechargeCancelVipRet opRet = new CloudRechargeCancelVipRet();
            opRet.setRechargeAmount(-1);
            return message.sendMsg(64, opRet.toBase64(ci.getVersion()));
        }

        CloudRechargeCancelVipArg arg = CloudRechargeCancelVipArg.READER.readBase64(params.get(1), ci.getVersion());
        if (arg == null)
            return message.sendMsg(10008);

        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);
        try {
            CloudRechargeCancelVipRet opRet = pc.getVipClient().getVipReChargeCancelInfo(arg);
            Log.d(TAG, "%s getVipReChargeInfo %s ret=%s", ci.getUser().getName(), arg, opRet);

            return message.sendMsg(64, opRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * 修改会员信息
     */
    private int modifyInfo(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 600008, params, 1))
            return ci.getRet();

        final CloudVipModifyInfoArg arg;
        {
            String t = params.get(1);
            arg = CloudVipModifyInfoArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }

        // Member info changes are not duplicate-guarded and need no duty; the session user's id is
        // set on the argument inside the try.
        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);
        try {
            arg.setUserId(ci.getUser().getId());
            CloudOpRet opRet = pc.getVipClient().modifyVipInfo(arg);
            Log.d(TAG, "%s modifyVipInfo %s ret=%s", ci.getUser().getName(), arg, opRet);

            return message.sendMsg(58, opRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * 获取会员信息
     */
    private int getVipInfo(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 900, params, 1))
            return ci.getRet();

        params.setReadIndex(1);
        final long pMemberId = params.readLong();

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }

        try {
            VipSimpleInfo vipInfo = pc.getVipClient()
                    .getVipInfoById(pMemberId);

            Log.d(TAG, "%s getVipInfo %d ret=%s",
                    ci.getUser().getName(), pMemberId, vipInfo);
            // A null result is answered with 10203, the same code used for an unknown card
            // elsewhere in this class.
            if (vipInfo == null) {
                return message.sendMsg(10203);
            }
            return message.sendMsg(66, vipInfo.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * crm会员充值
     */
    private int crmRechargeVip(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 1400002001, params, 1))
            return ci.getRet();

        final NewCloudRechargeVipArg arg;
        {
            String t = params.get(1);
            arg = NewCloudRechargeVipArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }
        PollingWaiter checkOpResult = sameOpChecker.find(arg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isReady())
            return checkOpResult.awaitResult(message.getChannel());

        User user = ci.getUser();
        Duty duty = context.getDutyModule().getDuty(user);
        if (duty == null)
            return message.sendMsg(10094);
        // Operator id and name come from the session user and the source is fixed at 2, the same
        // value crmWithdrawalVip sets.
        arg.setOperatorId(user.getId());
        arg.setOperatorName(user.getDisplayName());
        arg.setOpSource(2);

        CloudOpRet opRet = null;
        int payType = arg.getPayType();
        if (opRet == null) {
            PxCloudClient pc = connCloud();
            if (pc == null)
                return message.sendMsg(10069);
            try {
                opRet = pc.getVipClient().rechargeVip(arg);
                // Success on the CRM path is error code 200. Amounts are in hundredths:
                // rechargeMoney 5000 and giftMoney 1000 give a recharge count of 50.0 and gift
                // money of 10.0; the pay type is stored unmapped.
                if (opRet.getErrorCode() == 200) {
                    VipRecord irs = newVipOrder(2, ci, duty);
                    irs.setCard(arg.getCardId());
                    irs.setVipRechargeCount(arg.getRechargeMoney()*.01);
                    irs.setVipRechargeGiftMoney(arg.getGiftMoney()*.01);
                    irs.setVipRechargeGiftScore((long) arg.getGiftPointsNum());
                    irs.setVipRechargePayMethod(payType);
                    context.getVipModule().addVipOrder(irs);

                    VipCharge vc = new VipCharge();
                    vc.setName(arg.getVipName());
                    // The receipt shows the card number, or the phone when the card number is
                    // empty, and a remaining balance of main plus gift balance scaled down by 100.
                    vc.setCard(arg.getCardNo().isEmpty() ? arg.getPhone() : arg.getCardNo());
                    vc.setChargeMethod(arg.getPayMethodName());
                    vc.setGiftMoney(arg.getGiftMoney() * 0.01);
                    vc.setMoney(arg.getRechargeMoney() / 100.0);
                    vc.setRemain((arg.getMainBalance() + arg.getGiftBalance()) / 100.0);
                    vc.setTime(TimeTool.currentTimeMillis());
                    vc.setUid(arg.getCardId());
                    vc.setPlaceNames(new String[]{ci.getDevUser().getDevId()});
                    // Unlike createRecharge, the receipt is produced on every success, with no
                    // minimum amount.
                    vipModule.crmChargeVipPrint(vc, payType == 0);
                }
            } finally {
                closeCloudClient(pc);
            }
            if (opRet == null) {
                opRet = new CloudOpRet();
                opRet.setErrorMsg("服务器错误");
                opRet.setSuccess(false);
            }
        }
        Log.d(TAG, "%s CRM rechargeVip %s ret=%s", ci.getUser().getName(), arg, opRet);
        return sameOpChecker.finish(message.getChannel(), checkOpResult, 42, opRet.toBase64(ci.getVersion()));
    }

    /**
     * CRM退卡
     */
    private int crmWithdrawalVip(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 1400002007, params, 1))
            return ci.getRet();

        final CloudVipWithdrawlCardArgCRM arg;
        {
            String t = params.get(1);
            arg = CloudVipWithdrawlCardArgCRM.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }

        PollingWaiter checkOpResult = sameOpChecker.find(arg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isReady())
            return checkOpResult.awaitResult(message.getChannel());

        User user = ci.getUser();
        Duty duty = context.getDutyModule().getDuty(user);
        if (duty == null)
            return message.sendMsg(10094);

        arg.setOperatorId(user.getId());
        arg.setOperatorName(user.getDisplayName());
        arg.setOpSource(2);

        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);
        try {
            // Both refund amounts are multiplied by 100 in place before the call; the record then
            // scales them back by 0.01. A refund of 50 with deposit 20 is sent as 5000 and 2000,
            // and stored as withdrawal 70.0 and deposit 20.0.
            arg.setMainRefundMoney(arg.getMainRefundMoney() * 100);
            arg.setRefundDeposit(arg.getRefundDeposit() * 100);
            CloudOpRet opRet = pc.getVipClient().withdrawalVipCard(arg);
            if (opRet.isSuccess()) {
                VipRecord irs = newVipOrder(3, ci, duty);
                irs.setVipWithdrawal((arg.getMainRefundMoney() + arg.getRefundDeposit()) * .01);
                irs.setVipDeposit(arg.getRefundDeposit() * 0.01);
                irs.setCard(arg.getCardId());
                irs.setVipRechargePayMethod(0);
                context.getVipModule().addVipOrder(irs);

                // After addVipOrder the same record is adjusted for the receipt: withdrawal
                // without the deposit (50.0 in the example above), number id replaced by the card
                // number and name by the member name.
                irs.setVipDeposit(arg.getRefundDeposit() * .01);
                irs.setVipWithdrawal(arg.getMainRefundMoney() * .01);
                irs.setNumberId(arg.getCardNo());
                irs.setName(arg.getVipName());
                context.getPrintModule().printVipWithdrawl(irs,arg.getVipName(),"",ci);
            }
            Log.d(TAG, "%s WithdrawalVip %s ret=%s", ci.getUser().getName(), arg, opRet);
            return sameOpChecker.finish(message.getChannel(), checkOpResult, 48, opRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * CRM后台会员充值取消
     */
    private int cloudCRMRechargeCancelVip(Session ci, MessageSender message, StringList params) {
        if (!checkPermission(ci, message, 1400002008, params, 1))
            return ci.getRet();

        final NewCloudVipCancelRechargeArg arg;
        {
            String t = params.get(1);
            arg = NewCloudVipCancelRechargeArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }

        // No duplicate guard is used here, and the reply is sent directly with 62 rather than
        // through finish.
        User user = ci.getUser();
        Duty duty = context.getDutyModule().getDuty(user);
        if (duty == null)
            return message.sendMsg(10094);
        // As in cloudRechargeCancelVip, the operator is the user holding the duty, not the session
        // user.
        arg.setOperatorId(duty.getUser().getId ());
        arg.setOperatorName(duty.getUser().getDisplayName());

        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);

        try {
            CloudOpRet opRet = pc.getVipClient().rechargeCancelVipCRM(arg);
            // Both error code 200 and isSuccess are required. Cancelled amounts are negated and
            // scaled: 3000, 500 and 10 points become -30.0, -5.0 and -10; the pay type is stored
            // without getPayMethodType.
            if (opRet.getErrorCode() == 200 && opRet.isSuccess()) {
                VipRecord irs = newVipOrder(2, ci, duty);
                irs.setCard(arg.getCardId());
                irs.setVipRechargeCount(-arg.getCancelRechargeMoney() * .01);
                irs.setVipRechargeGiftMoney(-arg.getCancelGiftMoney() * .01);
                irs.setVipRechargeGiftScore(-arg.getCancelGiftPointsNum());
                irs.setVipRechargePayMethod(arg.getPayType());
                context.getVipModule().addVipOrder(irs);
            }
            Log.d(TAG, "%s cloudCRMRechargeCancelVip %s ret=%s", ci.getUser().getName(), arg, opRet);
            return message.sendMsg(62, opRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * CRM后台获取会员充值取消信息
     */
    private int getCRMCloudRechargeCancelVipInfo(Session ci, MessageSender message, StringList params) {
        // A permission failure sends reply 64 with a recharge money of -1 as the marker, mirroring
        // the non-CRM info handler.
        if (!checkPermission(ci, message, 1400002, params, 1)) {
            NewCloudRechargeCancelVipRet opRet = new NewCloudRechargeCancelVipRet();
            opRet.setRechargeMoney(-1);
            return message.sendMsg(64, opRet.toBase64(ci.getVersion()));
        }

        NewCloudRechargeCancelVipArg arg = NewCloudRechargeCancelVipArg.READER.readBase64(params.get(1), ci.getVersion());
        if (arg == null)
            return message.sendMsg(10008);

        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);
        try {
            NewCloudRechargeCancelVipRet opRet = pc.getVipClient().getCRMVipReChargeCancelInfo(arg);
            Log.d(TAG, "%s getCRMCloudRechargeCancelVipInfo %s ret=%s", ci.getUser().getName(), arg, opRet);
            return message.sendMsg(64, opRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * reportLossReapply
     */
    private int reportLossReapply(final Session ci, final MessageSender message, final StringList params) {
        if (!checkPermission(ci, message, 1400002002, params, 1))
            return ci.getRet();
        final CloudReportLossReapplyArg arg;
        {
            String t = params.get(1);
            arg = CloudReportLossReapplyArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }

        User user = ci.getUser();
        // Duty is checked before the duplicate check here, as in reportLoss.
        Duty duty = context.getDutyModule().getDuty(user);
        if (duty == null)
            return message.sendMsg(10094);

        PollingWaiter checkOpResult = sameOpChecker.find(arg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isReady())
            return checkOpResult.awaitResult(message.getChannel());

        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);

        try {
            CloudOpRet opRet = pc.getCrmCardClient().reportLossReapplyVip(arg);
            if (opRet.isSuccess()) {
                // On success a type 7 record stores the pay type cast to int and the deposit
                // scaled from hundredths: 2000 becomes 20.0; no card is set on it.
                VipRecord irs = newVipOrder(7, ci, duty);
                irs.setVipRechargePayMethod((int)arg.getPayType());
                irs.setVipDeposit(arg.getDisport()*0.01);
                context.getVipModule().addVipOrder(irs);
            }
            Log.d(TAG, "%s reportLossReapply %s ret=%s", ci.getUser().getName(), arg, opRet);
            return sameOpChecker.finish(message.getChannel(), checkOpResult, 224, opRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * checkSendSMS
     */
    private int checkSendSMS(final Session ci, final MessageSender message, final StringList params) {
        // No permission check is made; the request is still duplicate-guarded by its operation id.
        final CloudCheckSMSArg arg;
        {
            String t = params.get(1);
            arg = CloudCheckSMSArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }

        PollingWaiter checkOpResult = sameOpChecker.find(arg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isReady())
            return checkOpResult.awaitResult(message.getChannel());

        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);

        try {
            // The server address from the cloud account settings overwrites any value the client
            // placed in the argument.
            String hqServer = context.getSetModule().getCloudAccount().getHpServer();
            arg.setHqServer(hqServer);
            CloudOpRet opRet = pc.getCrmCardClient().checkSendSMS(arg);
            Log.d(TAG, "%s checkSendSMS %s ret=%s", ci.getUser().getName(), arg, opRet);
            return sameOpChecker.finish(message.getChannel(), checkOpResult, 226, opRet.toBase64(ci.getVersion()));
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * get hotel infos
     */
    private int getHotelInfos(final Session ci, final MessageSender message, final StringList params) {
        final CloudHotelArg arg;
        {
            String t = params.get(1);
            arg = CloudHotelArg.READER.readBase64(t, ci.getVersion());
            if (arg == null)
                return message.sendMsg(10008);
        }

        PxCloudClient pc = connCloud();
        if (pc == null)
            return message.sendMsg(10069);

        try {
            String hqServer = null;
            // A failure reading the server address is logged and an empty string is sent instead,
            // so the hotel lookup still goes ahead.
            try {
                hqServer = context.getSetModule().getCloudAccount().getHpServer();
            } catch (Exception e) {
                Log.e(TAG," getHqServer error");
            }
            arg.setHqServer(hqServer != null ? hqServer : "");
            CloudHotelInfo[] infos = pc.getCrmCardClient().getBrotherHotelInfos(arg);
            Log.d(TAG, "%s getHotelInfos %s ret=%s", ci.getUser().getName(), arg, infos);

            // Null and empty results get reply 228 with four zeros.
            if (infos == null || infos.length <= 0) {
                return message.sendMsg(228, 0, 0, 0, 0);
            }

            return message.sendMsgWithDataGzip(228, infos, ci.getVersion());
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * get the card info
     */
    private int getCardInfo(final Session ci, final MessageSender message, final StringList params) {
        if (!checkPermission(ci, message, 1400002, params, 2))
            return ci.getRet();

        // pid then member id are read positionally and passed to getCardInfo in that order.
        params.setReadIndex(1);
        final long pid = params.readLong();
        final long memberId = params.readLong();

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }

        try {
            CloudCardInfoRet cloudCardInfoRet = pc.getCrmCardClient()
                    .getCardInfo(pid, memberId);

            Log.d(TAG, "%s getCardInfo ret=%s", ci.getUser().getName(), cloudCardInfoRet);
            if (cloudCardInfoRet == null)
                return message.sendMsg(230, 0, 0, 0, 0);
            return message.sendMsg(230, cloudCardInfoRet.toBase64(ci.getVersion()));

        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * get the card info by condition and password
     */
    private int getCardInfoCondition(final Session ci, final MessageSender message, final StringList params) {
        if (!checkPermission(ci, message, 1400002, params, 3))
            return ci.getRet();

        params.setReadIndex(1);
        final String condition = params.readString();
        final String password = params.readString();
        final long hotelId = params.readLong();

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }

        try {
            CloudCardEquitiesRet cardEquitiesRet = pc.getCrmCardClient()
                    .getCardInfoCondition(condition, password, hotelId);
            Log.d(TAG, "%s getCardInfoCondition ret=%s", ci.getUser().getName(), cardEquitiesRet);
            // Decision order: null gives 10203; a failed result is mapped by checkVipErr; status 1
            // is checked for expiry and sent with 232; any other status is mapped by
            // checkVipStateErr. Status 3, for example, yields 10186.
            if (cardEquitiesRet != null) {
                if (!cardEquitiesRet.isSuccess()) {
                    return message.sendMsg(checkVipErr(cardEquitiesRet.getCode()));
                }
                if (cardEquitiesRet.getStatus() == 1) {
                    // An available time of 0 skips the expiry test; a non-zero time earlier than
                    // now gives 10144.
                    if (cardEquitiesRet.getAvaiableTime() != 0 && cardEquitiesRet.getAvaiableTime() < TimeTool.currentTimeMillis()) {
                        return message.sendMsg(10144);
                    }
                    return message.sendMsg(232, cardEquitiesRet.toBase64(ci.getVersion()));
                } else {
                    return message.sendMsg(checkVipStateErr(cardEquitiesRet.getStatus()));
                }
            }
            return message.sendMsg(10203);
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * get the card info by card id
     */
    private int getCardInfoByCardId(final Session ci, final MessageSender message, final StringList params) {
        if (!checkPermission(ci, message, 1400002, params, 1))
            return ci.getRet();

        params.setReadIndex(1);
        final String condition = params.readString();

        PxCloudClient pc = connCloud();
        if (pc == null) {
            return message.sendMsg(10069);
        }

        try {
            // The hotel id comes from the local settings rather than the request, and the lookup
            // uses the overload without a password.
            long hotelId = context.getSetModule().getSet().getHotelId();
            CloudCardEquitiesRet cloudCardInfoRet = pc.getCrmCardClient()
                    .getCardInfoCondition(condition, hotelId);

            Log.d(TAG, "%s getCardInfoCondition ret=%s", ci.getUser().getName(), cloudCardInfoRet);
            if (cloudCardInfoRet != null) {
                if (!cloudCardInfoRet.isSuccess()) {
                    return message.sendMsg(checkVipErr(cloudCardInfoRet.getCode()));
                }
                // Same status and expiry rules as getCardInfoCondition, but success is sent with
                // 238.
                if (cloudCardInfoRet.getStatus() == 1) {
                    if (cloudCardInfoRet.getAvaiableTime() != 0 && cloudCardInfoRet.getAvaiableTime() < TimeTool.currentTimeMillis()) {
                        return message.sendMsg(10144);
                    }
                    return message.sendMsg(238, cloudCardInfoRet.toBase64(ci.getVersion()));
                } else {
                    return message.sendMsg(checkVipStateErr(cloudCardInfoRet.getStatus()));
                }
            }
            return message.sendMsg(10203);
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * Maps a CRM card status to a reply code: 2 gives 10143, 3 gives 10186, 4 gives 10234, 5 gives
     * 10144, and anything else, including 1, gives 10203. Statuses 2 and 3 get the same codes
     * checkVip sends for local states 1 and 2.
     */
    private int checkVipStateErr(int cardState) {
        switch (cardState) {
            case 2:
                return 10143;
            case 3:
                return 10186;
            case 4:
                return 10234;
            case 5:
                return 10144;
            default:
                return 10203;
        }
    }

    /**
     * Maps a CRM error code to a reply code: 30004 gives 10144, 30013 gives 10138, 30048 gives
     * 10278, 30005 gives 10279, 30001 gives 10280; any other code falls back to 10203.
     */
    private int checkVipErr(int errCode) {
        switch (errCode) {
            case 30004:
                return 10144;
            case 30013:
                return 10138;
            case 30048:
                return 10278;
            case 30005:
                return 10279;
            case 30001:
                return 10280;
            default:
                return 10203;
        }
    }

    /**
     * get the card pay method list
     */
    private int getCardPayMethod(final Session ci, final MessageSender message, final StringList params) {
        // No permission check is made; only the pid is read from the request.
        params.setReadIndex(1);
        final long pid = params.readLong();

        PxCloudClient pc = connCloud();
        if (pc == null) return message.sendMsg(10069);
        try {
            CloudVipCrmPayMethodRet[] cloudVipCrmPayMethodRets = pc.getCrmCardClient().getCardPayMethod(pid);
            Log.d(TAG, "%s getCardInfoCondition ret=%s", ci.getUser().getName(), cloudVipCrmPayMethodRets);
            // Null and empty results get reply 234 with four zeros; the log line reuses the
            // getCardInfoCondition label.
            if (cloudVipCrmPayMethodRets == null || cloudVipCrmPayMethodRets.length <= 0) {
                return message.sendMsg(234, 0, 0, 0, 0);
            }
            return message.sendMsgWithDataGzip(234, cloudVipCrmPayMethodRets, ci.getVersion());
        } finally {
            closeCloudClient(pc);
        }
    }

    /**
     * get the card equities
     */
    private int getCardEquities(final Session ci, final MessageSender message, final StringList params) {
        // No permission check is made; the pid alone selects the equities, and null or empty
        // results get reply 236 with four zeros.
        params.setReadIndex(1);
        final long pid = params.readLong();

        PxCloudClient pc = connCloud();
        if (pc == null) return message.sendMsg(10069);
        try {
            CloudCardEquitiesRet[] cloudCardEquitiesQueryRets = pc.getCrmCardClient().getCardEquities(pid);
            Log.d(TAG, "%s getCardEquities ret=%s", ci.getUser().getName(), cloudCardEquitiesQueryRets);
            if (cloudCardEquitiesQueryRets == null || cloudCardEquitiesQueryRets.length <= 0) {
                return message.sendMsg(236, 0, 0, 0, 0);
            }
            return message.sendMsgWithDataGzip(236, cloudCardEquitiesQueryRets, ci.getVersion());
        } finally {
            closeCloudClient(pc);
        }
    }

}
