/*
 * Implements the RecordDao2 card operations by building JsonObject2 requests, posting them with
 * sendRaw to CRM card endpoints, and turning the replies into result objects. Most query methods
 * return null when client.isCodeSuccess rejects the reply. Operation methods instead fill in a
 * result with the server's code and message, or with code 10004 and a fixed error text when no
 * reply came back. rechargeRuleGift, queryMember(String, long) and queryHotelCrm run through a
 * RetryTemplate whose parser throws PxException to signal failure. Several methods send arguments
 * under keys that differ from the parameter names, so callers must pass values in the order the
 * keys expect.
 */
package unnamed;

import com.chen.util.retry.RetryException;
import com.px.exception.PxException;

public class HttpCrmCardClient extends HttpAdaptClientWrapper implements RecordDao2 {
    /**
     * Shared retry template used only by rechargeRuleGift; queryMember(String, long) and
     * queryHotelCrm each build their own local copy with the same policy.
     */
    public final static RetryTemplate retryer = new RetryTemplate(new NoopHandler(), new SimpleRetryPolicy(2));

    public HttpCrmCardClient(final PxHttpClient config) {
        super(config);
    }

    @Override
    public CloudCardType[] queryCloudCardType(Long userId, Long hotelId, int type) {
        // Stays null unless the reply passes isCodeSuccess.
        CloudCardType[] cardTypes = null;
        JsonObject2 arg = new JsonObject2();
        arg.put("hotelId", hotelId);
        arg.putInt("kindCode", type);
        JsonObject2 json = null;
        //匿名会员查询卡类型
        if(type == 2){
            // Any type other than 2 uses the general endpoint; both requests carry the type as
            // kindCode.
            json = sendRaw("/eos-api-pos/card/get-card-anonymous-type",arg);
        }else{
            json = sendRaw("/eos-api-pos/card/get-card-type",arg);
        }
        if (client.isCodeSuccess(json)) {
            JsonArray2 array = client.getDataArray(json);
            cardTypes = CloudCardType.EMPTY.readArray(array);
        }
        return cardTypes;
    }

    @Override
    public CloudCardRet queryCloudCard(String cardNo, long memberId, int isAnonymous) {
        JsonObject2 arg = new JsonObject2();
        arg.putString("cardNo", cardNo);
        // The memberId parameter is sent under the key hotelId.
        arg.putLong("hotelId", memberId);
        arg.putInt("kindCode", isAnonymous);
        JsonObject2 json = sendRaw("/eos-api-pos/card/get-blank-card-by-no", arg);
        if (client.isCodeSuccess(json)) {
            JsonObject2 data = client.getDataObject(json);
            return CloudCardRet.EMPTY.readObject(data);
        } else {
            CloudCardRet ret = new CloudCardRet();
            ret.setMessage(json == null ? "crm云服务器响应错误" : json.getStringOrEmpty("message"));
            ret.setCode(json == null ? 10004 : json.getIntOrZero("code"));
            return ret;
        }
    }

    @Override
    public CallNumberResult reportLoss(final MemberCardInfo arg) {
       // Serializes the card info through postCrmOp with a timeout argument of 0.
       return postCrmOp("/eos-api-pos/card/report-loss", arg, 0);
    }

    @Override
    public CallNumberResult checkCardNo(long cardTypeId, String cardNo, final long memberId) {
        JsonObject2 arg = new JsonObject2();
        arg.putLong("cardId",cardTypeId);
        arg.putString("cardNo",cardNo);
        arg.putLong("hotelId", memberId);
        JsonObject2 json = sendRaw("/eos-api-pos/card/check-card-no", arg);
        AppLog.debugFormat("HttpCrmCardClientImpl", "checkCardNo ret = %s", json);
        // Unlike postCrmOp, this leaves the success flag at its default, so callers must judge the
        // result by its code; the int in data becomes resultId.
        CallNumberResult result = new CallNumberResult();
        if(json != null) {
            result.setResultId(json.getIntOrZero("data"));
            result.setCode(json.getIntOrZero("code"));
            result.setMessage(json.getStringOrEmpty("message"));
        }else{
            result.setCode(10004);
            result.setMessage("crm云服务器响应错误");
        }
        return result;
    }


