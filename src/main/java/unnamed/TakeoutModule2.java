/*
 * Declares the takeout module contract on top of PluginModule: call-number operations, order
 * storage and lookups, order listing, sign configurations, and cost and send-money queries. The
 * nested wrapper can stand in for an implementation attached later through setWrapModule. Each
 * wrapper method checks the wrapped reference and delegates to it. With nothing set it returns
 * null for objects and 0 for ints, and void methods do nothing, so callers have to handle those
 * defaults until a module is attached.
 */
package unnamed;

import com.px.print.template.TakeoutTemplate;

public interface TakeoutModule2 extends PluginModule {
    // Forwards every call to the wrapped module, if one is set
    class TakeoutModuleWrapper extends BaseModule implements TakeoutModule2 {

        /**
         * The wrapper's only state. It is public, so it can also be set directly, and null makes
         * every call fall back to its default.
         */
        public TakeoutModule2 wrapped = null;

        @Override
        public CallNumberResult queryCallNumber(PrintContext2 context, String code) {
            return wrapped != null ? wrapped.queryCallNumber(context, code) : null;
        }

        @Override
        public CallNumberResult deleteCallNumber(PrintContext2 context, String code) {
            return wrapped != null ? wrapped.deleteCallNumber(context, code) : null;
        }

        @Override
        public CallNumberResult updateCallNumber(PrintContext2 context, String code, String value) {
            return wrapped != null ? wrapped.updateCallNumber(context, code, value) : null;
        }

        @Override
        public void destroy(ModuleContext context) {
            // Only the wrapped module is destroyed; the wrapper keeps the reference afterwards, so
            // later calls still delegate to it.
            if (wrapped != null)
                wrapped.destroy(context);
        }

        @Override
        public String getName() {
            // Name and type come only from the wrapped module; with none set both are null.
            return wrapped != null ? wrapped.getName() : null;
        }

        @Override
        public String getType() {
            return wrapped != null ? wrapped.getType() : null;
        }

        @Override
        public int init(ModuleContext context) {
            // Without a wrapped module the context is dropped and 0 is returned.
            return wrapped != null ? wrapped.init(context) : 0;
        }

        @Override
        public void setMode(int mode) {
            if (wrapped != null)
                wrapped.setMode(mode);
        }

        @Override
        public void onAllModuleAdded() {
            if (wrapped != null)
                wrapped.onAllModuleAdded();
        }

        @Override
        public void setWrapModule(PluginModule module) {
            // The cast throws ClassCastException when the PluginModule passed is not a
            // TakeoutModule2. Passing null clears the wrapped module and brings the defaults back.
            this.wrapped = ((TakeoutModule2) module);
        }

        @Override
        public int size() {
            // size, getCountByQuery, calcCost and countByTimeRange all give 0 while nothing is
            // wrapped, which looks the same as a real zero.
            return wrapped != null ? wrapped.size() : 0;
        }

        @Override
        public void setEnabled(boolean enabled) {
            if (wrapped != null)
                wrapped.setEnabled(enabled);
        }

        @Override
        public CallNumberResult queryCallNumberWithKey(PrintContext2 context, String code, String key) {
            return wrapped != null ? wrapped.queryCallNumberWithKey(context, code, key) : null;
        }

        @Override
        public CallNumberResult deleteCallNumberWithKey(PrintContext2 context, String code, String key) {
            return wrapped != null ? wrapped.deleteCallNumberWithKey(context, code, key) : null;
        }

        @Override
        public RecordStore3<OutOrderInfo> getOrderStore() {
            return wrapped != null ? wrapped.getOrderStore() : null;
        }

        @Override
        public CallNumberResult createCallNumber(Long id, Integer type, Integer count, String code) {
            // Arguments, the boxed ones included, are passed on unchanged without null checks.
            return wrapped != null ? wrapped.createCallNumber(id, type, count, code) : null;
        }

        @Override
        public CallNumberResult queryCancelCallNumber(PrintContext2 context, OrderCancelInfo cancelInfo) {
            return wrapped != null ? wrapped.queryCancelCallNumber(context, cancelInfo) : null;
        }

        @Override
        public int getCountByQuery(PageListArg query) {
            return wrapped != null ? wrapped.getCountByQuery(query) : 0;
        }

        @Override
        public DishOrderResponse findDishOrder(Long id, int type, String code) {
            return wrapped != null ? wrapped.findDishOrder(id, type, code) : null;
        }

        @Override
        public OutOrderInfo getOrderByName(String name) {
            return wrapped != null ? wrapped.getOrderByName(name) : null;
        }

        @Override
        public ResultResponse getResultResponse(int id) {
            return wrapped != null ? wrapped.getResultResponse(id) : null;
        }

