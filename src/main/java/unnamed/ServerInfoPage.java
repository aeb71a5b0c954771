/*
 * Page that owns an InfoPanel for the server details. onBind creates it and attaches it to the
 * root layout, onStart and onStop show and close it, and onRefresh adds a live log child.
 */
package unnamed;

public class ServerInfoPage extends ManagedPage {

	public InfoPanel serverInfoView;
	
	public ServerInfoPage(ViewContext controller) {
		super(controller, "服务器信息", "/img/info.png");
	}

	@Override
	public void onCollapse() {
		super.onCollapse();
	}
	
	@Override
	public void onStart() {
		InfoPanel panel=this.serverInfoView;
		if (panel!=null) {
			panel.onShow();
		}
	}

	@Override
	public void onRefresh() {
		// Adds the live log node only while this node has no child yet.
		if (getStatus() == 0) {
			addChild(new LiveLogView(this.controller));
		}
	}

	@Override
	public void onStop() {
		InfoPanel panel = this.serverInfoView;
		if (panel != null) {
			panel.onClose();
			// Clearing the field makes a second stop, or onStart after a stop, do nothing.
			this.serverInfoView=null;
		}
	}
	
	@Override
	public void onBind(PanelBuilder rootLayout) {
		ViewFactory vf=getUiContext();
		PanelBuilder panel;
		// A rebind closes the previous panel before replacing it.
		onStop();
		
		this.serverInfoView=new InfoPanel(getHostContext());
		panel=this.serverInfoView.getView();
		panel.setTitle("/drawable/bk2.jpg");
		panel.pack();
		LayoutParams params = new LayoutParams(vf, -1, -1);
		params.setMargins(0, 0, 1, 1);
		rootLayout.insertChild(panel, params);
	}
}
