/*
 * Declares a plug-in module contract of add, update, merge, replace, remove, find and list
 * operations over service charges, pay methods (PayItem2), discounts (Promotion) and quick-pay
 * entries, plus a groupon-check request and two record stores. The nested Delegate implements it
 * by forwarding to another PayModule held in a public field. setWrapModule or a direct field write
 * swaps that target at any time. Callers can keep one Delegate reference while the real module
 * changes.
 */
package unnamed;

/**
 * Implementations also carry the module lifecycle calls (init, destroy, onAllModuleAdded, getName,
 * getType) that Delegate forwards alongside the pay calls.
 */
public interface PayModule extends PluginModule {
    int addServiceCharge(ServiceCharge serviceCharge);

    int removePayMethod(String key);

    int addPayMethod(PayItem2 payMethod);

    int addDiscount(Promotion member);

    int saveQuickPayMethod(QuickPayMethod shop);

    ServiceCharge findServiceCharge(long id);

    String getPayMethodNames(ServerOrder order);

    PayItem2 findEnabledPayMethod(int id);

    PayItem2 findPayMethod(int id, boolean flag);

    PayItem2 findPayMethodById(String key);

    PayItem2 findPayMethodByRecord(PayOrderItem item);

    Promotion findDiscountById(String key);

    QuickPayMethod getQuickPayMethod(String key);

    AppRequest getGrouponCheck();

    void mergeServiceCharge(ServiceCharge serviceCharge);

    void mergePayMethod(PayItem2 payMethod);

    void mergeDiscount(Promotion member);

    void setGrouponCheck(AppRequest request);

    /**
     * The replace methods take whole arrays and merge methods take single records, except
     * mergeGrouponPayMethods, which merges an array.
     */
    void replaceServiceCharges(ServiceCharge[] serviceCharges);

    void mergeGrouponPayMethods(PayItem2[] payMethods);

    void replaceDiscounts(Promotion[] members);

    /**
     * Each list method takes a start and a count; the contract itself sets no bounds on either
     * value.
     */
    ServiceCharge[] listServiceCharges(int start, int count);

    PayItem2[] listPayMethods(int start, int count);

    Promotion[] listDiscounts(int start, int count);

    int updateServiceCharge(ServiceCharge serviceCharge);

    int updatePayMethod(PayItem2 payMethod);

    int updateDiscount(Promotion member);

    PayItem2 findPayMethodByType(int id);

    Promotion findDiscountByCode(String cardNo);

    void replacePayMethods(PayItem2[] payMethods);

    int removeServiceCharge(long id);

    PayItem2 findPayMethodByName(String name);

    int removeDiscount(String key);

    int getServiceChargeCount();

    /**
     * Exposes the discount store typed by Promotion, the same element type that addDiscount,
     * findDiscountById and listDiscounts use.
     */
    RecordStore3<Promotion> getDiscountDB();

    RecordStore3<PayItem2> getPayMethodDB();

    int getDiscountCount();

    int getPayMethodCount();


    // Forwards every call to the wrapped module; returns defaults while none is set.
    class Delegate extends BaseModule implements PayModule {
        /**
         * Written by setWrapModule, but being public it can also be assigned directly, which skips
         * that method's cast; every method below tests it for null before calling through.
         */
        public PayModule delegate = null;

        @Override
        public void mergeDiscount(Promotion member) {
            // Void calls made while no module is set are simply dropped; nothing is buffered for a
            // module set later.
            if (delegate != null) {
                delegate.mergeDiscount(member);
            }
        }

        @Override
        public int updateDiscount(Promotion member) {
            if (delegate != null) {
                return delegate.updateDiscount(member);
            }
            // Every int-returning method here answers 0 while unset, so a 0 from the wrapper can
            // mean either no module or the module's own 0.
            return 0;
        }

        @Override
        public PayItem2 findPayMethodByName(String name) {
            if (delegate != null) {
                return delegate.findPayMethodByName(name);
            }
            // Every object- and array-returning method answers null while unset.
            return null;
        }

