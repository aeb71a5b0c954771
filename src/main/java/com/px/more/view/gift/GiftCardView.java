/*
 * Shows the gift card panel in the more-view bottom area. It has a top bar with sell and
 * sales-record buttons, a phone/member-number search box with a read label and a query button, and
 * a centre area showing an empty-state image and text. Every clickable part uses this object as
 * its ClickListener and is told apart by id in onClick; only the sell id opens a GiftCardSellView.
 * The constructor prepares an app-guide message from the runtime build time and version, and
 * loadDatas places that message first in a message list.
 */
package com.px.more.view.gift;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CesMessage;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.more.view.message.SingleMessageData;
import com.px.more.view.message.SingleMessageView;
import com.px.view.uis.PageViewWithButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼品卡
 *
 */
public class GiftCardView implements BottomView, ClickListener {
	/**
	 * Tag used for every debug log line written by onClick.
	 */
	private static final String TAG = "GiftCardView";
	
	/**售卡*/
	private static final int CMD_CARD_SELLING = 1;
	/**售卖流水*/
	private static final int CMD_CARD_SELLING_STREAM = 2;
	/**读卡*/
	private static final int CMD_CARD_READ = 3;
	/**查询*/
	private static final int CMD_CARD_SEARCH = 4;
	
	private final MoreMainView moreMainView;
	private final PxClientModuleManager context;
	private final UiBuilder ui;
	/**
	 * Built once per instance and reused each time loadDatas runs, always as the first entry.
	 */
	private final CesMessage appGuideMsg;
	public GiftCardView(MoreMainView moreMainView) {
		this.moreMainView = moreMainView;
		this.context = moreMainView.getContext();
		ui = context.getUiBuilder();
		appGuideMsg = new CesMessage();
		appGuideMsg.setTime(TimeTool.parseDateTime(context.getClientRuntimeModule().getBuildTime()));
		String version = context.getClientRuntimeModule().getVersion();
		// Drops the last three characters of the runtime version; a version string shorter than
		// three characters would make substring throw.
		appGuideMsg.setTitle("【新功能】餐饮管家V"+version.substring(0, version.length() - 3)+"版新功能指引~~");
		appGuideMsg.setUrl(":appGuide");
		// Marked as read from the start, so the guide entry does not count as unread.
		appGuideMsg.setRead(true);
	}
	
	@Override
	public String getTitle() {
		return "礼品卡";
	}
	
	private ILabel msgNumLabel;
	
	private IView centerGiftCardLayout;

	@Override
	public void showOn(IFrameLayout bottom) {
		final TextStyle font = ui.newScaleFont(18);
		
		// 顶部的Layout布局
		IFrameLayout top = ui.newFrameLayout();
		top.setBackGroundColor(-1711276033);
		
		// 按钮的高度
		int height = ui.scaleFont(40);
		// One LayoutParams instance is shared by all three buttons so they get the same size and
		// margins.
		LayoutParams bottomButtonLp = new LayoutParams(ui.scaleFont(122), height).setScaleMargins(ui, 20, 20, 10, 0);
		ILineLayout handButtonsGroup = ui.newLineLayout();
		
		
		handButtonsGroup.add(newButton(ui, "/img/pay_yes.png", "售卡", font, Color.WHITE, CMD_CARD_SELLING).toJPanel(), bottomButtonLp);
		handButtonsGroup.add(newButton(ui, "/img/pay_no.png", "售卖流水", font, ui.getDefaultLabelColor(), CMD_CARD_SELLING_STREAM).toJPanel(), bottomButtonLp);


		// 给Lay布局布局上添加左边的按钮
		top.add(handButtonsGroup, new LayoutParams(ui, -1, -1).setScaleMargins(ui, 10, 0, 10, 30));
		
		// 添加查询会员卡号的输入
		ILineLayout handSearchInput = ui.newLineLayout();
		
		ITextField textField = ui.newTextField("", "请输入手机号/会员号");
		textField.setEmptyBackGround(true);
		textField.setFont(font);
		ValidateInput cardInput = new ValidateInput(ui, ui.newScaleFont(14), 8, textField);
		final ILabel read = ui.newLabel("读", ui.newScaleFont(20));
		read.setHorizontalAlignment(0);
		read.setBackGround(new Color(-1996488705, true));
		// Id 3 here is this class's own read command, checked in onClick; it is separate from the
		// read id used in GiftCardSellView.
		read.setId(CMD_CARD_READ);
		read.setCursor(12);
		read.setOnClickListener(this);
		read.setBackGround(new Color(1727039764, true));
		cardInput.getLayout().add(read, 
				new LayoutParams(ui.scaleFont(40), -1).setGravity(16).setScaleMargins(ui, 5, 5, 5, 5));
		
		handSearchInput.add(cardInput.getView(), 
				new LayoutParams(ui.scaleFont(300), height).setScaleMargins(ui, 0, 20, 0, 0));
		
		handSearchInput.add(newButton(ui, "/img/pay_no.png", "查询", font, ui.getDefaultLabelColor(), CMD_CARD_SEARCH).toJPanel(), bottomButtonLp);
		
		
		// 给Lay布局布局上添加右边的按钮
		top.add(handSearchInput, new LayoutParams(ui.scaleFont(440), height).setScaleMargins(ui, 0, 0, 30, 0).setGravity(5));
		
		// The top bar is given height 90, and the centre frame below has a top margin of 90, so it
		// starts just under the bar.
		bottom.add(top.toJPanel(), new LayoutParams(ui, -1, 90).setWeight(1));
		
		// 中间的显示
		IFrameLayout center = ui.newFrameLayout();
		centerGiftCardLayout = viewCenterNone();
		center.add(centerGiftCardLayout, new LayoutParams(ui, -1, -1).setGravity(17));
		bottom.add(center.toJPanel(), new LayoutParams(ui, -1, 426).setScaleMargins(ui, 0, 90, 0, 0));
		
	}
	
