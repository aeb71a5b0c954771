/*
 * Declares account operations on credit accounts, such as find, add, remove, count, balance update
 * and bulk replace, plus a ModuleWrapper that forwards every call to a wrapped AccountModule.
 * setWrapModule must run before the wrapper does any real work. Until then every void method is a
 * no-op, every int method returns 0, and every object method returns null.
 */
package unnamed;

/**
 * 账户模块。管理挂账账户信息
 *
 */
public interface AccountModule extends PluginModule {
    void onReload();
    int indexOf(Credit credit);

    void replaceAll(long pid, Credit[] credits);

    void updateBalance(Credit account, double balance);

    int countOf(Credit credit);

    void removeAccount(Credit account);

    Credit findByName(String account);

    void addAccount(Credit credit);

    int countByType(String account);

    Credit findById(String aid);

    RecordStore3<Credit> getAccountList();

    /**
     * Each override checks delegate for null first, so a caller cannot tell a missing delegate
     * from a real result. indexOf and countOf returning 0 in that state look like valid answers.
     */
    class ModuleWrapper extends BaseModule implements AccountModule {
        /**
         * Set by setWrapModule, but it is public and can also be assigned directly.
         */
        public AccountModule delegate = null;

        @Override
        public void onReload() {
            if (null != delegate) {
                delegate.onReload();
            }
        }

        @Override
        public void updateBalance(Credit account, double balance) {
            if (null != delegate) {
                delegate.updateBalance(account, balance);
            }
        }

        @Override
        public void removeAccount(Credit account) {
            if (null != delegate) {
                delegate.removeAccount(account);
            }
        }

        @Override
        public void addAccount(Credit credit) {
            if (null != delegate) {
                delegate.addAccount(credit);
            }
        }

        @Override
        public int countByType(String type) {
            if (null != delegate) {
                return delegate.countByType(type);
            }
            return 0;
        }

        /**
         * destroy is forwarded, but the delegate reference is kept afterwards, so later calls
         * still reach it.
         */
        @Override
        public void destroy(ModuleContext context) {
            if (null != delegate) {
                delegate.destroy(context);
            }
        }

        @Override
        public String getName() {
            if (null != delegate) {
                return delegate.getName();
            }
            return null;
        }

        @Override
        public String getType() {
            if (null != delegate) {
                return delegate.getType();
            }
            return null;
        }

        /**
         * With no delegate, init reports 0 without doing any setup.
         */
        @Override
        public int init(ModuleContext context) {
            if (null != delegate) {
                return delegate.init(context);
            }
            return 0;
        }

        @Override
        public RecordStore3<Credit> getAccountList() {
            if (null != delegate) {
                return delegate.getAccountList();
            }
            return null;
        }

        @Override
        public void onAllModuleAdded() {
            if (null != delegate) {
                delegate.onAllModuleAdded();
            }
        }

        /**
         * The cast is unchecked, so a PluginModule that isn't an AccountModule throws
         * ClassCastException. Passing null puts the wrapper back into its no-op state.
         */
        @Override
        public void setWrapModule(PluginModule sys) {
            delegate = (AccountModule) sys;
        }

        @Override
        public int indexOf(Credit credit) {
            if (null != delegate) {
                return delegate.indexOf(credit);
            }
            return 0;
        }

        @Override
        public int countOf(Credit credit) {
            if (null != delegate) {
                return delegate.countOf(credit);
            }
            return 0;
        }

        @Override
        public Credit findByName(String account) {
            if (null != delegate) {
                return delegate.findByName(account);
            }
            return null;
        }

        @Override
        public Credit findById(String aid) {
            if (null != delegate) {
                return delegate.findById(aid);
            }
            return null;
        }

        @Override
        public void replaceAll(long pid, Credit[] credits) {
            if (null != delegate) {
                delegate.replaceAll(pid, credits);
            }
        }
    }
}
