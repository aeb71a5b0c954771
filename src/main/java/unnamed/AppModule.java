/*
 * Declares a module's lifecycle, state and identity queries plus thread and task helpers, and
 * nests a forwarding implementation of them. AppModuleDelegate holds one wrapped AppModule and
 * passes each overridden call to it. Until a module is wrapped, queries answer null, false or 0
 * and void calls do nothing. A caller wraps a module with setWrapModule, or by assigning the
 * public field, before relying on real answers.
 */
package unnamed;

public interface AppModule extends PluginModule {

	String getPath();

	String getLabel();

	String getVersion();

	boolean isReady();

	boolean isRunning();

	boolean isLoaded();

	boolean isPaused();

	long getStartTime();

	CloudNetInfo getSettings();

	LogSwitcher getNetwork();

	void stop();

	void update(boolean onlyFore, String originHint);

	String getCode();

	String getToken();

	boolean isEnabled();

	void start();

	void setTag(String tag);

	boolean isActive();

	void setVisible(boolean show);

	void setForeground(boolean show);

	boolean isConnected();

	long getDuration();

	Thread newThread(StoppableTask task);

	int getPriority();

	void post(Runnable runnable);

	/**
	 * Forwards every call to the wrapped module, returning defaults while none is set.
	 */
	public static class AppModuleDelegate extends BaseModule implements AppModule {

		/**
		 * Public and writable, so it can be replaced directly without going through setWrapModule;
		 * each overridden method reads it once per call.
		 */
		public AppModule delegate = null;

		public AppModuleDelegate() {
		}

		@Override
		public String getPath() {
			return delegate != null ? delegate.getPath() : null;
		}

		@Override
		public String getLabel() {
			return delegate != null ? delegate.getLabel() : null;
		}

		@Override
		public String getVersion() {
			return delegate != null ? delegate.getVersion() : null;
		}

		@Override
		public boolean isReady() {
			return delegate != null ? delegate.isReady() : false;
		}

		@Override
		public boolean isRunning() {
			return delegate != null ? delegate.isRunning() : false;
		}

		@Override
		public boolean isLoaded() {
			return delegate != null ? delegate.isLoaded() : false;
		}

		@Override
		public boolean isPaused() {
			return delegate != null ? delegate.isPaused() : false;
		}

		@Override
		public long getStartTime() {
			return delegate != null ? delegate.getStartTime() : 0;
		}

		@Override
		public CloudNetInfo getSettings() {
			return delegate != null ? delegate.getSettings() : null;
		}

		@Override
		public LogSwitcher getNetwork() {
			return delegate != null ? delegate.getNetwork() : null;
		}

		@Override
		public void stop() {
			// With no wrapped module, void calls such as this return quietly instead of failing,
			// so callers need no null check of their own.
			if (delegate != null) {
				delegate.stop();
			}

			return;
		}

		@Override
		public void update(boolean onlyFore, String why) {
			if (delegate != null) {
				delegate.update(onlyFore, why);
			}

			return;
		}

		@Override
		public String getCode() {
			return delegate != null ? delegate.getCode() : null;
		}

		@Override
		public String getToken() {
			return delegate != null ? delegate.getToken() : null;
		}

		@Override
		public boolean isEnabled() {
			return delegate != null ? delegate.isEnabled() : false;
		}

		@Override
		public void start() {
			if (delegate != null) {
				delegate.start();
			}

			return;
		}

		@Override
		public void setTag(String tag) {
			if (delegate != null) {
				delegate.setTag(tag);
			}

			return;
		}

		@Override
		public boolean isActive() {
			return delegate != null ? delegate.isActive() : false;
		}

		@Override
		public void setVisible(boolean visible) {
			if (delegate != null) {
				delegate.setVisible(visible);
			}

			return;
		}

		@Override
		public boolean isConnected() {
			return delegate != null ? delegate.isConnected() : false;
		}

		@Override
		public long getDuration() {
			return delegate != null ? delegate.getDuration() : 0;
		}

		@Override
		public void setWrapModule(PluginModule module) {
			// The cast needs an AppModule, so passing any other PluginModule throws
			// ClassCastException; passing null clears the wrap and brings back the default
			// answers.
			delegate = (AppModule) module;
		}

		@Override
		public int init(ModuleContext runtime) {
			// Returns 0 from init when nothing is wrapped, the same value a wrapped module may
			// return, so callers cannot tell the two cases apart by the result.
			return delegate != null ? delegate.init(runtime) : 0;
		}

		@Override
		public void destroy(ModuleContext runtime) {
			if (delegate != null) {
				delegate.destroy(runtime);
			}

			return;
		}

		@Override
		public String getName() {
			return delegate != null ? delegate.getName() : null;
		}

		@Override
		public void setForeground(boolean active) {

			if (delegate != null) {
				delegate.setForeground(active);
			}

			return;
		}

		@Override
		public String getType() {
			return delegate != null ? delegate.getType() : null;
		}

		@Override
		public int getPriority() {
			return delegate != null ? delegate.getPriority() : 0;
		}

		@Override
		public void onAllModuleAdded() {
			if (delegate != null) {
				delegate.onAllModuleAdded();
			}

			return;
		}

		@Override
		public void post(Runnable runnable) {
			if (delegate != null) {
				delegate.post(runnable);
			}

			return;
		}

		@Override
		public Thread newThread(StoppableTask runnable) {
			// Callers get null instead of a Thread while no module is wrapped and must check for
			// it before starting the thread.
			return delegate != null ? delegate.newThread(runnable) : null;
		}
	}
}
