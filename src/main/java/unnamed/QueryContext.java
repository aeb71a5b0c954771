package unnamed;

import java.util.Map;

/**
 * What the groupon query, use and cancel views read from the pay page they were opened from:
 * the registry, the order and the coupon row, the groupon being checked and how it is checked.
 */
public interface QueryContext {
    ModuleRegistry2 getOrderDetail();

    String getName();

    String getIdText();

    String getOrderId();

    void release();

    void close();

    PayItem2 getView();

    FoodCheckRecord getCheckSource();

    ProtocolCodec getPayChecker();

    Map<String, String> getMethodMap();

    boolean canCheck();

    int queryHost(int param);

    PayInputView getOrder();

    CouponItem getHost();
}
