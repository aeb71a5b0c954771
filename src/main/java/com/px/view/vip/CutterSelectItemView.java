/*
 * Shows one selectable person as a centered name label inside an outer row layout. A click on the
 * label or on the row makes the bound user the current choice on the owning selection view and
 * asks the main view to redraw. bindViewData must run first, since it stores the user that onClick
 * hands over. It also sets the row's border to a two-pixel frame in the factory's selected color
 * when the user's id matches the current choice, and to none otherwise.
 */
package com.px.view.vip;

import com.chen.awt.Graphics;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.px.client.module.PxClientModuleManager;
import unnamed.User;

/*选择提成人名字*/
public class CutterSelectItemView implements ViewItem<User>, Painter, ClickListener {
	private static final String TAG = "VipSelectCardItemView";
	private final UiBuilder ui;
	private final PxClientModuleManager context;
	private CutterSelectViewFactory factory;// 工厂
	private final ILabel name;
	private final ILineLayout layout;
	private User user;//用户对象

	public CutterSelectItemView(CutterSelectViewFactory factory) {
		// 获取工厂
		this.factory = factory;
		this.context = factory.getContext();
		this.ui = context.getUiBuilder();

		// 新建名字
		name = ui.newLabel("", factory.getBtFont());

		// 添加居中布局
		ILineLayout lineLayout = ui.newLineLayout();
		LayoutParams lp = new LayoutParams(-2, -1);
		lineLayout.add(name, lp.setGravity(1)
				.setScaleMargins(ui, 5, 5, 5, 5));

		// 新建行布局
		layout = ui.newLineLayout();
		layout.setBorder(this);
		// 设置背景颜色
		layout.setBackGroundColor(factory.getLabelColor().getColorValue());
		name.setOnClickListener(this);
		layout.setOnClickListener(this);
		// 添加二行对象
		layout.add(lineLayout, lp.setGravity(17).setScaleMargins(
				ui, 5, 5, 5, 5));
	}

	@Override
	public void bindViewData(User data) {
		user = data;
		name.setText(data.getDisplayName());
		//当前用户是已选中的提成人时
		User cutter = factory.getCutterSelectView().getCutter();
		// Ids are compared rather than objects, so a different User instance with the same id
		// still counts as chosen.
		if (cutter != null && data.getId() == cutter.getId()) {
			//显示边框
			layout.setBorder(new Painter() {
				@Override
				public void paintChildren(Graphics gl, int width, int height) {
					// Example with width 100 and height 40: the whole area is filled in the
					// current color, then the strips (0,0,100,2), (0,38,100,2), (0,2,2,36) and
					// (98,2,2,36) draw the frame in the selected color.
					gl.fillRect(0, 0, width, height);
					gl.setColor(factory.getSelected());
					gl.fillRect(0, 0, width, 2);
					gl.fillRect(0, height - 2, width, 2);
					gl.fillRect(0, 2, 2, height - 2 - 2);
					gl.fillRect(width - 2, 2, 2, height - 2 - 2);
					gl.setFont(factory.getBtFont());
				}

			});
		} else {//否则变回未选中
			//隐藏边框
			layout.setBorder(null);
			layout.setBackGroundColor(factory.getLabelColor().getColorValue());
		}

	}

	@Override
	public IView getView() {
		return layout.toJPanel();
	}

	@Override
	public User getViewData() {
		return user;
	}

	@Override
	public void paintChildren(Graphics gl, int width, int height) {
		gl.setAntiAlias(true);
	}

	@Override
	public void onClick(IView view) {//点击对象
		// 设定新的选中提成人
		factory.getCutterSelectView().setCutter(user);
		// setCutter has already forwarded the choice to the recharge view; this redraw makes bound
		// items show the new highlight.
		context.getMainViewModule().updateView();

	}

}
