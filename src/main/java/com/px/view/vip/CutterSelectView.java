/*
 * Builds and runs the dialog for choosing the person credited with a recharge, holds the current
 * choice and pushes every change to the recharge view through setDefaultCutter. show lays out a
 * title, a paged grid of names, a page-count row and return and confirm buttons, opens them as a
 * centered dialog, then fills the grid with updatePage. viewCenter must run before viewDown, and
 * both before updatePage, because each later step reads fields the earlier one sets. Confirm hands
 * the choice to the recharge view and closes; return closes and restores the value given to
 * setCutterSign.
 */
package com.px.view.vip;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;
import unnamed.User;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

/*提成人信息页面*/
public class CutterSelectView implements ClickListener {
	private static final String TAG = "VipSelectCard";
	private final PxClientModuleManager context;
	private final UiBuilder ui;

	private IPageView<PaintSelectItemView, SelectItemData> items;// 中心页面
	private PageInfoView pageInfoView;// 数量控制
	private ILabel labelPageInfo;// 数量控制
	private ILabel labelPageNumber;// 用户总数
	private final User[] users;// 所有操作员信息
	private User userSign;// 签到操作员
	private User cutter;// 提成人信息
	/**
	 * Both buttons share this class as click listener; the ids set from these constants tell them
	 * apart in onClick.
	 */
	private final int CMD_RETURN = 0;// 返回，不做操作
	private final int CMD_COMMIT = 1;// 确定
	private final VipReChargeView vipReChargeView;//充值界面控制类
	private IView view;

	public CutterSelectView(VipReChargeView vipReChargeView, User[] users) {
		this.vipReChargeView = vipReChargeView;
		this.context = vipReChargeView.getContext();
		this.ui = context.getUiBuilder();
		this.users = users;

	}

	/*
	 * 显示提成人信息页面
	 */
	public void show() {
		// 提成人信息页面的顶层布局
		IFrameLayout layout = ui.newFrameLayout();
		// 中心布局
		ILineLayout center;
		center = ui.newVerticalLineLayout();

		// 提成人信息页面的标题
		center.add(viewTitle(), new LayoutParams().setGravity(1));
		// 中心页面提成人情况
		center.add(
				context.getUiBuilder().newSplitLine(8, 1, Color.DARK_GRAY),
				new LayoutParams(-1, 1)
						.setScaleMargins(context.getUiBuilder(), 3, 5, 3, 0));
		// This must come before viewDown, which places the pageInfoView created in viewCenter into
		// its row.
		center.add(viewCenter(), new LayoutParams(ui, -1, 160)
				.setScaleMargins(ui, 0, 20, 0, 0));
		// 构建页面底部的页码信息
		center.add(viewDown());

		IView buttonReturn = newButton(ui, "/img/pay_yes.png", "返回",
				ui.newScaleFont(16), Color.WHITE, CMD_RETURN);

		IView buttonSave = newButton(ui, "/img/pay_yes.png", "确定",
				ui.newScaleFont(16), Color.WHITE, CMD_COMMIT);

		ILineLayout buttons = ui.newLineLayout();
		buttons.add(buttonReturn, new LayoutParams(ui,150,50));
		buttons.add(buttonSave,
				new LayoutParams(ui,150,50).setScaleMargins(ui, 20, 0, 0, 0));
		center.add(buttons,
				new LayoutParams(1).setScaleMargins(
						ui, 0, 20, 0, 0));

		layout.add(center, LayoutParams.newFullLayoutParams()
				.setScaleMargins(ui,30, 20, 30, 10));

		// The panel is kept in view so close can later remove this same dialog.
		context.getMainViewModule().showCenterDialog(view=layout.toJPanel(),ui.scaleFont(600),
				ui.scaleFont(380));

		// This runs after the layout is built because it writes to items and labelPageNumber,
		// which are created above.
		updatePage();
	}

	/*
	 * @return 返回IView提成人的标题页面
	 */
	private IView viewTitle() {
		TextStyle font = ui.newScaleFont(1, 24);
		ILayout titleLayout = ui.newFrameLayout();
		ILabel lableTitle = ui.newLabel(getTitle(), font);
		titleLayout.add(lableTitle);
		return titleLayout.toJPanel();
	}

	/*
	 * @return 返回IView提成人中心页面
	 */
	private IView viewCenter() {
		PaintDicViewFactory factory = new PaintDicViewFactory(ui, 123, 48);
		factory.setBtFont(ui.newScaleFont(1, 20));
		factory.setBorderSize(3);
		factory.setScaleMargin(10, 30);
		// 创建一个页面
		items = ui.newPageView(factory);

		// 设置页面了
		pageInfoView = new PageInfoView(ui,
				items,
				false,
				true,
				null,
				ui.scaleFont(40),
				ui.scaleFont(30))//创建页码信息视图，用来显示导航
				{

					@Override
					public void onInfoChange() {
						super.onInfoChange();
						// labelPageInfo is created in viewDown, which show calls after viewCenter,
						// so it exists before any page change is reported.
						labelPageInfo.setText(getInfo().getText());
					}

					@Override
					public void updateInfo(String info) {
						// With no items the page text is blanked instead of showing a page
						// position.
						if (items.getItemCount() == 0) {
							info = "";
						}
						this.getInfo().setText(info);
					}
				};
		pageInfoView.setShowButtonAllTime(true);
		items.setPageViewListener(pageInfoView);
		return items.toJPanel();
	}

