/*
 * Renders one groupon choice as a list cell bound to a GrouponData, showing its name, value, count
 * and state in labels. The cell paints its own background as the layout's border Painter. A
 * disabled item gets a filled background and an X, a selected one a frame border pixels thick, and
 * a selected multi item also gets a corner triangle. Clicks on the cell or on the name label are
 * passed to the data together with the mouse button.
 */
package com.px.bill.view.right.dialog.groupon;

import com.chen.awt.Graphics;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.MouseClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;

public class GrouponView implements ViewItem<GrouponData>, MouseClickListener, Painter
{
	private static final String TAG = "GrouponView";
	private final GrouponViewFactory factory;
	private final ILabel name;
	private final ILabel money;
	private final ILabel num;
	private final ILabel state;
	private final ILayout layout;
	private GrouponData data;
	private final int border;
	private final int addBound;

	public GrouponView(UiBuilder ui, GrouponViewFactory grouponViewFactory)
	{
		factory = grouponViewFactory;
		name = ui.newLabel("", grouponViewFactory.getNameFont());
		name.setForeground(grouponViewFactory.getNameColor());
		money = ui.newLabel("", ui.newScaleFont(14));
		money.setForeground(grouponViewFactory.getMoneyColor());
		num = ui.newLabel("", ui.newScaleFont(14));
		num.setForeground(grouponViewFactory.getNameColor());
		state = ui.newLabel("", ui.newScaleFont(16));
		state.setForeground(grouponViewFactory.getStateColor());
		layout = ui.newFrameLayout();
		ILineLayout center = ui.newVerticalLineLayout();
		center.add(name, new LayoutParams(1));
		center.add(money, new LayoutParams(1));
		layout.add(center, new LayoutParams().setGravity(17));
		layout.add(state, new LayoutParams().setGravity(80).setScaleMargins(ui, 10, 0, 0, 5));
		layout.add(num, new LayoutParams(53).setScaleMargins(ui, 0, 3, 3, 0));
		layout.setBorder(this);
		layout.setBackGroundColor(0x00000000);
		layout.setMouseClickListener(this);
		layout.setCursor(12);
		name.setMouseClickListener(this);
		// Frame thickness and the corner triangle's size both scale with the UI.
		border = ui.scaleFont(5);
		addBound = ui.scaleFont(45);
	}

	@Override
	public void bindViewData(GrouponData viewData)
	{
		this.data = viewData;
		// init() runs before any getter is read, so the labels show the data as it is once init
		// has run.
		viewData.init();
		name.setText(viewData.getName());
		name.setToolTipText(viewData.getDesc());
		money.setText(viewData.getValue());
		state.setText(viewData.getState());
		num.setText(viewData.getNum());
		layout.doLayout();
	}

	@Override
	public IView getView()
	{
		return layout.toJPanel();
	}

	@Override
	public void paintChildren(Graphics gl, int width, int height)
	{
		if (data != null)
		{
			if (data.isEnable())
			{
				if (data.isSelected())
				{
					// centerHeight is the inner height between the top and bottom frame strips,
					// which the side strips also use.
					int centerHeight = height - border - border;
					gl.setColor(factory.getSelectedBkColor());
					gl.fillRect(border, border, width - border - border, centerHeight);
					gl.setColor(factory.getSelected());
					gl.fillRect(0, 0, width, border);
					gl.fillRect(0, height - border, width, border);
					gl.fillRect(0, border, border, centerHeight);
					gl.fillRect(width - border, border, border, centerHeight);
					// Row i draws from width - addBound + i to the right edge, so the lines
					// shorten as i grows and form a triangle in the top-right corner. With border
					// 5 and addBound 45, row 5 spans 40 pixels and row 39 spans 6.
					if (data.isMulty())
					{
						int xStart = width - addBound;
						int end = addBound - border;
						for (int i = border; i < end; i++)
						{
							gl.drawLine(xStart + i, i, width, i);
						}
					}
				}
				else
				{
					gl.setColor(factory.getNormalBackGround());
					gl.fillRect(0, 0, width, height);
				}
			}
			else
			{
				gl.setColor(factory.getDisableBackGround());
				gl.fillRect(0, 0, width, height);
				// For height 90: xSize 60, lineHeight 12, lineWidth 84. One horizontal bar plus
				// two 36-pixel vertical halves above and below it form a plus, which the 45-degree
				// rotation about the centre turns into an X.
				int xSize = height * 2 / 3;
				int lineHeight = xSize / 5;
				int lineWidth = (int) (xSize * 1.4);
				gl.rotate(45.0, width / 2, height / 2);
				gl.fillRect((width - lineWidth) / 2, (height - lineHeight) / 2, lineWidth, lineHeight);
				gl.fillRect((width - lineHeight) / 2, (height - lineWidth) / 2, lineHeight, (lineWidth - lineHeight) / 2);
				gl.fillRect((width - lineHeight) / 2, (height + lineHeight) / 2, lineHeight, (lineWidth - lineHeight) / 2);
				// Rotating back restores the transform for the painting that follows.
				gl.rotate(-45.0, width / 2, height / 2);
			}

		}
	}

	@Override
	public GrouponData getViewData()
	{
		return data;
	}

	@Override
	public void onClick(CMouseEvent event)
	{
		// Button 1 is logged as a left click and any other as a right click; a click before
		// bindViewData would find data null.
		Log.d(TAG, "%s点击 %s", event.getButton() == 1 ? "左键" : "右键", data.getName());
		data.onClick(this, event.getButton());
	}

	@Override
	public void onPresed(CMouseEvent event)
	{
	}

	@Override
	public void onReleased(CMouseEvent event)
	{
	}

	@Override
	public void onCancel(CMouseEvent event)
	{
	}

	@Override
	public void mouseEntered(CMouseEvent event)
	{
	}

	@Override
	public void mouseExited(CMouseEvent event)
	{
	}
}
