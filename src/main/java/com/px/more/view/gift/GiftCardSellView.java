/*
 * Builds and shows a modal card-selling dialog with a card-number field, name, value, price and
 * expiry fields, a row of payment-method buttons drawn from what the client pay module reports, an
 * optional scan-code field and an invoice toggle kept in the settings store. All construction
 * happens in one pass inside show(), which then hands the finished panel to a ConfirmDialogView.
 * Accepted edits to the card number notify a LazyLoading built with this object as its Runnable.
 * The button group, the read label and the dialog's confirm callbacks all report back to this same
 * object.
 */
package com.px.more.view.gift;

import unnamed.Color;
import unnamed.TextStyle;
import unnamed.PreferenceStore;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ValidateInput;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import unnamed.PayItem2;
import com.px.view.LazyLoading;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.OptionButton;
import com.px.view.vip.VipTitleView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 售卡对话框
 */
public class GiftCardSellView implements SelectChangeListener, Runnable, ClickListener, ConfirmListener, UpgradeTaskCallback {
	/**
	 * Maximum length of the scan-code field; an entry of exactly this length clears the field's
	 * error text.
	 */
	public static final int CODE_LENGTH = 18;
	/**
	 * Id given to the "读" label through doGetLabel, so clicks on it reach onClick carrying this
	 * value.
	 */
	private static final int CMD_CARD_READ = 19;
	
	private ValidateInput vipCardInput;  //会员卡号
	private ValidateInput vipCardNameInput;  //卡名称
	private ConfirmDialogView dialog;
	/**
	 * Set to CMD_KICK_BACK only when a scanner payment method exists; otherwise it keeps its
	 * default of 0, which matches none of the CMD_ constants.
	 */
	private int payType;
	private ValidateInput codeInput;
	/**
	 * Toggle whose state is written to the settings store under the key "printCharge" every time
	 * it changes.
	 */
	private OptionButton printCharge; // 是否需要打印发票
	
	/**
	 * Notified on each accepted card-number edit; it holds this object as the Runnable to call.
	 */
	protected final LazyLoading lazyLoading = new LazyLoading(300L, this);

	public void run() {
		
	}
	
	@Override
	public void onSelectChange(int id, int selectAction) {
	}
	
	private final PxClientModuleManager context;
	private final UiBuilder ui;
	/**
	 * Only stores the module manager and its UI builder; no view is built until show() is called.
	 */
	public GiftCardSellView(PxClientModuleManager context) {
		this.context = context;
		this.ui = context.getUiBuilder();
	}
	
