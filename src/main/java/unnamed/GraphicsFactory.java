/*
 * Data-access contract for the point-of-sale reporting code: it fills a daily stat report from
 * food, VIP and service-charge inputs, queries order records and print time frames either by order
 * time or otherwise, and fetches cloud results such as account times, daily food and VIP totals,
 * sell details, paged take-out order times, food sales reports and meal times. Several lookups
 * share one key of account, shift and hotel id. No call order is required by the declarations
 * themselves.
 */
package unnamed;

public interface GraphicsFactory extends RecordCursor {

    public int fillStatReport( CloudDailyFoodResult cloudDailyFoodResult, DailyStatReport dailyStatReport, CloudDailyVipResult cloudDailyVipResult, boolean withServiceCharge );

    public int queryOrderRecord( boolean byOrderTime, OrderRecord3 record );

    public int queryFrames( boolean byOrderTime, PrintTimeFrame frame, boolean validRecord );

    public CloudAccountTimeResponse getAccountTime( long account, long shift, long hotelId );

    /**
     * 获得每日财务的结果
     */
    public CloudDailyFoodResult getDailyFood( long account, long shift, long hotelId );

    /**
     * 按日期统计财务概览
     */
    public DailyStatReport getDailyStat( long startTime, long endTime );

    /**
     * 累计会员储值同步
     */
    public CloudDailyVipResult getDailyVip( long account, long shift, long hotelId );

    public ApiResult2 getApiResult( String chineseName );

    /**
     * 售卖详情
     */
    public CloudOutOrderSellDetail getSellDetail( FoodQuery req );

    /**
     * 外卖订单时间表
     */
    public OutOrderTimeRet getOutOrderTime( long startTime, long endTime, int page, int size );

    /**
     * 销售报表
     */
    public FoodSellReport getFoodSellReport( FoodQuery2 query );

    public CloudResult getCloudResult();

    public MealTimeData getMealTime( StatQuery statQuery );
}
