/*
 * A list row for a NamedItem4: a single-line label plus, when editable, a "删除" label beside it
 * with layout weights 2 and 1. Both labels report clicks to onClick, which tells them apart by id
 * and passes the bound item to the VipLabelPresenter. bindViewData sets the text and styling and
 * stores the item those clicks act on.
 */
package unnamed;

public class VipLabelView implements DataView<NamedItem4>, ClickListener3 {
	public NamedItem4 viewData;
	public final ModeView rootView;
	public final VipLabelPresenter listener;
	public final ControllerView label;
	public final ControllerView deleteLabel;
	public final ModeView contentRow;
	public final ModeView deleteRow;

	public VipLabelView(ViewFactory viewFactory, boolean editable, VipLabelPresenter listener) {
		this.listener = listener;
		label = viewFactory.createColoredLabel("", Color.BLACK, viewFactory.toPixels(18));
		label.setGravity(0);
		label.setMaxLines(1);
		label.setClickListener(this);
		// Ids 0 and 1 are what onClick switches on to tell the two labels apart.
		label.setId(0);
		contentRow = viewFactory.createContainer();
		contentRow.addChild(label, new LayoutParams(-1, -1));

		deleteLabel = viewFactory.createLabel("删除", viewFactory.createTextStyle(18));
		deleteRow = viewFactory.createContainer();
		// When not editable the delete label is created but never given a listener or id, nor
		// added to any container, so id 1 can only come from an editable row.
		if (editable) {
			deleteLabel.setMaxLines(0);
			deleteLabel.setGravity(0);
			deleteLabel.setTextSize(12);
			deleteLabel.setClickListener(this);
			deleteLabel.setId(1);
			deleteRow.addChild(deleteLabel, new LayoutParams
					(-1, -1));
		}
		rootView = viewFactory.createRow();
		{
			LayoutParams layoutParams = new LayoutParams(0, viewFactory.toPixels(40));
			layoutParams.setGravity(19);
			layoutParams.setWeight(2);
			rootView.addChild(contentRow, layoutParams);
		}
		if (editable) {
			LayoutParams layoutParams = new LayoutParams(0, viewFactory.toPixels(40));
			layoutParams.setGravity(19);
			layoutParams.setWeight(1);
			layoutParams.setMarginsFrom(viewFactory, 10, 0, 0, 0);
			rootView.addChild(deleteRow, layoutParams);
		}
	}

	@Override
	public void bindViewData(NamedItem4 viewData) {
		this.viewData = viewData;
		// A null item is stored, so later clicks see null, but the label keeps its previous text
		// and styling.
		if (viewData != null) {
			label.setText(viewData.getName());
			// Enabled items get red text on a white background; disabled ones get text size 12 and
			// a fixed colour.
			if (viewData.isEnabled()) {
				label.setTextColor(Color.RED);
				label.setBackgroundColor(Color.WHITE);
			} else {
				label.setTextSize(12);
				label.setTextColor(new Color(0xFFDEDEE8));
			}
		}
	}

	@Override
	public View2 getView() {
		return rootView;
	}

	@Override
	public void onClick(View2 view) {
		AppLog.debugFormat("VipLabelInfoView", "点击 %d", view.getId());
		// Id 0 reports and selects the item. Id 1 reports and removes it only when the item is
		// enabled. Other ids do nothing.
		switch (view.getId()) {
			case 0: {
				KeyDescriptors.descriptor150.send();
				listener.selectItem(viewData);
			}
			break;
			case 1: {
				KeyDescriptors.descriptor149.send();
				if (viewData.isEnabled()) {
					listener.unselectItem(viewData);
				}
			}
			break;
		}
	}

	@Override
	public NamedItem4 getViewData() {
		return viewData;
	}
}
