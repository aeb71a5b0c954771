package unnamed;

/**
 * The cloud's sale statistics reports, as the report handler asks for them through
 * CardService.getStatService(); CloudReportClient sends them.
 */
public interface StatService {
    FoodSellReport getFoodSellReport(FoodQuery2 param);

    MealTimeData getMealTimeData(StatQuery statQuery);

    CloudDailyFoodResult getCloudDailyFoodResult(long hotelId, long startTime, long endTime);

    CloudDailyVipResult getCloudDailyVipResult(long[] hotelIds, long startTime, long endTime);

    CloudAccountTimeResponse getCloudAccountTime(long[] hotelIds, long startTime, long endTime);

    CloudResult haveSetSecondaryCategory();
}
