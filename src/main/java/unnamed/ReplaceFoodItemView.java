/*
 * A card for one choice item. bindViewData either embeds the item's own View2 in the card, hiding
 * the text label and turning off custom painting, or shows the item's content and tag key in two
 * labels. In the text case it sets state 1, 2 or 3 from the item's enabled and selected flags.
 * paintChildren draws the background for states 1 and 2, and a click calls select on the bound
 * item.
 */
package unnamed;

public class ReplaceFoodItemView
        implements DataView<ChoiceItem>, ClickListener3, ChildPainter
{
	public final LayoutHolder card;

	public final Color normalBackground;
	public final Color selectedBackground;

	public final ControllerView label;
	public final ControllerView detailLabel;

	public final int cornerRadius;

	// 1-正常；2-选中；3-禁用
	public int state = 1;

	/**
	 * The item currently bound. onClick dereferences it, so a click before the first bind would
	 * fail.
	 */
	public ChoiceItem viewData;
	public View2 view;

	public ReplaceFoodItemView(ViewFactory provider, TextStyle textStyle, TextStyle detailStyle, Color normalBg, Color selBg, int corner) {
		this.cornerRadius = corner;

		this.label = provider.createLabel("", textStyle);
		this.detailLabel = provider.createLabel("", detailStyle);

		this.normalBackground = normalBg;
		this.selectedBackground = selBg;

		LayoutHolder cardView = provider.createLayoutHolder();

		// 卡组间距
		cardView.setSpacing(0);

		PanelBuilder panel = provider.createPanel();

		LayoutParams lpCard = new LayoutParams(-1, -2);

		lpCard.setMarginsFrom(provider, 5, 0, 5, 0);
		lpCard.setGravity(16);

		cardView.insertChild(panel, lpCard);

		LayoutParams lp = new LayoutParams(-1, -2);

		panel.insertChild(label, lp);

		lp = new LayoutParams(-1, -2);

		lp.setMarginsFrom(provider, 0, 2, 0, 0);

		panel.insertChild(detailLabel, lp);

		label.setGravity(0);
		label.setListener(this);

		detailLabel.setGravity(0);
		detailLabel.setListener(this);

		cardView.setClickListener(this);

		cardView.setElevation(12);
		cardView.setChildPainter(this);

		this.card = cardView;
	}

	@Override
	public void bindViewData(ChoiceItem data) {
		this.viewData = data;

		// Keeping the previous view lets a rebind with the same View2 skip inserting it again, and
		// lets a switch back to text remove it.
		View2 oldView = this.view;

		this.view = this.viewData.getView();

		if (this.view != null) {
			this.label.setVisibility(4);

			this.card.setChildPainter(null);

			if (oldView != this.view) {
				this.card.insertChild(this.view, new LayoutParams(-1, -1));
			}
		} else {
			if (oldView != null) {
				this.label.setVisibility(0);

				this.card.setChildPainter(this);

				this.card.removeChild(oldView);
			}

			// state changes only in the text branch. An embedded view keeps whatever state was set
			// before.
			if (this.viewData.isEnable()) {
				this.card.setBackground((CachedImage)null);
				this.state = this.viewData.isSelected() ? 2 : 1;
			} else {
				this.card.setBackground(viewData.getDisableImage());
				this.state = 3;
			}

			this.label.setText(viewData.getContent());
			this.detailLabel.setText(viewData.getTagKey());
		}

		this.card.invalidateLayout();
		this.card.repaint();
	}

	@Override
	public ChoiceItem getViewData() {
		return this.viewData;
	}

	@Override
	public View2 getView() {
		PanelBuilder panel = (PanelBuilder)this.card;
		// pack sizes the card before it is handed out.
		panel.pack();
		return panel;
	}

	@Override
	public void onClick(View2 view) {
		AppLog.debugFormat("ReplaceFoodItemView", "点击 %s %s", viewData.getContent(), viewData.isSelected());

		this.viewData.select();
	}

	@Override
	public void paintChildren(CanvasPainter p1, int w, int h) {
		if (w > 0 && h > 0) {
			switch (state) {
			case 1: {
				p1.setColor(this.normalBackground);
				p1.fillRect(0, 0, w, h);

				break;
			}
			case 2: {
				// The border thickness scales with the height. For example, cornerRadius 5 and h
				// 100 give cr = 10. The inner area gets the normal colour and the border the
				// selected colour. State 3 paints nothing, and its look comes from the disable
				// image.
				int cr = this.cornerRadius * h / 50;

				p1.setColor(this.normalBackground);
				p1.fillRect(cr, cr, w - cr * 2, h - cr * 2);

				p1.setColor(this.selectedBackground);
				// 四周边框
				p1.fillRect(0, 0, cr, h);
				p1.fillRect(cr, h - cr, w - cr, cr);
				p1.fillRect(w - cr, 0, cr, h - cr);
				p1.fillRect(cr, 0, w - cr * 2, cr);

				break;
			}
			}
		}
	}

}
