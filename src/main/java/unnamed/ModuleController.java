/*
 * Declares the control surface of a runnable module: state queries, stop and reset, flushing,
 * thread creation, a cloud network state and descriptive strings. Two behaviours are built in:
 * getAppPath derives a filesystem path from this interface's code source, and isPermitted defers
 * to isFinished. Delegate fills the whole surface by forwarding each call to a module set through
 * setWrapModule, so callers can hold one object while the real module is swapped in or absent.
 */
package unnamed;

public interface ModuleController extends PluginModule {

	public boolean isRunning();

	public boolean isPaused();

	public boolean isFinished();

	public boolean isClosed();

	public boolean isReady();

	public boolean isVisible();

	public void reset();

	public void stop();

	public void setAutoFlush(boolean autoFlush);

	public void flush();

	public Thread newThread(StoppableTask c);

	public void setState(CloudNetInfo state);

	public CloudNetInfo getState();

	public void setSilent(boolean isSilent);

	public void setLooping(boolean looping);

	public String getKey();

	public String getLabel();

	public String getTitle();

	public long getDuration();

	public long getElapsed();

	public long getTimeout();

	public void setMuted(boolean muted);

	public LogSwitcher getSource();

	public String getTag();

	public void setTag(String tag);

	public void process(Object ctrl);

	public void execute(Runnable cmd);

	/**
	 * Where the program's code was loaded from (its apk or jar), or the working directory when the
	 * code has no file location.
	 */
	public default String getAppPath() {
		// Either the code source or its location can be null, which falls through to the working
		// directory at the end.
		java.security.CodeSource source = ModuleController.class.getProtectionDomain().getCodeSource();
		if (source != null && source.getLocation() != null) {
			try {
				// toURI decodes escapes such as %20 in the location, so paths containing spaces
				// come out right.
				return new java.io.File(source.getLocation().toURI()).getAbsolutePath();
			} catch (java.net.URISyntaxException | IllegalArgumentException e) {
				// This is reached when the URL is not a valid URI, or not a hierarchical file URI;
				// the raw URL path is used as is, with any escapes left undecoded.
				return new java.io.File(source.getLocation().getPath()).getAbsolutePath();
			}
		}
		// An empty relative File resolves to the current working directory.
		return new java.io.File("").getAbsolutePath();
	}

	/**
	 * Whether the network state lets a cloud query run now (isFinished: state 0); otherwise the
	 * reason is shown and false returned.
	 */
	public default boolean isPermitted() {
		// Gives exactly the result of isFinished, with no further check or side effect here.
		return isFinished();
	}

	/**
	 * Forwards every call to the wrapped module; returns defaults while none is set.
	 */
	public class Delegate extends BaseModule implements ModuleController {

		/**
		 * Target of every forwarded call; it is null until setWrapModule is called, and each
		 * method checks it on every call.
		 */
		public ModuleController delegate = null;

		public void reset() {
			if (delegate != null) {
				delegate.reset();
			}
		}

		public void execute(Runnable cmd) {
			if (delegate != null) {
				delegate.execute(cmd);
			}
		}

		public long getDuration() {
			if (delegate != null) {
				return delegate.getDuration();
			}
			// While unwrapped, methods return 0 for numbers, false for flags and null for objects,
			// and void calls do nothing.
			return 0;
		}

		public boolean isReady() {
			if (delegate != null) {
				return delegate.isReady();
			}
			return false;
		}

		public long getTimeout() {
			if (delegate != null) {
				return delegate.getTimeout();
			}
			return 0;
		}

		public void destroy(ModuleContext context) {
			if (delegate != null) {
				delegate.destroy(context);
			}
		}

		public String getKey() {
			if (delegate != null) {
				return delegate.getKey();
			}
			return null;
		}

		public String getLabel() {
			if (delegate != null) {
				return delegate.getLabel();
			}
			return null;
		}

		public String getName() {
			if (delegate != null) {
				return delegate.getName();
			}
			return null;
		}

		public String getType() {
			if (delegate != null) {
				return delegate.getType();
			}
			return null;
		}

		public int init(ModuleContext context) {
			if (delegate != null) {
				return delegate.init(context);
			}
			return 0;
		}

		public void setSilent(boolean isSilent) {
			if (delegate != null) {
				delegate.setSilent(isSilent);
			}
		}

		public void setMuted(boolean muted) {
			if (delegate != null) {
				delegate.setMuted(muted);
			}
		}

		public boolean isClosed() {
			if (delegate != null) {
				return delegate.isClosed();
			}
			return false;
		}

		public void onAllModuleAdded() {
			if (delegate != null) {
				delegate.onAllModuleAdded();
			}
		}

		/**
		 * The cast throws ClassCastException unless the module implements ModuleController; a null
		 * module clears the target, so every call falls back to its default.
		 */
		public void setWrapModule(PluginModule module) {
			this.delegate = (ModuleController) module;
		}

		public boolean isFinished() {
			if (delegate != null) {
				return delegate.isFinished();
			}
			return false;
		}

		public void flush() {
			if (delegate != null) {
				delegate.flush();
			}
		}

		public Thread newThread(StoppableTask c) {
			if (delegate != null) {
				return delegate.newThread(c);
			}
			// Returns null when there is no target, so callers get no Thread object in that case.
			return null;
		}

		public String getTag() {
			if (delegate != null) {
				return delegate.getTag();
			}
			return null;
		}

		public void setTag(String tag) {
			if (delegate != null) {
				delegate.setTag(tag);
			}

		}

		public void setLooping(boolean looping) {
			if (delegate != null) {
				delegate.setLooping(looping);
			}
		}

		public boolean isVisible() {
			if (delegate != null) {
				return delegate.isVisible();
			}
			return false;
		}

		public void setAutoFlush(boolean autoFlush) {
			if (delegate != null) {
				delegate.setAutoFlush(autoFlush);
			}
		}

		public CloudNetInfo getState() {
			if (delegate != null) {
				return delegate.getState();
			}
			return null;
		}

		public boolean isPaused() {
			if (delegate != null) {
				return delegate.isPaused();
			}
			return false;
		}

		public void stop() {
			if (delegate != null) {
				delegate.stop();
			}
		}

		public String getTitle() {
			if (delegate != null) {
				return delegate.getTitle();
			}
			return null;
		}

		public LogSwitcher getSource() {
			if (delegate != null) {
				return delegate.getSource();
			}
			return null;
		}

		public long getElapsed() {
			if (delegate != null) {
				return delegate.getElapsed();
			}
			return 0;
		}

		public boolean isRunning() {
			if (delegate != null) {
				return delegate.isRunning();
			}
			return false;
		}

		public void process(Object ctrl) {
			if (delegate != null) {
				delegate.process(ctrl);
			}
		}

		public void setState(CloudNetInfo state) {
			if (delegate != null) {
				delegate.setState(state);
			}
		}

	}

}
