/*
 * Implements the DataAccess member-card operations against a cloud service. Each method writes its
 * request object into a JsonObject2, posts it to a path through the inherited send or sendRaw, and
 * maps the reply onto a result object. There are two reply shapes: most irs-iface paths are judged
 * by client.isSuccess with errorCode and errorMsg, and the eos-api-pos paths by
 * client.isCodeSuccess with code and message. A missing reply usually becomes a failed result with
 * code 10004 rather than an exception. A few calls instead run inside a shared static
 * RetryTemplate and throw PxException from their parser so the template can repeat them. List
 * reads go through fetchFirstPage or fetchAllPages, which write pageNum and pageSize into the
 * caller's args and fill the caller's list.
 */
package unnamed;

import com.px.exception.PxException;

import java.util.ArrayList;
import java.util.List;

public class HttpVipClientImpl extends HttpAdaptClientWrapper implements DataAccess {

    /**
     * Static, so every instance shares it. Used by queryVipRechargeInfo, queryMw and useProperty.
     * It is built from a NoopHandler and a SimpleRetryPolicy of 2, and how many attempts that
     * gives is decided inside those classes.
     */
    public static final RetryTemplate defaultRetryPolicy = new RetryTemplate(
            new NoopHandler(), new SimpleRetryPolicy(2)
    );
    /**
     * Used by confirmProperty and deleteMw. It differs from defaultRetryPolicy by a
     * FixedBackOffPolicy built from 1 and 3000L and a SimpleRetryPolicy of 3.
     */
    public static final RetryTemplate longRetryPolicy = new RetryTemplate(
            new FixedBackOffPolicy(1, 3000L),
            new SimpleRetryPolicy(3)
    );


    /**
     * The client goes to the superclass; the methods below use this.client for success checks,
     * data extraction and the last error code.
     */
    public HttpVipClientImpl(PxHttpClient client) {
        super(client);
    }

    /**
     * These static bridges let the anonymous ResponseParser2 classes call send and sendRaw on the
     * enclosing instance. This one forwards to send with an explicit timeout and serves
     * queryVipRechargeInfo.
     */
    private static JsonObject2 callSuperPost(HttpVipClientImpl self, String path, JsonObject2 args, int timeout) {
        return self.send(path, args, timeout);
    }

    /**
     * Forwards to sendRaw with both flags and the timeout unchanged; used by confirmProperty. The
     * next three bridges have the same body and differ only in which parser calls them.
     */
    private static JsonObject2 callSuperPostChecked(HttpVipClientImpl self, String path, JsonObject2 args, boolean a, boolean b, int timeout) {
        return self.sendRaw(path, args, a, b, timeout);
    }

    /**
     * Same forwarding as callSuperPostChecked; used by queryMw.
     */
    private static JsonObject2 callSuperPostLong(HttpVipClientImpl self, String path, JsonObject2 args, boolean a, boolean b, int timeout) {
        return self.sendRaw(path, args, a, b, timeout);
    }

    /**
     * Same forwarding as callSuperPostChecked; used by deleteMw.
     */
    private static JsonObject2 callSuperPostAlt(HttpVipClientImpl self, String path, JsonObject2 args, boolean a, boolean b, int timeout) {
        return self.sendRaw(path, args, a, b, timeout);
    }

    /**
     * Same forwarding as callSuperPostChecked; used by useProperty.
     */
    private static JsonObject2 callSuperPostFlagged(HttpVipClientImpl self, String path, JsonObject2 args, boolean a, boolean b, int timeout) {
        return self.sendRaw(path, args, a, b, timeout);
    }

    /**
     * Delegates with a null key, so the id is sent as the "time" argument and every page is
     * collected.
     */
    @Override
    public MemberCard4[] getMembers(long id) {
        return this.getMemberInfoByTime(null, id);
    }

    /**
     * Delegates to the two-argument overload; the id is sent as "time".
     */
    @Override
    public VipChargeRecord[] getMemberRecharges(long id) {
        return this.getMemberRecharges(null, id);
    }

    /**
     * Collects every page of unused cards for the card id. The list starts with room for 1024
     * items but grows if more arrive.
     */
    @Override
    public MemberCard4[] listUnuseVipByPid(long cardId) {
        final JsonObject2 args = new JsonObject2();
        final List collector = new ArrayList(1024);
        args.putLong("cardId", cardId);
        this.fetchAllPages(args, collector, "/irs-iface/crm/member/snack/getUnUsedCardByCardId", MemberCard4.prototype);
        // toArray fills the exactly sized array in collection order, so a failed or empty fetch
        // gives an empty array, not null.
        return (MemberCard4[]) collector.toArray(new MemberCard4[collector.size()]);
    }

    /**
     * One request with no paging, through getOnAccountInfo; null when the reply does not pass
     * isSuccess.
     */
    @Override
    public Credit[] getCreditAccounts(long id) {
        return this.getOnAccountInfo(null, id);
    }

    @Override
    public CloudVipType[] listVipTypes() {
        // One request with only a path. It returns null instead of an empty array when the reply
        // does not pass isSuccess.
        final JsonObject2 ret = this.fetch("/irs-iface/crm/member/snack/getCardType");
        if (this.client.isSuccess(ret)) {
            return (CloudVipType[]) CloudVipType.prototype.readArray(this.client.getDataArray(ret));
        }
        return null;
    }

