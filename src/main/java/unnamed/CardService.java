package unnamed;

/**
 * The cloud client: what the cloud module's connection pool hands out (NetworkHolder creates a
 * LazySession). It logs in at the cloud, keeps the last error, and hands out one client per
 * service of the cloud (members, member cards, take-out, coupons, master data, reports ...).
 * The pool marks it taken through Toggle's enabled flag.
 */
public interface CardService extends Toggle {
    CardService duplicate();

    void setLevel(int level);

    /** The login-done mark of the HTTP client (false: the next login also fetches the server time). */
    void setLoginDone(boolean value);

    boolean isSupported();

    SessionConfig getConfig();

    String[] login(String host, int port, String tenant, String userName, String password, String programType, String version);

    int submitPair(String host, int port, String tenantId, String accountId);

    String getSessionId();

    /** The status line of the last HTTP response. */
    String getStatusLine();

    int getErrorCode();

    void setErrorCode(int code);

    String getErrorMessage();

    /** Closes the HTTP client; unlike Closeable's it throws nothing. */
    @Override
    void close();

    /** Member cards: list, recharge, consume, cancel. */
    DataAccess getVipApi();

    /** CRM member cards: card info, grades, equities, create, recharge, report loss. */
    RecordDao2 getCardApi();

    /** Take-out and phone/scan orders. */
    ResourceProvider2 getTakeoutApi();

    /** Coupons. */
    OrderGateway getOrderGateway();

    /** Master data of the shop: staff, tables, foods, pay methods, settings. */
    PosConfig2 getPosConfig();

    /** Pay info, duties, events, backups and device binding. */
    OrderService2 getOrderService();

    StatService getStatService();

    /** Take-out sale statistics. */
    ObjectFactory2 getOutOrderReport();

    /** Bill uploads, reversals, pay methods and update downloads. */
    RequestRouter getUpdateService();

    /** Device count and version reports. */
    ReportCallback getDeviceSender();

    HermesCloudClient getLoginService();

    /** Electronic invoices. */
    ItemResolver getInvoiceClient();

    /** Desensitize settings. */
    ResultProvider getDesensitizeClient();

    /** Cloud push messages for the cashier (CES). */
    RecordQuery getSyncHandler();

    /** CRM members: lookup, labels, member count, phone check and message, add and update. */
    CrmMemberClient getMemberApi();
}
