/*
 * Renders one member label as a list row: a clickable label with the text, plus a delete link when
 * the view flag is set. Clicks are told apart by the ids set on the two labels and passed on to
 * the owning VipLabelView. bindViewData must run before a click, because onClick uses the bound
 * data.
 */
package com.px.vip.view;

import unnamed.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;

public class VipLabelInfoView implements ViewItem<ViplabelData>, ClickListener
{
	private static final String TAG = "VipLabelInfoView";

	private static final int DELETE_LABEL = 0;
	private static final int SELECT_LABEL = 1;
	private final ILineLayout view;
	private final ILabel vipLabel;
	private ViplabelData data;
	private final VipLabelView labelView;
	private final UiBuilder ui;
	private final ILineLayout vipLayout;
	private final ILabel deleteLabel;
	private final ILineLayout deleteLayout;

	/**
	 * When view is false, the delete label is still created but is never added to the row or given
	 * a click listener.
	 */
	public VipLabelInfoView(UiBuilder ui, boolean view, VipLabelView labelView)
	{
		this.ui = ui;
		this.labelView = labelView;
		// 显示
		vipLabel = ui.newScaleLabel("", Color.BLACK, ui.scaleFont(18));
		vipLabel.setHorizontalAlignment(0);
		vipLabel.setId(SELECT_LABEL);
		vipLabel.setOnClickListener(this);
		// 容纳标签
		vipLayout = ui.newLineLayout();
		vipLayout.add(vipLabel, new LayoutParams(-1, -1));
		deleteLabel = ui.newLabel("删除", ui.newScaleFont(18));
		// 容纳删除标签
		deleteLayout = ui.newLineLayout();
		if (view)
		{
			deleteLabel.setId(DELETE_LABEL);
			deleteLabel.setHorizontalAlignment(0);
			deleteLabel.setCursor(12);
			deleteLabel.setOnClickListener(this);
			deleteLayout.add(deleteLabel, new LayoutParams(-1, -1));
		}
		this.view = ui.newLineLayout();
		// The label area and the delete area split the width 2:1 by weight, each with a scaled
		// height of 40.
		this.view.add(vipLayout,
				new LayoutParams(0, ui.scaleFont(40)).setGravity(19).setWeight(2));
		if (view)
		{
			this.view.add(deleteLayout, new LayoutParams(0, ui.scaleFont(40)).setGravity(19).setWeight(1)
					.setScaleMargins(ui, 10, 0, 0, 0));
		}
	}

	@Override
	public void bindViewData(ViplabelData viewData)
	{
		this.data = viewData;
		if (viewData != null)
		{
			vipLabel.setText(viewData.getContent());
			// Selected labels are red with white text, and others get the 0xffdedee8 background
			// with black text; both branches set both colours, so a reused row drops its previous
			// look.
			if (viewData.isSelected())
			{
				vipLabel.setBackGround(Color.RED);
				vipLabel.setForeground(Color.WHITE);
			}
			else
			{
				vipLabel.setCursor(12);
				vipLabel.setBackGround(new Color(0xffdedee8));
				vipLabel.setForeground(Color.BLACK);
			}
		}
	}

	@Override
	public IView getView()
	{
		return view;
	}

	@Override
	public ViplabelData getViewData()
	{
		return data;
	}

	@Override
	public void onClick(IView view)
	{
		Log.d(TAG, "点击 %d", view.getId());
		switch (view.getId())
		{
			case DELETE_LABEL:
				labelView.deleteLabel(data);
				break;
			case SELECT_LABEL:
				// Clicking a label that is already selected does nothing, so selectLabel is not
				// called again for it.
				if (!data.isSelected())
				{
					labelView.selectLabel(data);
				}
				break;
		}
	}
}
