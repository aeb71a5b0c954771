package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class WxOrderHandlerTest {

    private int submits;

    private WxOrderHandler handler(final Dish dish, final boolean... submitResults) {
        WxOrderHandler handler = new WxOrderHandler(args -> { }, new ModuleRegistry(""));
        handler.service = (ErpApi) Proxy.newProxyInstance(ErpApi.class.getClassLoader(),
                new Class<?>[] {ErpApi.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getPaymentMethods":
                            return new OptionItem<>(true, null, new Dish[] {dish});
                        case "submitOrderItems":
                            return new OptionItem<>(submitResults[submits++], null, "");
                        default:
                            return new OptionItem<>(false, null, null);
                    }
                });
        return handler;
    }

    @Test
    public void dishListKeepsTheCents() throws Exception {
        Dish dish = new Dish();
        dish.setCommodityType("1");
        dish.setCommodityCode("101");
        dish.setName("Tea");
        dish.setCode("T");
        dish.setUnit("1");
        dish.setMemo("");
        dish.setCommodityCount(1250);
        String menu = new String(handler(dish).buildDishListBytes(), "GBK");
        assertTrue(menu, menu.contains("12.50"));
    }

    @Test
    public void orderRetriedAfterFailedSubmitIsPlaced() {
        WxOrderHandler handler = handler(null, false, true);
        handler.waiters.put("w1", new User());
        String[] lines = {"DC\tK", "5\t\t\tS1", "0\t101\t1\t\t\t\t\t0\t0\t\tw1"};
        handler.handleSubmitOrder(0, "K", lines, "DC");
        handler.handleSubmitOrder(0, "K", lines, "DC");
        assertEquals(2, submits);
    }
}
