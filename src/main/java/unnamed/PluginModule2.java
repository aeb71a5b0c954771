package unnamed;

/**
 * 插件模块: the server's module under the type "Activity" (ActivityModule). The interface holds no
 * members beside the module lifecycle, so registering it is all it does.
 */
public class PluginModule2 implements ActivityModule {

	@Override
	public String getName() {
		return "插件模块";
	}

	@Override
	public String getType() {
		return "Activity";
	}

	@Override
	public void setWrapModule(PluginModule parent) {
	}

	@Override
	public int init(ModuleContext config) {
		return 0;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void destroy(ModuleContext config) {
	}
}
