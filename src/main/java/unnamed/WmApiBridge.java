/*
 * Client for statistics and order queries that go through the shared ClientSession. Each query
 * method sends fixed numeric codes plus its arguments, serializing query objects with toBase64 at
 * the session's version. It then decodes the first reply string with a prototype reader, and most
 * methods return null when the reply is null or empty. fillStatReport, queryOrderRecord and
 * queryFrames instead send serialized data and return the session's integer code.
 */
package unnamed;

import com.px.WmType;

public class WmApiBridge
        extends AbstractServiceClient
        implements GraphicsFactory {
    public WmApiBridge(ClientSession paramClientSession) {
        super(paramClientSession);
    }

    @Override
    public FoodSellReport getFoodSellReport(FoodQuery2 paramFoodQuery) {
        // The query is serialized with the session's version, so paramFoodQuery must not be null
        // here, and the reply is decoded with the same version.
        String[] arrayOfString = this.session.requestArray(
                260,
                new Object[]{Integer.valueOf(175), Integer.valueOf(259),
                        paramFoodQuery.toBase64(this.session.getVersion())});
        // This stays null, so a null or empty reply makes the method return null.
        FoodSellReport mapObjects = null;
        if (arrayOfString != null && arrayOfString.length > 0) {
            return FoodSellReport.EMPTY.
                    readBase64(arrayOfString[0], this.session.getVersion());
        }
        return mapObjects;
    }

    @Override
    public MealTimeData getMealTime(StatQuery query) {
        // Same pattern as getFoodSellReport, using the StatQuery; a null query throws
        // NullPointerException at toBase64.
        String[] arrayOfString = this.session.requestArray(
                261,
                new Object[]{Integer.valueOf(175), Integer.valueOf(260),
                        query.toBase64(this.session.getVersion())}
        );
        MealTimeData arrayData = null;
        if (arrayOfString != null && arrayOfString.length > 0) {
            return	MealTimeData.EMPTY.readBase64(
                    arrayOfString[0],this.session.getVersion());
        }
        return arrayData;
    }

    /**查询外卖订单统计相关数据
     *
     * @param begin long 开始时间
     * @param end long 结束时间
     */
    @Override
    public OutOrderTimeRet getOutOrderTime(long begin, long end, int page, int rpp) {
        // The page and rpp values go out as Integers after the two Long time bounds, in that
        // order.
        String[] arrayOfString = this.session.requestArray(
                263,
                new Object[]{Integer.valueOf(175), Integer.valueOf(262), Long.valueOf(begin), Long.valueOf(end),
                        Integer.valueOf(page), Integer.valueOf(rpp)});
        OutOrderTimeRet arrayData = null;
        if (arrayOfString != null && arrayOfString.length > 0) {
            return OutOrderTimeRet.template.
                    readBase64(arrayOfString[0],this.session.getVersion());
        }
        return arrayData;
    }

    @Override
    public CloudDailyFoodResult getDailyFood(long begin, long end, long beginTime) {
        // The three longs are sent as Long values in the order begin, end, beginTime. getDailyVip
        // and getAccountTime use the same shape with their own codes.
        String[] arrayOfString = this.session.requestArray(
                265,
                new Object[]{Integer.valueOf(175), Integer.valueOf(264), Long.valueOf(begin), Long.valueOf(end),
                        Long.valueOf(beginTime)});
        CloudDailyFoodResult arrayData = null;
        if (arrayOfString != null && arrayOfString.length > 0) {
            return CloudDailyFoodResult
                    .INSTANCE
                    .readBase64(arrayOfString[0],this.session.getVersion());
        }
        return arrayData;
    }

    @Override
    public DailyStatReport getDailyStat(long begin, long end) {
        String[] arrayOfString = this.session.requestArray(
                267,
                new Object[]{Integer.valueOf(175), Integer.valueOf(266), Long.valueOf(begin), Long.valueOf(end)});
        DailyStatReport arrayData = null;
        if (arrayOfString != null && arrayOfString.length > 0) {
            return	DailyStatReport.PROTOTYPE.readBase64(
                    arrayOfString[0],this.session.getVersion());
        }
        return arrayData;
    }

    @Override
    public CloudDailyVipResult getDailyVip(long begin, long end, long beginTime) {
        String[] arrayOfString = this.session.requestArray(
                269,
                new Object[]{Integer.valueOf(175), Integer.valueOf(268), Long.valueOf(begin), Long.valueOf(end),
                        Long.valueOf(beginTime)});
        CloudDailyVipResult arrayData = null;
        if (arrayOfString != null && arrayOfString.length > 0) {
            return	CloudDailyVipResult.PROTOTYPE
                    .readBase64(arrayOfString[0],this.session.getVersion());
        }
        return arrayData;
    }
    @Override
    public CloudOutOrderSellDetail getSellDetail(FoodQuery paramFoodQuery) {
        // A null query is replaced with a default FoodQuery so serialization always has an object
        // to encode.
        if (null == paramFoodQuery) {
            paramFoodQuery = new FoodQuery();
        }
        String[] arrayOfString = this.session.requestArray(
                271,
                new Object[]{Integer.valueOf(175), Integer.valueOf(270),
                        paramFoodQuery.toBase64(this.session.getVersion())});
        CloudOutOrderSellDetail arrayData = null;
        // ArrayUtils3.sizeOfObjects guards the decode, leaving arrayData null when the reply has
        // no elements.
        if (ArrayUtils3.sizeOfObjects(arrayOfString) > 0) {
            arrayData = CloudOutOrderSellDetail.PROTOTYPE.
                    readBase64(arrayOfString[0],this.session.getVersion());
        }
        return arrayData;
    }

    @Override
    public ApiResult2 getApiResult(
            String paramString) {
        // Starts from a new ApiResult2, so an empty reply returns this default object rather than
        // null.
        ApiResult2 apiResult = new ApiResult2();
        // A null or empty type string falls back to the code of WmType.MT.
        if (null == paramString || "".equals(paramString)) {
            paramString = WmType.MT.getCode();
        }
        String[] arrayOfString = this.session.requestArray(
                275,
                new Object[]{Integer.valueOf(175), Integer.valueOf(274), paramString});
        if (ArrayUtils3.sizeOfObjects(arrayOfString) > 0) {
            apiResult = ApiResult2.PROTOTYPE.
                    readBase64(arrayOfString[0],this.session.getVersion());
        }
        return apiResult;
    }

    @Override
    public int fillStatReport(CloudDailyFoodResult paramCloudDailyFoodResult,
                                 DailyStatReport paramDailyStatReport,
                                 CloudDailyVipResult onSynchronized,
                                 boolean isVip) {
        // Each null argument is swapped for a new empty instance so all three toBase64 calls have
        // an object to encode. The results go out in the order food, stat, vip, then isVip.
        CloudDailyVipResult cloudDailyVipResult = onSynchronized;
        if (null == onSynchronized) {
            cloudDailyVipResult = new CloudDailyVipResult();
        }
        DailyStatReport paramDailyStatReport1 = paramDailyStatReport;
        if (paramDailyStatReport == null) {
            paramDailyStatReport1 = new DailyStatReport();
        }
        CloudDailyFoodResult paramCloudDailyFoodResult1 = paramCloudDailyFoodResult;
        if (paramCloudDailyFoodResult == null) {
            paramCloudDailyFoodResult1 = new CloudDailyFoodResult();
        }
        int arrayData = this.session.requestErrorCode(
                273, 175, 272,
                paramCloudDailyFoodResult1.toBase64(this.session.getVersion()),
                paramDailyStatReport1.toBase64(this.session.getVersion()),
                cloudDailyVipResult.toBase64(this.session.getVersion()), isVip);
        return arrayData;
    }

    @Override
    public CloudAccountTimeResponse getAccountTime(long begin, long end, long beginTime) {
        String[] arrayOfString = this.session.requestArray(
                277,
                new Object[]{Integer.valueOf(175), Integer.valueOf(276), Long.valueOf(begin), Long.valueOf(end),
                        Long.valueOf(beginTime)});
        CloudAccountTimeResponse arrayData = null;
        if (arrayOfString != null && arrayOfString.length > 0) {
            // This decode passes no session version, unlike most readers in this class.
            return CloudAccountTimeResponse.INSTANCE.readBase64(arrayOfString[0]);
        }
        return arrayData;
    }

    @Override
    public CloudResult getCloudResult() {
        String[] arrayOfString = this.session.requestArray(
                297,
                new Object[]{Integer.valueOf(175), Integer.valueOf(296)});
        CloudResult arrayData = null;
        if (arrayOfString != null && arrayOfString.length > 0) {
            // Also decoded without a session version.
            return	CloudResult.DEFAULT .readBase64(arrayOfString[0]);
        }
        return arrayData;
    }


    @Override
    public int queryOrderRecord(boolean onSynchronized, OrderRecord3 paramOrderRecord3) {
        // paramOrderRecord3 is serialized directly, so a null record throws NullPointerException.
        // The boolean goes out before it.
        return this.session.requestErrorCode(279, 175, 278,
                onSynchronized, paramOrderRecord3.toBase64(this.session.getVersion()));
    }

    @Override
    public int queryFrames(boolean onSynchronized, PrintTimeFrame paramPrintTimeFrame, boolean needUploadCloud) {
        // The arguments go out as the synchronized flag, the serialized time frame, then
        // needUploadCloud; a null frame throws NullPointerException.
        return this.session.requestErrorCode(281, 175, 280,
                onSynchronized, paramPrintTimeFrame.toBase64(this.session.getVersion()),
                needUploadCloud);
    }

}
