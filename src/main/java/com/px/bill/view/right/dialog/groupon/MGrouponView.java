/*
 * Renders one row of a groupon list, an id label and a code label from MGrouponData, and
 * optionally a clickable cancel label. Only that label has this view as its click listener, so a
 * row built with canCancel false never reaches onClick. A click forwards to the bound data's
 * onClick, which does the work.
 */
package com.px.bill.view.right.dialog.groupon;

import unnamed.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

public class MGrouponView implements ViewItem<MGrouponData>, ClickListener
{
	private static final String TAG = "MGrouponView";
	private final ILayout layout;
	private final ILabel id;
	private final ILabel code;
	private MGrouponData data;

	public MGrouponView(UiBuilder ui, boolean canCancel)
	{
		layout = ui.newFrameLayout();
		layout.setBackGroundColor(0xFFF5F5F5);
		id = ui.newScaleLabel("", Color.GRAY, 16);
		layout.add(id, new LayoutParams(ui, 50, -2).setGravity(16)
				.setScaleMargins(ui, 15, 0, 0, 0));
		code = ui.newScaleLabel("", ui.getDefaultLabelColor(), 20);
		layout.add(code, new LayoutParams().setGravity(16).setScaleMargins(ui, 83, 0, 0, 0));
		// The cancel label exists only when canCancel is true, so rows built without it have
		// nothing that calls onClick.
		if (canCancel)
		{
			ILabel cancel = ui.newLabel("撤销", new Color(0xFFF08914), 20);
			cancel.setCursor(12);
			cancel.setOnClickListener(this);
			layout.add(cancel, new LayoutParams(21).setScaleMargins(ui, 0, 0, 20, 0));
		}
	}

	@Override
	public void bindViewData(MGrouponData viewData)
	{
		this.data = viewData;
		id.setText(viewData.getId());
		code.setText(viewData.getCode());
		layout.doLayout();
	}

	@Override
	public IView getView()
	{
		return layout.toJPanel();
	}

	@Override
	public MGrouponData getViewData()
	{
		return data;
	}

	@Override
	public void onClick(IView view)
	{
		// Relies on bindViewData having run, since data is null until then.
		data.onClick();
	}
}
