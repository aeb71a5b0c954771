package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The quantity column of the till's order lines (TempOrderPanel rows). */
public class FoodPriceFormatterTest {

    @Test
    public void showsTheWeightOfAByWeightLineAsWeighed() {
        OrderDetail2 line = new OrderDetail2();
        line.getFoodInfo().setFlagTwo(true);
        line.setNum(1.5f);

        assertEquals("1.50", new FoodPriceFormatter(line).formatPrice());
    }
}
