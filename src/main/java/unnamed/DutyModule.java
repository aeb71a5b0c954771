/*
 * Plugs a duty module into the module registry: init stores the registry, and the lifecycle
 * callbacks swap the main view between a print module view, the duty main controller and a VIP
 * member view.
 */
package unnamed;

import com.px.print.fragment.PrintModuleMainView;

public class DutyModule implements DelayedEventHandler {
   public ModuleRegistry2 app;

   @Override
   public void onStart() {
      // app is set only in init, so init must run before onStart, onStop or onTick.
      this.app.getMainView().showView(new PrintModuleMainView(this.app, 0));
   }

   @Override
   public void onStop() {
      // The channel message is sent before the duty main controller replaces the current view.
      CardChannelConstants.CS_LOFX_PV.send();
      this.app.getMainView().showView(new DutyMainController(this.app));
   }

   /**
    * The view choice follows the config's enabled flag, and descriptor36 is sent only on the
    * anonymous branch. The chosen view is shown after the given delay.
    */
   @Override
   public void onTick(long delay, UpgradePreCheckTask task) {
      VipMemberListView view;
      if(this.app.getSet().getShopConfig().getVipCrm()) {
         KeyDescriptors.descriptor36.send();
         view = new AnonymousVipMainView(this.app, task);
      } else {
         view = new VipMemberListView(this.app, task);
      }

      this.app.getMainView().setPage(view, delay);
   }

   @Override
   public int init(ModuleContext context) {
      // The cast throws ClassCastException if the context is not a ModuleRegistry2. 0 is returned
      // on success.
      this.app = (ModuleRegistry2)context;
      return 0;
   }

   @Override
   public void destroy(ModuleContext context) {
   }

   @Override
   public String getName() {
      return "交班界面";
   }

   @Override
   public String getType() {
      return "Duty";
   }

   @Override
   public void onAllModuleAdded() {
   }

   @Override
   public void setWrapModule(PluginModule module) {
   }
}