    /**
     * Shared path for plain card operations: arg serializes itself into js through its own write,
     * the reply's data, code and message are copied over, and success is true only for code 200.
     * For example, the reply {"code":200,"data":7} gives resultId 7 and success true, while a null
     * reply gives code 10004 and leaves success at its default.
     */
    public final CallNumberResult postCrmOp(String url, Saveable2<?> arg, int timeout) {
        CallNumberResult result = new CallNumberResult();
        JsonObject2 js = new JsonObject2();
        arg.write(js);
        JsonObject2 crmCloudOpRet = sendRaw(url, js, timeout);
        AppLog.debugFormat("HttpCrmCardClientImpl", "crmCloudOpRet ret = %s", crmCloudOpRet);
        if(crmCloudOpRet != null) {
            result.setResultId(crmCloudOpRet.getIntOrZero("data"));
            result.setCode(crmCloudOpRet.getIntOrZero("code"));
            result.setMessage(crmCloudOpRet.getStringOrEmpty("message"));
            result.setSuccess(result.getCode() == 200);
        }else{
            result.setCode(10004);
            result.setMessage("crm云服务器响应错误");
        }
        return result;
    }

    @Override
    public CallNumberResult alterPassword(CardPassword arg) {
        return postCrmOp("/eos-api-pos/card/alterPassword", arg, 0);
    }

    @Override
    public RechargeGiftRet rechargeRuleGift(final RechargeParams arg) {
        // js is final because the anonymous parser below reuses it on each retry attempt.
        final JsonObject2 js = new JsonObject2();
        arg.write(js);
        RechargeGiftRet ret = null;
        try {
            ret = retryer.execute(new ResponseParser2<RechargeGiftRet>() {
                @Override
                public RechargeGiftRet parse(ErrorCounter error) {
                    JsonObject2 json = sendRaw("/eos-api-pos/card/recharge-rule-gift", js, 10000);
                    AppLog.debugFormat("HttpCrmCardClientImpl", "rechargeRuleGift Arg = %s Ret = %s client = %s", js, json, client);
                    if (json != null && client != null && client.isCodeSuccess(json) && client.getDataObject(json)!= null) {
                        return RechargeGiftRet.EMPTY.readObject(client.getDataObject(json));
                    } else {
                        throw new PxException(client.getLastErrorCode());
                    }
                }
            });
        } catch (Exception e) {
            AppLog.error("HttpCrmCardClientImpl",e);
            ret = null;
        }
        return ret;
    }

    @Override
    public CloudPointsAsMoneyRet pointsAsMoney(HotelPointsInfo arg) {
        JsonObject2 js = new JsonObject2();
        arg.write(js);
        JsonObject2 json = sendRaw("/eos-api-pos/card/points-as-money", js);
        CloudPointsAsMoneyRet ret = null;
        // ret stays null unless the reply passes isCodeSuccess.
        if (client.isCodeSuccess(json)) {
            ret = CloudPointsAsMoneyRet.DEFAULT.readObject(client.getDataObject(json));
        }
        return ret;
    }

    @Override
    public MemberTransRecord[] queryFlow(CancelOperationRecord record) {
        MemberTransRecord[] productionReports = null;
        JsonObject2 arg = new JsonObject2();
        // The record writes its own fields into the request body.
        record.write(arg);
        JsonObject2 json = sendRaw("/eos-api-pos/card/flow-record", arg);
        if (client.isCodeSuccess(json)) {
            JsonArray2 array = client.getDataArray(json);
            productionReports = MemberTransRecord.INSTANCE.readArray(array);
        }
        return productionReports;
    }

    @Override
    public NamedItem[] queryCardGrade(long cardId, long memberId) {

            NamedItem[] productionReports = null;
            JsonObject2 arg = new JsonObject2();
            // The first parameter is sent as hotelId and the second as cardTypeId.
            arg.putLong("hotelId", cardId);
            arg.putLong("cardTypeId", memberId);
            JsonObject2 json = sendRaw("/eos-api-pos/card/card-grade-select", arg);
            if (client.isCodeSuccess(json)) {
                JsonArray2 array = client.getDataArray(json);
                productionReports = NamedItem.prototype.readArray(array);
            }
            return productionReports;
    }

