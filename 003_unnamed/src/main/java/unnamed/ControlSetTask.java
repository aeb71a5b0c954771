package unnamed;

/**
 * 服务配置请求任务
 */
public class ControlSetTask extends RequestWrapper {
	public ControlSetTask(ModuleRegistry moduleRegistry) {
		super(moduleRegistry);
	}

	@Override
	public void execute() {
		request.getServerModule().requestConfig();
	}

	@Override
	public long getInterval() {
		// The interval is read from the settings on every call, so a changed config interval takes
		// effect.
		return request.getSetModule().getSet().getConfigInterval();
	}
}
