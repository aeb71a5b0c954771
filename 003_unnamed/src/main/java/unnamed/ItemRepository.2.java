package unnamed;

/**
 * Repository module for service charges, pay methods, members and shops, with lookup by key, id or
 * object, paging, and bulk replacement.
 */
public interface ItemRepository extends PluginModule {
    int indexOfServiceCharge(ServiceCharge serviceCharge);

    int indexOfKey(String key);

    int indexOfPayMethod(PayMethod payMethod);

    int indexOfMember(MemberRecord member);

    int indexOfShop(ShopProfile shop);

    ServiceCharge findServiceCharge(long id);

    String describeOrder(ServerOrder order);

    PayMethod getPayMethod(int id);

    PayMethod getPayMethod(int id, boolean flag);

    PayMethod findPayMethod(String key);

    PayMethod findPayMethodOf(PayItem item);

    MemberRecord findMember(String key);

    ShopProfile findShop(String key);

    AppRequest getAppRequest();

    void updateServiceCharge(ServiceCharge serviceCharge);

    void updatePayMethod(PayMethod payMethod);

    void updateMember(MemberRecord member);

    void setAppRequest(AppRequest request);

    void setServiceCharges(ServiceCharge[] serviceCharges);

    void setPayMethods(PayMethod[] payMethods);

    void setMembers(MemberRecord[] members);

    /**
     * Pages through service charges from a start position for up to count entries; getPayMethods
     * and getMembers take the same arguments.
     */
    ServiceCharge[] getServiceCharges(int start, int count);

    PayMethod[] getPayMethods(int start, int count);

    MemberRecord[] getMembers(int start, int count);

    int removeServiceCharge(ServiceCharge serviceCharge);

    int removePayMethod(PayMethod payMethod);

    int removeMember(MemberRecord member);

    PayMethod getPayMethodById(int id);

    MemberRecord findMemberByCard(String cardNo);

    void replacePayMethods(PayMethod[] payMethods);

    int indexOfServiceChargeId(long id);

    PayMethod findPayMethodByName(String name);

    int countByKey(String key);

    int getServiceChargeCount();

    RecordStore3<MemberRecord> getMemberDb();

    RecordStore3<PayMethod> getPayMethodDb();

    int getMemberCount();

    int getPayMethodCount();


    // Forwards every call to the wrapped module; returns defaults while none is set.
    class Delegate extends BaseModule implements ItemRepository {
        /**
         * Stays null until setWrapModule runs; while it is null every method below returns 0, null
         * or does nothing, so callers see an empty repository rather than an error.
         */
        public ItemRepository delegate = null;

        @Override
        public void updateMember(MemberRecord member) {
            if (delegate != null) {
                delegate.updateMember(member);
            }
        }

        @Override
        public int removeMember(MemberRecord member) {
            if (delegate != null) {
                return delegate.removeMember(member);
            }
            // The 0 here is also what a delegate could return, so a caller cannot tell "nothing
            // removed" from "no delegate".
            return 0;
        }

        @Override
        public PayMethod findPayMethodByName(String name) {
            if (delegate != null) {
                return delegate.findPayMethodByName(name);
            }
            return null;
        }

        @Override
        public void destroy(ModuleContext context) {
            if (delegate != null) {
                // Lifecycle calls are forwarded too, so the wrapped module is initialised and
                // destroyed through this wrapper and not separately.
                delegate.destroy(context);
            }
        }

        @Override
        public String getName() {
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
            // Without a delegate, init reports 0 and nothing is initialised.
            return 0;
        }