    /**
     * Unlike listUnuseVipByPid, this reads only the first page, so matches beyond that page are
     * not returned.
     */
    @Override
    public MemberCard4[] listUnuseVip(String condition) {
        final JsonObject2 args = new JsonObject2();
        final List collector = new ArrayList(1024);
        args.putString("condition", condition);
        this.fetchFirstPage(args, collector, "/irs-iface/crm/member/snack/getUnUsedCard", MemberCard4.prototype);
        return (MemberCard4[]) collector.toArray(new MemberCard4[collector.size()]);
    }

    @Override
    public TradeResult2 consume(PayRequest arg) {
        // Always returns a non-null TradeResult2. It holds either the mapped reply or a failure
        // with code 10004 when no reply came.
        final TradeResult2 result = new TradeResult2();
        final JsonObject2 args = new JsonObject2();
        arg.write(args);
        final JsonObject2 useVipRet = this.send("/irs-iface/crm/member/snack/useVipMoney", args, 10000);
        AppLog.debugFormat("HttpVipClientImpl", "useVipMoney Ret = %s", useVipRet);
        if (useVipRet != null) {
            final int errorCode = useVipRet.getIntOrZero("errorCode");
            final String errorMsg = useVipRet.getStringOrEmpty("errorMsg");
            final boolean success = this.client.isSuccess(useVipRet);
            // Data, when present, is read before the flags are set, so if read also fills success
            // or error fields, the values set below replace them.
            final JsonObject2 data = this.client.getDataObject(useVipRet);
            if (data != null) {
                result.read(data);
            }
            result.setSuccess(success);
            result.setErrorCode(errorCode);
            result.setErrorMsg(errorMsg);
        } else {
            // With no reply the outcome of the charge is unknown, so the method first asks the
            // server to return the money. It passes the request's card id, bill id, open time and
            // pay time in that order, and ignores the result of that call.
            this.cancelLocalConsume(arg.getCardId(), arg.getBillId(), arg.getOpenTime(), arg.getPayTime());
            result.setSuccess(false);
            result.setErrorCode(10004);
            result.setErrorMsg("\u4e91\u670d\u52a1\u5668\u54cd\u5e94\u9519\u8bef");
        }
        return result;
    }

    @Override
    public CallNumberResult cancelLocalConsume(String cardId, String billId, long openTime, long opId) {
        final CallNumberResult result = new CallNumberResult();
        final JsonObject2 args = new JsonObject2();
        args.putString("cardId", cardId);
        args.putString("billId", billId);
        args.putLong("openTime", openTime);
        args.putLong("opId", opId);
        final JsonObject2 vipRet2 = this.send("/irs-iface/crm/member/consume/returnUseVipMoney", args);
        AppLog.debugFormat("HttpVipClientImpl", "retVipMoney = %s", vipRet2);
        if (vipRet2 != null) {
            result.setSuccess(this.client.isSuccess(vipRet2));
            result.setErrorCode(vipRet2.getIntOrZero("errorCode"));
            result.setErrorMsg(vipRet2.getStringOrEmpty("errorMsg"));
        } else {
            result.setSuccess(false);
            result.setErrorCode(10004);
            result.setErrorMsg("\u4e91\u670d\u52a1\u5668\u54cd\u5e94\u9519\u8bef");
        }
        return result;
    }

    @Override
    public CardAccount queryBillAccount(String billId, long beginTime, long memberCardId) {
        final JsonObject2 args = new JsonObject2();
        args.putString("billId", billId);
        args.putLong("beginTime", beginTime);
        args.putLong("memberCardId", memberCardId);
        final JsonObject2 vipRet = this.send("/irs-iface/crm/member/getRealBalance", args);
        AppLog.debugFormat("HttpVipClientImpl", "getRealBalanceById ret = %s", vipRet);
        JsonObject2 data;
        if (vipRet != null) {
            data = vipRet.getObject("data");
            if (data != null) {
                final CardAccount item = new CardAccount();
                item.read(data);
                return item;
            }
        }
        return null;
    }

    /**
     * The short account of the member card with this pid; null without a response or data.
     */
    @Override
    public CardAccount getVipInfo(long pid) {
        final JsonObject2 args = new JsonObject2();
        args.putLong("memberCardId", pid);
        final JsonObject2 vipRet = this.send("/irs-iface/crm/member/getMemberCardById", args);
        AppLog.debugFormat("HttpVipClientImpl", "getVipInfoById ret = %s", vipRet);
        // As in queryBillAccount, only the presence of a reply and its data decides the result;
        // isSuccess is not checked.
        if (vipRet != null) {
            final JsonObject2 data = vipRet.getObject("data");
            if (data != null) {
                final CardAccount item = new CardAccount();
                item.read(data);
                return item;
            }
        }
        return null;
    }

    @Override
    public VipListResult queryVips(CardQueryRequest request) {
        // Never returns null. A missing reply becomes success false with code 10004, and a reply
        // without data still sets the flags and message.
        final VipListResult result = new VipListResult();
        final JsonObject2 args = new JsonObject2();
        request.write(args);
        final JsonObject2 searchVipRet = this.send("/irs-iface/crm/member/getHqMemberInfo", args);
        AppLog.debugFormat("HttpVipClientImpl", "searchVipRet = %s", searchVipRet);
        if (searchVipRet != null) {
            final JsonObject2 data = searchVipRet.getObject("data");
            if (data != null) {
                result.read(data);
            }
            result.setSuccess(this.client.isSuccess(searchVipRet));
            result.setErrorCode(searchVipRet.getIntOrZero("errorCode"));
            result.setErrorMsg(searchVipRet.getStringOrEmpty("errorMsg"));
        } else {
            result.setSuccess(false);
            result.setErrorCode(10004);
            result.setErrorMsg("\u4e91\u670d\u52a1\u5668\u54cd\u5e94\u9519\u8bef");
        }
        return result;
    }

