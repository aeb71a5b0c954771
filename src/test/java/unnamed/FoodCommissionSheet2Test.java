package unnamed;

import static org.junit.Assert.assertEquals;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import org.junit.Test;

/** The commission sheet summed per day (flags 1), the shop's day being the UTC+8 one. */
public class FoodCommissionSheet2Test {

    private static long beijing(int day, int hour, int minute) {
        return ZonedDateTime.of(2026, 12, day, hour, minute, 0, 0, ZoneOffset.ofHours(8)).toInstant().toEpochMilli();
    }

    private static ServerOrder finishedAt(long time, int commissionValue) {
        NumberedNamedItem commission = new NumberedNamedItem();
        commission.setNumberId("C1");
        commission.setName("waiter");
        commission.setValue(commissionValue);
        OrderDetail2 food = new OrderDetail2();
        food.setNum(1f);
        food.setCommission(commission);
        ServerOrder order = new ServerOrder();
        order.setFinishTime(time);
        order.setFoods(new OrderDetail2[]{food});
        return order;
    }

    @Test
    public void anOrderFinishedAfterLocalMidnightCountsForThatLocalDay() {
        FoodCommissionSheet2 sheet = new FoodCommissionSheet2(beijing(18, 0, 0), beijing(19, 0, 0), 1);
        sheet.processOrder(finishedAt(beijing(18, 0, 30), 100));
        sheet.processOrder(finishedAt(beijing(18, 10, 0), 200));

        assertEquals(1, sheet.commissionList.size());
        assertEquals(beijing(18, 0, 0), sheet.commissionList.get(0).getTime());
        assertEquals(300, sheet.commissionList.get(0).getCreatedAt());
    }
}
