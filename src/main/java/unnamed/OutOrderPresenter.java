/*
 * Backs the view of one delivery order. Getters forward fields of the wrapped OutOrderInfo, often
 * under other names, and actions become work on the context's client task. submitExternalOrder,
 * the reprint in doTask and startCancelRefund run against the task's data source and report
 * through a toast or CancelReasonView.showRefundResult. The refund and reject flows instead open
 * their own dialogs with the order. The cancel callback is the only field that changes:
 * startCancelRefund sets it, and its task runs it.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class OutOrderPresenter implements TaskHandler {

    public final ModuleRegistry2 context;
    public final OutOrderInfo order;
    public final SignConfig cache;
    public final OutOrderView2 service;
    public Runnable onCancelCallback;

    public OutOrderPresenter(ModuleRegistry2 context, OutOrderInfo order, OutOrderView2 service, SignConfig cache) {
        this.service = service;
        this.order = order;
        this.context = context;
        this.cache = cache;
    }

    public void acceptOrder() {
        TrackingKeys.chatuzMetricKey1.track();
        this.service.onOrderClick(this);
    }

    public void startRefund() {
        RefundReasonDialog dialog = new RefundReasonDialog(this.context, this.order);
        // The dialog gets the context and order and builds its own view; no result comes back
        // here.
        dialog.buildView();
    }

    public void submitExternalOrder() {
        this.context.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory factory, int permission) {
                // Runs on the client task; the result code comes from factory.getCount() after the
                // call, not from its return value.
                CallNumberResult callNumber = factory.getDataSource().removeCallNumber(order.getOrderId());
                int rc = factory.getCount();
                // A code that isSupportedCode accepts goes back to the task to handle; any other
                // code is shown with the call number, and the task reports 0.
                if (factory.isSupportedCode(rc)) {
                    return rc;
                } else {
                    CancelReasonView.showRefundResult(context, "外卖接单", rc, callNumber, false);
                    return 0;
                }
            }

            @Override
            public void onCancelUpgradePermission(int permission) {
            }
        });
    }

    @Override
    public void doTask(ElementFactory factory) {
        // Reprints the order; only a nonzero status reaches the user, as a toast with its message.
        int statusCode = factory.getDataSource().printOutOrderAgain(this.order.getOrderId());
        if (statusCode != 0) {
            this.context.getMainView().showToast(ErrorMessages.getErrorMessage(statusCode));
        }
    }

    public void startRejectFlow() {
        new CancelReasonView(context, order).buildView();
    }

    /**
     * Returns the order's delivery time; several getters below likewise return an order field
     * under another name, so check the target before use.
     */
    public long getAmount() {
        return this.order.getDeliveryTime();
    }

    public int getType() {
        return this.order.getType();
    }

    public long getOrderTime() {
        return this.order.getOrderTime();
    }

    public int getLevel() {
        return this.order.getOnlinePaid();
    }

    public double getLongitude() {
        return this.order.getPayAmount();
    }

    public String getContact() {
        return this.order.getSendRequest();
    }

    public float getDiscount() {
        return this.order.getShippingFee();
    }

    public PaymentInfo2 getPaymentInfo() {
        return this.order.getSender();
    }

    public String getRemark() {
        return this.order.getMemo();
    }

    public String getExtraA() {
        return this.order.getTaxPayerId();
    }

    public double getTotalPrice() {
        return this.order.getReduceFee();
    }

    public String getOrderNo() {
        return this.order.getWmOrderIdView();
    }

    public double getLatitude() {
        return this.order.getOriginAmount();
    }

    public double getWeight() {
        return this.order.getPackageFee();
    }

    public String getTelephone() {
        return this.order.getDaySeq();
    }

    public String getStatusCode() {
        return this.order.getPrivatePhone();
    }

    public String getExtraB() {
        return this.order.getTransferPhone();
    }

    public String getInvoiceTitle() {
        return this.order.getInvoiceTitle();
    }

    public FoodItem6[] getProducts() {
        return this.order.getOrderDetails();
    }

    public void submitTask() {
        // Registers this presenter on the client task as its TaskHandler, whose doTask reprints
        // the order.
        this.context.getClientTask().addListener(this);
    }

    public String getOrderId() {
        return this.order.getOrderId();
    }

    public int getState() {
        return this.order.getState();
    }

    public String getAddress() {
        return this.order.getRecipientPhone();
    }

    public boolean isOperable() {
        return this.service.isAllTab();
    }

    public void showDialog() {
        new RiderOrderedView(context, order).show();
    }

    public String getCustomerName() {
        return this.order.getName();
    }

    public String getComment() {
        return this.order.getActivity();
    }

    public void startCancelRefund() {
        // The runnable returned by showLoading is kept so that the task's cancel path can run it.
        this.onCancelCallback = this.context.getMainView().showLoading(null, "同意外卖退款中...");
        this.context.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory factory, int permission) {
                // Unlike submitExternalOrder, this looks the call number up instead of removing
                // it.
                CallNumberResult callNumber = factory.getDataSource().lookupCallNumber(order.getOrderId());
                int rc = factory.getCount();
                if (factory.isSupportedCode(rc)) {
                    return rc;
                } else {
                    // Runs the stored loading runnable before the result dialog is shown.
                    this.onCancelUpgradePermission(permission);
                    CancelReasonView.showRefundResult(context, "外卖退款", rc, callNumber, false);
                    return 0;
                }
            }

            @Override
            public void onCancelUpgradePermission(int permission) {
                // The check covers a null runnable from showLoading.
                if (onCancelCallback != null) {
                    onCancelCallback.run();
                }
            }
        });
    }

    public CachedImage getOutOrderData() {
        // The decoded logo is cached in the cache's tag, so decoding happens once; later calls
        // cast the tag back, so nothing else may be stored there.
        if (this.cache != null) {
            Object tag = this.cache.getTag();
            if (tag == null) {
                BitmapHolder bmp = null;
                try {
                    // A decode failure is logged and treated like a null bitmap, which falls back
                    // to the host's resource.
                    bmp = AndroidWrapTool.decodeStream(new ByteArrayInputStream(this.cache.getLogoImage()));
                } catch (Throwable e) {
                    AppLog.error("OutOrderData", e);
                }
                if (bmp == null) {
                    bmp = this.service.context.getHost().loadResource("");
                }
                CachedImage image = new CachedImage("", bmp);
                this.cache.setTag(image);
                tag = image;
            }

            return (CachedImage) tag;
        } else {
            return this.service.context.getHost().loadImage("");
        }
    }

    public void releaseOrder() {
        this.service.onShow();
    }

    public static OutOrderInfo getOrder(OutOrderPresenter t) {
        return t.order;
    }

    public static ModuleRegistry2 getContext(OutOrderPresenter t) {
        return t.context;
    }

    public OutOrderInfo getOrderData() {
        return this.order;
    }

    public String getStatusText() {
        return DesensitizeUtils.desensitizeAddress(this.order.getState(), this.order.getRecipientAddress(), this.order.getFinishTime(), this.order.getOrderCancelTime());
    }

    public static Runnable getCancelCallback(OutOrderPresenter t) {
        return t.onCancelCallback;
    }
}
