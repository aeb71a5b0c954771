/*
 * Builds the cashier settings page. onBind takes the panel from a ClientSetView and adds a row
 * with one save button, id 100001, that also receives that view. It then inserts the combined page
 * into the given pane with margins of 20, 20, 20 and 50.
 */
package unnamed;

public class CashierSettingsPage extends ManagedPage {

	
	public CashierSettingsPage(ViewContext context) {
		super(context, "收银端设置" , "/img/log.png", true);
	}

	@Override
	public void onBind(PanelBuilder pane) {
		ViewFactory factory = getUiContext();
		
		ClientSetView item = new ClientSetView(getHostContext());
		PanelBuilder panel = item.buildView();
		
		// The save button gets id 100001, and item is passed along with it.
		PanelBuilder btnP = UiBuilder.buildPayRow(factory,
				new String[]{"保存设置"},
				new int[]{100001},
				item);
		//页面的总组件
		LayoutParams params = new LayoutParams();
		params.setGravity(49);
		params.setMargins(0,10,0,20);
		// The settings panel, the button row and these params go into buildPage together.
		View2 page = UiBuilder.buildPage(factory, panel,btnP, params);
		LayoutParams viewparams = new LayoutParams(factory,-1, -1);
		viewparams.setMargins(20,20,20,50);
		pane.insertChild(page, viewparams);
		
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}

}