    /**
     * Same endpoint as queryVips and read in the same errorCode/errorMsg shape: success from
     * isSuccess and the text from "errorMsg".
     */
    @Override
    public VipListResponse queryCards(CardQueryRequest request) {
        final VipListResponse result = new VipListResponse();
        final JsonObject2 args = new JsonObject2();
        request.write(args);
        final JsonObject2 searchVipRet = this.send("/irs-iface/crm/member/getHqMemberInfo", args);
        AppLog.debugFormat("HttpVipClientImpl", "searchVipRet = %s", searchVipRet);
        // Apart from the result type, the body matches queryVips line for line, so a change to one
        // usually belongs in the other.
        if (searchVipRet != null) {
            final JsonObject2 data = searchVipRet.getObject("data");
            if (data != null) {
                result.read(data);
            }
            result.setSuccess(this.client.isSuccess(searchVipRet));
            result.setErrorCode(searchVipRet.getIntOrZero("errorCode"));
            result.setErrorMsg(searchVipRet.getStringOrEmpty("errorMsg"));
        } else {
            result.setSuccess(false);
            result.setErrorCode(10004);
            result.setErrorMsg("\u4e91\u670d\u52a1\u5668\u54cd\u5e94\u9519\u8bef");
        }
        return result;
    }

    @Override
    public int getResultCode() {
        // Reads the client's last recorded error code, so it describes whichever request the
        // client handled most recently.
        return this.client.getLastErrorCode();
    }

    @Override
    public GiftInfo2 queryVipRechargeInfo(MemberRechargeArg request) {
        // Returns a filled GiftInfo2 or null; it never returns a GiftInfo2 that reports failure.
        final JsonObject2 args = new JsonObject2();
        request.write(args);
        GiftInfo2 giftInfo;
        try {
            // The parser returns only when the reply passes isCodeSuccess and carries data. Every
            // other case throws PxException with the client's last error code, which hands the
            // failure to defaultRetryPolicy for another attempt.
            giftInfo = (GiftInfo2) defaultRetryPolicy.execute(
                    new ResponseParser2<Object>() {
                        @Override
                        public Object parse(ErrorCounter ec) {
                            final JsonObject2 ret = callSuperPost(HttpVipClientImpl.this, "/irs-iface/crm/member/snack/getGiftMoneyAndPoints", args, 10000);
                            AppLog.debugFormat("HttpVipClientImpl", "getVipReChargeInfo Arg = %s Ret = %s Client = %s", args, ret, HttpVipClientImpl.this.client);
                            final GiftInfo2 result = new GiftInfo2();
                            if (ret != null && HttpVipClientImpl.this.client != null) {
                                if (HttpVipClientImpl.this.client.isCodeSuccess(ret)) {
                                    final JsonObject2 data = HttpVipClientImpl.this.client.getDataObject(ret);
                                    if (data != null) {
                                        result.read(HttpVipClientImpl.this.client.getDataObject(ret));
                                        // setEnabled receives the same check that guards this
                                        // block, so it is true whenever this line runs.
                                        result.setEnabled(HttpVipClientImpl.this.client.isCodeSuccess(ret));
                                        // This path is an irs-iface path but reads the
                                        // code/message shape, unlike its neighbours.
                                        result.setCode(ret.getIntOrZero("code"));
                                        result.setRemark(ret.getStringOrEmpty("message"));
                                        return result;
                                    }
                                }
                            }
                            throw new PxException(HttpVipClientImpl.this.client.getLastErrorCode());
                        }
                    }
            );
        } catch (Exception e) {
            // Any exception left after the retries, including the last PxException, is logged and
            // turned into null.
            AppLog.error("HttpVipClientImpl", e);
            giftInfo = null;
        }
        return giftInfo;
    }

    @Override
    public CallNumberResult modifyVipInfo(MemberInfo6 arg) {
        // Posts through postCrmOperation, so the outcome is read in the errorCode/errorMsg shape
        // and copied to code and message.
        return postCrmOperation("/irs-iface/crm/member/updateMemberById", arg);
    }

