package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Proxy;

import org.junit.Test;

/** A pad's quick-meal order with its payment, on a till in snack mode. */
public class RestaurantOrderServiceTest {

    private int settles;

    @Test
    public void aQuickMealShortOfStockIsNotPaid() {
        ModuleRegistry registry = new ModuleRegistry("");
        final Settings2 set = new Settings2();
        set.setSnack(true);
        final Dish dish = new Dish();
        dish.setName("宫保鸡丁");
        final OrderInfo6 table = new OrderInfo6();
        table.setName("SYCQ");
        ((RestaurantInfo2.RestaurantInfoDelegate) registry.getSetModule()).target = stub(RestaurantInfo2.class,
                (proxy, method, args) -> method.getName().equals("getSet") ? set
                        : method.getReturnType() == PreferenceStore.class ? stub(PreferenceStore.class, (p, m, a) -> null) : null);
        ((StorageModule.StorageModuleWrapper) registry.getFoodModule()).wrapped = stub(StorageModule.class,
                (proxy, method, args) -> method.getReturnType() == Dish.class ? dish : null);
        ((TableManager.DelegatingTable) registry.getTableModule()).delegate = stub(TableManager.class,
                (proxy, method, args) -> method.getName().equals("lookup") ? table : null);
        // the order is refused: 101 is short of stock
        ((OrderServiceContract.Delegate) registry.getOrderServiceModule()).delegate = stub(OrderServiceContract.class,
                (proxy, method, args) -> {
                    if (method.getName().equals("placeTeOrderWithRate")) {
                        ((StringBuilder) args[1]).append("101");
                        return 10116;
                    }
                    if (method.getName().equals("settleMultiPayBill")) {
                        settles++;
                    }
                    return method.getReturnType() == int.class ? 0 : null;
                });
        ((PayModule.Delegate) registry.getPayModule()).delegate = stub(PayModule.class,
                (proxy, method, args) -> method.getReturnType() == PayItem2.class ? new PayItem2() : null);
        RestaurantOrderService service = new RestaurantOrderService(registry);
        User root = new User();
        root.setName("root");
        service.getSession("7").setUser(root);

        CardRecord2 request = new CardRecord2();
        request.setLabel("7");
        request.cardType = "";
        SingleOrderPlusArgument food = new SingleOrderPlusArgument();
        food.foodID = "101";
        food.foodNum = "1";
        food.foodUnitNum = "1";
        request.records.add(food);
        FieldRecord cash = new FieldRecord();
        cash.setValue(2, "6");
        cash.setValue(3, "38");
        request.items.add(cash);

        KcmdResponseArgument result = service.visit(request);

        assertFalse(result.success);
        assertEquals(",数量不足菜品为(宫保鸡丁[101])", result.message);
        assertEquals(0, settles);
    }

    private static <T> T stub(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }
}
