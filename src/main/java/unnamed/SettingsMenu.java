package unnamed;

/**
 * Settings menu
 * 系统设置菜单
 */
public class SettingsMenu extends ManagedPage {

	public SettingsMenu(ViewContext vc) {
		super(vc, "系统设置", "/img/set.png");
	}

	@Override
	public void onRefresh() {
		// Pages are added only on the first refresh, so repeated calls add no duplicates. The dual
		// screen page appears only when the host is enabled, which shifts the positions of the
		// pages after it.
		if (getStatus() == 0) {
			// 收银设置页面
			addChild(new CashierSettingsPage(controller));
			// 同步设置页面
			addChild(new SyncSettingsPage(controller));
			// 服务器设置页面
			addChild(new ServerSettingsView(controller));
			
			// 双屏设置页面
			if (getUiContext().isEnabled())
				addChild(new DualScreenPage(controller));
			
			//停靠设置
			addChild(new DockingSettingsPanel(controller));
			//证书设置
			addChild(new CertificateSettingsNode(controller));
		}
	}
}
