/*
 * Forwards each UserModule call to a delegate set through setWrapModule. While no delegate is set,
 * the calls return 0.0 or null, or do nothing. onAllModuleAdded always does nothing.
 */
package unnamed;

public class DelegatingModule4 extends BaseModule implements UserModule {
   public UserModule delegate = null;

   /**
    * Each method reads the delegate once into a local, so its null check and its call use the same
    * reference even if setWrapModule replaces it in between.
    */
   public final UserModule getDelegate() {
      return this.delegate;
   }

   @Override
   public double getDoubleValue(String key) {
      UserModule module = this.getDelegate();
      return module == null?0.0D:module.getDoubleValue(key);
   }

   @Override
   public void setWrapModule(PluginModule wrapped) {
      // Throws ClassCastException if the wrapped module is not a UserModule; passing null clears
      // the delegate, so later calls return defaults.
      this.delegate = (UserModule)wrapped;
   }

   @Override
   public UserGroup getAt(long id) {
      UserModule module = this.getDelegate();
      return module == null?null:module.getAt(id);
   }

   @Override
   public void onAllModuleAdded() {
   }

   @Override
   public void process(ElementFactory factory, DataAccessor accessor) {
      UserModule module = this.getDelegate();
      if(module != null) {
         module.process(factory, accessor);
      }

   }

   @Override
   public User findByName(String name) {
      UserModule module = this.getDelegate();
      return module == null?null:module.findByName(name);
   }

   @Override
   public RowData[] getItems() {
      UserModule module = this.getDelegate();
      return module == null?null:module.getItems();
   }

   @Override
   public String resolve(String value) {
      UserModule module = this.getDelegate();
      return module == null?null:module.resolve(value);
   }

   @Override
   public User[] getAll() {
      UserModule module = this.getDelegate();
      return module == null?null:module.getAll();
   }
}
