/*
 * A Dagger factory that returns whatever the wrapped ProvidesModule's getReceiptTemplate gives,
 * calling it again on each get. checkNotNull throws NullPointerException when that call returns
 * null.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidedValueFactory3 implements Factory<StorageModule> {
   public final ProvidesModule module;

  public ProvidedValueFactory3(ProvidesModule module) {
    this.module = module;
  }

   @Override
  public StorageModule get() {
        StorageModule template = this.module.getReceiptTemplate();
        Preconditions.checkNotNull(template, "Cannot return null from a non-@Nullable @Provides method");
        return template;
    }

   public static Factory<StorageModule> create(ProvidesModule module) {
        return new ProvidedValueFactory3(module);
    }
}