    @Override
    public CallNumberResult createCard(CloudCreateCardArg arg) {
        return postCrmOp("/eos-api-pos/card/create-card", arg, 0);
    }

    @Override
    public RechargeResult createRecharge(MemberCard5 recharge) {
        JsonObject2 js = new JsonObject2();
        recharge.write(js);
        // Uses a longer timeout of 60000. On success the parsed data replaces the blank result,
        // and only then is success set to true.
        JsonObject2 json = sendRaw("/eos-api-pos/card/create-recharge", js, 60000);
        RechargeResult ret = new RechargeResult();
        if (client.isCodeSuccess(json)) {
            JsonObject2 data = client.getDataObject(json);
            ret = ret.readObject(data);
            ret.setSuccess(true);
        } else {
            ret.setSuccess(false);
            ret.setCode(json == null ? 10004 : json.getIntOrZero("code"));
            ret.setMessage(json == null ? "crm云服务器响应错误" : json.getStringOrEmpty("message"));
        }
        return ret;
    }

    @Override
    public CallNumberResult reportLossReapply(CardPaymentRecord arg) {
        return postCrmOp("/eos-api-pos/card/report-loss-reapply", arg, 0);
    }

    @Override
    public CallNumberResult checkSendSms(HotelOpInfo arg) {
        return postCrmOp("/coeus-pos/v1/get-msg-verify", arg, 0);
    }

    @Override
    public HotelRecord[] queryHotelInfos(final HotelInfo arg) {
        HotelRecord[] familyHotels = null;
        JsonObject2 js = new JsonObject2();
        // The hotel info writes itself through writeExtended with flag true, and the request goes
        // through the sendRaw overload that takes a boolean.
        arg.writeExtended(js, true);
        JsonObject2 json = sendRaw("/hq-agency/agency/brother_hotels",js, true);
        if (client.isCodeSuccess(json)) {
            JsonArray2 array = client.getDataArray(json);
            familyHotels = HotelRecord.EMPTY.readArray(array);
        }
        return familyHotels;
    }

    @Override
    public MemberCard3 queryCardInfo(long memberId, long id) {
        MemberCard3 card = null;
        JsonObject2 js = new JsonObject2();
        // memberId goes under cardId and id goes under hotelId.
        js.putLong("cardId", memberId);
        js.putLong("hotelId", id);
        JsonObject2 json = sendRaw("/eos-api-pos/card/get-card-info", js);
        if (client.isCodeSuccess(json)) {
            JsonObject2 data = client.getDataObject(json);
            card = MemberCard3.prototype.readObject(data);
        }
        return card;
    }

    @Override
    public MemberCard2 queryMember(final String cardNo, String password, long kindCode) {
        MemberCard2 card = new MemberCard2();
        final JsonObject2 js = new JsonObject2();
        js.putString("condition", cardNo);
        js.putString("password", password);
        js.putLong("hotelId", kindCode);
        JsonObject2 ret = sendRaw("/eos-api-pos/card/card-equities-query", js);
        if (ret != null) {
            int code = ret.getIntOrZero("code");
            String remark = ret.getStringOrEmpty("message");
            boolean enabled = code == 200;
            JsonObject2 data = client.getDataObject(ret);
            if (data != null) {
                card.read(data);
            }
            card.setEnabled(enabled);
            card.setCode(code);
            card.setRemark(remark);
        } else {
            card.setEnabled(false);
            card.setCode(10004);
            card.setRemark("云服务器响应错误");
        }
        return card;
    }

