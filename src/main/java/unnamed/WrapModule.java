/*
 * Module interface with a delegating implementation that forwards destroy, getName, getType, init
 * and onAllModuleAdded to a wrapped module. While no module is wrapped, destroy and
 * onAllModuleAdded do nothing, the names return null and init returns 0.
 */
package unnamed;

/**
 * 抽象模块decorator
 *
 */
public interface WrapModule extends PluginModule {

	public static class DelegatingWrapModule extends BaseModule implements WrapModule {
		public WrapModule wrapped = null;

		@Override
		public void destroy(ModuleContext context) {
            if (wrapped != null) {
                wrapped.destroy(context);
            }
		}

		@Override
		public String getName() {
            if (wrapped != null) {
                return wrapped.getName();
            }
			return null;
		}

		@Override
		public String getType() {
            if (wrapped != null) {
                return wrapped.getType();
            }
			return null;
		}

		@Override
		public int init(ModuleContext context) {
            if (wrapped != null) {
                return wrapped.init(context);
            }
			return 0;
		}

		@Override
		public void onAllModuleAdded() {
            if (wrapped != null) {
                wrapped.onAllModuleAdded();
            }
		}

		@Override
		public void setWrapModule(PluginModule module) {
			// The argument is cast to WrapModule, so passing a PluginModule of another kind throws
			// ClassCastException.
			this.wrapped = (WrapModule) module;
		}

	}
}