	/*
	 * @return 返回IView提成人数量控制页面
	 */
	private IView viewDown() {
		ILineLayout up = ui.newLineLayout();
		labelPageNumber = ui.newLabel("", ui.newScaleFont(14));
		labelPageInfo = ui.newLabel("", ui.newScaleFont(14));
		up.add(labelPageNumber, new LayoutParams(ui,120,-2)
				.setScaleMargins(ui, 10, 10, 0, 0));
		up.add(labelPageInfo, new LayoutParams(ui,40,-2)
				.setScaleMargins(ui, 0, 10, 0, 0));
		up.add(pageInfoView.getView(), new LayoutParams(-2)
				.setScaleMargins(ui, 224, 5, 0, 0));
		return up.toJPanel();
	}

	/*
	 * @param ui 当前界面预设
	 * 
	 * @param img 按钮图片
	 * 
	 * @param buttonStr 按钮显示文字
	 * 
	 * @param font 显示文字字体
	 * 
	 * @param color 显示文字颜色
	 * 
	 * @param action 点击时的动作判定
	 * 
	 * @return 创建按钮
	 */
	protected IView newButton(UiBuilder ui, String img, String buttonStr,
			TextStyle font, Color color, int action) {
		IFrameLayout fl = ui.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageMode((byte) 1);
		ILabel label = ui.newLabel(buttonStr, font);
		label.setForeground(color);
		fl.add(label, new LayoutParams(17));
		fl.setCursor(12);
		fl.setId(action);
		fl.setOnClickListener(this);
		return fl.toJPanel();
	}

	/*
	 * 更新提成人列表
	 */
	public void updatePage()// 更新提成人列表
	{
		List<SelectItemData> datas = new ArrayList<SelectItemData>();
		for (int i = 0; i < users.length; i++) {
			final User u = users[i];
			// Accounts named root are left out of both the list and the count; calling equals on
			// the literal keeps a null name from throwing here.
			if ("root".equals(u.getName()) == false) {
				datas.add(new BaseSelectItemData() {
					@Override
					public boolean isSelected() {
						// Selection is checked against the current cutter each time it is asked,
						// so no item stores its own flag; ids are compared rather than objects.
						return cutter != null && u.getId() == cutter.getId();
					}

					@Override
					public String getContent() {
						return u.getDisplayName();
					}

					@Override
					public void onClicked(ViewItem<SelectItemData> item) {
						CutterSelectView.this.setCutter(u);
						// Laying the page out again refreshes every item, so the old highlight
						// clears and the new one shows.
						CutterSelectView.this.items.doLayout();
					}
				});
			}
		}
		// 按照数组设置页面信息
		items.setDatas(datas);
		// 设定用户总数
		labelPageNumber.setText("共有"
				+ (datas.isEmpty() ? "0" : datas.size()) + "用户");
		context.getMainViewModule().updateView();
	}

	/*
	 * @return 返回当前界面标题
	 */
	private String getTitle() {
		return "提成人信息";
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_RETURN:
			// The dialog closes first, then the choice reverts to userSign. userSign is null if
			// setCutterSign was never called, and the recharge view then receives null too.
			close();
			setCutter(userSign);
			break;
		case CMD_COMMIT:
			// Only the current choice is forwarded, and it is null if nothing was picked or set
			// beforehand.
			vipReChargeView.setCutterInfo(cutter);
			close();
			break;
		}

	}

	/*
	 * @说明 返回充值页面
	 */
	private void close() {
		Log.d(TAG, "点击 关闭");
		// The recharge view's showing flag is cleared before the dialog is removed, and checkLeak
		// then receives this instance with a label.
		vipReChargeView.setCutterShowIng(false);
		context.getMainViewModule().closeDialog(view);
		context.checkLeak(this, "已有操作员信息页面");
	}

	/**
	 * @return the context
	 */
	public PxClientModuleManager getContext() {
		return context;
	}

	/**
	 * @param cutter the cutter to set
	 */
	public void setCutter(User cutter) {
		this.cutter = cutter;
		vipReChargeView.setDefaultCutter(cutter);
	}
	
	/**
	 * Besides setting the current choice, this records it as the value that a return click
	 * restores.
	 */
	public void setCutterSign(User cutter)
	{
		this.userSign=cutter;
		this.cutter = cutter;
		vipReChargeView.setDefaultCutter(cutter);
	}

	public User getCutter() {
		return cutter;
	}

	
}