	public void show() {
		IFrameLayout view = ui.newFrameLayout();
		ILineLayout center = ui.newVerticalLineLayout();
		ui.scaleFont(60);
		
		final TextStyle font = ui.newScaleFont(16);
		vipCardInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font));
		// 数字变动时，延迟触发加载
		vipCardInput.setEditFilter(new NumEditFilter(2, 0.0, 9999999.0) {
			@Override
			public boolean checkChange(String pre, String end) {
				// Only edits the parent filter accepts notify lazyLoading, so rejected keystrokes
				// never schedule a load.
				boolean ok = super.checkChange(pre, end);
				if (ok) {
					GiftCardSellView.this.lazyLoading.onChange();
				}
				return ok;
			}
		});
		final ILabel change = doGetLabel(ui, "读", 20, CMD_CARD_READ);
		vipCardInput.getLayout().add(change, 
				new LayoutParams(ui.scaleFont(40), -1).setGravity(16).setScaleMargins(ui, 5, 5, 5, 5));
		LayoutParams lp = new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 0, 20, 0, 0);
		LayoutParams lpWidthHalf = new LayoutParams(ui.scaleFont(260), ui.scaleFont(40)).setScaleMargins(ui, 0, 20, 0, 0);
		// Caption width is measured from the longest caption plus 20, and every row reuses it so
		// that all input fields start at the same x position.
		int labelWidth = ui.newLabel("*会员卡号", font).getExpectedSize().width + 20;
		
		center.add(VipTitleView.newInputLine(ui, font, "会员卡号", true, labelWidth, 20, vipCardInput.getView()), lp);

		ILayout cardNameAndCardValue = ui.newLineLayout();
		ValidateInput vipCardNameInput = new ValidateInput(ui, ui.newScaleFont(40), 20, ValidateInput.newTextField(ui, font));
		
		ILayout cardNameLabel = VipTitleView.newInputLine(ui, font, "卡名称", false, labelWidth, 20, vipCardNameInput.getView());
		ValidateInput vipCardValueInput = new ValidateInput(ui, ui.newScaleFont(40), 20, ValidateInput.newTextField(ui, font));

		ILayout cardValueLabel = VipTitleView.newInputLine(ui, font, "面值(元)", false, labelWidth, 20, vipCardValueInput.getView());

		// Width -1 with weight 1 on both children splits the row evenly between the card name and
		// the face value.
		LayoutParams lpSub = new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 0, 0, 0, 0).setWeight(1);
		
		cardNameAndCardValue.add(cardNameLabel, lpSub);
		cardNameAndCardValue.add(cardValueLabel, lpSub);
		
		ValidateInput vipCardSaleInput = new ValidateInput(ui, ui.newScaleFont(40), 20, ValidateInput.newTextField(ui, font));
		
		ILayout cardSaleLabel = VipTitleView.newInputLine(ui, font, "售价(元)", false, labelWidth, 20, vipCardSaleInput.getView());
		
		ValidateInput vipCardTimeInput = new ValidateInput(ui, ui.newScaleFont(40), 20, ValidateInput.newTextField(ui, font));
		ILayout cardTimeLabel = VipTitleView.newInputLine(ui, font, "有效期至", false, labelWidth, 20, vipCardTimeInput.getView());
		
		center.add(cardNameAndCardValue, lp);
		center.add(cardSaleLabel, lpWidthHalf);
		center.add(cardTimeLabel, lp);
		
		SelectButtonGroup group = new SelectButtonGroup();
		group.setSelectChangeListener(this);
		
		
		ILineLayout paMethodLy = ui.newVerticalLineLayout();
		ILineLayout cardSelect = ui.newLineLayout();
		paMethodLy.add(VipTitleView.newInputLine(ui, font, "付款方式", false, labelWidth, 20, cardSelect), lp);
		center.add(paMethodLy, new LayoutParams(-1, ui.scaleFont(80)).setScaleMargins(ui, 0, 0, 0, 0));

		
		// 微信支付
		List<PayItem2> pays = context.getClientPayModule().listPayMethod(6, null);
		boolean weixinPay = pays.size() > 0;
		// 是否开启扫码枪
		context.getClientPayModule().listPayMethod(7, pays);
		boolean haveKickBack = pays.size() > 0;
		
		int btnsPerLine = 4;
		int lineNum = 0;
		
		int pageHeight = 630;
		
		// 获取支付方式的个数
		Set<String> paySet = new HashSet<String>();
		
		if (haveKickBack) {
			paySet.add(LABLE_SWEEP_GUN);
			payType = CMD_KICK_BACK;
		}
		paySet.add(LABLE_CASH);

		if (context.getClientPayModule().listPayMethod(1, null).size() > 0) {
			paySet.add(LABLE_CARD);
		}
		
		if (context.getClientPayModule().listPayMethod(7, null).size() > 0) {
			paySet.add(LABLE_ALI_PAY);
		}
		
		if (weixinPay) {
			paySet.add(LABLE_WEI_XIN);
		}
		
		// Example: scanner, cash and card available gives paySize 3, so the third button placed
		// (index 2) is the last one.
		int paySize = paySet.size();
		
		if (haveKickBack) {
			cardSelect.add(newSelectButton(group, ui, LABLE_SWEEP_GUN, CMD_KICK_BACK), 
					new LayoutParams(0, -1).setScaleMargins(ui, 0, 0, 15, 0).setWeight(1));
			
			payType = CMD_KICK_BACK;
			// lineNum counts the buttons placed so far; the button whose index equals paySize - 1
			// is added without the 15 right margin that separates it from a following button.
			lineNum++;
		}
		
		// Example: with only cash available, paySize is 1 and lineNum is 0, so cash is last and
		// gets no right margin.
		if (lineNum == paySize - 1) {
			cardSelect.add(newSelectButton(group, ui, LABLE_CASH, CMD_CASH), new LayoutParams(0, -1).setWeight(1));
		} else {
			cardSelect.add(newSelectButton(group, ui, LABLE_CASH, CMD_CASH), 				
					new LayoutParams(0, -1).setScaleMargins(ui, 0, 0, 15, 0).setWeight(1));
		}
		
		lineNum++;

		if (paySet.contains(LABLE_CARD)) {
			if (lineNum == paySize - 1) {
				cardSelect.add(newSelectButton(group, ui, LABLE_CARD, CMD_CARD), new LayoutParams(0, -1).setWeight(1));
			} else {
				cardSelect.add(newSelectButton(group, ui, LABLE_CARD, CMD_CARD), 
						new LayoutParams(0, -1).setScaleMargins(ui, 0, 0, 15, 0).setWeight(1));
			}		
			lineNum++;
		}
		
		if (paySet.contains(LABLE_ALI_PAY)) {
			// Alipay also drops its right margin when it is the fourth button of a group of
			// btnsPerLine, because nothing follows it in that row.
			if (lineNum % btnsPerLine == btnsPerLine - 1 || lineNum == paySize - 1) {
				cardSelect.add(newSelectButton(group, ui, LABLE_ALI_PAY, CMD_ALIPAY), new LayoutParams(0, -1).setWeight(1));
			} else {
				cardSelect.add(newSelectButton(group, ui, LABLE_ALI_PAY, CMD_ALIPAY),
						new LayoutParams(0, -1).setScaleMargins(ui, 0, 0, 15, 0).setWeight(1));
			}
			lineNum++;
		}
		
		if (weixinPay) {
			// Cash is always added, so lineNum is at least 1 here; a value of 4 (scanner, cash,
			// card, Alipay) means the first row is full, and WeChat goes on a new row under the
			// method caption.
			if (lineNum % btnsPerLine == 0) {
				ILineLayout weixuLayout = ui.newLineLayout();
				weixuLayout.add(newSelectButton(group, ui, LABLE_WEI_XIN, CMD_WEI_XIN), 
						new LayoutParams(labelWidth, ui.scaleFont(40)).setMargins(ui.scaleFont(20) + labelWidth, 0, 15, 10).setWeight(1));
				paMethodLy.add(weixuLayout.toJPanel(), new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 0, 20, 0, 0));
				
				// 测试代码
				ILineLayout testLs = ui.newLineLayout();
				ILineLayout testLs2 = ui.newLineLayout();
				ILineLayout testLs3 = ui.newLineLayout();
				// Three weight-1 empty layouts share the row with the WeChat button, so it takes
				// about a quarter of the width, like one first-row button.
				weixuLayout.add(testLs, new LayoutParams(0, 40).setScaleMargins(ui, 0, 0, 15, 0).setWeight(1));
				weixuLayout.add(testLs2, new LayoutParams(0, 40).setScaleMargins(ui, 0, 0, 15, 0).setWeight(1));
				weixuLayout.add(testLs3, new LayoutParams(0, 40).setWeight(1));
			} else {
				if (lineNum % btnsPerLine == btnsPerLine - 1 || lineNum == paySize - 1) {
					cardSelect.add(newSelectButton(group, ui, LABLE_WEI_XIN, CMD_WEI_XIN), new LayoutParams(0, -1).setWeight(1));
				} else {
					cardSelect.add(newSelectButton(group, ui, LABLE_WEI_XIN, CMD_WEI_XIN), 
							new LayoutParams(0, -1).setScaleMargins(ui, 0, 0, 15, 0).setWeight(1));
				}
			}
			
			lineNum++;

		}

		// The scan field only appears when a scanner method exists. A top margin of 55 instead of
		// 20 is used when five buttons were placed, leaving room for the second button row.
		if (haveKickBack) {
			codeInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, "请使用扫码器进行扫描"));
			pageHeight = 700;
			center.add(VipTitleView.newInputLine(ui, font, "", false, labelWidth, 20, codeInput.getView()), 
					new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 0, lineNum >= 5 ? 55 : 20, 0, 0));
			CharEditFilter codeFilter = new CharEditFilter(true, false, false){
				@Override
				public boolean checkChange(String pre, String end) {
					boolean ok = super.checkChange(pre, end);
					if (ok) {
						if (end.length() == CODE_LENGTH) {
							codeInput.setErrValue("");
						}
					}
					return ok;
				}
			};
			// Input is capped at CODE_LENGTH, so the equality check in the filter fires only for a
			// complete code.
			codeFilter.setMaxLength(CODE_LENGTH);
			codeInput.setEditFilter(codeFilter);
			
		}
		
		PreferenceStore db = context.getClientSetModule().getSetDb();
		// The stored flag is reset to false each time the dialog opens, so the toggle below starts
		// unchecked; it defaults to true only when there is no store.
		if(null != db){
			db.putBoolean("printCharge", false);
			db.apply();
		}

		printCharge = new OptionButton(ui, -12040614, ui.newScaleFont(1, 14), new Color(-357376), 
				new Color(-9606277), "需开发票", "无需开发票", 0, 
				db == null ? true : db.getBoolean("printCharge", true));
		
		printCharge.setWidth(88);
		printCharge.setListener(new SelectChangeListener() {  
			
			@Override
			public void onSelectChange(int id, int selectAction) {
				//点击OptionButton时执行此方法
				PreferenceStore db = context.getClientSetModule().getSetDb();
				if(null != db){
					db.putBoolean("printCharge", printCharge.isTrue());
					db.apply();
				}
			}
		});
		
		ILineLayout lines = ui.newLineLayout();
		lines.add(ui.newLabel("售卖后，卡片状态自动激活", ui.newFont(14)), 
				new LayoutParams(ui.scaleFont(310), ui.scaleFont(40)).setScaleMargins(ui, labelWidth-10, 0, 0, 0));
		lines.add(printCharge.getView(), 
				new LayoutParams(ui.scaleFont(100), ui.scaleFont(40)).setScaleMargins(ui, 0, 0, 0, 0));
		
		
		// 最后的布局
		int margin = 30;
		view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, margin, margin, margin, 0).setGravity(17));
		
		view.add(lines, new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, margin, 0, margin, margin).setGravity(85));
		

		// The dialog keeps a reference in the dialog field; this object is passed as its
		// ConfirmListener, so onClicked receives the button result.
		ConfirmDialogView dialogView = new ConfirmDialogView(context.getMainViewModule(), "售卡", view.toJPanel()).setScalexMargin(30);
		dialog = dialogView;
		// The final height is 700 when the scan row exists and 600 otherwise; this overrides the
		// earlier values.
		if (haveKickBack == false) {
			pageHeight = 600;
		}
		dialogView.showScale(pageHeight, this);
		// Focus moves to the card number only after the dialog is shown, so that typed or read
		// input lands in that field.
		vipCardInput.getInput().requestViewFocus();
	
	}
	
	
	/**
	 * Builds a centred, clickable label with id cmd and this object as its click listener. This is
	 * used for the read button attached to the card-number field.
	 */
	protected ILabel doGetLabel(UiBuilder ui, String labelTxt, int FontSize, int cmd) {
		final ILabel labelTip = ui.newLabel(labelTxt, ui.newScaleFont(FontSize));
		labelTip.setHorizontalAlignment(0);
		labelTip.setBackGround(new Color(-1996488705, true));
		labelTip.setId(cmd);
		labelTip.setCursor(12);
		labelTip.setOnClickListener(this);
		labelTip.setBackGround(new Color(1727039764, true));
		return labelTip;
	}
	 
	/**
	 * Action ids given to the payment SelectButtons; CMD_KICK_BACK is also the value stored in
	 * payType.
	 */
	protected static final int CMD_CASH = 1, 
			 				   CMD_CARD = 2, 
			 				   CMD_OTHER = 3, 
			 				   CMD_KICK_BACK = 4,
			 				   CMD_WEI_XIN = 5, 
			 				   CMD_ALIPAY = 6,
			 				   CMD_NETPAY = 8;

	/**
	 * Registers the button in the shared group, whose change listener is this object, and returns
	 * its view for layout.
	 */
	protected IView newSelectButton(SelectButtonGroup group, UiBuilder ui, String text, int action) {
		SelectButton button = new SelectButton(ui, new Color(-1209085), text, action, -2171160, ui.getDefaultLabelColor());
		group.addButton(button);
		return button.getView();
	}
	
	@Override
	public boolean onClicked(boolean ok) {
			return true;
	}

	@Override
	public void onClick(IView lable) {	
	}

	private static final String LABLE_CASH = "现金";
	private static final String LABLE_CARD = "刷卡";
	private static final String LABLE_SWEEP_GUN = "扫码枪";
	private static final String LABLE_ALI_PAY = "支付宝";
	private static final String LABLE_WEI_XIN = "微信";

	@Override
	public void onCancelUpgradePermission(int action) {
	}

	@Override
	public int doTask(ElementFactory ElementFactory, int codeFlag) {
		return 0;
	}
	
}
