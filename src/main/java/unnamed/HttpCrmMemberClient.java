package unnamed;

/**
 * The CRM member client over the shared HTTP client. Replies use the CRM envelope (code 200 is
 * success, message, data).
 */
public class HttpCrmMemberClient extends HttpAdaptClientWrapper implements CrmMemberClient {
    public static final String PATH = "/eos-api-pos/member";

    public HttpCrmMemberClient(final PxHttpClient config) {
        super(config);
    }

    /**
     * Posts the argument; success, code and message (the fields the tills read) come from the
     * reply, and "data" is read as the numeric result id when readId is set. A missing reply gives
     * 10004.
     */
    public final CallNumberResult post(String url, JsonObject2 arg, boolean readId) {
        CallNumberResult result = new CallNumberResult();
        JsonObject2 json = sendRaw(PATH + url, arg);
        AppLog.debugFormat("HttpCrmMemberClient", "%s ret = %s", url, json);
        if (json != null) {
            result.setSuccess(client.isCodeSuccess(json));
            if (readId) {
                result.setResultId(json.getIntOrZero("data"));
            }
            result.setCode(json.getIntOrZero("code"));
            result.setMessage(json.getStringOrEmpty("message"));
        } else {
            result.setSuccess(false);
            result.setCode(10004);
            result.setMessage("crm云服务器响应错误");
        }
        return result;
    }

    @Override
    public CallNumberResult addMember(Saveable2<?> member) {
        return post("/add-member", member.write(new JsonObject2()), true);
    }

    @Override
    public CallNumberResult updateMemberById(Saveable2<?> member) {
        return post("/updateMemberById", member.write(new JsonObject2()), false);
    }

    @Override
    public CallNumberResult addLabel(Saveable2<?> label) {
        return post("/addLabel", label.write(new JsonObject2()), false);
    }

    @Override
    public CallNumberResult sendTelMessage(long hotelId, long mobile) {
        JsonObject2 arg = new JsonObject2();
        arg.putLong("hotelId", hotelId);
        arg.putLong("mobile", mobile);
        return post("/send-tel-message", arg, true);
    }

    /**
     * A successful reply gives code 200 and a failed one the server's code, each with its data
     * and message; a missing reply gives 500.
     */
    @Override
    public CloudCheckTelRet checkTel(Long hotelId, String mobile) {
        CloudCheckTelRet result = new CloudCheckTelRet();
        JsonObject2 arg = new JsonObject2();
        arg.putLong("hotelId", hotelId.longValue());
        arg.putString("mobile", mobile);
        JsonObject2 json = sendRaw(PATH + "/checkTel", arg);
        AppLog.debugFormat("HttpCrmMemberClient", "checkTel ret = %s", json);
        if (json != null) {
            result.setCode(client.isCodeSuccess(json) ? 200 : json.getIntOrZero("code"));
            result.setData(json.getIntOrZero("data"));
            result.setMessage(json.getStringOrEmpty("message"));
        } else {
            result.setCode(500);
            result.setMessage("crm云服务器响应错误");
        }
        return result;
    }

    /** Null when the call fails or the reply has no data object. */
    @Override
    public MemberInfo4 queryMemberById(long hotelId, long memberId) {
        JsonObject2 arg = new JsonObject2();
        arg.putLong("hotelId", hotelId);
        arg.putLong("memberId", memberId);
        JsonObject2 json = sendRaw(PATH + "/getMemberById", arg);
        AppLog.debugFormat("HttpCrmMemberClient", "getMemberById ret = %s", json);
        JsonObject2 data = client.isCodeSuccess(json) ? client.getDataObject(json) : null;
        return data == null ? null : MemberInfo4.DEFAULT_MEMBER_INFO.readObject(data);
    }

    /** A failed call gives a member profile that carries only the reply's code and message. */
    @Override
    public MemberCard6 queryMemberInfo(String cardNo, long hotelId, String mobile) {
        JsonObject2 arg = new JsonObject2();
        arg.putString("cardNo", cardNo);
        arg.putString("mobile", mobile);
        arg.putLong("hotelId", hotelId);
        JsonObject2 json = sendRaw(PATH + "/getMemberInfo", arg);
        AppLog.debugFormat("HttpCrmMemberClient", "getMemberInfo ret = %s", json);
        JsonObject2 data = client.isCodeSuccess(json) ? client.getDataObject(json) : null;
        if (data != null) {
            return MemberCard6.prototype.readObject(data);
        }
        MemberCard6 info = new MemberCard6();
        info.setCode(json == null ? 10004 : json.getIntOrZero("code"));
        info.setMessage(json == null ? "crm云服务器响应错误" : json.getStringOrEmpty("message"));
        return info;
    }

    /** Null when the call fails. */
    @Override
    public LabelBean[] queryHotelLabels(long hotelId, int size, int start) {
        JsonObject2 arg = new JsonObject2();
        arg.putInt("size", size);
        arg.putInt("start", start);
        arg.putLong("hotelId", hotelId);
        JsonObject2 json = sendRaw(PATH + "/getAllHotelLabel", arg);
        AppLog.debugFormat("HttpCrmMemberClient", "getAllHotelLabel ret = %s", json);
        JsonArray2 data = client.isCodeSuccess(json) ? json.getArray("data") : null;
        return data == null ? null : LabelBean.DEFAULT.readArray(data);
    }

    /** Null without a reply or a "data" array. */
    @Override
    public MemberLabel[] queryMemberLabel(long hotelId, long memberId) {
        JsonObject2 arg = new JsonObject2();
        arg.putLong("hotelId", hotelId);
        arg.putLong("memberId", memberId);
        JsonObject2 json = sendRaw(PATH + "/getMemberLabel", arg);
        AppLog.debugFormat("HttpCrmMemberClient", "getMemberLabel ret = %s", json);
        JsonArray2 data = json == null ? null : json.getArray("data");
        return data == null ? null : MemberLabel.TEMPLATE.readArray(data);
    }

    /** The member count in "data", as a number or a numeric string; 0 when the call fails. */
    @Override
    public double queryMemberCount(long hotelId) {
        JsonObject2 arg = new JsonObject2();
        arg.putLong("hotelId", hotelId);
        JsonObject2 json = sendRaw(PATH + "/getMemberCount", arg);
        AppLog.debugFormat("HttpCrmMemberClient", "getMemberCount ret = %s", json);
        if (client.isCodeSuccess(json)) {
            return json.getValue("data").asDouble();
        }
        return 0.0D;
    }
}
