package unnamed;

public class ServerInfoPage extends TitledPage {

	public InfoPanel serverInfoView;
	
	public ServerInfoPage(ViewContext controller) {
		super(controller, "服务器信息", "/img/info.png");
	}

	@Override
	public void onPause() {
		super.pause();
	}
	
	@Override
	public void onShow() {
		InfoPanel panel=this.serverInfoView;
		if (panel!=null) {
			panel.onShow();
		}
	}

	@Override
	public void onOpen() {
		// Opens the live log view only while the state is 0.
		if (getState() == 0) {
			navigateTo(new LiveLogView(this.context));
		}
	}

	@Override
	public void onClose() {
		InfoPanel panel = this.serverInfoView;
		if (panel != null) {
			panel.onClose();
			this.serverInfoView=null;
		}
	}
	
	@Override
	public void buildView(PanelBuilder rootLayout) {
		ViewFactory vf=getViewFactory();
		PanelBuilder panel;
		// Closes and drops any earlier panel so a rebuild never leaves the previous one open.
		onClose();
		
		this.serverInfoView=new InfoPanel(getContext());
		panel=this.serverInfoView.getView();
		panel.setTitle("/drawable/bk2.jpg");
		panel.pack();
		LayoutParams params = new LayoutParams(vf, -1, -1);
		params.setMargins(0, 0, 1, 1);
		rootLayout.insertChild(panel, params);
	}
}
