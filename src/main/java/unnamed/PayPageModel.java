/*
 * Collects, once at construction, everything a pay query needs from a pay view, a coupon host and
 * a pay input view, and serves it through QueryContext getters. Only close, canCheck and queryHost
 * do work on call, by asking the host or the pay config.
 */
package unnamed;

import java.util.Map;

public class PayPageModel implements QueryContext {
    public final PayItem2 payView;
    public final CouponItem host;
    public final FoodCheckRecord checkSource;
    public final PayInputView order;

    public final ModuleRegistry2 orderDetail;
    public final String orderId;
    public final String name;
    public final String idText;
    public final ProtocolCodec payChecker;
    public final Map<String, String> methodMap;

    public PayPageModel(PayItem2 payView, CouponItem host, PayInputView order) {
        this.host = host;
        this.payView = payView;
        // checkSource is set first because methodMap below is looked up by its check type.
        this.checkSource = payView.getGrouponInfo();
        this.order = order;

        this.orderDetail = order.getRegistry();
        this.orderId = order.getBillId();

        String name = this.orderDetail.getSet().getUserName();
        // Null or empty names become eName, and longer ones are cut to 24 characters, e.g. a
        // 30-character name keeps its first 24.
        if (TextUtils2.isNullOrEmpty(name)) {
            name = "eName";
        } else {
            if (name.length() > 24) {
                name = name.substring(0, 24);
            }
        }
        this.name = name;
        // Text form of the shop's id.
        this.idText = String.valueOf(this.orderDetail.getSet().getShopConfig().getHotelId());
        this.payChecker = orderDetail.getPay().getPayConfig();
        this.methodMap = orderDetail.getPay().getPayExtras(checkSource.getCheckType());
    }

    @Override
    public ModuleRegistry2 getOrderDetail() {
        return orderDetail;
    }

    @Override
    public String getName() { return name;}

    @Override
    public String getIdText() {
        return idText;
    }

    @Override
    public String getOrderId() { return orderId;}

    /**
     * release has nothing to free, while close calls verify on the host.
     */
    @Override
    public void release() {}

    @Override
    public void close() {
        host.verify();
    }

    @Override
    public PayItem2 getView() {
        return payView;
    }

    @Override
    public FoodCheckRecord getCheckSource() {
        return checkSource;
    }

    @Override
    public ProtocolCodec getPayChecker() {
        return payChecker;
    }

    @Override
    public Map<String, String> getMethodMap() {
        return methodMap;
    }

    @Override
    public boolean canCheck() {
        // Asks the pay config whether it supports this page's check type.
        return payChecker.isSupported(checkSource.getCheckType());
    }

    @Override
    public int queryHost(int param) {
        return host.calcIncrement(param);
    }

    @Override
    public PayInputView getOrder() {
        return order;
    }

    @Override
    public CouponItem getHost() {
        return host;
    }
}
