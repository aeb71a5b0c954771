package unnamed;

/**
 * Page registered under the key "电子菜谱". Its view is a container holding one title label.
 */
public class ElectronicMenuPage implements ViewLifecycle, ItemWidthListener {
	public final AppHost owner;

	public ElectronicMenuPage(AppHost owner){
		this.owner = owner;
	}

	@Override
	public void deliver(LayoutHolder canvas) {
		ViewContext2 session = owner.getApp().getSession();
		PanelBuilder viewSet = session.createContainer();

		int RES_COLOR_DARK_GREY = -729918;
		viewSet.setSpacing(RES_COLOR_DARK_GREY);

		// The title starts empty; its text size is 16 dp converted to pixels for this session.
		ControllerView cutDownTitle = session.createLabel("", session.dpToPx(16));

		LayoutParams viewGroup = new LayoutParams();
		viewGroup.setMargins(40, 0, 0, 0);
		viewGroup.setGravity(16);

		viewSet.insertChild(cutDownTitle, viewGroup);

		viewSet.pack();

		LayoutParams mainViewParams = new LayoutParams(session, -1, 80);
		canvas.attach(viewSet, mainViewParams);
	}

	@Override
	public void onSelectChange(int position, int i1) {

	}

	@Override
	public String getKey() {
		return "电子菜谱";
	}

	@Override
	public void onClose() {

	}

	/**
	 * Opens the page by passing it to the owner's pushPage.
	 */
	public void register() {
		owner.pushPage(this);
	}// 打开页面
}
