package unnamed;

public interface ObjectFactory2 {

    DailyStatReport createRange(long ageFrom, long ageTo);

    ApiResult2 createByName(String name);

    CloudOutOrderSellDetail createFromRef(FoodQuery ref);

    OutOrderTimeRet createFromStat(TimeIntervalStat stat);

}