        /**
         * Lifecycle calls go through the same check, so a module wrapped after init has already
         * run never receives that init from this wrapper.
         */
        @Override
        public void destroy(ModuleContext context) {
            if (delegate != null) {
                delegate.destroy(context);
            }
        }

        @Override
        public String getName() {
            // Name and type are those of the wrapped module; the wrapper has none of its own and
            // reports null for both while unset.
            if (delegate != null) {
                return delegate.getName();
            }
            return null;
        }

        @Override
        public String getType() {
            if (delegate != null) {
                return delegate.getType();
            }
            return null;
        }

        @Override
        public int init(ModuleContext context) {
            if (delegate != null) {
                return delegate.init(context);
            }
            return 0;
        }

        @Override
        public int removeDiscount(String key) {
            if (delegate != null) {
                return delegate.removeDiscount(key);
            }
            return 0;
        }

        @Override
        public int getServiceChargeCount() {
            if (delegate != null) {
                return delegate.getServiceChargeCount();
            }
            return 0;
        }

        /**
         * Like init, this signal reaches only a module that is already wrapped when it is sent.
         */
        @Override
        public void onAllModuleAdded() {
            if (delegate != null) {
                delegate.onAllModuleAdded();
            }
        }

        /**
         * Hands out the wrapped module's own store, so reads and writes made through it do not
         * pass through this wrapper afterwards.
         */
        @Override
        public RecordStore3<Promotion> getDiscountDB() {
            if (delegate != null) {
                return delegate.getDiscountDB();
            }
            return null;
        }

        @Override
        public RecordStore3<PayItem2> getPayMethodDB() {
            if (delegate != null) {
                return delegate.getPayMethodDB();
            }
            return null;
        }

        @Override
        public void setWrapModule(PluginModule module) {
            // The module must implement PayModule or this cast throws ClassCastException;
            // passing null is allowed and returns the wrapper to its default-returning state.
            delegate = ((PayModule) module);
        }

        @Override
        public int getDiscountCount() {
            if (delegate != null) {
                return delegate.getDiscountCount();
            }
            return 0;
        }

        @Override
        public int getPayMethodCount() {
            if (delegate != null) {
                return delegate.getPayMethodCount();
            }
            return 0;
        }

        @Override
        public void mergePayMethod(PayItem2 payMethod) {
            if (delegate != null) {
                delegate.mergePayMethod(payMethod);
            }
        }

        @Override
        public int updatePayMethod(PayItem2 payMethod) {
            if (delegate != null) {
                return delegate.updatePayMethod(payMethod);
            }
            return 0;
        }

        @Override
        public int removeServiceCharge(long id) {
            if (delegate != null) {
                return delegate.removeServiceCharge(id);
            }
            return 0;
        }

        @Override
        public void mergeServiceCharge(ServiceCharge serviceCharge) {
            if (delegate != null) {
                delegate.mergeServiceCharge(serviceCharge);
            }
        }

        @Override
        public int updateServiceCharge(ServiceCharge serviceCharge) {
            if (delegate != null) {
                return delegate.updateServiceCharge(serviceCharge);
            }
            return 0;
        }

        @Override
        public Promotion findDiscountById(String key) {
            if (delegate != null) {
                return delegate.findDiscountById(key);
            }
            return null;
        }

        @Override
        public Promotion findDiscountByCode(String cardNo) {
            if (delegate != null) {
                return delegate.findDiscountByCode(cardNo);
            }
            return null;
        }

        @Override
        public PayItem2 findPayMethodById(String key) {
            if (delegate != null) {
                return delegate.findPayMethodById(key);
            }
            return null;
        }

        @Override
        public PayItem2 findPayMethodByType(int id) {
            if (delegate != null) {
                return delegate.findPayMethodByType(id);
            }
            return null;
        }

        @Override
        public QuickPayMethod getQuickPayMethod(String key) {
            if (delegate != null) {
                return delegate.getQuickPayMethod(key);
            }
            return null;
        }