        @Override
        public int countByKey(String key) {
            if (delegate != null) {
                return delegate.countByKey(key);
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

        @Override
        public void onAllModuleAdded() {
            if (delegate != null) {
                delegate.onAllModuleAdded();
            }
        }

        @Override
        public RecordStore3<MemberRecord> getMemberDb() {
            if (delegate != null) {
                return delegate.getMemberDb();
            }
            return null;
        }

        @Override
        public RecordStore3<PayMethod> getPayMethodDb() {
            if (delegate != null) {
                return delegate.getPayMethodDb();
            }
            return null;
        }

        @Override
        public void setWrapModule(PluginModule module) {
            // The module must implement ItemRepository or this cast throws ClassCastException;
            // passing null is allowed and returns the wrapper to its default-returning state.
            delegate = ((ItemRepository) module);
        }

        @Override
        public int getMemberCount() {
            if (delegate != null) {
                return delegate.getMemberCount();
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
        public void updatePayMethod(PayMethod payMethod) {
            if (delegate != null) {
                delegate.updatePayMethod(payMethod);
            }
        }

        @Override
        public int removePayMethod(PayMethod payMethod) {
            if (delegate != null) {
                return delegate.removePayMethod(payMethod);
            }
            return 0;
        }

        @Override
        public int indexOfServiceChargeId(long id) {
            if (delegate != null) {
                return delegate.indexOfServiceChargeId(id);
            }
            return 0;
        }

        @Override
        public void updateServiceCharge(ServiceCharge serviceCharge) {
            if (delegate != null) {
                delegate.updateServiceCharge(serviceCharge);
            }
        }

        @Override
        public int removeServiceCharge(ServiceCharge serviceCharge) {
            if (delegate != null) {
                return delegate.removeServiceCharge(serviceCharge);
            }
            return 0;
        }

        @Override
        public MemberRecord findMember(String key) {
            if (delegate != null) {
                return delegate.findMember(key);
            }
            return null;
        }

        @Override
        public MemberRecord findMemberByCard(String cardNo) {
            if (delegate != null) {
                return delegate.findMemberByCard(cardNo);
            }
            return null;
        }

        @Override
        public PayMethod findPayMethod(String key) {
            if (delegate != null) {
                return delegate.findPayMethod(key);
            }
            return null;
        }

        @Override
        public PayMethod getPayMethodById(int id) {
            if (delegate != null) {
                return delegate.getPayMethodById(id);
            }
            return null;
        }

        @Override
        public ShopProfile findShop(String key) {
            if (delegate != null) {
                return delegate.findShop(key);
            }
            return null;
        }

        @Override
        public void replacePayMethods(PayMethod[] payMethods) {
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
        public PayMethod getPayMethod(int id) {
            if (delegate != null) {
                return delegate.getPayMethod(id);
            }
            return null;
        }

        @Override
        public PayMethod getPayMethod(int id, boolean flag) {
            if (delegate != null) {
                return delegate.getPayMethod(id, flag);
            }
            return null;
        }

        @Override
        public AppRequest getAppRequest() {
            if (delegate != null) {
                return delegate.getAppRequest();
            }
            return null;
        }

        @Override
        public PayMethod findPayMethodOf(PayItem item) {
            if (delegate != null) {
                return delegate.findPayMethodOf(item);
            }
            return null;
        }

        @Override
        public String describeOrder(ServerOrder order) {
            if (delegate != null) {
                return delegate.describeOrder(order);
            }
            return null;
        }

        @Override
        public MemberRecord[] getMembers(int start, int count) {
            if (delegate != null) {
                return delegate.getMembers(start, count);
            }
            // Without a delegate the paging methods return null, not an empty array, so callers
            // must null-check before iterating.
            return null;
        }

        @Override
        public PayMethod[] getPayMethods(int start, int count) {
            if (delegate != null) {
                return delegate.getPayMethods(start, count);
            }
            return null;
        }

        @Override
        public ServiceCharge[] getServiceCharges(int start, int count) {
            if (delegate != null) {
                return delegate.getServiceCharges(start, count);
            }
            return null;
        }

        @Override
        public int indexOfMember(MemberRecord member) {
            if (delegate != null) {
                // Without a delegate every indexOf method returns 0, the same value a match at the
                // first position gives; use the counts to tell the cases apart.
                return delegate.indexOfMember(member);
            }
            return 0;
        }

        @Override
        public int indexOfPayMethod(PayMethod payMethod) {
            if (delegate != null) {
                return delegate.indexOfPayMethod(payMethod);
            }
            return 0;
        }

        @Override
        public int indexOfServiceCharge(ServiceCharge serviceCharge) {
            if (delegate != null) {
                return delegate.indexOfServiceCharge(serviceCharge);
            }
            return 0;
        }

        @Override
        public int indexOfKey(String key) {
            if (delegate != null) {
                return delegate.indexOfKey(key);
            }
            return 0;
        }

        @Override
        public int indexOfShop(ShopProfile shop) {
            if (delegate != null) {
                return delegate.indexOfShop(shop);
            }
            return 0;
        }

        @Override
        public void setAppRequest(AppRequest request) {
            if (delegate != null) {
                delegate.setAppRequest(request);
            }
        }

        @Override
        public void setMembers(MemberRecord[] members) {
            if (delegate != null) {
                delegate.setMembers(members);
            }
        }

        @Override
        public void setPayMethods(PayMethod[] payMethods) {
            if (delegate != null) {
                delegate.setPayMethods(payMethods);
            }
        }

        @Override
        public void setServiceCharges(ServiceCharge[] serviceCharges) {
            if (delegate != null) {
                delegate.setServiceCharges(serviceCharges);
            }
        }
    }
}
