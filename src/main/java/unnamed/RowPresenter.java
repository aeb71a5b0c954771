/*
 * Presents one SortKey as a list row: the constructor builds the label row and separator once, and
 * bindViewData fills those labels each time the row is given new data. Whether the secondary
 * column exists is fixed at construction, and bindViewData checks that choice on every bind.
 */
package unnamed;

/**
 * Builds a row with a name label (weight 2), an optional secondary label and a primary label
 * (weight 1 each), with a separator bar below.
 */
public class RowPresenter implements DataView<SortKey> {
	public final LayoutHolder root;
	public final ControllerView nameLabel;
	public final ControllerView secondaryLabel;
	public final ControllerView primaryLabel;
	/**
	 * Stays null until the first bindViewData call, so getViewData returns null before then.
	 */
	public SortKey viewData = null;
	public final ViewFactory factory;

	public RowPresenter(ViewFactory factory, TextStyle style, boolean showSecondary) {
		this.factory = factory;
		root = factory.createLayout();
		PanelBuilder row = factory.createRow();

		nameLabel = createLabel(factory, style, false);
		LayoutParams params = new LayoutParams();
		params.setWeight(2);
		params.setMarginsFrom(factory, 10, 0, 0, 0);
		row.insertChild(nameLabel, params);

		if (showSecondary) {
			secondaryLabel = createLabel(factory, style, true);
			LayoutParams secondaryParams = new LayoutParams();
			secondaryParams.setWeight(1);
			row.insertChild(secondaryLabel, secondaryParams);
		} else {
			// A null here is the signal bindViewData uses to skip the offset text and the primary
			// label's colouring.
			secondaryLabel = null;
		}
		primaryLabel = createLabel(factory, style, true);
		LayoutParams primaryParams = new LayoutParams();
		primaryParams.setWeight(1);
		row.insertChild(primaryLabel, primaryParams);
		LayoutParams rowParams = new LayoutParams(-1, -2);
		rowParams.setGravity(16);
		root.insertChild(row, rowParams);

		Separator bar = factory.createSeparator(2, 2, Color.LIGHT_GRAY);
		LayoutParams barParams = new LayoutParams(-1, 1);
		barParams.setMarginsFrom(factory, 8, 0, 8, 0);

		barParams.setGravity(80);
		root.insertChild(bar, barParams);

	}

	@Override
	public void bindViewData(SortKey d) {
		// d must not be null, because its name and limit text are read straight away.
		this.viewData = d;
		nameLabel.setText(viewData.getName());
		primaryLabel.setText(viewData.getLimitText());

		// The primary label is coloured by offset against limit only when the secondary column exists.
		if (secondaryLabel != null) {
			secondaryLabel.setText(viewData.getOffsetText());
			primaryLabel.setTextColor(d.orderOf(factory.getDefaultColor()));
		}

		root.repaint();

	}

	@Override
	public SortKey getViewData() {

		return viewData;
	}

	@Override
	public View2 getView() {
		return root;
	}

	/**
	 * Every label starts with empty text. Only centred labels get gravity 0; the name label keeps
	 * the factory's default.
	 */
	public final ControllerView createLabel(ViewFactory factory, TextStyle style, boolean center) {
		ControllerView label = factory.newLabel("", style);
		if (center)
			label.setGravity(0);
		return label;
	}

}
