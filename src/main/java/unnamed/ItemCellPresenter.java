/*
 * Shows one area as a clickable rounded cell with an icon and the area name. When clicked, it
 * tells the bound AreaSwitcher to make itself the current area.
 */
package unnamed;

public class ItemCellPresenter implements DataView<AreaSwitcher>, ClickListener3 {
	public LayoutHolder rootView;
	public ControllerView titleLabel;
	public Color image;
	public PanelBuilder iconView;
	public AreaSwitcher viewData;

	public ItemCellPresenter(ViewFactory viewConfig, TextStyle defaultStyle, TextStyle selectedStyle, int width, Color normal, int res) {
		this.image = normal;
		this.titleLabel = viewConfig.createLabel("", defaultStyle);

		this.rootView = viewConfig.createLayout();
		this.rootView.setBackgroundColor(new Color(0xffdedee7, true));

		this.iconView = viewConfig.createLayout();
		this.iconView.setTitle("/img/preordain/yes.png");

		LayoutParams iconParams = new LayoutParams(viewConfig.sizeOf(31), viewConfig.sizeOf(31));
		iconParams.setGravity(17);
		iconParams.setMarginsFrom(viewConfig, 0, 0, 8, 8);
		this.rootView.insertChild(iconView, iconParams);

		LayoutParams titleParams = new LayoutParams(-1, -2);
		titleParams.setMarginsFrom(viewConfig, 0, 0, 0, 8);
		titleParams.setGravity(16);
		this.rootView.insertChild(titleLabel, titleParams);

		this.titleLabel.setGravity(0);

		this.rootView.setClickListener(this);
		this.rootView.setRadius(12);
	}

	@Override
	public void bindViewData(AreaSwitcher area) {
		this.viewData = area;
		this.titleLabel.setText(area.getAreaName());

		this.rootView.setStyle(this.image, 5);
		// The normal colour style stays only when the area is the current one; otherwise the style
		// is cleared with null.
		this.rootView.setStyle(area.isCurrentArea() ? ItemCellPresenter.this.image : null, 5);
	}

	@Override
	public AreaSwitcher getViewData() {
		return viewData;
	}

	@Override
	public View2 getView() {
		// Packs the root each time the view is requested, so the layout reflects the latest bound
		// text.
		PanelBuilder root = this.rootView;
		root.pack();
		return root;
	}

	@Override
	public void onClick(View2 widget) {
		viewData.onAreaChanged();
	}
}
