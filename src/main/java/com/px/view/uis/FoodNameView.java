package com.px.view.uis;

import unnamed.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;

/**
 * A food's name on an order row, with its specification text after it (e.g. "(大份)"). Clicks on
 * it reach the row's listener with the id set on it.
 */
public class FoodNameView {

	private static final String TAG = "FoodNameView";
	private final ILineLayout view;
	private final ILabel name;
	private final ILabel specification;

	public FoodNameView(UiBuilder ui, ClickListener listener, String name, String specification) {
		view = ui.newLineLayout();
		this.name = ui.newLabel(name == null ? "" : name, ui.newScaleFont(1, 16));
		this.specification = ui.newLabel("", ui.newScaleFont(14));
		this.specification.setForeground(Color.GRAY);
		view.add(this.name, new LayoutParams().setGravity(16));
		view.add(this.specification, new LayoutParams().setGravity(16).setScaleMargins(ui, 3, 0, 0, 0));
		if (listener != null) {
			view.setOnClickListener(listener);
			this.name.setOnClickListener(listener);
			this.specification.setOnClickListener(listener);
		}
		setSpecification(specification);
	}

	public IView getView() {
		return view.toJPanel();
	}

	/** The id that clicks on the name carry to the listener. */
	public void setId(int id) {
		view.setId(id);
		name.setId(id);
		specification.setId(id);
	}

	public void setName(String name) {
		this.name.setText(name);
		view.doLayout();
	}

	/** The specification text as the row gives it; null or empty shows none. */
	public void setSpecification(String specification) {
		this.specification.setText(specification == null ? "" : specification);
		view.doLayout();
	}
}
