package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.Test;

/** A bill settled with the table's service charge items. */
public class SettlementCalculatorTest {

    @Test
    public void anItemsTotalAbovePaidLeavesTheFixedChargeWhole() {
        // a fixed charge of 8.00 (in hundredths, as ServiceCharge and DiscountRule keep it)
        final DiscountRule rule = new DiscountRule();
        rule.setType(1);
        rule.setValue(800);
        ServiceCharge item = new ServiceCharge();
        item.setType(1);
        item.setTypedAmount(500);
        SettlementCalculator calc = new SettlementCalculator(stub(TaskRecord2.class, null),
                stub(ScheduleData.class, rule), stub(ResourceLookup.class, null));
        // the foods come to 3.00, in ten-thousandths
        calc.paid = 30000;

        BillCalcResult2 result = calc.settleWithItems(0, false, Collections.singletonList(item), false);

        assertEquals(80000, result.getServiceFee());
    }

    private static <T> T stub(Class<T> type, final DiscountRule rule) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            if (r == DiscountRule.class) return rule;
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == long.class) return 0L;
            return null;
        }));
    }
}
