/*
 * Fetches report data from cloud endpoints and turns the JSON replies into result objects. Each
 * method builds a request object from its arguments, sends it with sendRaw (or fetch for the
 * secondary-category check), logs the reply and parses it. A null reply stands for no response and
 * becomes a result carrying code 10004 and a connection-failure message. Failures therefore reach
 * callers as values on the returned object, not as exceptions raised here.
 */
package unnamed;

public class CloudReportClient extends HttpAdaptClientWrapper implements StatService {
    public CloudReportClient(PxHttpClient httpClient) {
        super(httpClient);
    }

    @Override
    public FoodSellReport getFoodSellReport(FoodQuery2 param) {
        // Each filter, paging and sort field of the query is copied under the server's key names;
        // getStartIndex is sent as start.
        JsonObject2 send = new JsonObject2();

        send.putLong("hotelId", param.getHotelId());
        send.putLong("startTime", param.getStartTime());
        send.putLong("endTime", param.getEndTime());
        send.putInt("start", param.getStartIndex());
        send.putInt("size", param.getSize());
        send.putString("foodName", param.getFoodName());
        send.putString("foodCategoryName", param.getFoodCategoryName());
        send.putString("sortField", param.getSortField());
        send.putString("sortType", param.getSortType());
        send.putInt("showMethod", param.getShowMethod());
        send.putInt("showNorms", param.getShowNorms());
        send.putStringArray("subFoodCategoryNameList", param.getSubFoodCategoryNames());
        send.putInt("includeOtherSubFoodCategoryName", param.getIncludeOther());

        JsonObject2 ret = super.sendRaw("/poseidon-pos/food-sell-report/detail", send, true, false);

        FoodSellReport report = new FoodSellReport();
        if (ret != null) {
            AppLog.debugFormat("JsonCloudReportClientImpl", "CloudReportFoodSell = %s", ret);

            // The report parses itself from the reply, reading the totalRecords, stat and data
            // keys.
            return report.fromJson(ret, "totalRecords", "stat", "data");
        } else {
            // With no reply, the failure is carried in the report fields: settled is false,
            // mealType holds 10004 and reportDate holds the failure message. Callers see it where
            // they would read those values.
            report.setSettled(false);
            report.setMealType(10004);
            report.setReportDate("连接云服务器失败");
            return report;
        }
    }

    @Override
    public MealTimeData getMealTimeData(StatQuery statQuery) {
        MealTimeData mealTimeData = new MealTimeData();
        // The query object serialises itself into a fresh request body through write.
        JsonObject2 ret =  super.sendRaw("/poseidon-pos/time-bill-report/detail", statQuery.write(new JsonObject2()), true, false);

        if (ret != null) {
            AppLog.debugFormat("JsonCloudReportClientImpl", "TangshiMealTimeDataRet = %s", ret);
            // Code and message are copied even for error replies, and meals stay unset when the
            // reply has no data array.
            mealTimeData.setCode(ret.getIntOrZero("code"));
            mealTimeData.setMessage(ret.getStringOrEmpty("message"));

            JsonArray2 jsonArray = client.getDataArray(ret);
            if (jsonArray != null)
                mealTimeData.setMeals(PeriodBill.PROTOTYPE.readArray(jsonArray));

        } else {
            mealTimeData.setFlag(false);
            mealTimeData.setCode(10004);
            mealTimeData.setMessage("连接云服务器失败");
        }

        return mealTimeData;
    }

    @Override
    public CloudDailyFoodResult getCloudDailyFoodResult(long hotelId, long startTime, long endTime) {
        JsonObject2 param = new JsonObject2();
        param.putLong("hotelId", hotelId);
        param.putLong("startTime", startTime);
        param.putLong("endTime", endTime);

        JsonObject2 ret = super.sendRaw("/poseidon-pos/business-summary-report/daily", param, true, false);

        AppLog.debugFormat("JsonCloudReportClientImpl", "CloudDailyFoodResult = %s", ret);
        // A reply without a data object is handled the same as no reply and also gets code 10004.
        if (ret != null && ret.getObject("data") != null) {
            JsonObject2 jsonObject = ret.getObject("data");
            // The envelope's code and message are merged into the data object, so a single
            // readObject call fills the whole result. This writes into the parsed reply itself.
            jsonObject.putInt("code", ret.getIntOrZero("code"));
            jsonObject.putString("message", ret.getStringOrEmpty("message"));
            return CloudDailyFoodResult.INSTANCE.readObject(jsonObject);
        } else {
            AppLog.debugFormat("JsonCloudReportClientImpl", "getCloudDailyVipResult = %s", "云服务器响应错误");
            CloudDailyFoodResult result = new CloudDailyFoodResult();
            result.setCode(10004);
            result.setMessage("连接云服务器失败");
            return result;
        }
    }

