package unnamed;

public interface CreditDataSource extends PluginModule {

    void clearAll();

    Request2 getCardById(long id);

    Config getAccountById(long id);

    State getTransactionById(long id);

    void addCard(final Request2 card);

    void addAccount(Config account);

    void addTransaction(State transaction);

    void addItems(Saveable2[] items);

    boolean matchCredentials(String accountId, String password);

    /**
     * Forwards each call to the wrapped module. Until setWrapModule runs, lifecycle and write
     * calls do nothing and lookups return null, false or 0.
     */
    class DataSourceForwarder extends BaseModule implements CreditDataSource {

        public CreditDataSource delegate = null;

        @Override
        public void clearAll() {
            if (delegate != null) delegate.clearAll();
        }

        @Override
        public void addAccount(Config account) {
            if (delegate != null) delegate.addAccount(account);
        }

        @Override
        public boolean matchCredentials(String accountId, String password) {
            if (delegate != null) return delegate.matchCredentials(accountId, password);
            // Without a delegate, no credentials ever match.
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
        public void addCard(Request2 card) {
            if (delegate != null) delegate.addCard(card);
        }

        @Override
        public void addTransaction(State transaction) {
            if (delegate != null) delegate.addTransaction(transaction);
        }

        @Override
        public Config getAccountById(long id) {
            if (delegate != null) return delegate.getAccountById(id);
            return null;
        }

        @Override
        public State getTransactionById(long id) {
            if (delegate != null) return delegate.getTransactionById(id);
            return null;
        }

        @Override
        public Request2 getCardById(long id) {
            if (delegate != null) return delegate.getCardById(id);
            return null;
        }

        @Override
        public void addItems(Saveable2[] items) {
            if (delegate != null) delegate.addItems(items);
        }
    }


}
