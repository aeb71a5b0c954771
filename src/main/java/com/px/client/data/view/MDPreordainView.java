/*
 * Builds a one-off notice panel for a pre-order, choosing its title, header colour and body lines
 * from the order's state, its payment state and two flags fixed at construction. getView assembles
 * the panel on its first call and returns the cached panel afterwards, so later changes to info do
 * not show. Every label and the close button report clicks back to this object, which tells them
 * apart by the id set on each. A click on any body label closes the message and opens the order's
 * detail view.
 */
package com.px.client.data.view;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.preordain.PreordainInfo;
import com.px.preordain.QuanTumUtil;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

/**
 * 预定提醒界面
 */
public class MDPreordainView implements ClickListener, MessageViewGeter {
	private final static String TAG = "MDPreordainView";
	private final static int CMD_CLOSE = 1;		// 关闭界面
	private final static int CMD_LINK = 2;		//  关联
	
	private final MessageView messageView;
	private final PxClientModuleManager context;
	private IView view;
	
	private final PreordainInfo info;
	/**
	 * isRemind takes priority over isPayStateChange in both the title and the body; with both
	 * false the panel announces a new or a cancelled order.
	 */
	private final boolean isRemind, isPayStateChange;
	
	public MDPreordainView(PxClientModuleManager context, MessageView messageView, PreordainInfo info, boolean isRemind, boolean isPayStateChange) {
		this.messageView = messageView;
		this.context = context;
		this.info = info;
		this.isRemind = isRemind;
		this.isPayStateChange = isPayStateChange;
	}

	@Override
	public IView getView() {
		// The flags treat a null info as not cancelled, not pending and not paid, but every body
		// branch except the pay-state notice still reads info's time, so those panels need info
		// set.
		final boolean cancel = info != null && info.getState() == 2;				// 是否是取消
		final boolean waitProcess = info != null && info.getState() == 0;    // 是否需要处理
		final boolean isGiveMoney = info != null && info.getMeiDaPayState() == 3;  // 是否打款
		if (view == null) {
			
			final UiBuilder ui = context.getUiBuilder();
			ILayout main = ui.newFrameLayout();
			view = main.toJPanel();
			
			IFrameLayout up = ui.newFrameLayout();
			up.setBackGroundColor(cancel ? 0xFFF08914 : 0xFFD3D3E6);
			IFrameLayout down = ui.newFrameLayout();
			
			int titleHeight = ui.scaleFont(50);		// 标题栏高
			
			main.add(up.toJPanel(), new LayoutParams(-1, titleHeight));
			// down fills main but with a top margin equal to titleHeight, which keeps its content
			// below the header strip.
			main.add(down, new LayoutParams(-1, -1).setMargins(0, titleHeight, 0, 0));
			
			final Color color = new Color(0xff48465a);
			if (isRemind) {
				up.add(ui.newScaleLabel(waitProcess ? "预点餐待处理" : "预点餐待开台", color, 22), new LayoutParams(17));
			} else if (isPayStateChange) {
				up.add(ui.newScaleLabel(isGiveMoney ? "预点餐已打款" : "预点餐已退款", color, 22), new LayoutParams(17));
			} else {
				up.add(ui.newScaleLabel(cancel ? (isGiveMoney ? "预点餐被取消(正常打款)" : "预点餐被取消(已退款)"): "新预点餐订单", color, 22), new LayoutParams(17));
			}
			IImageButton close = ConfirmDialogView.newCloseButton(ui);		// 关闭按钮
			up.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0, 8, 8, 0));
			close.setOnClickListener(this);
			close.setId(CMD_CLOSE);
			
			ILayout center = ui.newVerticalLineLayout();	
			TextStyle font = ui.newScaleFont(1, 18);
			LayoutParams lp = new LayoutParams(1);
			if (isRemind) {
				center.add(newLabel(ui, font, color, QuanTumUtil.getQuanName(info.getPreordian().getTime(), false, true), CMD_LINK), lp);
				center.add(newLabel(ui, font, color, "距现在还有" + TimeTool.getTimeDiff(info.getPreordian().getTime()), CMD_LINK), new LayoutParams(1).setScaleMargins(ui, 0, 8, 0, 8));
				center.add(newLabel(ui, ui.newScaleFont(1, 14), new Color(0xff464558), waitProcess ? "预点餐顾客即将到店，请提前备菜等叫！":"预点餐菜品已等叫，请提前开台！", CMD_LINK), lp);
			} else if (isPayStateChange && !cancel) {
				center.add(newLabel(ui, font, color, isGiveMoney ? "有预点餐订单已打款， 请注意查收！" : "您有预点餐订单已退款给顾客！", CMD_LINK), lp);
			} else {
				if (cancel) {
					center.add(newLabel(ui, font, color, isGiveMoney ? "有预点餐订单被顾客取消，但会正常给您打款！" : "预点餐订单被顾客取消，已退款给顾客！", CMD_LINK), new LayoutParams(1).setScaleMargins(ui, 0, 0, 0, 8));
				}
				center.add(newLabel(ui, font, color, QuanTumUtil.getQuanName(info.getPreordian().getTime(), false, true), CMD_LINK), new LayoutParams(1).setScaleMargins(ui, 0, 0, 0, 8));
				center.add(newLabel(ui, font, color, "距现在还有" + TimeTool.getTimeDiff(info.getPreordian().getTime()), CMD_LINK), lp);
			}
			down.add(center, new LayoutParams(-1, -2).setGravity(16).setScaleMargins(ui, 5, 0, 5, 0));
		}
		return view;
	}
	
	@Override
	public void onClick(IView view) {
		final int cmd = view.getId();
		switch (cmd) {
		case CMD_CLOSE: 
			messageView.close();
			break;
		case CMD_LINK: 
			messageView.close();
			// The detail view receives the order state offset by 5, so an order in state 2 opens
			// it with 7.
			context.getWebOrderViewModule().showMeiDaPreDetailView(info, info.getState() + 5);
			break;
		}
	}
	
	
	/**
	 * Each body label shares this listener and carries cmd as its id, which is how onClick picks
	 * the action.
	 */
	private ILabel newLabel(UiBuilder ui, TextStyle font, Color color, String str, int cmd) {
		ILabel label = ui.newLabel(str, font);
		label.setId(cmd);
		label.setCursor(12);
		label.setOnClickListener(this);
		label.setForeground(color);
		return label;
	}
}
