/*
 * Defines a registry contract for DevUser records, the POS configuration and the current operator,
 * plus a nested module that forwards every contract call to another ItemRegistry. The wrapper's
 * only state is the single reference set through setWrapModule, and each method reads that
 * reference at call time and delegates. When the reference is null, the wrapper falls back to a
 * fixed default instead. Lifecycle calls (init, onAllModuleAdded, destroy) go through the same
 * path, so a wrapper that is set before the host drives the lifecycle passes those calls through
 * to the wrapped module.
 */
package unnamed;

import java.util.List;

/**
 * Module interface over DevUser records and the POS configuration. Implementations are plugged in
 * as PluginModule instances.
 */
public interface ItemRegistry extends PluginModule
{
    int updateName(final long id, final String name);
    
    int add(final DevUser user);
    
    List<DevUser> getDevUsers();
    
    DevUser getMainUser();
    
    DevUser findById(final long id);
    
    DevUser findByName(final String name);
    
    PosConfig getPosConfig();
    
    void setOperator(final User operator);
    
    void setPosConfig(final PosConfig config);
    
    void sync(final PrintContext2 context, final String name, final boolean flag, final String value);
    
    DevUser[] query(final TimeRange2 range);
    
    int remove(final DevUser user);
    
    /**
     * Takes an int id, while findById, updateName and removeById take a long, so a caller holding
     * a long id must narrow it before checking membership.
     */
    boolean contains(final int id);
    
    DevUser findByNumber(final String number);
    
    int removeById(final long id);
    
    RecordStore3<DevUser> getStore();
    
    /**
     * Forwarding module. Every call goes to the module given through setWrapModule. Until one is
     * set, int methods return 0, object methods return null, contains returns false, and void
     * methods do nothing. A 0 or null result therefore cannot tell "no module" apart from a real
     * result of the wrapped module.
     */
    public static class ItemRegistryWrapper extends BaseModule implements ItemRegistry
    {
        /**
         * Stays null until setWrapModule is called. Every method checks it on each call, so a
         * later swap takes effect immediately.
         */
        public ItemRegistry wrapped;
        
        /**
         * Because the reference starts null, every forwarded call returns its default until
         * setWrapModule runs.
         */
        public ItemRegistryWrapper() {
            super();
            this.wrapped = null;
        }
        
        /**
         * Returns the wrapped module's count unchanged, or 0 when nothing is wrapped.
         */
        @Override
        public int add(final DevUser devUser) {
            int add;
            if (this.wrapped != null) {
                add = this.wrapped.add(devUser);
            }
            else {
                add = 0;
            }
            return add;
        }
        
        @Override
        public DevUser findByNumber(final String number) {
            DevUser devUser;
            if (this.wrapped != null) {
                devUser = this.wrapped.findByNumber(number);
            }
            else {
                devUser = null;
            }
            return devUser;
        }
        
        @Override
        public boolean contains(final int id) {
            boolean contains;
            if (this.wrapped != null) {
                contains = this.wrapped.contains(id);
            }
            else {
                contains = false;
            }
            return contains;
        }
        
        /**
         * Nothing held by the wrapper itself is released here, and the wrapped reference is kept
         * after destroy.
         */
        @Override
        public void destroy(final ModuleContext moduleContext) {
            if (this.wrapped != null) {
                this.wrapped.destroy(moduleContext);
            }
        }
        
        @Override
        public RecordStore3<DevUser> getStore() {
            RecordStore3<DevUser> store;
            if (this.wrapped != null) {
                store = this.wrapped.getStore();
            }
            else {
                store = null;
            }
            return store;
        }
        
        /**
         * Returns null while unwrapped, so a host that identifies modules by name sees no name
         * until wrapping.
         */
        @Override
        public String getName() {
            String name;
            if (this.wrapped != null) {
                name = this.wrapped.getName();
            }
            else {
                name = null;
            }
            return name;
        }
        
        @Override
        public String getType() {
            String type;
            if (this.wrapped != null) {
                type = this.wrapped.getType();
            }
            else {
                type = null;
            }
            return type;
        }
        
        /**
         * setWrapModule never calls init, so a module wrapped after this call has run never gets
         * init through this wrapper. Before wrapping, this returns 0 without doing any work.
         */
        @Override
        public int init(final ModuleContext moduleContext) {
            int init;
            if (this.wrapped != null) {
                init = this.wrapped.init(moduleContext);
            }
            else {
                init = 0;
            }
            return init;
        }
        