	private void addPage(UiBuilder ui, ILineLayout center) {
		
	}
	
	/**
	 * Creates an image-backed frame with a centred label. The frame carries the action id and this
	 * listener, and its tag holds the label so the label can be reached from the clicked view.
	 */
	protected ILayout newButton(UiBuilder ui, String img, String buttonStr, TextStyle font, Color color, int action) {
		IFrameLayout fl = ui.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageMode((byte) 1);
		
		ILabel label = ui.newLabel(buttonStr, font);
		label.setForeground(color);
		fl.add(label, new LayoutParams(17));
		fl.setCursor(12);
		fl.setId(action);
		fl.setOnClickListener(this);
		fl.setTag(label);
		return fl;
	}
	
	private IView viewCenterNone() {
		
		final ILabel labelStr = ui.newLabel("没有任何礼品卡", ui.newScaleFont(16));
		labelStr.setForeground(Color.GRAY);
		ILayout noneImage = ui.newFrameLayout();
		CImage cimg = ui.loadCImage("/img/print/noPrint.png");
		noneImage.setBackGroundImage(cimg);
		noneImage.setBackImageMode((byte) 1);
		
		ILayout noneFrame = ui.newVerticalLineLayout();
		// The image slot is sized from the loaded image's own width and height.
		noneFrame.add(noneImage.toJPanel(), new LayoutParams(cimg.getWidth(), cimg.getHeight())
				.setGravity(1).setScaleMargins(ui, 0, 100, 0, 0));
		noneFrame.add(labelStr, new LayoutParams().setGravity(1).setScaleMargins(ui, 0, 30, 0, 0));
		
		return noneFrame.toJPanel();
	}
	
	private PageViewWithButton<SingleMessageView, SingleMessageData> msgList;
	/**
	 * A null message list counts as empty and null entries are skipped. The guide message always
	 * comes first, so the count shown is at least 1; for example, three messages with one null
	 * give "共3条消息".
	 */
	private void loadDatas() {
		List<CesMessage> msgs = moreMainView.getContext().getMoreViewModule().getCesMessages();
		int size = msgs == null ? 0 : msgs.size();
		List<SingleMessageData> datas = new ArrayList<SingleMessageData>();
		datas.add(new SingleMessageData(moreMainView, appGuideMsg));
		for(int i = 0; i < size; i ++) {
			CesMessage msg = msgs.get(i);
			if(msg != null) {
				SingleMessageData data = new SingleMessageData(moreMainView, msg);
				datas.add(data);
			}
		}
		msgList.setDatas(datas);
		msgNumLabel.setText("共" + datas.size() + "条消息");
	}
	
	@Override
	public void onClose() {
	}
	

	public void show() {
		// Hands this view to the main view, which shows it as the current bottom view.
		moreMainView.showBottomView(this);
	}

	@Override
	public void onClick(IView v) {
		// Each click on the sell button builds a new GiftCardSellView, so the dialog is rebuilt
		// from scratch; the other ids only write a log line.
		switch(v.getId()) {
		// 点击售卡按钮时
		case CMD_CARD_SELLING:
			Log.d(TAG, "点击 售卡");
			new GiftCardSellView(context).show();
			break;
			
		case CMD_CARD_SELLING_STREAM:
			Log.d(TAG, "点击 售卖流水");
			break;
		case CMD_CARD_READ:
			Log.d(TAG, "点击 读卡");
			break;
		case CMD_CARD_SEARCH:
			Log.d(TAG, "点击 查询");
			break;
		default:
			break;
		}
	}
}
