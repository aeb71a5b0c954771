/*
 * Shows a MemberInfo2 as a text row above a thin separator. Clicks on the row or on its label call
 * the bound item's `notifyListener`.
 */
package unnamed;

public class TitledItemPresenter implements DataView<MemberInfo2>, ClickListener3 {
	public final ModeView view;
	public final ControllerView label;
	public MemberInfo2 viewData;

	public TitledItemPresenter(final ViewFactory f) {
		view = f.createModeView();
		label = f.createController("", f.createTextStyle(16));
		LayoutParams labelParams = new LayoutParams(-1, -2);
		labelParams.setMarginsFrom(f, 5, 5, 0, 5);
		view.insertChild(label, labelParams);
		final Separator sep = f.createSeparator(20, 0, Color.GRAY);
		LayoutParams sepParams = new LayoutParams(-1, f.getDimension(1));
		sepParams.setMarginsFrom(f, 2, 0, 2, 2);
		view.insertChild(sep, sepParams);
		view.setOnClickListener(this);
		label.setListener(this);
	}

	@Override
	public void bindViewData(MemberInfo2 viewData) {
		this.viewData = viewData;
		// Joins message and tag with a full-width colon, so "Level" and "Gold" show as
		// "Level：Gold".
		label.setText(this.viewData.getMessage() + "：" + this.viewData.getTag());
		label.setTitle(this.viewData.describe());
	}

	@Override
	public MemberInfo2 getViewData() {
		return this.viewData;
	}

	@Override
	public void onClick(final View2 w) {
		// Requires `bindViewData` to have run first, since `viewData` starts unset.
		this.viewData.notifyListener();
	}

	@Override
	public View2 getView() {
		view.pack();
		return view;
	}
}
