/*
 * Declares a channel plugin's lifecycle calls (start, pause, resume, stop, close, cleanExpired),
 * its local and cloud configuration and its inbound and outbound InvokeWatcher accessors.
 * ChannelModuleWrapper stands in for a real module: setWrapModule stores the target, and each call
 * is forwarded to it unchanged. Until a target is set, or after it is set to null, calls fall back
 * without error: void methods do nothing, int methods return 0 and object methods return null.
 */
package unnamed;

public interface ChannelModule extends PluginModule {

	int getState();

	void pause();

	void resume();

	void close();

	void stop();

	void start();

	String getChannelName();

	LocalWxConfig getConfig();

	void setConfig(LocalWxConfig config);

	int applyCloudConfig(CloudConfig cloudConfig);

	CloudConfig getCloudConfig();

	InvokeWatcher getInbound();

	InvokeWatcher getOutbound();

	void cleanExpired();

	public static class ChannelModuleWrapper extends BaseModule implements ChannelModule {

		/**
		 * The delegate is public and unsynchronized, and each call reads it again, so replacing it
		 * between calls sends later calls to the new module.
		 */
		public ChannelModule wrapped = null;

		/**
		 * Returns 0 when no delegate is set, so callers cannot tell an unwrapped channel from one
		 * whose own state is 0.
		 */
		@Override
		public int getState() {
			return wrapped != null ? wrapped.getState() : 0;
		}

		@Override
		public void cleanExpired() {
			if (wrapped != null) {
				wrapped.cleanExpired();
			}
		}

		@Override
		public void pause() {
			if (wrapped != null) {
				wrapped.pause();
			}
		}

		@Override
		public void resume() {
			if (wrapped != null) {
				wrapped.resume();
			}
		}

		@Override
		public CloudConfig getCloudConfig() {
			return wrapped != null ? wrapped.getCloudConfig() : null;
		}

		@Override
		public InvokeWatcher getInbound() {
			return wrapped != null ? wrapped.getInbound() : null;
		}

		@Override
		public InvokeWatcher getOutbound() {
			return wrapped != null ? wrapped.getOutbound() : null;
		}

		@Override
		public void close() {
			if (wrapped != null) {
				wrapped.close();
			}
		}

		@Override
		public String getChannelName() {
			return wrapped != null ? wrapped.getChannelName() : null;
		}

		@Override
		public void destroy(ModuleContext context) {
			if (wrapped != null) {
				wrapped.destroy(context);
			}
		}

		@Override
		public String getName() {
			return wrapped != null ? wrapped.getName() : null;
		}

		@Override
		public String getType() {
			return wrapped != null ? wrapped.getType() : null;
		}

		@Override
		public void stop() {
			if (wrapped != null) {
				wrapped.stop();
			}
		}

		@Override
		public int init(ModuleContext context) {
			return wrapped != null ? wrapped.init(context) : 0;
		}

		@Override
		public void onAllModuleAdded() {
			if (wrapped != null) {
				wrapped.onAllModuleAdded();
			}
		}

		/**
		 * Casts without checking, so a module that is not a ChannelModule throws
		 * ClassCastException, while null clears the delegate.
		 */
		@Override
		public void setWrapModule(PluginModule module) {
			wrapped = (ChannelModule) module;
		}

		@Override
		public void start() {
			if (wrapped != null) {
				wrapped.start();
			}
		}

		@Override
		public LocalWxConfig getConfig() {
			return wrapped != null ? wrapped.getConfig() : null;
		}

		/**
		 * Without a delegate the cloud config is dropped and 0 is returned.
		 */
		@Override
		public int applyCloudConfig(CloudConfig cloudConfig) {
			return wrapped != null ? wrapped.applyCloudConfig(cloudConfig) : 0;
		}

		@Override
		public void setConfig(LocalWxConfig config) {
			if (wrapped != null) {
				wrapped.setConfig(config);
			}
		}
	}
}
