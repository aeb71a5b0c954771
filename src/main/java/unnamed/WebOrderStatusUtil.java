/*
 * Sends order status changes to the cloud takeout API on background tasks. Every public
 * changeOrderStatus* helper funnels into postChangePhoneOrderStatus. That method checks the order
 * number on the calling thread, then starts a BaseRunTask through the runtime module.
 * postChangeOrderStatus is a separate path keyed by a WebOrder. Plain variants send message "" and
 * error code 0; error variants take both from a WebOrderErrEnum.
 */
package unnamed;

import com.px.db.WebOrderErrEnum;

public class WebOrderStatusUtil {

    public static void changeOrderStatus(final ModuleRegistry registry, String orderId, int status) {
        postChangePhoneOrderStatus(registry, orderId, status, "", 0);
    }

    public static void changeOrderStatusByOrder(final ModuleRegistry registry, H5Order phoneOrder, int status, String message) {
        if (phoneOrder != null) {
            postChangePhoneOrderStatus(registry, phoneOrder.getOrderNo(), status, message, 0);
        }
    }

    public static void changeOrderStatusForAll(ModuleRegistry registry, String[] orderIds, int newStatus, String statusMessage) {
        if (ArrayUtils3.isNotEmptyArray(orderIds)) {
            // One background task is started per id.
            for (String orderId : orderIds) {
                postChangePhoneOrderStatus(registry, orderId, newStatus, statusMessage, 0);
            }
        }

    }

    public static void changeOrderStatusWithError(final ModuleRegistry registry, H5Order phoneOrder, int status, WebOrderErrEnum webOrderErrEnum) {
        if (phoneOrder != null) {
            // webOrderErrEnum is dereferenced without a null check here.
            // changeOrderStatusByIdWithError instead falls back to "" and 0 when it is null.
            postChangePhoneOrderStatus(registry, phoneOrder.getOrderNo(), status, webOrderErrEnum.getMessage(), webOrderErrEnum.getCode());
        }
    }

    public static void changeOrderStatusByIdWithError(final ModuleRegistry registry, String webOrderId, int status, WebOrderErrEnum webOrderErrEnum) {
        if (webOrderErrEnum != null) {
            postChangePhoneOrderStatus(registry, webOrderId, status, webOrderErrEnum.getMessage(), webOrderErrEnum.getCode());
        } else {
            postChangePhoneOrderStatus(registry, webOrderId, status, "", 0);
        }
    }

    public static void postChangePhoneOrderStatus(final ModuleRegistry registry, final String orderNo, final int status, final String message, final int errCode) {

        // A null or empty number is logged and dropped before any task is started.
        if (TextUtils2.isNullOrEmpty(orderNo)) {
            String f = "WebOrderToolV2";
            String s = "changePhoneOrderStatus webOrderId = %s";
            AppLog.error(f, s, orderNo);
            return;
        }

        registry.getRuntimeModule().newThread(new BaseRunTask() {
            @Override
            public void execute() {

                ModuleInterface n = registry.getCloudModule();
                // The selected CardService is read inside the task. If none is selected, nothing
                // is sent and nothing is logged.
                CardService service = n.getSelected();
                RestaurantInfo2 s = registry.getSetModule();
                Settings2 settings = s.getSet();
                // The pay-first flag is passed through as changeStatus's payment-order argument,
                // which picks the payment dispose endpoint.
                boolean debug = settings.getPayFirst();
                if(null != service) {
                    try {

                        AppLog.debugFormat("WebOrderToolV2", "do changePhoneOrderStatus %s %d %s", orderNo, status, message);
                        service.getTakeoutApi().changeStatus(orderNo, status, message, debug, errCode);
                    }finally {
                        // Runs whether or not changeStatus throws, putting the service back as the
                        // selected one. An exception still propagates out of execute.
                        n.setSelected(service);
                    }
                }

            }

            @Override
            public String getTaskName() {
                return "更改手机点餐状态线程";
            }
        });
    }

    public static void postChangeOrderStatus(final ModuleRegistry registry, final WebOrder order, final int status, final String message, final int errCode) {

        // A null order is ignored without logging. The order's web id is read when the task runs,
        // and this changeStatus overload takes no pay-first flag.
        if (order != null) {
            registry.getRuntimeModule().newThread(new BaseRunTask() {
                @Override
                public void execute() {

                    ModuleInterface n = registry.getCloudModule();
                    CardService service = n.getSelected();
                    if(null != service) {
                        try {
                            service.getTakeoutApi().changeStatus(order.getWebOrderId(), status, message, errCode);
                        }finally {
                            n.setSelected(service);
                        }
                    }

                }

                @Override
                public String getTaskName() {
                    return "更改手机点餐状态线程";
                }
            });
        }
    }
}
