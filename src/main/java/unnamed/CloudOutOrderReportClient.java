/*
 * Sends report queries to cloud endpoints through the inherited sendRaw and turns the JSON replies
 * into typed result objects. Each query builds a JSON body and appends a random request id to a
 * fixed path. When the reply is null, the query returns a result with code 10004 and a fixed
 * failure message. queryOutOrderTime catches any Throwable and returns null. The other queries let
 * anything thrown by sendRaw or parsing propagate to the caller.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;

public class CloudOutOrderReportClient extends HttpAdaptClientWrapper implements ObjectFactory2 {
    public CloudOutOrderReportClient(PxHttpClient httpClient) {
        super(httpClient);
    }

    @Override
    public OutOrderTimeRet queryOutOrderTime(TimeIntervalStat param) {
        JsonObject2 obj = new JsonObject2();
        param.write(obj);
        String requestId = randomRequestId();
        // The path ends with a 32-character hex id, so each call hits a distinct URI.
        String uri = "/cronos-pos/v1/operate/time-bill-report/detail/" + requestId;
        AppLog.info("JsonCloudOutOrderReportClientImpl", "request url = " + uri);
        try {
            JsonObject2 json = super.sendRaw(uri, obj, true,false);
            if (json != null) {
                AppLog.verboseFormat("JsonCloudOutOrderReportClientImpl", "json = %s", json);
                return OutOrderTimeRet.parse(json);
            } else {
                OutOrderTimeRet taskResponse = new OutOrderTimeRet();
                String name = "云端响应错误";
                AppLog.debugFormat("JsonCloudOutOrderReportClientImpl", "getOutOrderMealTimeDataResult = %s", name);
                taskResponse.setCode(10004);
                taskResponse.setMessage("连接云服务器失败");
                return taskResponse;
            }
        } catch (Throwable t) {
            AppLog.error("JsonCloudOutOrderReportClientImpl", t);
            return null;
        }
    }

    /**
     * UUID.toString gives 36 characters with four dashes. Removing the dashes leaves 32 hex
     * characters, for example "3f2a…" with no separators.
     */
    public final String randomRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public DailyStatReport queryCloudDailySold(long startTime, long endTime) {
        DailyStatReport iResp = new DailyStatReport();
        JsonObject2 obj = new JsonObject2();
        obj.putLong("startTargetTime", startTime);
        obj.putLong("endTargetTime", endTime);
        // Unlike the other queries, this path appends the UUID with its dashes kept.
        JsonObject2 json = super.sendRaw("/cronos-pos/biz/operate/daily/" + UUID.randomUUID().toString(), obj, true, false);
        AppLog.debugFormat("JsonCloudOutOrderReportClientImpl", "getCloudDailySoldResult = %s", json);
        // The branch is chosen by whether the client finds a data object in the reply, not by a
        // null check on json.
        if (getClient().getDataObject(json) != null) {
            JsonObject2 dataBean = json.getObject("data");
            // The top-level code and message are copied into the data object so DailyStatReport
            // reads them together with the report fields. Missing keys default to 0 and the empty
            // string.
            dataBean.putInt("code", json.getIntOrZero("code"));
            dataBean.putString("message", json.getStringOrEmpty("message"));
            return DailyStatReport.PROTOTYPE.readObject(dataBean);
        } else {
            String name = "云端响应错误";
            AppLog.debugFormat("JsonCloudOutOrderReportClientImpl", "getCloudDailySoldResult = %s", name);
            iResp.setCode(10004);
            iResp.setMessage("连接云服务器失败");
            return iResp;
        }
    }

    @Override
    public CloudOutOrderSellDetail queryOutOrderData(FoodQuery params) {
        CloudOutOrderSellDetail iResp = new CloudOutOrderSellDetail();
        if (params != null) {
            String requestId = randomRequestId();
            JsonObject2 input = params.write(new JsonObject2());
            String uri = "/cronos-pos/v1/dish/food-sell-report/detail/" + requestId;
            JsonObject2 output;
            output = super.sendRaw(uri, input, true,false);
            AppLog.debugFormat("JsonCloudOutOrderReportClientImpl", "CloudOutOrderSellDetail = %s", output);
            if (output != null) {
                JsonArray2 array = getClient().getDataArray(output);
                if (array != null) {
                    ArrayList<JsonValue> items = array.getItems();
                    if (items != null && !items.isEmpty()) {
                        // Only the first element of the data array is read; any further elements
                        // are ignored.
                        JsonObject2 dataBean = (JsonObject2) items.get(0);
                        iResp = CloudOutOrderSellDetail.PROTOTYPE.readObject(dataBean);
                    }
                }
                // Status fields are set after readObject may have replaced iResp; setting them
                // earlier would lose them. An empty data array still yields a result carrying the
                // reply's code and message.
                iResp.setSuccess(getClient().isCodeSuccess(output));
                iResp.setCode(output.getIntOrZero("code"));
                iResp.setMessage(output.getStringOrEmpty("message"));
                iResp.setTotalRecords(output.getIntOrZero("totalRecords"));
            } else {
                iResp.setSuccess(false);
                iResp.setCode(10004);
                iResp.setMessage("连接云服务器失败");
            }
        }
        return iResp;
    }

    @Override
    public ApiResult2 queryOutOrderFoodType(String templateId) {
        ApiResult2 resp = new ApiResult2();
        JsonObject2 jsonObject = new JsonObject2();
        // The suffix carries the template id and a request id. For example, templateId "t1" gives
        // ".../category/list/t1/" followed by 32 hex characters.
        String requestId = "/" + templateId + "/" + randomRequestId();
        JsonObject2 json = super.sendRaw("/cronos-pos/v1/dish/category/list" + requestId, jsonObject, true, false);
        AppLog.debugFormat("JsonCloudOutOrderReportClientImpl", "CloudOutOrderFoodTypeRet = %s", json);
        if (json != null) {
            resp.setSuccess(getClient().isCodeSuccess(json));
            resp.setCode(json.getIntOrZero("code"));
            resp.setMessage(json.getStringOrEmpty("message"));
            JsonArray2 jsonArray = getClient().getDataArray(json);
            // When the reply has no data array, the status fields are filled but data is left
            // unset.
            if (jsonArray != null) {
                resp.setData(CategoryBean.INSTANCE.readArray(jsonArray));
            }
        } else {
            resp.setSuccess(false);
            resp.setCode(10004);
            resp.setMessage("连接云服务器失败");
        }
        return resp;
    }
}
