package unnamed;

/**
 * 设置模块 (type "ManageModule"): told by the settings update (UpdateHandler) that the shop's
 * settings changed. It keeps the hotel id and name last seen, and logs when they change; the
 * back-office management channel that the client's ClientManageModule refreshes has no server
 * counterpart here.
 */
public class SettingsModule implements InfoChangeListener {
	private static final String TAG = "ManageModuleImpl";

	private ModuleRegistry context;
	private long hotelId;
	private String hotelName = "";

	@Override
	public String getName() {
		return "后台管理模块";
	}

	@Override
	public String getType() {
		return "ManageModule";
	}

	@Override
	public void setWrapModule(PluginModule parent) {
	}

	@Override
	public int init(ModuleContext config) {
		context = (ModuleRegistry) config;
		return 0;
	}

	@Override
	public void onAllModuleAdded() {
		onInfoChange();
	}

	@Override
	public void destroy(ModuleContext config) {
	}

	@Override
	public void onInfoChange() {
		Settings2 set = context.getSetModule().getSet();
		String name = context.getSetModule().getRestaurantName();
		if (set == null) {
			return;
		}
		if (set.getHotelId() != hotelId || !TextUtils2.equalsNullSafe(name, hotelName)) {
			AppLog.infoFormat(TAG, "onInfoChange hotelId %d -> %d, name %s -> %s", hotelId, set.getHotelId(), hotelName, name);
			hotelId = set.getHotelId();
			hotelName = name;
		}
	}
}