    @Override
    public ConsumeCrmPropertyResult confirmProperty(ConsumeCrmPropertyResult request) {
        // This empty result is what the caller gets if the retry template finally throws. The
        // catch marks it only with code 10308.
        ConsumeCrmPropertyResult result = new ConsumeCrmPropertyResult();
        final JsonObject2 args = new JsonObject2();
        request.write(args);
        try {
            result = (ConsumeCrmPropertyResult) longRetryPolicy.execute(
                    new ResponseParser2<Object>() {
                        @Override
                        public Object parse(ErrorCounter ec) {
                            // Sends with flags true and false and timeout 10000 through sendRaw.
                            final JsonObject2 ret = callSuperPostChecked(HttpVipClientImpl.this, "/eos-api-pos/card/account/pay", args, true, false, 10000);
                            AppLog.debugFormat("HttpVipClientImpl", "accountPay Arg = %s Ret = %s", args, ret);
                            final ConsumeCrmPropertyResult result0 = new ConsumeCrmPropertyResult();
                            // Only a missing reply throws and so can be retried. A reply without
                            // data returns a failure below without another attempt.
                            if (ret == null) throw new PxException(HttpVipClientImpl.this.client.getLastErrorCode());
                            final int code = ret.getIntOrZero("code");
                            final String message = ret.getStringOrEmpty("message");
                            final boolean success = HttpVipClientImpl.this.client.isCodeSuccess(ret);
                            result0.setCode(code);
                            result0.setMessage(message);
                            final JsonObject2 data = HttpVipClientImpl.this.client.getDataObject(ret);
                            if (data == null) {
                                // Code 10308 replaces the server's code when data is missing,
                                // while the server's message is kept.
                                result0.setCode(10308);
                                result0.setSuccess(false);
                                return result0;
                            }
                            result0.read(data);
                            // allPaid stays true when payments is null or empty. Otherwise the
                            // first payment whose status is not 2 ends the scan. Example: statuses
                            // 2, 2, 1 give false, so success is false even when the reply passed
                            // isCodeSuccess.
                            boolean allPaid = true;
                            final ConsumePayment[] payments = result0.getPayments();
                            if (payments != null) {
                                ConsumePayment[] array = payments;
                                int q = 0;
                                while (true) {
                                    if (q >= array.length) {
                                        break;
                                    }
                                    final ConsumePayment item = array[q];
                                    if (item.getPayStatus() != 2) {
                                        allPaid = false;
                                        break;
                                    }
                                    q++;
                                }
                            }
                            if (allPaid) {
                                result0.setSuccess(success);
                            } else {
                                result0.setSuccess(false);
                            }
                            return result0;
                        }
                    }
            );
        } catch (Exception e) {
            AppLog.error("HttpVipClientImpl", e);
            // Success keeps whatever default the freshly built result has.
            result.setCode(10308);
        }
        return result;
    }

    @Override
    public CallNumberResult addVip(MemberInfo3 arg) {
        // Posts to addMember through postCrmOperation with timeout 0.
        return postCrmOperation("/irs-iface/crm/member/snack/addMember", arg);
    }

    @Override
    public PaymentResponse queryMw(QueryMw request, boolean throwOnFailure) {
        final JsonObject2 args = new JsonObject2();
        request.write(args);
        try {
            // With throwOnFailure false, a missing reply returns an empty PaymentResponse at once.
            // With true it throws so defaultRetryPolicy can try again, and if every try fails the
            // catch also returns an empty PaymentResponse. Either way the caller never receives
            // null; the flag only decides whether retries happen.
            return defaultRetryPolicy.execute(
                    new ResponseParser2<PaymentResponse>() {
                        @Override
                        public PaymentResponse parse(ErrorCounter ec) {
                            final JsonObject2 ret = callSuperPostLong(HttpVipClientImpl.this, "/eos-api-pos/member/prebill", args, true, false, 10000);
                            AppLog.debugFormat("HttpVipClientImpl", "vipMemberBill Arg = %s Ret = %s", args, ret);
                            if (ret != null) {
                                final PaymentResponse result = new PaymentResponse();
                                final int code = ret.getIntOrZero("code");
                                final String message = ret.getStringOrEmpty("message");
                                final boolean success = HttpVipClientImpl.this.client.isCodeSuccess(ret);
                                result.setSuccess(success);
                                result.setCode(code);
                                result.setMessage(message);
                                // The reply's data is a plain number read as the bill id, zero
                                // when absent.
                                result.setBillId(ret.getLongOrZero("data"));
                                // Set only on this path, so it separates a reply, even a failed
                                // one, from no reply at all.
                                result.setReceiveResponse(true);
                                return result;
                            }
                            if (throwOnFailure) throw new PxException(HttpVipClientImpl.this.client.getLastErrorCode());
                            return new PaymentResponse();
                        }
                    }
            );
        } catch (Exception e) {
            AppLog.error("HttpVipClientImpl", e);
            return new PaymentResponse();
        }
    }

    @Override
    public PaymentResponse deleteMw(QueryMw query, boolean throwOnFailure) {
        final JsonObject2 args = new JsonObject2();
        query.write(args);
        try {
            // Same pattern as queryMw but with longRetryPolicy, and a final failure yields null
            // instead of an empty response.
            return longRetryPolicy.execute(
                    new ResponseParser2<PaymentResponse>() {
                        @Override
                        public PaymentResponse parse(ErrorCounter ec) {
                            final JsonObject2 ret = callSuperPostAlt(HttpVipClientImpl.this, "/eos-api-pos/member/bill", args, true, false, 10000);
                            AppLog.debugFormat("HttpVipClientImpl", "memberBill Arg = %s Ret = %s", args, ret);
                            if (ret != null) {
                                final PaymentResponse result = new PaymentResponse();
                                final int code = ret.getIntOrZero("code");
                                final String message = ret.getStringOrEmpty("message");
                                // Success follows isCodeSuccess alone. A successful reply without
                                // data still reports success, just with no fields read and no bill
                                // id set.
                                if (HttpVipClientImpl.this.client.isCodeSuccess(ret)) {
                                    final JsonObject2 data = HttpVipClientImpl.this.client.getDataObject(ret);
                                    if (data != null) {
                                        result.read(data);
                                        // The bill id comes from the query, not the reply, and is
                                        // set only when data was read.
                                        result.setBillId(query.getBillId());
                                    }
                                    result.setSuccess(true);
                                } else {
                                    result.setSuccess(false);
                                }
                                result.setMessage(message);
                                result.setCode(code);
                                result.setReceiveResponse(true);
                                return result;
                            }
                            if (throwOnFailure) throw new PxException(HttpVipClientImpl.this.client.getLastErrorCode());
                            return null;
                        }
                    }
            );
        } catch (Exception e) {
            AppLog.error("HttpVipClientImpl", e);
            return null;
        }
    }

