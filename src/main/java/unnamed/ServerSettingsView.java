/*
 * Server settings page. It wraps the settings form from SettingsPage and a one-button save row in
 * a page view, then fills the top layout with margins of 20 and 50 at the bottom.
 */
package unnamed;

public class ServerSettingsView extends ManagedPage{
	
	public ServerSettingsView(ViewContext context) {
		super(context, "服务器设置", "/img/log.png", true);
	}	

	@Override
	public void onBind(PanelBuilder topLayout) {
		ViewFactory f = getUiContext();
		SettingsPage page = new SettingsPage(getHostContext());
		PanelBuilder settingsPage = page.createSettingsPage();
		// Button id 100001 is handed to page, so the save click is handled by SettingsPage.
		PanelBuilder glue = UiBuilder.buildPayRow(f, new String[] { "保存设置" }, new int[] { 100001 }, page);
		LayoutParams buttons = new LayoutParams();
		buttons.setGravity(49);
		buttons.setMargins(0, 10, 0, 20);

		View2 upper = UiBuilder.buildPage(f, settingsPage, glue, buttons);
		LayoutParams bg = new LayoutParams(f, -1, -1);
		bg.setMargins(20, 20, 20, 50);
		topLayout.insertChild(upper, bg);
	}

	@Override
	public void onStop() {
		// Leaving the page simply closes it.
		super.onStop();
	}
}
