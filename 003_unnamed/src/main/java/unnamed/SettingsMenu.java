package unnamed;

/**
 * Settings menu
 * 系统设置菜单
 */
public class SettingsMenu extends MenuBase {

	public SettingsMenu(ViewContext vc) {
		super(vc, "系统设置", "/img/set.png");
	}

	@Override
	public void loadItems() {
		// Pages are added only on the first load, so repeated calls add no duplicates. The dual
		// screen page appears only when the host is enabled, which shifts the positions of the
		// pages after it.
		if (getItemCount() == 0) {
			// 收银设置页面
			addPage(new CashierSettingsPage(context));
			// 同步设置页面
			addPage(new SyncSettingsPage(context));
			// 服务器设置页面
			addPage(new ServerSettingsView(context));
			
			// 双屏设置页面
			if (getModel().getHost().isEnabled())
				addPage(new DualScreenPage(context));
			
			//停靠设置
			addPage(new DockingSettingsPanel(context));
			//证书设置
			addPage(new CertificateSettingsNode(context));
		}
	}
}