    @Override
    public CloudRechargeCancelVip cancelCrmRecharge(HotelCardKey arg) {
        // Three outcomes: null when there is no reply or reading it throws; an empty
        // CloudRechargeCancelVip when the reply has no data; a filled one otherwise. The reply's
        // success fields are never examined.
        CloudRechargeCancelVip result = new CloudRechargeCancelVip();
        final JsonObject2 args = new JsonObject2();
        arg.write(args);
        // The send happens before the try, so an exception from sendRaw reaches the caller instead
        // of becoming null.
        final JsonObject2 ret = this.sendRaw("/eos-api-pos/card/account/query-last-recharge", args);
        try {
            AppLog.debugFormat("HttpVipClientImpl", "getCRMVipReChargeCancelInfo ret = %s", ret);
            if (ret != null) {
                final JsonObject2 data = ret.getObject("data");
                if (data != null) {
                    result.read(data);
                    return result;
                }
                return result;
            } else {
                return null;
            }
        } catch (Throwable t) {
            AppLog.error("HttpVipClientImpl", t);
            return null;
        }
    }

    @Override
    public PaymentResponse consumeVip(PayOrder arg) {
        // Always returns a non-null PaymentResponse.
        PaymentResponse result = new PaymentResponse();
        final JsonObject2 args = new JsonObject2();
        arg.write(args);
        // First attempt. A reply in any state is final and mapped below; only a missing reply
        // leads to the extra attempts.
        final JsonObject2 consumeRet = this.sendRaw("/eos-api-pos/card/account/consume", args, 10000);
        AppLog.debugFormat("HttpVipClientImpl", "CRM useVipMoney Ret = %s", consumeRet);
        if (consumeRet != null) {
            final int code = consumeRet.getIntOrZero("code");
            final String message = consumeRet.getStringOrEmpty("message");
            final boolean success = this.client.isCodeSuccess(consumeRet);
            final JsonObject2 data = this.client.getDataObject(consumeRet);
            if (data != null) {
                result.read(data);
            }
            result.setSuccess(success);
            result.setCode(code);
            result.setMessage(message);
        } else {
            label102:
            {
                // Up to two more sends of the same args, so at most three in all. A retry reply is
                // accepted only if it passes isSuccess or isCodeSuccess; one that fails both is
                // dropped like a missing reply. Example: the first send gets nothing, the second
                // fails both checks, the third passes, so the third is mapped.
                for (int i = 0; i < 2; ++i) {
                    final JsonObject2 retry = this.sendRaw("/eos-api-pos/card/account/consume", args, 10000);
                    if (retry != null && (this.client.isSuccess(retry) || this.client.isCodeSuccess(retry))) {
                        final int code2 = retry.getIntOrZero("code");
                        final String message2 = retry.getStringOrEmpty("message");
                        // Here success means code 200 rather than isCodeSuccess, so a retry
                        // accepted through isSuccess alone with another code reports failure.
                        final boolean success2 = code2 == 200;
                        final JsonObject2 data2 = this.client.getDataObject(retry);
                        if (data2 != null) {
                            result.read(data2);
                        }
                        result.setSuccess(success2);
                        result.setCode(code2);
                        result.setMessage(message2);
                        // Leaving the labelled block skips the fallback below.
                        break label102;
                    }
                }
                // Reached only when both extra attempts were missing or rejected.
                result.setSuccess(false);
                result.setCode(10004);
                result.setMessage("\u4e91\u670d\u52a1\u5668\u54cd\u5e94\u9519\u8bef");
            }
        }
        return result;
    }

