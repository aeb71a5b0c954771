/*
 * Provider that hands out the RecordModule from ProvidesModule.getUserSession, failing with the
 * given message when that method returns null.
 */
package unnamed;

public final class ProvidesFactory7 implements ProvisionFactory<RecordModule> {
   public final ProvidesModule module;

   public ProvidesFactory7(ProvidesModule module) {
      this.module = module;
   }

   @Override
   public RecordModule get() {
      RecordModule session = this.module.getUserSession();
      NullChecks.checkNotNullWithMessage(session, "Cannot return null from a non-@Nullable @Provides method");
      return session;
   }

   public static ProvisionFactory<RecordModule> create(ProvidesModule module) {
      return new ProvidesFactory7(module);
   }
}
