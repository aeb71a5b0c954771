package unnamed;

import java.util.Map;

/**
 * The order service that the ordering pads and the local order channel call; PosServiceImpl does the work.
 */
public interface PosApi {
    int prepayOrder(PrintContext2 ctx, String tableId, int payType, String payTransId);

    int switchTable(PrintContext2 ctx, String tableId, String orderInfo);

    String getShopName();

    int cancelTable(PrintContext2 ctx, String tableId);

    int mergeTable(PrintContext2 ctx, String tableId, String reason);

    int checkout(PrintContext2 ctx, String tableId);

    int modifyOpenTable(PrintContext2 ctx, String tableId, int payType, String playTransId);

    int queryBill(PrintContext2 ctx, String tableId);

    int quickFinishWithSlot(PrintContext2 ctx, int billId, float money, StringBuilder result);

    int finishFoodOrder(PrintContext2 ctx, String tableId, String discountTransId, float money);

    String buildTicket(PrintContext2 ctx, String tableId);

    int settleDepositBill(PrintContext2 ctx, String tableId, float[] updatePrices);

    String getTicketTemplate(String printerName);

    int placeTeOrderWithRate(PrintContext2 ctx, StringBuilder ticketsContent, ServerOrder wxOrder, float bill);

    int transferTable(PrintContext2 ctx, int promCode, String tableId, String couponId);



    int modifyFoodNum(PrintContext2 ctx, String tableId, String frontId, float num);

    String getShopConfig(String configName);

    String queryBill(PrintContext2 ctx, String tableId, IntValueHolder cursor);

    String login(PrintContext2 ctx, String workNo, String password);

    int openTable(PrintContext2 ctx, String tableId, int num);

    String getTableOrder(PrintContext2 ctx, String tableId);



    Dish findFoodById(String name);

    Map<String, String> getSettings();

    /** Whether the pads send a dish's practices as the three-digit codes of the practice map. */
    boolean isDetailed();


    int queryPayResult(PrintContext2 user, String targetTable, String tradeNo, StringBuilder paid, StringBuilder payType);

    int fillOrderFromWeb(PrintContext2 wxUser, ServerOrder wxOrder, String orderId, StringBuilder result);

    int queryWebOrder(PrintContext2 wxUser, String tableId, String orderId);

    PayStatus checkTablePaid(PrintContext2 wxUser, String tableId);

    ServerOrder findBill(String tableNo, String orderNo);

    PayStatus createPayQrCode(PrintContext2 wxUser, String tableNo, int payType);

    void saveLongCache(String key, long value);

    /** Gives (option 4) or returns (option 8) an ordered food from a pad; 0 or an error code. */
    int dispatchFood(PrintContext2 ctx, OpFoodArg arg);

    /** The idle-table summary that the pad's idle-table query shows. */
    String summary();

    /** The sold-out dishes, one "name remaining" line each, under a header. */
    String getSoldOutList();
    /** Sets the logged-in user's pad password, as the pad's change-password request does. */
    void savePassword(PrintContext2 ctx, String password);
}