        @Override
        public AutoOrderConfig getAutoOrderConfig() {
            return wrapped != null ? wrapped.getAutoOrderConfig() : null;
        }

        @Override
        public TakeoutTemplate buildTemplate(OutOrderInfo order, ModuleRegistry registry) {
            return wrapped != null ? wrapped.buildTemplate(order, registry) : null;
        }

        @Override
        public OutOrderInfo[] listOrdersByTimeRange(TimeRange2 range) {
            // The listing methods give null, not an empty array, when nothing is wrapped.
            return wrapped != null ? wrapped.listOrdersByTimeRange(range) : null;
        }

        @Override
        public OutOrderInfo[] listOrdersByInfo(OrderInfo4 info) {
            return wrapped != null ? wrapped.listOrdersByInfo(info) : null;
        }

        @Override
        public OutOrderInfo[] listOrdersByPage(PageListArg query) {
            return wrapped != null ? wrapped.listOrdersByPage(query) : null;
        }

        @Override
        public SignConfig[] getSignConfigs() {
            return wrapped != null ? wrapped.getSignConfigs() : null;
        }

        @Override
        public int calcCost(PrintContext2 context, AutoOrderConfig config) {
            return wrapped != null ? wrapped.calcCost(context, config) : 0;
        }

        @Override
        public ApiResponse2 getApiResponse(int id) {
            return wrapped != null ? wrapped.getApiResponse(id) : null;
        }

        @Override
        public ApiResult getApiResult(String key, int type) {
            return wrapped != null ? wrapped.getApiResult(key, type) : null;
        }

        @Override
        public SendMoneyResult querySendMoney(PrintContext2 context, OrderInfo2 order) {
            return wrapped != null ? wrapped.querySendMoney(context, order) : null;
        }

        @Override
        public int countByTimeRange(long start, long end, int type) {
            return wrapped != null ? wrapped.countByTimeRange(start, end, type) : 0;
        }

        @Override
        public void setSignConfigs(SignConfig[] configs) {
            // Setters and updateOrder are silently dropped while no module is set.
            if (wrapped != null) wrapped.setSignConfigs(configs);
        }

        @Override
        public void updateOrder(OutOrderInfo order) {
            if (wrapped != null) wrapped.updateOrder(order);
        }

    }
    /**
     * Call-number operations act on a code within a print context; the WithKey variants add a key,
     * and update also takes the new value.
     */
    CallNumberResult queryCallNumber(PrintContext2 context, String code);
    CallNumberResult updateCallNumber(PrintContext2 context, String code, String value);
    CallNumberResult deleteCallNumber(PrintContext2 context, String code);
    CallNumberResult queryCallNumberWithKey(PrintContext2 context, String code, String key);
    CallNumberResult deleteCallNumberWithKey(PrintContext2 context, String code, String key);
    /**
     * Access to stored takeout orders: the store itself, lookup by name and counts by query.
     */
    RecordStore3<OutOrderInfo> getOrderStore();
    CallNumberResult createCallNumber(Long id, Integer type, Integer count, String code);
    CallNumberResult queryCancelCallNumber(PrintContext2 context, OrderCancelInfo cancelInfo);
    int getCountByQuery(PageListArg query);
    DishOrderResponse findDishOrder(Long id, int type, String code);
    OutOrderInfo getOrderByName(String name);
    ResultResponse getResultResponse(int id);
    AutoOrderConfig getAutoOrderConfig();
    /**
     * Builds a print template for one order with the given module registry.
     */
    TakeoutTemplate buildTemplate(OutOrderInfo order, ModuleRegistry registry);
    /**
     * Three ways to list orders: by time range, by order info or by page query.
     */
    OutOrderInfo[] listOrdersByTimeRange(TimeRange2 range);
    OutOrderInfo[] listOrdersByInfo(OrderInfo4 info);
    OutOrderInfo[] listOrdersByPage(PageListArg query);
    SignConfig[] getSignConfigs();
    int calcCost(PrintContext2 context, AutoOrderConfig config);
    ApiResponse2 getApiResponse(int id);
    ApiResult getApiResult(String key, int type);
    SendMoneyResult querySendMoney(PrintContext2 context, OrderInfo2 order);
    int countByTimeRange(long start, long end, int type);
    /**
     * Calls that change state and return nothing.
     */
    void setSignConfigs(SignConfig[] configs);
    void updateOrder(OutOrderInfo order);
    /**
     * setMode, size and setEnabled are declared here too, so the wrapper forwards them as part of
     * this interface.
     */
    void setMode(int mode);
    int size();
    void setEnabled(boolean enabled);
}