        /**
         * The array reference is passed on as given, with no copy and no null check, so a null
         * array reaches the module unchanged.
         */
        @Override
        public void replacePayMethods(PayItem2[] payMethods) {
            if (delegate != null) {
                delegate.replacePayMethods(payMethods);
            }
        }

        @Override
        public ServiceCharge findServiceCharge(long id) {
            if (delegate != null) {
                return delegate.findServiceCharge(id);
            }
            return null;
        }

        @Override
        public PayItem2 findEnabledPayMethod(int id) {
            if (delegate != null) {
                return delegate.findEnabledPayMethod(id);
            }
            return null;
        }

        /**
         * Both arguments pass through untouched; the wrapper gives the flag no meaning of its own.
         */
        @Override
        public PayItem2 findPayMethod(int id, boolean flag) {
            if (delegate != null) {
                return delegate.findPayMethod(id, flag);
            }
            return null;
        }

        @Override
        public AppRequest getGrouponCheck() {
            if (delegate != null) {
                return delegate.getGrouponCheck();
            }
            return null;
        }

        @Override
        public PayItem2 findPayMethodByRecord(PayOrderItem item) {
            if (delegate != null) {
                return delegate.findPayMethodByRecord(item);
            }
            return null;
        }

        @Override
        public String getPayMethodNames(ServerOrder order) {
            if (delegate != null) {
                return delegate.getPayMethodNames(order);
            }
            return null;
        }

        /**
         * Returns null rather than an empty array while unset, so loops over the result need a
         * null check; start and count reach the module unchecked.
         */
        @Override
        public Promotion[] listDiscounts(int start, int count) {
            if (delegate != null) {
                return delegate.listDiscounts(start, count);
            }
            return null;
        }

        @Override
        public PayItem2[] listPayMethods(int start, int count) {
            if (delegate != null) {
                return delegate.listPayMethods(start, count);
            }
            return null;
        }

        @Override
        public ServiceCharge[] listServiceCharges(int start, int count) {
            if (delegate != null) {
                return delegate.listServiceCharges(start, count);
            }
            return null;
        }

        /**
         * Adds made while unset are lost and report 0; the record is not kept for a module wrapped
         * later.
         */
        @Override
        public int addDiscount(Promotion member) {
            if (delegate != null) {
                return delegate.addDiscount(member);
            }
            return 0;
        }

        @Override
        public int addPayMethod(PayItem2 payMethod) {
            if (delegate != null) {
                return delegate.addPayMethod(payMethod);
            }
            return 0;
        }

        @Override
        public int addServiceCharge(ServiceCharge serviceCharge) {
            if (delegate != null) {
                return delegate.addServiceCharge(serviceCharge);
            }
            return 0;
        }

        @Override
        public int removePayMethod(String key) {
            if (delegate != null) {
                return delegate.removePayMethod(key);
            }
            return 0;
        }

        @Override
        public int saveQuickPayMethod(QuickPayMethod shop) {
            if (delegate != null) {
                return delegate.saveQuickPayMethod(shop);
            }
            return 0;
        }

        /**
         * Dropped while unset, so getGrouponCheck keeps returning null until a module is wrapped
         * and given its own value.
         */
        @Override
        public void setGrouponCheck(AppRequest request) {
            if (delegate != null) {
                delegate.setGrouponCheck(request);
            }
        }

        @Override
        public void replaceDiscounts(Promotion[] members) {
            if (delegate != null) {
                delegate.replaceDiscounts(members);
            }
        }

        @Override
        public void mergeGrouponPayMethods(PayItem2[] payMethods) {
            if (delegate != null) {
                delegate.mergeGrouponPayMethods(payMethods);
            }
        }

        /**
         * Like the other bulk replacements, this is a no-op while no module is wrapped.
         */
        @Override
        public void replaceServiceCharges(ServiceCharge[] serviceCharges) {
            if (delegate != null) {
                delegate.replaceServiceCharges(serviceCharges);
            }
        }
    }
}
