/*
 * A page that register pushes onto its MoreView owner; when asked to deliver, it adds one 80-high
 * row holding an empty size-16 label with a 40 left margin to the given canvas. getKey gives its
 * Chinese title, and the selection and close callbacks do nothing.
 */
package unnamed;

public class ElectronicMenuPage implements ResultListener2, SelectChangeListener {
	public final MoreView owner;

	public ElectronicMenuPage(MoreView owner){
		this.owner = owner;
	}

	@Override
	public void deliver(LayoutHolder canvas) {
		ViewFactory session = owner.getApp().getHost();
		PanelBuilder viewSet = session.createPanel();

		int RES_COLOR_DARK_GREY = -729918;
		viewSet.setSpacing(RES_COLOR_DARK_GREY);

		ControllerView cutDownTitle = session.label("", session.font(16));

		LayoutParams viewGroup = new LayoutParams();
		viewGroup.setMargins(40, 0, 0, 0);
		viewGroup.setGravity(16);

		viewSet.insertChild(cutDownTitle, viewGroup);

		viewSet.pack();

		LayoutParams mainViewParams = new LayoutParams(session, -1, 80);
		canvas.addChild(viewSet, mainViewParams);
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

	public void register() {
		// The owner takes over the page and later calls deliver with the canvas.
		owner.pushPage(this);
	}// 打开页面
}
