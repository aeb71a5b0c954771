package unnamed;

public final class ProvidesFactory implements zy2<ModuleService> {
  public final ProvidesModule module;

  public ProvidesFactory(ProvidesModule module) {
    this.module = module;
  }

  /**
   * Each call asks the module again; this factory caches nothing.
   */
  @Override public ModuleService get() {
    ModuleService service = module.getShiftManager();
    bz2.a(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

  public static zy2<ModuleService> create(ProvidesModule module) {
    return new ProvidesFactory(module);
  }
}