    @Override
    public DishListResponse queryCardArray(String mobile, String cardNo0, String password, boolean needCheckPassword, String cardTypes) {
        DishListResponse dishListResponse = new DishListResponse();
        JsonObject2 arg = new JsonObject2();
        // The mobile parameter fills the cardNo key and cardNo0 fills the mobile key. The password
        // is sent only when needCheckPassword is true, and cardTypes travels as condition.
        arg.putString("cardNo", mobile);
        arg.putString("mobile", cardNo0);
        if (needCheckPassword) {
            arg.putString("password", password);
        }
        arg.putString("condition", cardTypes);

        JsonObject2 json = sendRaw("/eos-api-pos/card/get-card-list", arg);
        if (json != null) {
            int code = json.getIntOrZero("code");
            String remark = json.getStringOrEmpty("message");
            boolean enabled = code == 200;
            // The card array is read from data whatever the code is; success is true only when the
            // code is 200.
            JsonArray2 data = client.getDataArray(json);
            dishListResponse.setDishes(MemberCard.INSTANCE.readArray(data));
            dishListResponse.setCode(code);
            dishListResponse.setMessage(remark);
            dishListResponse.setSuccess(enabled);
        } else {
            dishListResponse.setSuccess(false);
            dishListResponse.setCode(10004);
            dishListResponse.setMessage("云服务器响应错误");
        }
        return dishListResponse;
    }

    @Override
    public MemberCard2 queryMember(String cardId, long hotelId) {
        final JsonObject2 arg = new JsonObject2();
        arg.putString("cardId", cardId);
        arg.putLong("hotelId", hotelId);
        MemberCard2 ret = new MemberCard2();
        RetryTemplate retryer = new RetryTemplate(new NoopHandler(), new SimpleRetryPolicy(2));
        try {
            ret = retryer.execute(new ResponseParser2<MemberCard2>() {

                @Override
                public MemberCard2 parse(ErrorCounter error) {
                    JsonObject2 json = sendRaw("/eos-api-pos/card/card-equities-query", arg);
                    AppLog.debugFormat("HttpCrmCardClientImpl", "getCardInfoCondition byCardId=%s", json);
                    if (json != null) {
                        MemberCard2 card = new MemberCard2();
                        int code = json.getIntOrZero("code");
                        String message = json.getStringOrEmpty("message");
                        card.setEnabled(client.isCodeSuccess(json));
                        card.setCode(code);
                        card.setRemark(message);
                        JsonObject2 tmp = client.getDataObject(json);
                        if (tmp != null) {
                            card.read(tmp);
                        }
                        return card;
                    }
                    throw new PxException(client.getLastErrorCode());
                }
            });
        } catch (RetryException e) {
            AppLog.error("HttpCrmCardClientImpl",e);
        }
        return ret;
    }

    @Override
    public PaymentType[] queryCardGifts(long memberId) {
        PaymentType[] paymentTypes = null;
        JsonObject2 arg = new JsonObject2();
        arg.putLong("hotelId", memberId);
        // Posts the id as hotelId to a member payment-method endpoint; the result is null unless
        // the reply succeeds.
        JsonObject2 json = sendRaw("/apollo-pos/member/get-paymethod-list",arg);
        if (client.isCodeSuccess(json)){
            JsonArray2 array = client.getDataArray(json);
            paymentTypes = PaymentType.PROTOTYPE.readArray(array);

        }
        return paymentTypes;
    }
    @Override
    public MemberCard queryCardEquities(long id) {
        MemberCard card = new MemberCard();
        JsonObject2 js = new JsonObject2();
        js.putLong("cardId",id);
        JsonObject2 json = sendRaw("/eos-api-pos/card/card-equities-query", js);
        if (json != null) {
            JsonObject2 obj = client.getDataObject(json);
            if (obj != null) {
                card.read(obj);
            }
        }
        return card;
    }