    @Override
    public CancelConsumeRecord revoke(ServerOrder order, String txNo, long hotelId, User user) {
        CancelConsumeRecord result = new CancelConsumeRecord();
        final JsonObject2 args = new JsonObject2();
        args.putString("cardId", order.getVipId());
        args.putLong("hotelId", hotelId);
        // opSource is always 2 for this call.
        args.putInt("opSource", 2);
        // operatorId stays "0" unless the user exists and NumericUtils.isNumericWithDecimals
        // accepts the number id with 0 as its second argument. A null user also gives an empty
        // operator name.
        String operatorId = "0";
        if (user != null && NumericUtils.isNumericWithDecimals(user.getNumberId(), 0)) {
            operatorId = user.getNumberId();
        }
        args.putString("operatorId", operatorId);
        args.putString("operatorName", (user == null) ? "" : user.getDisplayName());
        args.putString("txNo", txNo);
        args.putString("billId", order.getBillId());
        args.putString("remark", order.getReoptReason());
        args.putLong("beginTime", order.getOpenTime());
        // Same shape as consumeVip, with the outcome stored through setSucceeded.
        final JsonObject2 consumeCancelRet = this.sendRaw("/eos-api-pos/card/account/cancel-consume", args, 10000);
        AppLog.debugFormat("HttpVipClientImpl", "CRM cancelUseVipMoney Ret = %s", consumeCancelRet);
        if (consumeCancelRet != null) {
            final int code = consumeCancelRet.getIntOrZero("code");
            final String message = consumeCancelRet.getStringOrEmpty("message");
            final boolean succeeded = this.client.isCodeSuccess(consumeCancelRet);
            final JsonObject2 data = this.client.getDataObject(consumeCancelRet);
            if (data != null) {
                result.read(data);
            }
            result.setSucceeded(succeeded);
            result.setCode(code);
            result.setMessage(message);
        } else {
            label110:
            {
                // Same scheme as consumeVip: up to two more sends, a retry accepted when it passes
                // either success check, its outcome judged by code 200, and code 10004 after both
                // fail.
                for (int i = 0; i < 2; ++i) {
                    final JsonObject2 retry = this.sendRaw("/eos-api-pos/card/account/cancel-consume", args, 10000);
                    if (retry != null && (this.client.isSuccess(retry) || this.client.isCodeSuccess(retry))) {
                        final int code2 = retry.getIntOrZero("code");
                        final String message2 = retry.getStringOrEmpty("message");
                        final boolean succeeded2 = code2 == 200;
                        final JsonObject2 data2 = this.client.getDataObject(retry);
                        if (data2 != null) {
                            result.read(data2);
                        }
                        result.setSucceeded(succeeded2);
                        result.setCode(code2);
                        result.setMessage(message2);
                        break label110;
                    }
                }
                result.setSucceeded(false);
                result.setCode(10004);
                result.setMessage("\u4e91\u670d\u52a1\u5668\u54cd\u5e94\u9519\u8bef");
            }
        }
        return result;
    }

    @Override
    public RechargeRecord3 cancelVipRecharge(RechargeRecord2 arg) {
        // Never returns null. With no reply or no data the RechargeRecord3 comes back empty, and
        // the reply's success fields are not read, so a failure cannot be told from an empty
        // answer by the return alone.
        final RechargeRecord3 result = new RechargeRecord3();
        final JsonObject2 args = new JsonObject2();
        arg.write(args);
        final JsonObject2 vipReChargeRet = this.send("/irs-iface/crm/member/recharge/getCancelCharge", args);
        AppLog.debugFormat("HttpVipClientImpl", "getVipReChargeInfo ret = %s", vipReChargeRet);
        if (vipReChargeRet != null) {
            final JsonObject2 data = vipReChargeRet.getObject("data");
            if (data != null) {
                result.read(data);
            }
        }
        return result;
    }

    @Override
    public CallNumberResult rechargeVipAndPrint(RechargeRecord2 arg) {
        // Posts to the cancelCharge path with timeout 40000 through postNewCloudVipOp, so the
        // errorCode/errorMsg outcome is copied to code and message.
        return this.postNewCloudVipOp("/irs-iface/crm/member/recharge/cancelCharge", arg, 40000);
    }

    @Override
    public ConsumeCrmPropertyResult useProperty(ConsumeCrmPropertyArg arg) {
        // If the retries run out, the catch leaves this empty object as the return value with no
        // code set. That differs from confirmProperty, which sets 10308.
        ConsumeCrmPropertyResult result = new ConsumeCrmPropertyResult();
        final JsonObject2 args = new JsonObject2();
        arg.write(args);
        try {
            result = (ConsumeCrmPropertyResult) defaultRetryPolicy.execute(
                    new ResponseParser2<Object>() {
                        @Override
                        public Object parse(ErrorCounter ec) {
                            final JsonObject2 ret = callSuperPostFlagged(HttpVipClientImpl.this, "/eos-api-pos/card/account/prepay", args, true, false, 10000);
                            AppLog.debugFormat("HttpVipClientImpl", "consumeCrmProperty Arg = %s Ret = %s", args, ret);
                            // This inner result shadows the outer one; the outer one is assigned
                            // from the template's return value.
                            final ConsumeCrmPropertyResult result = new ConsumeCrmPropertyResult();
                            // Only a missing reply throws and so can be retried. A reply without
                            // data returns a failure that keeps the server's code and message.
                            if (ret == null) throw new PxException(HttpVipClientImpl.this.client.getLastErrorCode());
                            final int code = ret.getIntOrZero("code");
                            final String message = ret.getStringOrEmpty("message");
                            final boolean success = HttpVipClientImpl.this.client.isCodeSuccess(ret);
                            result.setSuccess(success);
                            result.setCode(code);
                            result.setMessage(message);
                            final JsonObject2 data = HttpVipClientImpl.this.client.getDataObject(ret);
                            if (data == null) {
                                result.setSuccess(false);
                                return result;
                            }
                            result.read(data);
                            return result;
                        }
                    }
            );
        } catch (Exception e) {
            AppLog.error("HttpVipClientImpl", e);
        }
        return result;
    }

    @Override
    public CallNumberResult cloudCrmRechargeCancel(NewCloudVipCancelRechargeArg arg) {
        // On success the amounts in the reply's data are written back onto arg, so the caller
        // reads them from its own argument. Missing fields become zero through the OrZero getters.
        CallNumberResult result = this.postCrmOperationWithTimeout("/eos-api-pos/card/account/cancel-recharge", arg, 40000);
        if (result != null && result.isSuccess()) {
            // getData holds the raw reply stored by postCrmOperationWithTimeout; getDataObject
            // pulls its data object out again.
            final JsonObject2 data = this.client.getDataObject(result.getData());
            if (data != null) {
                arg.setCancelRechargeMoney(data.getDoubleOrZero("cancelRechargeMoney"));
                arg.setCancelGiftMoney(data.getDoubleOrZero("cancelGiftMoney"));
                arg.setCancelGiftPointsNum(data.getLongOrZero("cancelGiftPointsNum"));
            }
        }
        return result;
    }

