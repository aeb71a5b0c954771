/*
 * Defines a payment-record plugin contract and a wrapper that forwards each call to a delegate
 * attached through setWrapModule. Without a delegate, findRecord, listRecords, queryRecords,
 * getName and getType return null, and getCount and init return 0. addRecord, saveRecord, destroy
 * and onAllModuleAdded then do nothing.
 */
package unnamed;

public interface RecordModule extends PluginModule {
    int getCount();

    class RecordModuleWrapper extends BaseModule implements RecordModule {
        /**
         * Null until setWrapModule runs; each wrapper method checks it before calling out.
         */
        public RecordModule delegate = null;

        @Override
        public PayRecord findRecord(long timestamp, String paymentId, int type) {
            if (this.delegate != null) {
                return this.delegate.findRecord(timestamp, paymentId, type);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Reports zero records while unattached, so the count cannot tell an empty store from
            // a missing one.
            return this.delegate != null ? this.delegate.getCount() : 0;
        }

        @Override
        public CloudPayResult[] listRecords(int type, int count) {
            if (this.delegate != null) {
                return this.delegate.listRecords(type, count);
            }
            return null;
        }

        @Override
        public CloudPayResult[] queryRecords(String condition) {
            if (this.delegate != null) {
                return this.delegate.queryRecords(condition);
            }
            return null;
        }

        @Override
        public void destroy(ModuleContext moduleContext) {
            if (this.delegate != null) {
                this.delegate.destroy(moduleContext);
            }
        }

        @Override
        public String getName() {
            return this.delegate != null ? this.delegate.getName() : null;
        }

        @Override
        public String getType() {
            return this.delegate != null ? this.delegate.getType() : null;
        }

        @Override
        public int init(ModuleContext moduleContext) {
            return this.delegate != null ? this.delegate.init(moduleContext) : 0;
        }

        @Override
        public void onAllModuleAdded() {
            if (this.delegate != null) {
                this.delegate.onAllModuleAdded();
            }
        }

        @Override
        public void setWrapModule(PluginModule pluginModule) {
            // Casts to RecordModule, so any other module type throws ClassCastException; null
            // passes and detaches the delegate.
            this.delegate = (RecordModule) pluginModule;
        }

        @Override
        public void addRecord(PayRecord payRecord) {
            if (this.delegate != null) {
                this.delegate.addRecord(payRecord);
            }
        }

        @Override
        public void saveRecord(String paymentId, long timestamp, String type, long amount, String errorMsg) {
            if (this.delegate != null) {
                this.delegate.saveRecord(paymentId, timestamp, type, amount, errorMsg);
            }
        }
    }

    void addRecord(PayRecord payRecord);

    /**
     * findRecord returns a single PayRecord, while listRecords and queryRecords return
     * CloudPayResult arrays; the wrapper passes each result through as the delegate gives it.
     */
    PayRecord findRecord(long timestamp, String paymentId, int type);

    CloudPayResult[] listRecords(int type, int count);

    CloudPayResult[] queryRecords(String condition);

    void saveRecord(String paymentId, long timestamp, String type, long amount, String errorMsg);
}
