/*
 * Routes each incoming message to a handler chosen by its integer type. The constructor fills a
 * SparseArray through four register methods. onMessage looks up the type, forwards the message and
 * messenger to that handler, and replies through the messenger with a failure text when no handler
 * exists or the handler throws an Exception. No type is registered twice, so register order does
 * not change the map; a repeated key would replace the earlier handler, since SparseArray.put
 * overwrites.
 */
package unnamed;

import android.util.SparseArray;

public class WxMessageDispatcher implements ResponseCallback3 {

    /**
     * Public and mutable, so other code can add or replace handlers after construction; 256 is
     * only an initial capacity, and the keys used here run from 1 to 235.
     */
    public final SparseArray<ResponseCallback3> handlers = new SparseArray<>(256);

    public WxMessageDispatcher(PosApi store) {
        registerSystemHandlers(store);
        registerPaymentHandlers(store);
        registerTradeHandlers(store);
        registerOrderHandlers(store);
    }

    public final void registerSystemHandlers(PosApi store) {
        handlers.put(37, new DigitDataWriter());
        // One DevLoginHandler instance serves types 3 and 131, so any state it keeps is shared by
        // both; the same holds for the NodeStateTransfer under 4 and 230.
        final DevLoginHandler handler = new DevLoginHandler();
        handlers.put(3, handler);
        handlers.put(131, handler);
        handlers.put(224, new RequestSendDataProcess());
        final NodeStateTransfer dev = new NodeStateTransfer();
        handlers.put(4, dev);
        handlers.put(230, dev);
        handlers.put(231, new TimeSyncResponder());
        handlers.put(229, new SleepPacketSender());
        handlers.put(1, new PacketHandler());
        handlers.put(13, new LoginHandler(store));
        handlers.put(36, new ModifyPasswordProcess(store));
    }

    public final void registerTradeHandlers(PosApi store) {
        handlers.put(33, new QuerySoldOutFoodProcess(store));
        handlers.put(31, new GiftFoodProcess(store));
        handlers.put(19, new CancelFoodProcess(store));
        handlers.put(28, new UrgeFoodHandler(store));
        handlers.put(30, new FinishFoodProcess(store));
        handlers.put(11, new ModifyFoodWeightProcess(store));
        handlers.put(83, new CookDishHandler(store));
    }

    public final void registerOrderHandlers(PosApi store) {
        handlers.put(20, new BillQueryProcess(store));
        handlers.put(12, new PrePrintProcess(store));
        handlers.put(16, new OrderFoodProcess(store));
        handlers.put(18, new QueryOrderProcess(store));
        handlers.put(81, new ConfirmPhoneOrderProcess(store));
        handlers.put(82, new CancelPhoneOrderProcess(store));
        handlers.put(80, new QueryPhoneOrderProcess(store));
        handlers.put(34, new BillOrderProcess(store));
        handlers.put(235, new ErrorFallbackService(store));
    }

    public final void registerPaymentHandlers(PosApi store) {
        handlers.put(5, new OpenTableProcess(store));
        handlers.put(7, new ModifyTableProcess(store));
        handlers.put(17, new OpenPreTableProcess(store));
        handlers.put(9, new MergeTableProcess(store));
        handlers.put(8, new SwitchTableProcessor(store));
        handlers.put(6, new ClearTableProcess(store));
        handlers.put(10, new TableCancelProcess(store));
        handlers.put(27, new UrgeFoodProcess(store));
        handlers.put(24, new FreeTableQueryProcess(store));
        handlers.put(26, new QueryPreordainProcess(store));
        handlers.put(22, new QueryIdleTableListProcess(store));
    }

    public ResponseCallback3 getHandler(int type) {
        // Returns null for a type with no registered handler.
        return handlers.get(type);
    }

    @Override
    public void onMessage(MessageData message, MessageRouter messenger) {
        ResponseCallback3 handler;
        handler = getHandler(message.getType());
        // For an unknown type the log shows it in decimal and hex, for example 300(0x12c), and the
        // reply is a fixed text with the type number appended, sent with false as the last
        // argument.
        if (handler == null) {
            AppLog.warnFormat("WxMessageHandler", "receive not support message type = %d(0x%x)", message.getType(), message.getType());
            messenger.sendNamed(message, "\u6682\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c" + message.getType(), false);
        } else {
            try {
                // Only Exception is caught; an Error thrown by a handler propagates to the caller
                // of onMessage.
                handler.onMessage(message, messenger);
            } catch (Exception e) {
                AppLog.error("WxMessageHandler", e);
                messenger.sendNamed(message, "\u670d\u52a1\u5668\u9519\u8bef", false);
            }
        }
    }

}
