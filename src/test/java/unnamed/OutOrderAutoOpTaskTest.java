package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The take-out module's own round over the orders: what it confirms or sends by itself. */
public class OutOrderAutoOpTaskTest {

    @Test
    public void anAcceptedOrderIsSentWithAutoSendOn() {
        final OutOrderInfo order = new OutOrderInfo();
        order.setOrderId("91001");
        order.setState(2);
        final List<OrderInfo2> sends = new ArrayList<>();
        TakeoutModule takeout = new TakeoutModule() {
            @Override
            public List<OutOrderInfo> getAllOutOrders() {
                return Collections.singletonList(order);
            }

            @Override
            public void completeDelivery(PrintContext2 operatorContext, OutOrderInfo outOrder, OrderInfo2 deliveryRequest,
                    boolean needAlert, float preSendMoney) {
                sends.add(deliveryRequest);
            }
        };
        takeout.outOrderSet = new AutoOrderConfig();
        takeout.outOrderSet.setAutoOrder(2);
        takeout.outOrderSet.autoSend = true;
        // the cloud: its take-out API answers the send with success
        final ResourceProvider2 api = stub(ResourceProvider2.class, (proxy, method, args) -> {
            SendMoneyResult ok = new SendMoneyResult();
            ok.setSuccess(true);
            return method.getReturnType() == SendMoneyResult.class ? ok : null;
        });
        final CardService cloud = stub(CardService.class, (proxy, method, args) ->
                method.getName().equals("getTakeoutApi") ? api : null);
        takeout.moduleHost = new ModuleRegistry("server");
        ((ModuleInterface.ForwardingModule) takeout.moduleHost.getCloudModule()).delegate = stub(ModuleInterface.class,
                (proxy, method, args) -> method.getName().equals("getSelected") ? cloud : null);

        new OutOrderAutoOpTask(takeout).processOrders();

        assertEquals(1, sends.size());
        assertEquals("91001", sends.get(0).getOrderId());
        assertEquals(1, sends.get(0).getType());
    }

    private static <T> T stub(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }
}
