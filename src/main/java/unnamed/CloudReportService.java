/*
 * Queries cloud reports: account time and daily VIP figures for a set of hotels over a range,
 * daily food for one hotel, meal times, food sales, and a plain result.
 */
package unnamed;

public interface CloudReportService {
	    CloudAccountTimeResponse queryAccountTime(long[] hotelIds, long date1, long date2);

	    CloudDailyFoodResult queryDailyFood(long dateStart, long dateEnd, long hotelId);

	    MealTimeData queryMealTime(StatQuery query);

	    CloudResult queryResult();

	CloudDailyVipResult queryDailyVip(long[] hotelIds, long start, long end);

	FoodSellReport queryFoodSell(FoodQuery2 query);
}