    @Override
    public CallNumberResult reportLossVip(MemberCard7 arg) {
        // Posts to reportLoss through postCrmOperation with timeout 0.
        return this.postCrmOperation("/irs-iface/crm/member/snack/reportLoss", arg);
    }

    @Override
    public CallNumberResult rechargeVip(OrderBean arg) {
        // Passes timeout 40000 to send, where postCrmOperation would pass 0.
        return this.postNewCloudVipOp("/irs-iface/crm/member/snack/recharge", arg, 40000);
    }

    @Override
    public CallNumberResult transferVipBalance(RechargeRecord4 arg) {
        // Posts to outputBalance through postCrmOperation with timeout 0.
        return this.postCrmOperation("/irs-iface/crm/member/snack/outputBalance", arg);
    }

    @Override
    public CallNumberResult withdrawalVip(CardQuitInfo arg) {
        // Posts to logoutCard through postCrmOperation with timeout 0.
        return this.postCrmOperation("/irs-iface/crm/member/snack/logoutCard", arg);
    }

    @Override
    public CallNumberResult crmWithdrawalVip(RefundRecord arg) {
        // Timeout 4000 here, against 40000 and 60000 on the neighbouring account paths.
        return this.postCrmOperationWithTimeout("/eos-api-pos/card/account/refund", arg, 4000);
    }

    @Override
    public CallNumberResult crmRechargeVip(CardRechargeInfo arg) {
        // As in cloudCrmRechargeCancel, on success the balances in the reply's data are copied
        // onto arg, with zero for any missing field.
        CallNumberResult result = this.postCrmOperationWithTimeout("/eos-api-pos/card/account/recharge", arg, 60000);
        if (result != null && result.isSuccess()) {
            final JsonObject2 data = this.client.getDataObject(result.getData());
            if (data != null) {
                arg.setMainBalance(data.getDoubleOrZero("mainBalance"));
                arg.setGiftBalance(data.getDoubleOrZero("giftBalance"));
                arg.setGiftMoney(data.getDoubleOrZero("giftMoney"));
            }
        }
        return result;
    }

    @Override
    public CallNumberResult modifyVipPwd(MemberPasswordChange arg) {
        // Posts to alterPassword through postCrmOperation with timeout 0.
        return this.postCrmOperation("/irs-iface/crm/member/snack/alterPassword", arg);
    }

    // Helper methods

    // Reads only the first page (up to 500 items)
    public final void fetchFirstPage(JsonObject2 args, List collector, String path, Saveable2<?> factory) {
        // Overwrites any pageNum and pageSize already in args, so the caller's object is changed.
        args.putInt("pageNum", 1);
        args.putInt("pageSize", 500);
        final JsonObject2 ret = this.send(path, args);
        // A failed reply, or one without data, leaves the collector untouched, so callers build an
        // empty array rather than see an error.
        if (this.client.isSuccess(ret)) {
            final JsonObject2 data = this.client.getDataObject(ret);
            if (data != null) {
                // CloudPage.EMPTY reads the page. collectItems receives the factory and the
                // collector, and callers then cast the collected elements to that factory's type.
                final CloudPage page = CloudPage.EMPTY.readObject(data);
                page.collectItems(factory, collector);
            }
        }
    }

    // Reads pages until no new items arrive or the total count is reached
    public final void fetchAllPages(JsonObject2 args, List collector, String path, Saveable2<?> factory) {
        // pageNum starts at 1 and grows by one per loop. args is changed in place and keeps the
        // last page number afterwards.
        int pageNum = 1;
        while (true) {
            args.putInt("pageNum", pageNum);
            args.putInt("pageSize", 500);
            final JsonObject2 ret = this.send(path, args);
            // A failed page ends the loop silently, keeping the items gathered so far.
            if (!this.client.isSuccess(ret)) {
                break;
            }
            final JsonObject2 data = this.client.getDataObject(ret);
            if (data == null) {
                break;
            }
            final CloudPage page = CloudPage.EMPTY.readObject(data);
            final int beforeSize = collector.size();
            page.collectItems(factory, collector);
            // A page that adds nothing ends the loop. This also stops the loop if totalCount is
            // larger than the server ever delivers.
            if (collector.size() == beforeSize) {
                break;
            }
            // Example: totalCount 1200 with pages of 500, 500 and 200 ends after the third request
            // with 1200 items. The comparison uses the collector's full size, so items already in
            // a non-empty collector count toward the total.
            final int totalCount = page.getTotalCount();
            if (collector.size() >= totalCount) {
                break;
            }
            ++pageNum;
        }
    }

    /**
     * key is not used; time is the only argument sent, and every page is collected.
     */
    public MemberCard4[] getMemberInfoByTime(String key, long time) {
        final JsonObject2 args = new JsonObject2();
        final List collector = new ArrayList(1024);
        args.putLong("time", time);
        this.fetchAllPages(args, collector, "/irs-iface/crm/member/getMemberInfo", MemberCard4.prototype);
        return (MemberCard4[]) collector.toArray(new MemberCard4[collector.size()]);
    }

