/*
 * Declares a backup module interface that lists, reads and recovers backup info and takes a card
 * listener, plus a nested Wrapper that forwards calls to another module. The Wrapper's only state
 * is the target field, which setWrapModule sets. Each forwarding method reads target at call time,
 * so calls made after a later setWrapModule go to the new target.
 */
package unnamed;

public interface WrapperModule2  extends PluginModule {
  VersionedObjectReader backUpInfo(PrintContext2 ctx);

  void addListener(CardService listener);

  byte[] getBackUpData(PrintContext2 ctx, long offset);

  VersionedObjectReader[] listBackUpInfo(PrintContext2 ctx, int offset, int count);

  int recoverBackUpInfo(PrintContext2 ctx, long backUpId, long type);

  /**
   * Delegating wrapper. Before setWrapModule, objects and arrays come back as null, recoverBackUpInfo
   * and init return 0, and void calls do nothing.
   */
  public class Wrapper extends BaseModule implements WrapperModule2
  {

    @Override
    public byte[] getBackUpData(PrintContext2 ctx, long offset) {
      if ( target != null )
        return target.getBackUpData(ctx, offset);
      return null;
    }

    @Override
    public VersionedObjectReader[] listBackUpInfo(PrintContext2 ctx, int offset, int count) {
      if ( target != null )
        return target.listBackUpInfo(ctx, offset, count);
      // Returns null, not an empty array, when no target is set.
      return null;
    }

    @Override
    public VersionedObjectReader backUpInfo(PrintContext2 ctx) {
      if ( target != null )
        return target.backUpInfo(ctx);
      return null;
    }

    /**
     * A listener added while target is null is dropped and is not passed on when a target is set
     * later.
     */
    @Override
    public void addListener(CardService listener) {
      if ( target != null )
        target.addListener(listener);
    }

    /**
     * A 0 from an unwired wrapper cannot be told apart from a 0 returned by the target.
     */
    @Override
    public int recoverBackUpInfo(PrintContext2 ctx, long backUpId, long type) {
      if ( target != null )
        return target.recoverBackUpInfo(ctx, backUpId, type);
      return 0;
    }

    @Override
    public void setWrapModule(PluginModule module) {
       // Throws ClassCastException if the module does not implement WrapperModule2.
       target = (WrapperModule2) module;
    }
    /**
     * Public, so code can also assign it directly and skip the cast in setWrapModule; null means
     * unwired.
     */
    public WrapperModule2 target = null;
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

    /**
     * An init call made before a target is set is not repeated when setWrapModule runs later.
     */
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
}