        /**
         * Dropped when unwrapped, so a module wrapped after this notification never receives it
         * from this wrapper.
         */
        @Override
        public void onAllModuleAdded() {
            if (this.wrapped != null) {
                this.wrapped.onAllModuleAdded();
            }
        }
        
        /**
         * The cast throws ClassCastException for a module that is not an ItemRegistry, and passing
         * null puts the wrapper back into default mode. A previously wrapped module is replaced
         * without destroy being called on it.
         */
        @Override
        public void setWrapModule(final PluginModule pluginModule) {
            this.wrapped = (ItemRegistry)pluginModule;
        }
        
        @Override
        public DevUser findById(final long id) {
            DevUser devUser;
            if (this.wrapped != null) {
                devUser = this.wrapped.findById(id);
            }
            else {
                devUser = null;
            }
            return devUser;
        }
        
        /**
         * Returns 0 when unwrapped, which matches whatever 0 means from the wrapped module, so the
         * caller cannot tell the two apart.
         */
        @Override
        public int remove(final DevUser devUser) {
            int remove;
            if (this.wrapped != null) {
                remove = this.wrapped.remove(devUser);
            }
            else {
                remove = 0;
            }
            return remove;
        }
        
        @Override
        public int removeById(final long id) {
            int removeById;
            if (this.wrapped != null) {
                removeById = this.wrapped.removeById(id);
            }
            else {
                removeById = 0;
            }
            return removeById;
        }
        
        @Override
        public DevUser findByName(final String name) {
            DevUser devUser;
            if (this.wrapped != null) {
                devUser = this.wrapped.findByName(name);
            }
            else {
                devUser = null;
            }
            return devUser;
        }
        
        @Override
        public PosConfig getPosConfig() {
            PosConfig posConfig;
            if (this.wrapped != null) {
                posConfig = this.wrapped.getPosConfig();
            }
            else {
                posConfig = null;
            }
            return posConfig;
        }
        
        @Override
        public DevUser getMainUser() {
            DevUser mainUser;
            if (this.wrapped != null) {
                mainUser = this.wrapped.getMainUser();
            }
            else {
                mainUser = null;
            }
            return mainUser;
        }
        
        /**
         * Gives null rather than an empty list when unwrapped, so callers that iterate must check
         * for null first.
         */
        @Override
        public List<DevUser> getDevUsers() {
            List<DevUser> devUsers;
            if (this.wrapped != null) {
                devUsers = this.wrapped.getDevUsers();
            }
            else {
                devUsers = null;
            }
            return devUsers;
        }
        
        /**
         * Like getDevUsers, this yields null rather than an empty array when no module is set.
         */
        @Override
        public DevUser[] query(final TimeRange2 timeRange2) {
            DevUser[] query;
            if (this.wrapped != null) {
                query = this.wrapped.query(timeRange2);
            }
            else {
                query = null;
            }
            return query;
        }
        
        /**
         * Both id and name are passed through unchanged, and the result is 0 when nothing is
         * wrapped.
         */
        @Override
        public int updateName(final long id, final String name) {
            int updateName;
            if (this.wrapped != null) {
                updateName = this.wrapped.updateName(id, name);
            }
            else {
                updateName = 0;
            }
            return updateName;
        }
        
        /**
         * The wrapper does not store the config when unwrapped. A getPosConfig call after a later
         * wrap returns the wrapped module's own config, not one set here earlier.
         */
        @Override
        public void setPosConfig(final PosConfig posConfig) {
            if (this.wrapped != null) {
                this.wrapped.setPosConfig(posConfig);
            }
        }
        
        /**
         * Like setPosConfig, the operator is not kept by the wrapper, so one set before wrapping
         * is lost.
         */
        @Override
        public void setOperator(final User operator) {
            if (this.wrapped != null) {
                this.wrapped.setOperator(operator);
            }
        }
        
        /**
         * All four arguments go to the wrapped module as they are. Nothing happens and nothing is
         * queued when unwrapped.
         */
        @Override
        public void sync(final PrintContext2 operatorContext, final String name, final boolean flag, final String value) {
            if (this.wrapped != null) {
                this.wrapped.sync(operatorContext, name, flag, value);
            }
        }
    }
}
