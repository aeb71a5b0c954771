/*
 * Declares cloud queries for daily sales statistics and for out-order food types, data and times.
 */
package unnamed;

public interface ObjectFactory2 {

    DailyStatReport queryCloudDailySold(long ageFrom, long ageTo);

    ApiResult2 queryOutOrderFoodType(String name);

    CloudOutOrderSellDetail queryOutOrderData(FoodQuery ref);

    OutOrderTimeRet queryOutOrderTime(TimeIntervalStat stat);

}