    @Override
    public PointsExchangeItem[] queryCloudGifts(long status, long memberId, long cardTypeId) { //获取积分兑换方案
        PointsExchangeItem[] byIdAndUserId = null;
        JsonObject2 arg = new JsonObject2();
        // status is sent as gradeId, memberId as cardTypeId and cardTypeId as cardId.
        arg.putLong("gradeId", status);
        arg.putLong("cardTypeId", memberId);
        arg.putLong("cardId", cardTypeId);
        JsonObject2 json = sendRaw("/eos-api-pos/exchange-scheme/list-with-grade", arg);
        if (client.isCodeSuccess(json)) {
            JsonArray2 array = client.getDataArray(json);
            byIdAndUserId = PointsExchangeItem.INSTANCE.readArray(array);
        }
        return byIdAndUserId;
    }
    @Override
    public CallNumberResult exchangeGift(final CardRecord record) {
        CallNumberResult callNumberResult = new CallNumberResult();
        JsonObject2 arg  = new JsonObject2();
        arg.putLong("cardId",record.getCardId());
        arg.putString("cardNo",record.getCardNo());
        arg.putString("memberName",record.getMemberName());
        arg.putLong("memberId",record.getMemberId());
        arg.putString("memberMobile",record.getMemberMobile());
        arg.putLong("gradeId",record.getGradeId());
        arg.putString("gradeName",record.getGradeName());
        arg.putString("txNo",record.getTxNo());
        arg.putInt("costPointsTotal",record.getCostPointsTotal());
        arg.putLong("cardTypeId",record.getCardTypeId());
        arg.putString("cardTypeName",record.getCardTypeName());
        arg.putString("operatorName",record.getOperatorName());
        arg.putObjectArray("detailList", record.getDetails());
        JsonObject2 json = sendRaw("/eos-api-pos/exchange",arg);
        if (json != null) {
            callNumberResult.setSuccess(json.getBooleanOrFalse("success"));
            callNumberResult.setCode(json.getIntOrZero("code"));
            callNumberResult.setMessage(json.getStringOrEmpty("message"));
        }
        return callNumberResult;
    }

    @Override
    public boolean isWriteCardStatus(long memberId) {
        final JsonObject2 obj = new JsonObject2();
        obj.putLong("cardId", memberId);
        // Asks with a 3000 timeout and the boolean flag; a successful reply without data yields
        // false through getBooleanOrFalse.
        JsonObject2 json = sendRaw("/eos-api-pos/card/checkWriteCardStatus", obj, true, 3000);
        AppLog.debugFormat("HttpCrmCardClientImpl", "send card write able arg =%s ,get card write able json =%s", obj, json);
        if (client.isCodeSuccess(json)) {
            return json.getBooleanOrFalse("data");
        }
        //网络请求错误时默认为卡可写
        return true;
    }

    @Override
    public boolean updateWriteCardStatus(long memberId, int status) {
        final JsonObject2 obj = new JsonObject2();
        obj.putLong("cardId", memberId);
        obj.putInt("writeCardStatus", status);
        // First tries with a 3000 timeout; only when that brings back no reply does it send once
        // more through the default overload.
        JsonObject2 json = sendRaw("/eos-api-pos/card/updateWriteCardStatus", obj, true, 3000);
        if (json == null) {
            json = sendRaw("/eos-api-pos/card/updateWriteCardStatus", obj);
        }
        AppLog.debugFormat("HttpCrmCardClientImpl", "send card write message arg =%s , send card write message json = %s", obj, json);
        if (client.isCodeSuccess(json)) {
            return json.getBooleanOrFalse("data");
        }
        //网络请求错误时默认为更新不成功
        return false;
    }

    @Override
    public HotelMtcrmRet queryHotelCrm(final long arg) {
        HotelMtcrmRet ret = new HotelMtcrmRet();
        final JsonObject2 js = new JsonObject2();
        js.putLong("hotelId", arg);
        boolean isHotelMtCrm = false;
        RetryTemplate retryer = new RetryTemplate(new NoopHandler(), new SimpleRetryPolicy(2));
        try {
            isHotelMtCrm = retryer.execute(new ResponseParser2<Boolean>() {
                @Override
                public Boolean parse(ErrorCounter error) {
                    JsonObject2 json = sendRaw("/eos-api-pos/hotel/isHotelMTCRM", js, true, 3000);
                    AppLog.debugFormat("HttpCrmCardClientImpl", "isHotelMTCRM arg=%s, json=%s", js, json);
                    if (client.isCodeSuccess(json)) {
                        int register = json.getIntOrDefault("data", 0);
                        return register == 1;
                    }
                    throw new PxException(client.getLastErrorCode());
                }
            });
            // Reached only if execute returned normally, so requestSuccess stays at its default
            // after a failure while isHotelMtcrm is set to false.
            ret.setRequestSuccess(true);
        } catch (Exception e) {
            AppLog.error("HttpCrmCardClientImpl",e);
        }
        ret.setHotelMtcrm(isHotelMtCrm);
        return ret;
    }
}
