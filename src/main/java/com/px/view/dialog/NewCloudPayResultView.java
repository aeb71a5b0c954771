/*
 * Shows the panel that announces a finished cloud payment for a table. The constructor first runs
 * calcMoney, which reads the result's pay-info JSON and sets the amount, the payment name, and the
 * vip, multiPay and singlePayType flags. Those flags then drive the static playSound, which
 * NewPrePayEventView also calls. getView builds the layout once from these values and caches it.
 * onClick closes the hosting MessageView when the close button (id 1) is pressed.
 */
package com.px.view.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.json.JsonObject;
import unnamed.JsonValue;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import unnamed.StringList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import unnamed.PayOrderItem;
import unnamed.CloudPayResult;
import unnamed.PayItem2;
import unnamed.ProductInfo;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.SyncAudioTool;
import com.px.view.uis.ConfirmDialogView;

public class NewCloudPayResultView implements ClickListener, MessageViewGeter {
	private static final String TAG = "NewCloudPayResultView";

	private final MessageView messageView;
	private final PxClientModuleManager context;
	private final CloudPayResult cloudPayResult;

	private IView view;
	private String tableName;

	private boolean vip = false;
	private boolean multiPay = false;
	private int singlePayType = 6;
	private double money;
	private String payMethodName;

	public NewCloudPayResultView(PxClientModuleManager context, MessageView messageView, CloudPayResult cloudPayResult) {
		this.messageView = messageView;
		this.context = context;
		this.cloudPayResult = cloudPayResult;
		this.tableName = cloudPayResult.getTableName();
		// calcMoney must run before playSound below, because it sets the vip, multiPay and
		// singlePayType values that the audio choice reads.
		calcMoney();
		// A negative id triggers the voice prompt, and the name returned by the audio lookup
		// replaces the raw table name. Otherwise the display name is used only when
		// PLAY_TABLE_DISPLAYNAME is set and the table is found; if not, the raw name stays.
		if (cloudPayResult.getId() < 0) {// 提示语音
			tableName = playSound(context, cloudPayResult.getTableName(), vip, multiPay, singlePayType);
		} else if (SyncAudioTool.PLAY_TABLE_DISPLAYNAME) {
			ProductInfo table = context.getClientTableModule().findTable(tableName);
			if (table != null) {
				tableName = table.getDisplayName();
			}
		}
	}