    /**
     * Collects CloudVipCharge items over all pages, then copies each into a VipChargeRecord in the same
     * order. The key argument is not used.
     */
    public VipChargeRecord[] getMemberRecharges(String key, long time) {
        final JsonObject2 args = new JsonObject2();
        final List cloudRecords = new ArrayList(1024);
        args.putLong("time", time);
        // CloudVipCharge.PROTOTYPE is the factory, so every collected element is cast back to
        // CloudVipCharge below.
        this.fetchAllPages(args, cloudRecords, "/irs-iface/crm/member/getMemberRecharge", CloudVipCharge.PROTOTYPE);
        final int size = cloudRecords.size();
        final VipChargeRecord[] result = new VipChargeRecord[size];
        for (int i = 0; i < size; ++i) {
            final CloudVipCharge ch = (CloudVipCharge) cloudRecords.get(i);
            final VipChargeRecord r = new VipChargeRecord();
            r.setId(ch.getId());
            r.setCard(ch.getCardNum());
            r.setRemain(ch.getMemberBalance());
            // Credits are cast to long for the score.
            r.setScore((long) ch.getCredits());
            // payMethod fills payType while payType fills chargeMethod. The names cross, so keep
            // this mapping when changing either class.
            r.setPayType(ch.getPayMethod());
            r.setMoney(ch.getPay());
            r.setGiftMoney(ch.getPayFree());
            r.setChargeMethod(ch.getPayType());
            result[i] = r;
        }
        return result;
    }

    /**
     * One request with no paging; key is not used. It returns null when the reply fails isSuccess,
     * otherwise the data array read by Credit.EMPTY.
     */
    public Credit[] getOnAccountInfo(String key, long time) {
        final JsonObject2 args = new JsonObject2();
        args.putLong("time", time);
        final JsonObject2 creditRet = this.send("/irs-iface/crm/onAccount/getOnAccountInfo", args);
        if (this.client.isSuccess(creditRet)) {
            return (Credit[]) Credit.EMPTY.readArray(this.client.getDataArray(creditRet));
        }
        return null;
    }

    public final CallNumberResult postCrmOperation(String path, Saveable2<?> arg) {
        // Passes timeout 0 on to postNewCloudVipOp and so to send, where its meaning is decided.
        return this.postNewCloudVipOp(path, arg, 0);
    }

    /**
     * The raw response is kept on the result, so callers such as queryKw and queryHwFirst can read
     * fields beyond data, code and message; the code and message go where the tills read them.
     */
    public final CallNumberResult postCrmOperationWithTimeout(String path, Saveable2<?> arg, int timeout) {
        final CallNumberResult result = new CallNumberResult();
        final JsonObject2 args = new JsonObject2();
        arg.write(args);
        // sendRaw runs outside the try, so an exception from it reaches the caller; only the
        // logging and mapping below are guarded.
        final JsonObject2 vipOpRet = this.sendRaw(path, args, timeout);
        try {
            AppLog.debugFormat("HttpVipClientImpl", "vipOpRet = %s", vipOpRet);
            // Stored before the null check, so getData is null exactly when no reply came.
            result.setData(vipOpRet);
            if (vipOpRet != null) {
                result.setSuccess(this.client.isCodeSuccess(vipOpRet));
                // resultId is the reply's data field read as an int.
                result.setResultId(vipOpRet.getIntOrZero("data"));
                result.setCode(vipOpRet.getIntOrZero("code"));
                result.setMessage(vipOpRet.getStringOrEmpty("message"));
            } else {
                result.setSuccess(false);
                result.setCode(10004);
                result.setMessage("\u4e91\u670d\u52a1\u5668\u54cd\u5e94\u9519\u8bef");
            }
        } catch (Throwable t) {
            // A failure while mapping sets only this second message string, leaving whatever
            // success and code were already set.
            result.setMessage("\u670d\u52a1\u5668\u9519\u8bef");
            AppLog.error("HttpVipClientImpl", t);
        }
        return result;
    }

    public final CallNumberResult postNewCloudVipOp(String path, Saveable2<?> arg, int timeout) {
        // Unlike postCrmOperationWithTimeout, this uses super.send, judges the reply with
        // isSuccess in the errorCode/errorMsg shape, and does not keep the raw reply on the
        // result.
        final CallNumberResult result = new CallNumberResult();
        final JsonObject2 args = new JsonObject2();
        arg.write(args);
        // The label says Ret but the value logged is the outgoing args.
        AppLog.debugFormat("HttpVipClientImpl", "newCloudVipOpRet = %s", args);
        final JsonObject2 ret = super.send(path, args, timeout);
        AppLog.debugFormat("HttpVipClientImpl", "vipOpRet = %s", ret);
        if (ret != null) {
            result.setSuccess(this.client.isSuccess(ret));
            // resultId comes from the reply's data field read as an int, as in
            // postCrmOperationWithTimeout.
            result.setResultId(ret.getIntOrZero("data"));
            result.setErrorCode(ret.getIntOrZero("errorCode"));
            result.setErrorMsg(ret.getStringOrEmpty("errorMsg"));
        } else {
            result.setSuccess(false);
            result.setErrorCode(10004);
            result.setErrorMsg("\u4e91\u670d\u52a1\u5668\u54cd\u5e94\u9519\u8bef");
        }
        // the tills and the handlers read the outcome as code and message
        result.setCode(result.getErrorCode());
        result.setMessage(result.getErrorMsg());
        return result;
    }
}
