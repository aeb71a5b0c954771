/*
 * Row view for one ShortcutKeyEditor: key name, label and text columns plus an edit button, laid
 * out across with dividers and a divider under the row. bindViewData stores the item and fills the
 * row. A click on the button calls setupView on the stored item with this row.
 */
package unnamed;

import java.util.List;

public class PrintTemplateItem implements DataView<ShortcutKeyEditor>,ClickListener3 {
	public final ModeView contentView;
	public final ControllerView keyNameView;
	public final ControllerView labelView;
	public final ControllerView textView;
	public ShortcutKeyEditor data;
	/**
	 * s2 must hold at least four specs, used in column order (key name, label, text, button);
	 * fewer make List.get throw.
	 */
	public PrintTemplateItem(ViewFactory factory,TextStyle s0,List<LayoutSpec> s2) {
			contentView = factory.createVerticalPanel();
			keyNameView = createTextView(factory, s0);
			labelView = createTextView(factory, s0);
			textView = createTextView(factory, s0);
			SelectableButton editButton = new SelectableButton(factory, new Color(0xffed8d03), "编辑", 1);
			buttonHolder = factory.createLayoutHolder();
			editButton.setListener(this);
			View2 rootView = editButton.getPanel();
			LayoutParams params = new LayoutParams(-1, -1);
			params.setMarginsFrom(factory, 10, 3, 10, 3);
			buttonHolder.addChild(rootView, params);
			View2[] views = new View2[] { keyNameView, labelView,textView,buttonHolder};
			PanelBuilder panel;
			panel = factory.createHorizontalPanel();
			for (int i = 0; i < views.length; i++) {
				View2 view = views[i];
				LayoutParams lp = s2.get(i).build(-1);
				lp.setMarginsFrom(factory, 5, 5, 5, 5);
				panel.insertChild(view, lp);
				// A divider follows every column, the last one included.
				panel.insertChild( factory.createDivider(1, 0, Color.GRAY),
						new LayoutParams(1, -1));
			}
			LayoutParams lp1 = new LayoutParams(-1, 0);
			lp1.setWeight(1);
			contentView.insertChild(panel, lp1);
			contentView.insertChild(factory.createDivider(1, 0, Color.GRAY),
					new LayoutParams(-1, 1));
	}

	public final ControllerView createTextView(ViewFactory factory, TextStyle s0) {
		ControllerView textView = factory.createLabel("", s0);
		textView.setGravity(0);
		return textView;
	}
	public final LayoutHolder buttonHolder;
	@Override
	public void bindViewData(ShortcutKeyEditor data) {
		this.data = data;
		keyNameView.setText(data.getKeyName());
		labelView.setText(data.getLabel());
		textView.setText(data.getText());
		contentView.setBackgroundColor(new Color(data.getColor(), true));
	}

	@Override
	public View2 getView() {
		// Packs the panel on every call before returning it.
		contentView.pack();
		return contentView;
	}

	@Override
	public void onClick(View2 v) {
		// data is null until bindViewData runs, so a click before binding throws
		// NullPointerException.
		data.setupView(this);
	}

	@Override
	public ShortcutKeyEditor getViewData() {
		return data;
	}

}
