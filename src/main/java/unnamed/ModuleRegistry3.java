package unnamed;

import com.px.print.common.adapter.PrintServerModuleImpl;

public class ModuleRegistry3 {
	public final ModuleRegistry host;

	public ModuleRegistry3(ModuleRegistry host) {
		this.host = host;
	}

	/**
	 * No flag guards this; every call builds and adds a fresh instance of each module.
	 */
	public void start() {
		this.registerModules();
	}

	/**
	 * Modules are added strictly in the order listed here.
	 */
	public final void registerModules() {
		// 电子发票模块
		this.host.addModule(new ElectronicInvoiceModule());
		// 云端上传服务模块
		this.host.addModule(new CloudUploadModuleImpl());
		this.host.addModule(new UserGroupModule());
		this.host.addModule(new VipModuleImpl());
		this.host.addModule(new CreditModule());
		this.host.addModule(new FoodModule());
		this.host.addModule(new DictionaryModule());
		this.host.addModule(new TableModule2());
		this.host.addModule(new PayModuleImpl());
		this.host.addModule(new DutyModuleImpl());
		this.host.addModule(new OrderModuleImpl());
		this.host.addModule(new TakeoutModule());
		this.host.addModule(new PreOrderModule());
		this.host.addModule(new WebOrderModuleImpl());
		this.host.addModule(new HistoryDataModule());
		this.host.addModule(new LocalSetModule());
		this.host.addModule(new TempOrderModule());
		this.host.addModule(new HisPayNoPreModule());
		this.host.addModule(new CloudPayModule());
		this.host.addModule(new OpModule());
		this.host.addModule(new CloudModule());
		this.host.addModule(new EventModule());
		this.host.addModule(new OrderServiceModule());
		this.host.addModule(new CloudEventModule());
		this.host.addModule(new SyncModule());
		this.host.addModule(new WxModule());
		this.host.addModule(new UpdateModule());
		this.host.addModule(new FinishFoodModule());
		this.host.addModule(new BackUpModule());
		this.host.addModule(new GroupTakeMealModule2());
		// 注册程序员管理员登录模块
		this.host.addModule(new DevUserModule());
		this.host.addModule(new ReportModule());
		// 上下文模块
		this.host.addModule(new CxtModule());
		// 设置模块
		this.host.addModule(new SettingsModule());
		PrintServerModuleImpl printServer = new PrintServerModuleImpl();
		this.host.addModule(printServer);
		// 预打 reaches the print server module through the print module (getPrintModule)
		this.host.getPrintModule().setWrapModule(printServer);
		this.host.addModule(new ExceptionReportModule());
		//插件模块
		this.host.addModule(new PluginModule2());
		this.host.addModule(new ConfigModule());
		// 证书模块
		this.host.addModule(new CertificateModule());
	}

	/**
	 * Kept apart from start, so callers decide when services are wired.
	 */
	public void registerServices() {
		AppComponent.Builder builder = AppComponent.builder();
		// The component is built around a locator for this host, so the session, clock and pay
		// parameters all come from one source.
		builder.setModule(new ProvidesModule(this.host));
		ServiceComponent serviceComponent = builder.build();
		// The host receives the pay service (RecordStore6) as its session before the user store
		// (ItemStore) is added as its event filter and pay parameters are filled.
		this.host.setSession(serviceComponent.getButtonBindingProvider());
		this.host.setEventFilter(serviceComponent.getItemStore());
		PayParamsFiller.fill(serviceComponent);
	}
}
