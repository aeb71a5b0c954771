package unnamed;

/**
 * 服务配置请求任务: closes the client sessions not seen for the session check time (the server
 * module's stop), once every session check time.
 */
public class ControlSetTask extends RequestWrapper {
	public ControlSetTask(ModuleRegistry moduleRegistry) {
		super(moduleRegistry);
	}

	@Override
	public void execute() {
		request.getServerModule().stop();
	}

	@Override
	public long getInterval() {
		// The interval is read from the settings on every call, so a changed session check time takes
		// effect.
		return request.getSetModule().getSet().getSessionCheckTime();
	}
}
