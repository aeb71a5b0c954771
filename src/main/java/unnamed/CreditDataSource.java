/*
 * Declares a plugin-module data store for Request2, Config and State items: lookups by id,
 * single-item saves, batch update and upload, a raw upload call and a commit. Its nested forwarder
 * keeps one delegate reference and routes every interface and lifecycle call through it, so
 * callers can hold the forwarder before the real module is attached.
 */
package unnamed;

public interface CreditDataSource extends PluginModule {

    void commit();

    Request2 getCardById(long id);

    Config getUploadConfig(long id);

    State getAuthConfig(long id);

    void save(final Request2 card);

    void save(Config account);

    void save(State transaction);

    void update(Saveable2[] items);

    boolean upload(String url, String param);

    void uploadItems(Saveable2[] items);

    /**
     * Forwards each call to the wrapped module. Until setWrapModule runs, lifecycle and write
     * calls do nothing and lookups return null, false or 0.
     */
    class DataSourceForwarder extends BaseModule implements CreditDataSource {

        /**
         * Because this field is public, it can also be assigned directly, which skips the
         * CreditDataSource cast done in setWrapModule.
         */
        public CreditDataSource delegate = null;

        @Override
        public void commit() {
            if (delegate != null) delegate.commit();
        }

        @Override
        public void save(Config account) {
            if (delegate != null) delegate.save(account);
        }

        @Override
        public boolean upload(String url, String param) {
            if (delegate != null) return delegate.upload(url, param);
            // Without a delegate, nothing is uploaded.
            return false;
        }

        @Override
        public void destroy(ModuleContext context) {
            if (delegate != null) delegate.destroy(context);
        }

        @Override
        public String getName() {
            if (delegate != null) return delegate.getName();
            return null;
        }

        @Override
        public String getType() {
            if (delegate != null) return delegate.getType();
            return null;
        }

        /**
         * The delegate is initialized only if it is attached before this call; setWrapModule does
         * not replay init, destroy or onAllModuleAdded for a delegate attached later.
         */
        @Override
        public int init(ModuleContext context) {
            if (delegate != null) return delegate.init(context);
            // Without a delegate, init reports 0.
            return 0;
        }

        @Override
        public void onAllModuleAdded() {
            if (delegate != null) delegate.onAllModuleAdded();
        }

        @Override
        public void setWrapModule(PluginModule wrapModule) {
            // A module that is not a CreditDataSource fails this cast. Passing null detaches the
            // delegate again.
            delegate = (CreditDataSource) wrapModule;
        }

        @Override
        public void save(Request2 card) {
            if (delegate != null) delegate.save(card);
        }

        @Override
        public void save(State transaction) {
            if (delegate != null) delegate.save(transaction);
        }

        @Override
        public Config getUploadConfig(long id) {
            if (delegate != null) return delegate.getUploadConfig(id);
            return null;
        }

        @Override
        public State getAuthConfig(long id) {
            if (delegate != null) return delegate.getAuthConfig(id);
            return null;
        }

        /**
         * A null result does not tell the caller whether the delegate is missing or simply has no
         * entry for this id.
         */
        @Override
        public Request2 getCardById(long id) {
            if (delegate != null) return delegate.getCardById(id);
            return null;
        }

        @Override
        public void update(Saveable2[] items) {
            if (delegate != null) delegate.update(items);
        }

        /**
         * The array goes to the delegate unchanged; no per-item filtering or null check happens
         * here.
         */
        @Override
        public void uploadItems(Saveable2[] items) {
            if (delegate != null) delegate.uploadItems(items);
        }
    }


}