    @Override
    public CloudDailyVipResult getCloudDailyVipResult(long[] hotelIds, long startTime, long endTime) {
        CloudDailyVipResult cloudDailyVipResult = new CloudDailyVipResult();

        JsonObject2 param = new JsonObject2();
        param.putLongArray("hotelIds", hotelIds);
        param.putLong("startTime", startTime);
        param.putLong("endTime", endTime);

        JsonObject2 ret = super.sendRaw("/eos-api-pos/report/crm-member-daily", param,true, false);

        AppLog.debugFormat("JsonCloudReportClientImpl", "getCloudDailyVipResult = %s", ret);
        // There are three outcomes. A success code is parsed from data, no response gives 10004,
        // and any other response returns an empty result with no code or message set.
        if (client.isCodeOk(ret) && ret.getObject("data") != null) {
            // As in the daily food report, code and message are folded into data before parsing.
            JsonObject2 jsonObject = ret.getObject("data");
            jsonObject.putInt("code", ret.getIntOrZero("code"));
            jsonObject.putString("message", ret.getStringOrEmpty("message"));
            return CloudDailyVipResult.PROTOTYPE.readObject(jsonObject);
        } else if (ret == null) {
            AppLog.debugFormat("JsonCloudReportClientImpl", "getCloudDailyVipResult = %s", "连接云服务器失败");
            CloudDailyVipResult result = new CloudDailyVipResult();
            result.setCode(10004);
            result.setMessage("连接云服务器失败");
            return result;
        } else {
            return cloudDailyVipResult;
        }
    }

    @Override
    public CloudAccountTimeResponse getCloudAccountTime(long[] hotelIds, long startTime, long endTime) {
        CloudAccountTimeResponse cloudAccountTimeResponse = new CloudAccountTimeResponse();
        JsonObject2 param = new JsonObject2();
        param.putLongArray("hotelIds", hotelIds);
        param.putLong("startTime", startTime);
        param.putLong("endTime", endTime);

        JsonObject2 ret = super.sendRaw("/apollo-pos/hotel/batch-accountants", param, true, false);
        AppLog.debugFormat("JsonCloudReportClientImpl", "getCloudAccountTIme = %s", ret);
        if (ret != null) {
            cloudAccountTimeResponse.setCode(ret.getIntOrZero("code"));
            cloudAccountTimeResponse.setMessage(ret.getStringOrEmpty("message"));
            JsonArray2 jsonArray = ret.getArray("data");
            // Only the first element of the data array is read. Without a data array, or with an
            // empty one, the result carries just the server code and message.
            if (jsonArray != null && !jsonArray.isEmpty()) {
                // The cast assumes the first element is an object; any other element type would
                // throw ClassCastException.
                JsonObject2 jsonObject = (JsonObject2) jsonArray.get(0);
                jsonObject.putInt("code", ret.getIntOrZero("code"));
                jsonObject.putString("message", ret.getStringOrEmpty("message"));
                return CloudAccountTimeResponse.INSTANCE.readObject(jsonObject);
            }
        } else {
            AppLog.debugFormat("JsonCloudReportClientImpl", "getCloudAccountTIme = %s", "云服务器响应错误");
            cloudAccountTimeResponse.setCode(10004);
            cloudAccountTimeResponse.setMessage("连接云服务器失败");
        }
        return cloudAccountTimeResponse;
    }

    //判断是否设置了二级餐别
    @Override
    public CloudResult haveSetSecondaryCategory() {
        // This check sends no parameters and uses fetch rather than sendRaw.
        JsonObject2 ret = super.fetch("/apollo-pos/food-category/has-secondary-food-category");
        CloudResult result = new CloudResult();
        if (ret != null) {
            result.setCode(ret.getIntOrZero("code"));
            result.setMessage(ret.getStringOrEmpty("message"));
            // A missing data field reads as false, so the code field is what separates an error
            // reply from "not set".
            result.setHaveSet(ret.getBooleanOrFalse("data"));
        } else {
            AppLog.debugFormat("JsonCloudReportClientImpl", "haveSetSecondaryCategory = %s", "云服务器响应错误");
            result.setCode(10004);
            result.setMessage("连接云服务器失败");
        }
        return result;
    }
}