	@Override
	public IView getView() {
		// Built on first call and cached, so later calls return the same panel and the text
		// reflects the values fixed in the constructor.
		if (view == null) {
			final UiBuilder ui = context.getUiBuilder();
			ILineLayout layout = ui.newVerticalLineLayout();
			view = layout.toJPanel();
			final IFrameLayout up = ui.newFrameLayout();
			up.setBackGroundColor(-2894874);
			final IFrameLayout down = ui.newFrameLayout();
			layout.add(up.toJPanel(), new LayoutParams(-1, ui.scaleFont(50)));
			layout.add(down, new LayoutParams(-1, 0).setWeight(1));
			final Color color = new Color(-12040614);

			up.add(ui.newScaleLabel("亲，有桌位结账啦!", color, 22), new LayoutParams(17));
			IImageButton iImageButton = ConfirmDialogView.newCloseButton(ui);
			up.add(iImageButton.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0, 8, 8, 0));
			iImageButton.setOnClickListener(this);
			iImageButton.setId(1);

			final ILayout ll = ui.newVerticalLineLayout();

			final TextStyle font = ui.newScaleFont(1, 18);

			// The three info labels get id 2 and this listener, but onClick has no case for id 2,
			// so clicking them does nothing.
			ll.add(newLabel(ui, font, color, (SyncAudioTool.PLAY_TABLE_DISPLAYNAME ? "桌　名: " : "桌　号: ") + tableName, 2));
			ll.add(newLabel(ui, font, color, "金　额: " + NumTool.floatString(getMoney()) + "　　【" + getPayName() + "】", 2), new LayoutParams().setScaleMargins(ui, 0, 10, 0, 10));
			ll.add(newLabel(ui, font, color, "时　间: " + TimeTool.dateTime(cloudPayResult.getSuccessTime()), 2));

			down.add(ll, new LayoutParams(17));

		}
		return view;
	}

	private double getMoney() {
		return money;
	}

	private String getPayName() {
		return payMethodName;
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
			case 1:
				messageView.close();
				break;

			default:
				break;
		}
	}

	/**
	 * Labels are registered with this class as click listener, so their id decides whether onClick
	 * reacts.
	 */
	private IView newLabel(UiBuilder ui, TextStyle font, Color color, String str, int id) {
		ILabel label = ui.newLabel(str, font);
		label.setId(id);
		label.setOnClickListener(this);
		label.setForeground(color);
		return label;
	}

	private void calcMoney() {
		String payInfo = cloudPayResult.getPayInfoJson();
		if (StringTool.isNotEmpty(payInfo)) {
			JsonObject jo = JsonObject.parse(payInfo);
			JsonValue jv = jo.getValue("vipid");
			// vip is true only when "vipid" is present and holds a non-empty string; a missing key
			// or an empty value leaves it false.
			vip = jv != null && StringTool.isNotEmpty(jv.asString());
			String type = jo.getString("type");
			// The item-based amount is used only for H5_PAYMENT results whose "pays" array is
			// non-empty with a non-null first entry. Every other case, including empty pay info,
			// falls through to the fallback.
			if ("H5_PAYMENT".equals(type)) {
				PayOrderItem[] pays = jo.readSaveableArray("pays", PayOrderItem.EMPTY);
				if (pays != null && pays.length > 0 && pays[0] != null) {
					calcMoney(pays);
					return;
				}
			}
		}
		// Only this fallback is divided by 100, e.g. 1250 gives 12.5. PayOrderItem amounts are used as they
		// are.
		money = cloudPayResult.getMoney() / 100.0;
		// The assignment inside the call records the result's pay type in singlePayType so
		// playSound can pick a wallet clip.
		payMethodName = PayItem2.getTypeName(singlePayType = cloudPayResult.getPayType()) + "支付";
	}

	private void calcMoney(PayOrderItem[] pays) {
		// A single item takes its pay method's rtype, or the result's pay type when the method is
		// null.
		if (pays.length < 2) {
			PayOrderItem pay = pays[0];
			PayItem2 pm = pay.getPayMethod();
			money = pay.getMoney();
			payMethodName = PayItem2.getTypeName(singlePayType = pm == null ? cloudPayResult.getPayType() : pm.getRtype()) + "支付";
		} else {
			// With two or more items, singlePayType is not updated, but playSound skips the wallet
			// clip whenever multiPay is true.
			multiPay = true;
			double money = 0;
			PayOrderItem biggestPay = null;
			for (int i = 0; i < pays.length; i++) {
				PayOrderItem pay = pays[i];
				if (pay != null) {
					money += pay.getMoney();
					if (biggestPay == null) {
						biggestPay = pay;
					} else if (pay.getMoney() > biggestPay.getMoney()) {
						biggestPay = pay;
					}
				}
			}
			this.money = money;
			PayItem2 pm = biggestPay == null ? null : biggestPay.getPayMethod();
			payMethodName = PayItem2.getTypeName(pm == null ? cloudPayResult.getPayType() : pm.getRtype()) + "支付等";
		}
	}

	public static String playSound(PxClientModuleManager queue, String tableName, boolean vip, boolean multiPay, int singlePayType) {
		final StringList sal = new StringList();
		// getTableInfo may put clips into sal before the ones added here, and its return value
		// becomes the caller's table name.
		String tableDisplayName = SyncAudioTool.getTableInfo(queue, tableName, sal);
		if (vip) {
			sal.add("/audio/tableBill.mp3");
			// For a member payment, sal's first entry leads the sequence and the rest follow,
			// ending with tableBill.mp3.
			SyncAudioTool.playSound(100, sal.get(0), sal.subArray(1));
		} else {
			sal.add("/audio/t.mp3");
			// The wallet clip is only for a single payment type. For example, type 7 gives …,
			// t.mp3, alipay.mp3, bill.mp3, while other types get no wallet clip.
			if (!multiPay) {
				switch (singlePayType) {
					case 6:
						sal.add("/audio/weixin.mp3");
						break;
					case 7:
						sal.add("/audio/alipay.mp3");
						break;
					default:
						break;
				}
			}
			sal.add("/audio/bill.mp3");
			// For a non-member payment, recieved.mp3 always leads, followed by every clip in sal.
			SyncAudioTool.playSound(100, "/audio/recieved.mp3", sal.subArray(0));
		}
		return tableDisplayName;
	}
}
