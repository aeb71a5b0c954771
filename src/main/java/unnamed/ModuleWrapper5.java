package unnamed;

/**
 * Forwarding wrapper whose target is set by setWrapModule; until then every call returns null or
 * 0, or does nothing.
 */
public interface ModuleWrapper5  extends PluginModule {
  class Wrapper extends BaseModule implements ModuleWrapper5
  {

    @Override
    public void setWrapModule(PluginModule module) {
      // Throws ClassCastException if the module does not implement ModuleWrapper5.
      target = (ModuleWrapper5) module;
    }
    public ModuleWrapper5 target = null;
    @Override
    public DesensitizeConfig getModule() {
      if ( target != null )
        return target.getModule();
      return null;
    }

    @Override
    public void destroy(ModuleContext ctx) {
      if (target != null )
        target.destroy(ctx);
    }

    @Override
    public String getName() {
      if ( target != null )
        return target.getName();
      return null;
    }

    @Override
    public String getType() {
      if ( target != null )
        return target.getType();
      return null;
    }

    @Override
    public int init(ModuleContext ctx) {
      if ( target != null )
        return target.init(ctx);
      return 0;
    }

    @Override
    public void onAllModuleAdded() {
      if ( target != null )
        target.onAllModuleAdded();
    }

  }
  DesensitizeConfig getModule();
}
