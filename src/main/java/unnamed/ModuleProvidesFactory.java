/*
 * Dagger factory that asks the module for its settings store on each get call, with no caching. A
 * null result is rejected with a NullPointerException carrying the message below.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleProvidesFactory implements Factory<OrderModule2> {
	public final ProvidesModule module;

	public ModuleProvidesFactory(ProvidesModule module) {
		this.module = module;
	}

	@Override
	public OrderModule2 get() {
		OrderModule2 value = this.module.getSettingsStore();
		Preconditions.checkNotNull(value, "Cannot return null from a non-@Nullable @Provides method");
		return value;
	}

	public static Factory<OrderModule2> create(ProvidesModule module) {
		return new ModuleProvidesFactory(module);
	}
}
