/*
 * Builds and runs the "add member" dialog in one of two layouts, chosen by the store's CRM
 * setting. The older layout has phone, name and birthday rows over a panel for a new card or an
 * existing card; the CRM layout has two columns with an SMS code, a grade, and a choice between a
 * physical and a virtual card. initPublic creates the shared inputs first, then
 * showVersionBeforeCRM or showCRM places them and opens the dialog with this class as its
 * listener. Edit filters and clicks start server checks as client tasks off the UI thread and post
 * results back with invokeLater into fields such as okPhone, vips, checkCardRet and getVerCode.
 * The submit paths read those fields, so a CRM submit needs okPhone to equal the phone now typed.
 */
package com.px.vip.view.dialog;

import com.px.view.uis.ObjLabel;
import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ICheckBox;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.input.PasswordEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ValidateInput;
import com.chen.ui.task.SetTextTask;
import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.StatusListener;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CloudVipType;
import com.px.cloud.db.crmvip.CloudAddMemberArg;
import com.px.cloud.db.crmvip.CloudCardRet;
import com.px.cloud.db.crmvip.CloudCheckTelRet;
import com.px.cloud.db.crmvip.CloudCreateRechargeArg;
import com.px.cloud.db.crmvip.CloudGetCardGradeRet;
import com.px.cloud.db.crmvip.CloudVipCrmPayMethodRet;
import com.px.cloud.db.vip.CloudAddVipArg;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.ui.CComboBox;
import com.px.ui.SelectItemChangeListener;
import com.px.ui.StringComboViewFactory;
import unnamed.User;
import com.px.view.uis.BirthInput;
import com.px.view.uis.CRMConfirmDialogView;
import com.px.view.uis.CRMConfirmListener;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.SimpleViewFactory;
import com.px.view.uis.TimeInputChecker;
import com.px.view.vip.NewVipReChargeView;
import com.px.view.vip.VipReChargeView;
import com.px.view.vip.VipTitleView;
import com.px.vip.Vip;
import com.px.vip.VipRechargePayMethod;
import com.px.vip.VipRechargePayMethodData;
import com.px.vip.view.EmojiFilter;
import com.px.vip.view.VipMainView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 添加会员卡
 * 
 * @category vip
 */
public class VipAddView implements CRMConfirmListener, ClickListener, SelectChangeListener , TimeInputChecker{
	private static final String TAG = "VipAddView";
	/**
	 * Minimum gap between two SMS sends: 60 × 1000 = 60,000 ms. It is also the starting value of
	 * the countdown shown on the verify button.
	 */
	private static final long SEND_MSG_INTERVAL= 60*1000;
	/**
	 * Command ids shared by buttons, labels and select groups; onClick and onSelectChange switch
	 * on them. CMD_WOMAN and CMD_MAN (3 and 4) double as the stored sex, which is sent as sex - 2.
	 */
	private static final int CMD_NEW_CARD = 0x1;
	private static final int CMD_OLD_CARD = 0x2;
	private static final int CMD_WOMAN = 0x3;
	private static final int CMD_MAN = 0x4;
	private static final int CMD_SELECT_CARD = 0x5;
	private static final int CMD_SEARCH_CARD = 0x6;
	private static final int CMD_VERIFY_CODE = 0x7;
	private static final int CMD_ENTITY_CARD = 0x08;
	private static final int CMD_VIRTUAL_CARD = 0x09;
	private static final int CMD_READ_VIPID = 10;
	private static final long THIRTEEN_HS =    46800000l;// 13小时数的毫秒数
	private final PxClientModuleManager context;
	private final VipMainView vipMainView;
	/**
	 * Cards already tied to the typed phone in the non-CRM flow. getVipCardByTel fills it and
	 * onSelectCard shows it; it is null or empty when nothing matches.
	 */
	private Vip[] vips;
	private ITextField searchInput;
	/**
	 * Paged list of unused cards in the existing-card panel. showOldCard creates it, so it stays
	 * null until that panel has been opened once.
	 */
	private IPageView<VipAddCardView, VipAddCardData> cards;
	private ConfirmDialogView dialog;
	private int labelWidth;
	private PasswordEditFilter passwordFilter;
	private PasswordEditFilter confirmPasswordFilter;
	private ValidateInput phoneInput;
	private ValidateInput nameInput;
	private BirthInput birthDay;
	private ValidateInput cardIdInput;
	private CComboBox<ObjLabel<String>, String> cardTypeInput;
	private CComboBox<ObjLabel<String>, String> moneyTypeInput;
	private ValidateInput depositInput;
	private ValidateInput remarkInput;
	
	/**
	 * Lists loaded from the server. Combo index i of cardTypeInput maps to element i, because
	 * handlerCardType adds the items in array order.
	 */
	private CloudVipType[] cloudVipTypes;
	private CloudGetCardGradeRet[] cloudCardGrades;
	private SelectButton buttonWoman;
	private SelectButton buttonMan;
	private ILayout oldCardView;
	private IView newCardView;
	/**
	 * Current non-CRM card type. It is set to the first type on load and then by the combo
	 * listener; checkNewCard refuses while it is null.
	 */
	private CloudVipType selectedVipType;
	private Vip selectedVipCard;
	private IFrameLayout down;
	private ILineLayout up;
	private IView moneyTypeInputView;
	private TextStyle font;
	/**
	 * Set by processPhoneCheckResult when the server reports that the phone already has a member;
	 * checkPhone() only warns about it.
	 */
	private boolean phoneUse = false;
	private String okPhone = null; // 确保已进行完校验的手机号
	/**
	 * Which panel is shown, CMD_NEW_CARD or CMD_OLD_CARD; checkInput chooses checkNewCard or
	 * checkOldCard from it.
	 */
	private int currentType = CMD_NEW_CARD;
	private int sex = CMD_WOMAN;
	private boolean moneyInputShowing = false;
	private boolean needRefresh = true; // 是否需要刷新界面
	/**
	 * When true, a successful non-CRM add opens the recharge view. It is set from the recharge
	 * type of the chosen card type.
	 */
	private boolean confirmFlag = false;
	/**
	 * 0 means no code has arrived yet, and checkVerificationCode then rejects any entry.
	 */
	private int getVerCode = 0;	// 远程验证码
	private final boolean isCRM;
	private final long hotelId;
	/**
	 * CMD_ENTITY_CARD or CMD_VIRTUAL_CARD from the CRM radio pair. It is sent as state 1 or 2 and
	 * decides whether a card number is required.
	 */
	private int cardType  = CMD_ENTITY_CARD;
	/**
	 * Holds the typed card number while the virtual option is chosen, so that choosing the
	 * physical option again restores it.
	 */
	private String  signCardNum = "";
	private ILineLayout allView;
	private ILayout cardLayout;
	private ILayout gradeLayout;
	private IFrameLayout midSplitLine;
	private ILineLayout right;
	private ILineLayout left;
	private LayoutParams phoneLayoutParams;
	private ValidateInput verificationCode;
	
	private ILabel remarkInputArea;
	/**
	 * Stops a second card read from starting while one runs. It is volatile because the reader
	 * callbacks clear it, one of them inside an invokeLater runnable.
	 */
	private volatile boolean readCardIng;
	private long lastSendMsgTime = 0; // 上次发送短信的时间
	private final boolean chain;
	private boolean checkphone = false; // 验证手机号：true - 需要继续输入手机号；false - 验证通过
	private ILabel verifyLabel;
	private IFrameLayout verifyBtn;
	private CloudGetCardGradeRet selectedCardGrade;

	/**
	 * checkCardRet is the card result that passed checkWhiteCard for the number now being checked;
	 * it is cleared when each check starts. checkCardRetResult keeps the last server answer,
	 * tagged with the number it was queried for, so checking the same number again skips the
	 * server call.
	 */
	private CloudCardRet checkCardRet; // 检查结果
	private CloudCardRet checkCardRetResult;
	/**
	 * 创建 VipAddView.
	 * @param context 主view模块管理
	 */
	public VipAddView(PxClientModuleManager context,VipMainView vipMainView) {
		// Stores the collaborators and reads the chain flag, the CRM setting and the hotel id
		// once. show() reads the CRM setting again when choosing the layout.
		this.context = context;
		this.chain = vipMainView.isChain();
		this.vipMainView = vipMainView;
		this.selectedVipCard = null;
		this.selectedVipType = null;
		isCRM = context.getClientSetModule().getRSet().getVipCrm();
		hotelId = context.getClientSetModule().getRSet().getHotelId();
	}

	/**
	 * Makes a selectable button with the given id, registers it in the group, whose listener later
	 * receives that id, and returns the button's view.
	 */
	private IView newSelectButton(SelectButtonGroup group, UiBuilder ui, String title, int id) {
		SelectButton button = new SelectButton(ui, new Color(0xffed8d03), title, id, 0xffdedee8, ui.getDefaultLabelColor());
		group.addButton(button);
		return button.getView();
	}

	public void show() {
		// initPublic must run first, because both layouts embed the inputs it creates. The CRM
		// choice here is read from settings, not from the isCRM field.
		initPublic();
		if(context.getClientSetModule().getRSet().getVipCrm()){
			showCRM();
		}else{
			showVersionBeforeCRM();
		}
		
	}

	private void initPublic() {
		// Creates the inputs both layouts share: phone, name, remark, birthday, card id, deposit,
		// card-type combo, password pair, sex buttons and deposit pay-method combo. Their edit
		// filters run the check methods on every accepted change.
		final UiBuilder ui = context.getUiBuilder();
		font = ui.newScaleFont(16);
		phoneInput = new ValidateInput(ui, font,20, ValidateInput.newTextField(ui, font, 2));
		nameInput = new ValidateInput(ui, font,20, ValidateInput.newTextField(ui, font));
		nameInput.setEditFilter(new EmojiFilter(20));
		// Accepts numbers up to 99999999999 and at most 11 characters. Each accepted edit runs
		// checkPhone on the new text, which starts a server lookup once a valid 11-digit number is
		// present.
		phoneInput.setEditFilter(new NumEditFilter(0, 0, 99999999999D) {
			@Override
			public boolean checkChange(String pre, String end) {
				boolean r = super.checkChange(pre, end) && (end.length() <= 11);
				if (r) {
					checkPhone(VipAddView.this.phoneInput, end);
				}
				return r;
			}
		});
		remarkInput = new ValidateInput(ui, font,20,
				ValidateInput.newTextField(ui, font));
		remarkInput.setEditFilter(new EmojiFilter(100));
		int fieldSize = ui.scaleFont(30);
		// In CRM mode the birthday starts at 0 and its label is cleared, so no date shows until
		// one is picked; otherwise it starts at the current time.
		if(isCRM){
			birthDay = new BirthInput(context.getMainViewModule(), 
					font, ui.newLabel("", font), 	fieldSize, fieldSize,0L,"会员生日");
		}else{
			birthDay = new BirthInput(context.getMainViewModule(), 
					font, ui.newLabel("", font), 	fieldSize, fieldSize,
					TimeTool.currentTimeMillis (),"会员生日");
		}
		
		birthDay.setShowDateOnly(true);
		if(isCRM){
			birthDay.getTimeLabel().setText("");
		}
		// checkTime in this class rejects birthdays later than now, and the lowest year is set to
		// 1900.
		birthDay.setChecker(this);
		birthDay.setMinYear(1900);
		cardIdInput = new ValidateInput(ui, font,20, ValidateInput.newTextField(ui, font));
		depositInput = new ValidateInput(ui, font,20, ValidateInput.newTextField(ui, font));
		depositInput.setEditFilter(new NumEditFilter(2, 0d, 99999999.99d));
		// Rejects an edit that leaves the text unchanged and, in CRM mode, numbers longer than 22
		// characters. Each accepted edit marks the field through checkCard(input, text), which
		// only flags an empty number; the server lookup is done by checkCard(String, Runnable).
		cardIdInput.setEditFilter(new CharEditFilter() {
			@Override
			public boolean checkChange(String pre, String end) {
				if (end.equals(pre)) {
					return false;
				}
				boolean r = super.checkChange(pre, end);
				if(isCRM){
					r = r & (end.length() <= 22);
				}
				if (r) {
					checkCard(VipAddView.this.cardIdInput, end);
				}
				return r;
			}
		});
		ILabel moneyTypeLabel2 = ui.newLabel("", font);
		moneyTypeLabel2.setCursor(12);
		
		// Card-type combo, opened by clicking its label. handlerCardType fills it with card types
		// or CRM grades and installs its change listener.
		cardTypeInput = new CComboBox<>(context.getMainViewModule(),
				new StringComboViewFactory(ui,font), moneyTypeLabel2, 20);
		moneyTypeLabel2.setOnClickListener(cardTypeInput);
		initPwdInput(ui,20);
		
		// The sex buttons share one group with this class as its listener, so onSelectChange
		// stores CMD_WOMAN or CMD_MAN in sex.
		SelectButtonGroup selectButtonGroup = new SelectButtonGroup();
		selectButtonGroup.setSelectChangeListener(this);
		buttonWoman = new SelectButton(ui, new Color(0xffed8d03), "女", CMD_WOMAN, 0xffdedee8, ui.getDefaultLabelColor());
		buttonMan = new SelectButton(ui, new Color(0xffed8d03), "男", CMD_MAN, 0xffdedee8, ui.getDefaultLabelColor());
		selectButtonGroup.addButton(buttonWoman);
		selectButtonGroup.addButton(buttonMan);
		initMoneyTypeInput(ui,20);
	}
	
	/**
	 * Non-CRM layout: an upper block for phone, name and sex, and birthday, over a lower frame
	 * that swaps between the new-card and existing-card panels. Chain stores get weights 3:7
	 * instead of 4:5, skip the new-or-old choice and go straight to the existing-card panel.
	 */
	private void showVersionBeforeCRM() {
		final UiBuilder ui = context.getUiBuilder();
		IFrameLayout view = ui.newFrameLayout();
		view.setOnClickListener(this);
		ILineLayout inputs = ui.newVerticalLineLayout();
		up = ui.newVerticalLineLayout();
		down = ui.newFrameLayout();
		LayoutParams upLP = new LayoutParams(-1, 0).setWeight(chain?3:4);
		LayoutParams downLP = new LayoutParams(-1, 0).setWeight(chain?7:5);
		inputs.add(up, upLP);
		inputs.add(down, downLP);
		// The label column is as wide as the widest caption plus 4 pixels, so every row's input
		// starts at the same x.
		labelWidth = ui.newLabel("*押金支付方式", font).getExpectedSize().width + 4;
		// up
		LayoutParams margin =  new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui,0, 12, 0, 10);
		ILayout birthDayLayout = ui.newFrameLayout();
		birthDayLayout.add(birthDay.getView(), new LayoutParams(16).setScaleMargins(ui, 20, 0, 0, 0));
		birthDayLayout.addBorder(Color.LIGHT_GRAY, ui.scaleFont(2)); 
		
		// 计算手机号搜索框布局参数
		phoneLayoutParams = new LayoutParams(ui, 620, -1);
		
		// phoneLayoutParams is kept in a field so setPhoneLayoutWidth can narrow the phone row to
		// 440 while the card-count message shows, and widen it back to 620.
		ILayout phoneLayout = ui.newLineLayout();
		phoneLayout.add(
				VipTitleView.newInputLine(ui, font, "手机", false, labelWidth, 10, this.phoneInput.getView()),
				phoneLayoutParams);
		// Opens the list of cards already found for this phone (vips).
		phoneLayout.add(
				newButton(ui, "/img/pay_yes.png", "查看已有会员卡信息", 
						font, Color.WHITE, CMD_SELECT_CARD), new LayoutParams(ui, 170, 44).setScaleMargins(ui, 10, 0, 0, 0));
		this.up.add(phoneLayout.toJPanel(),
				new LayoutParams(ui, 620, 0).setWeight(1).setScaleMargins(ui, 0, 0, 0, 20));
		
		ILayout nameLayout = ui.newLineLayout();
		nameLayout.add(nameInput.getView(),
				new LayoutParams(0, -1).setWeight(2));
		nameLayout.add(buttonWoman.getView(),
				new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 5, 0, 5, 0));
		nameLayout.add(buttonMan.getView(),
				new LayoutParams(0, -1).setWeight(1));
		this.up.add(com.px.view.vip.VipTitleView.newInputLine(ui, font, "姓名", false, labelWidth, 10, nameLayout), new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 0, 0, 10));
		this.up.add(com.px.view.vip.VipTitleView.newInputLine(ui, font, "生日", true, labelWidth, 10, birthDayLayout), margin);

		SelectButtonGroup group = new SelectButtonGroup();
		group.setSelectChangeListener(this);
		ILineLayout selectCardType = ui.newLineLayout();
		selectCardType.add(newSelectButton(group, ui, "创建新卡", CMD_NEW_CARD), 
				new LayoutParams(0, -1).setScaleMargins(ui, 0, 0, 20, 0)  .setWeight(1));
		selectCardType.add(newSelectButton(group, ui, "已有会员卡", CMD_OLD_CARD), 
				new LayoutParams(0, -1).setWeight(1));
		// Calling onSelectChange directly builds and shows the first panel; chain mode has no
		// selector and always uses the existing-card panel.
		if(!chain){
			up.add(VipTitleView.newInputLine(ui, font, "会员卡", true, labelWidth, 10, selectCardType), margin);
			onSelectChange(0, CMD_NEW_CARD);
		}else{
			onSelectChange(0, CMD_OLD_CARD);
		}
		view.add(inputs, new LayoutParams(-1, -1).setScaleMargins(ui, 30, 10, 30, 10));
		dialog = new ConfirmDialogView(context.getMainViewModule(), getTitle(), view.toJPanel()
		).setScalexMargin(40);
		this.showDialog(false);
	}
	
	/**
	 * Adds the 是/否 radio pair for a physical or virtual card. Both radios share one group that
	 * reports CMD_ENTITY_CARD or CMD_VIRTUAL_CARD to onSelectChange, and the physical one starts
	 * checked. A null layout adds nothing.
	 */
	private void initCardTypeInput(ILayout cardTypeiput) {
		if(cardTypeiput!=null){
			UiBuilder ui = context.getUiBuilder();
			SelectButtonGroup group = new SelectButtonGroup();
			ICheckBox radioBox1 = addRadioBox(ui, cardTypeiput, group,CMD_ENTITY_CARD, "是", 10);
			addRadioBox(ui, cardTypeiput, group,CMD_VIRTUAL_CARD, "否", 30);
			group.setSelectChangeListener(this);
			radioBox1.setChecked(true);
		}
	}
	
	/**
	 * One radio in the group, carrying id as the value its group reports, placed leftMargin scaled
	 * units from the previous item.
	 */
	private ICheckBox addRadioBox(UiBuilder ui,ILayout cardTypeiput,SelectButtonGroup group,int id ,String text,int leftMargin){
		int radioSize = ui.scaleFont(20);
		ICheckBox radioBox = ui.newRadioBox(radioSize);
		radioBox.setId(id);
		radioBox.setText(text);
		radioBox.setFont(ui.newScaleFont(20));
		radioBox.setGroup(group);
		cardTypeiput.add(radioBox, new LayoutParams(16).setScaleMargins(ui, leftMargin, 0, 0, 0 ));
		return radioBox;
	}
	
	/**
	 * CRM layout in two columns. The left column holds card kind, phone, an optional SMS code, the
	 * card number with a read button, and the grade; the right column holds name and sex,
	 * birthday, the password pair and the remark. The confirm text is set to 仅开卡.
	 */
	private void showCRM() {
		final UiBuilder ui = context.getUiBuilder();
		IFrameLayout view = ui.newFrameLayout();
		view.setOnClickListener(this);
		allView = ui.newLineLayout();
		left = ui.newVerticalLineLayout();
		midSplitLine = ui.newFrameLayout();
		IView splitLine = ui.newSplitLine(5, 3, Color.LIGHT_GRAY, ui.getDefaultLabelColor());
		midSplitLine.add(splitLine, new LayoutParams(1, -1).setGravity(16) .setScaleMargins(ui, 0,-10, 0, 20));
		right = ui.newVerticalLineLayout();
		
		// Left captions are narrower than right ones; both widths come from sample caption text
		// plus 4 pixels.
		int LeftLabelWidth = ui.newLabel("*押金支", font).getExpectedSize().width + 4;
		labelWidth = ui.newLabel("*押金支付", font).getExpectedSize().width + 4;
		// up
		LayoutParams leftLP =  new LayoutParams(-1,ui.scaleFont(40)).setScaleMargins(ui,0, 12, 0, 10);
		LayoutParams rightLP =  new LayoutParams(-1,0).setWeight(1).setScaleMargins(ui,0, 12, 0, 10);
		
		ILayout cardType = ui.newLineLayout();
		cardType.add(ui.newLabel("是否有实体卡片", font)
				, new LayoutParams(-2, -1).setScaleMargins(ui,ui.scaleFont(20), 0, 0, 0));
		
		initCardTypeInput(cardType);
		
		int leftMargin2 = 20;
		verificationCode = new ValidateInput(ui, font,  leftMargin2, ValidateInput.newTextField(ui, font));
		
		ILayout birthDayLayout = ui.newFrameLayout();
		birthDayLayout.add(birthDay.getView(), new LayoutParams(16).setScaleMargins(ui, 20, 0, 0, 0));
		birthDayLayout.addBorder(Color.LIGHT_GRAY, ui.scaleFont(2)); 
		birthDay.getTimeLabel().setText("");
		
		//计算手机号搜索框布局参数
		left.add(cardType.toJPanel(),leftLP);
		phoneLayoutParams = new LayoutParams(ui, 406, -1);
		
		left.add(
				VipTitleView.newInputLine(ui, font, "手机号", true, LeftLabelWidth, 10, this.phoneInput.getView()),leftLP);
		
		// The SMS button is created without a click listener. processPhoneCheckResult attaches one
		// only after the server approves the phone.
		IView bt = newSMSButton(ui, "/img/pay_no.png", "获取验证码", 
				font, ui.getDefaultLabelColor(), CMD_VERIFY_CODE);
		ILayout verificationCodeLayout = ui.newLineLayout();
		verificationCodeLayout.add(
				VipTitleView.newInputLine(ui, font, "验证码", false, LeftLabelWidth, 10, verificationCode.getView()),
				new LayoutParams(0, -1).setWeight(3));
		verificationCodeLayout.add(
				bt, new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 5, 0, 0, 0));
		/** 开启短信功能时才显示验证码输入 */	
		if(vipMainView.getSendSMSFlag()==1){
			left.add(verificationCodeLayout.toJPanel(),leftLP);
		}
		
		// The read button sits inside the card-number field and sends CMD_READ_VIPID to onClick.
		ILabel readCardLablel =  doGetLabel(ui, "读", 20, CMD_READ_VIPID);
		cardIdInput.getLayout().add(readCardLablel, new LayoutParams(ui.scaleFont(40), -1).setGravity(16).setScaleMargins(ui, 5, 5, 5, 5));
		
		// cardLayout and gradeLayout are kept in fields so that onSelectChange can drop and re-add
		// the card row when the card kind changes, keeping the grade row last.
		cardLayout =VipTitleView.newInputLine(ui, font, "卡号", true, LeftLabelWidth, 10, this.cardIdInput.getView());
		left.add(cardLayout,leftLP);
	
		gradeLayout =VipTitleView.newInputLine(ui, font, "等级", true, LeftLabelWidth, 10, this.cardTypeInput.getView());
		left.add(gradeLayout,leftLP);
		
		
		ILayout nameLayout = ui.newLineLayout();
		nameLayout.add(nameInput.getView(),	new LayoutParams(0, -1).setWeight(2));
		nameLayout.add(buttonWoman.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 5, 0, 5, 0));
		nameLayout.add(buttonMan.getView(), new LayoutParams(0, -1).setWeight(1));
		right.add(VipTitleView.newInputLine(ui, font, "姓名", false, labelWidth, 10, nameLayout), rightLP);
		right.add(VipTitleView.newInputLine(ui, font, "生日", false, labelWidth, 10, birthDayLayout), rightLP);
		right.add(VipTitleView.newInputLine(ui, font, "会员密码", false, labelWidth, 10, passwordFilter.getPasswordInput().getView()), rightLP);
		right.add(VipTitleView.newInputLine(ui, font, "确认密码", false, labelWidth, 10, passwordFilter.getPasswordConfirmInput().getView()), rightLP);
		/**备注*/
		remarkInputArea = ui.newTextArea(true, false, 100);
		remarkInputArea.setFont(font);
		remarkInputArea.setEditFilter(new EmojiFilter(100));
		ILayout remarkInput = ui.newFrameLayout();
		remarkInput.addBorder(Color.LIGHT_GRAY, 2);
		remarkInput.add(remarkInputArea, LayoutParams.newFullLayoutParams().setScaleMargins(ui, 5, 5, 5, 5));
		right.add(VipTitleView.newInputLine(ui, font, "备注", false, labelWidth, 10, remarkInput.toJPanel()), new LayoutParams(-1, 0).setWeight(2).setScaleMargins(ui, 0, 12, 0, 10));
		// Loads the grades in a background task; the combo is filled later on the UI thread.
		handlerCardType(ui);
		allView.add(left, new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 0, 10));
		allView.add(midSplitLine, new LayoutParams(2, -1).setScaleMargins(ui, 20, 10, 10, 0));
		allView.add(right, new LayoutParams(0, -1).setWeight(1));
		view.add(allView, new LayoutParams(-1, -1).setScaleMargins(ui, 20, 10, 20, 10));
		dialog = new CRMConfirmDialogView(context.getMainViewModule(), getTitle(), view.toJPanel()).setScalexMargin(40);
		dialog.setConfirmStr("仅开卡");
		this.showDialog(true);
	}
	
	/**
	 * Builds a clickable, centred label that carries cmd as its id, with this class as its click
	 * listener.
	 */
	private ILabel doGetLabel(UiBuilder ui,String labelTxt ,int FontSize,int  cmd ){
		ILabel labelTip = ui.newLabel(labelTxt, ui.newScaleFont(FontSize));
		labelTip.setHorizontalAlignment(0);
		labelTip.setBackGround(new Color(0x88ffffff,true));
		labelTip.setId(cmd);
		labelTip.setCursor(12);
		labelTip.setOnClickListener(this);
		labelTip.setBackGround(new Color(0x66f08914,true));
		return labelTip;
	}
	
	/**
	 * Sizes are scaled: 900×520 for the CRM layout and 700×720 for the older one. This class is
	 * passed to the dialog as its listener.
	 */
	private void showDialog(boolean isCRM) {
		final UiBuilder ui = context.getUiBuilder();
		if(isCRM){
			dialog.show(ui.scaleFont(900), ui.scaleFont(520), VipAddView.this);
		}else{
			dialog.show(ui.scaleFont(700), ui.scaleFont(720), VipAddView.this);
		}
	}

	/**
	 * Dialog button handler. Cancel returns true at once. Confirm builds the argument for the
	 * active mode and submits it in a client task if it passes the checks, then returns false. In
	 * CRM mode the argument is null while a card number still awaits its server check; addVip
	 * ignores null, and the check's callback submits later.
	 */
	@Override
	public boolean onClicked(boolean ok) {
		if (!ok) {
			return true;
		}
		if (context.getClientSetModule().getRSet().getVipCrm()) {
			final CloudAddMemberArg arg = this.checkCRMCreateCardInput();
			addVip(arg);
		} else {
			final CloudAddVipArg arg = checkInput ();
			if(arg!=null){
				// An existing card whose finish time, parsed as milliseconds, lies before the
				// start of today is refused before any server call.
				if (arg.getFinishTime() != null && arg.getFinishTime().trim().length()>0&&Long.valueOf(arg.getFinishTime())
						- TimeTool.getTimesMorning() < 0) {
					VipAddView.this.context.getMainViewModule().showToast("添加会员失败，"
							+ ErrorMessages.getErrorMessage(10144));
				}else{
					final Runnable waitView = context.getMainViewModule().showWaiting(null, "添加会员中...");
					context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
						@Override
						public int doTask(ElementFactory pc, int errorCode) {
							try {
								vipMainView.upgradePermission(pc);
								CloudOpRet addVipRet = pc.getVipClient().addVip(arg);
								
								Log.d(TAG, "addVipRet = %s", addVipRet);
								
								int err = pc.getCount();
								if(pc.isSupportedCode(err)){
									return err;
								}
								onCancelUpgradePermission(errorCode);
								// 返回结果
								if (err != 0) {
									/** 操作失败 */
									context.getMainViewModule().showToast("添加会员失败，"
											+ ErrorMessages.getErrorMessage(err));
								} else if (addVipRet != null) {
									if (addVipRet.isSuccess()) {
										/** 添加成功 */
										dialog.close();
										context.getMainViewModule().showToast("添加会员成功");
										vipMainView.onVipOpOK(); // 刷新会员界面
										// A recharge follows only when the chosen card type allows
										// it. The new member is rebuilt from arg plus the returned
										// result id.
										if (confirmFlag) {
											context.getUiBuilder().invokeLater(new Runnable() {
												@Override
												public void run() {
									
													new VipReChargeView(context, 
															Vip.copy(arg,addVipRet.getResultId()),
															new Runnable() {

																@Override
																public void run() {
																	vipMainView.onVipOpOK();
																}
															}).show();
												}
											});
										}
									} else {
										/** 操作失败 */
										context.getMainViewModule().showToast(
												"添加会员失败，" + addVipRet.getErrorMsg());
									}
								}
							} catch (Throwable e) {
								// Any exception closes the waiting view and shows a generic
								// failure; 0 is still returned.
								Log.e(TAG, e);
								waitView.run();
								context.getMainViewModule().showToast("添加会员失败");
							}
							return 0;
						}
						@Override
						public void onCancelUpgradePermission(int errorCode) {
							waitView.run();
						}
					});
				}
			}
		}
		return false;
	}
	
	private String getTitle() {
		return "添加会员";
	}

	/**
	 * Shows the cards found for the current phone, which may be null if no lookup has finished.
	 */
	public void onSelectCard() {
		new VipSelectCard(context, vips).show();
	}
	
	@Override
	public void onClick(IView view) {
		// Dispatches on the id of the clicked view. Ids without a case are ignored.
		int id = view.getId();
		switch (id) {
		case CMD_SELECT_CARD:/** 显示已有会员数据 */
			Log.d(TAG, "点击 查看已有会员卡");
			onSelectCard();
			break;
		case CMD_SEARCH_CARD:
			Log.d(TAG, "点击 搜索会员卡");
			searchVip(searchInput.getText());
			break;
		case CMD_READ_VIPID: /** 读会员卡 */
			// A click while a read runs does nothing. The flag is cleared on success inside the UI
			// runnable and on failure in onComplete; the last argument is 3*1000 = 3000.
			if(readCardIng){
				return;
			}
			readCardIng =true;
			Log.d(TAG, "点击 读会员卡");
			context.getClientVipModule().readCardId(new StatusListener() {
				
				@Override
				public void onMessage(String cardId) {
					Log.d(TAG, "读卡成功 cardId=%s",cardId);
					context.getUiBuilder().invokeLater(new Runnable(){

						@Override
						public void run() {
							readCardIng = false;
							// A null id leaves the field unchanged; otherwise the caret moves to
							// the end of the new text.
							if(cardId != null ){
								cardIdInput.setText(cardId);
								int len = cardIdInput.getText().length();
								cardIdInput.getInput().setSelection(len,len);
							}
						}
					});
				}
				
				@Override
				public void onComplete() {
					Log.d(TAG, "读卡失败");
					readCardIng =false;
				}
			},3*1000L);
			break;
		case CMD_VERIFY_CODE: //获取验证码
			Log.d(TAG, "点击 获取验证码");
			final String telPhone = phoneInput.getText();
			// A code goes only to the phone the CRM check approved. Editing the phone after
			// approval blocks sending until the new number is approved.
			if (okPhone == null || !okPhone.equals(telPhone)) {
				return;
			}
			
			final long t = TimeTool.currentTimeMillis();
			// The synchronized block stops two quick clicks from both passing the 60-second gap.
			// For example, a click 30,000 ms after the last send returns here.
			synchronized (this) {
				if (t - lastSendMsgTime < SEND_MSG_INTERVAL) {
					return; // 一分钟内不能发第二次验证码
				}
				lastSendMsgTime = t;
				sendTelMessage(Long.parseLong(telPhone));
				// The button stays disabled while a worker counts down.
				verifyBtn.setOnClickListener(null);
				verifyBtn.setBackGroundImage("/img/pay_no.png");
				verifyBtn.setCursor(0);
				// The runnable first runs on a worker with waitTime 60,000. It posts labels 60,
				// 59, … 0 one second apart (61 labels) and leaves the loop at waitTime -1000. It
				// then reposts itself to the UI thread, where waitTime < 1000 restores the label,
				// listener, image and cursor.
				ThreadTool.excute(new Runnable(){
					private long	waitTime = SEND_MSG_INTERVAL;
					@Override
					public void run() {
						if(waitTime < 1000){
							verifyLabel.setText("获取验证码");
							verifyBtn.setOnClickListener(VipAddView.this);
							verifyBtn.setBackGroundImage("/img/pay_yes.png");
							verifyBtn.setCursor(12);
							verifyBtn.doLayout();
						} else {
							do{
								context.getUiBuilder().invokeLater(
										new SetTextTask(verifyLabel, (waitTime/1000) + "（s）")
								);
								IOTool.safeSleep(1000);
								waitTime -= 1000;
							} while(0 <= waitTime);
							context.getUiBuilder().invokeLater(this);
						}
					}
				});
				
			
			}
			break;

	
		default:
			break;
		}
	}
	
	/**
	 * Asks the server to text a code to the phone. A non-zero result id is kept in getVerCode for
	 * checkVerificationCode; zero or a null result shows the server message or a generic failure.
	 * Codes accepted by isSupportedCode are returned unchanged; every other outcome reports 0.
	 */
	private void sendTelMessage(final long telPhone) {
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public int doTask(ElementFactory pc, int errorCode) {

				vipMainView.upgradePermission(pc);
				CloudOpRet ret = pc.getVipClient().sendTelMessage(hotelId, telPhone);
				int err = pc.getCount();
				if (!pc.isSupportedCode(err)) {
					if(ret!=null && ret.getResultId() != 0) {
						/** 发送完成 */
						getVerCode = ret.getResultId();
						Log.d(TAG, "CRM create vip card, SMS verifyCode sent");
						context.getMainViewModule().showToast("会员验证码已发送");
					} else{
						/** 发送错误 */
						context.getMainViewModule().showToast(ret!=null?ret.getErrorMsg():"会员验证码发送失败");
					}
					err = 0;
				}
				return err;
			}

			@Override
			public void onCancelUpgradePermission(int errorCode) {
			}
		});
	}
	
	/** 按照卡号检索未使用的会员卡 */
	private void searchVip(final String searchCondition) {
		// Asks the server for unused cards matching the text, then keeps non-null cards whose id
		// contains the text, or whose lower-case id contains its lower-case form, and whose finish
		// time is still ahead. An empty text keeps every unexpired card. The list is replaced only
		// when the server returns at least one card, so an empty answer leaves the previous rows.
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public int doTask(ElementFactory pc, int errorCode) {
				vipMainView.upgradePermission(pc);
				Vip[] unUseVips = pc.getVipClient().listUnUseVips(searchCondition);
				int err = pc.getCount();
				if(!pc.isSupportedCode(err)){
					if (unUseVips != null && 0 < unUseVips.length) {
						final List<VipAddCardData> datas = new ArrayList<VipAddCardData>();
						String filter = searchCondition;
						String low = filter.toLowerCase();
						boolean check = StringTool.isNotEmpty(filter);
						datas.clear();
						for (int i = 0; i < unUseVips.length; i++) {
							Vip vip = unUseVips[i];
							if (vip != null
									&& (!check 
											|| vip.getId().contains(filter) 
											|| vip.getLowId().contains(low)) && new Date().getTime()<vip.getFinishTime()) {
								datas.add(new VipAddCardData(vip, VipAddView.this));
							}
						}
						context.getUiBuilder().invokeLater(new Runnable() {

							@Override
							public void run() {
								cards.setDatas(datas);
								cards.repaint();
							}
						});
					}
					err = 0;
				}
				return err;
			}

			@Override
			public void onCancelUpgradePermission(int errorCode) {
			}
		});
	}

	@Override
	public void onSelectChange(int groupId, int selectAction) {
		// One listener for every select group, told apart by id: new or old panel, sex, and
		// physical or virtual card.
		switch (selectAction) {
		case CMD_NEW_CARD:
			currentType = selectAction;
			showNewCard();
			break;
		case CMD_OLD_CARD:
			currentType = selectAction;
			showOldCard();
			break;
		case CMD_MAN:
			sex = selectAction;
			break;
		case CMD_WOMAN:
			sex = selectAction;
			break;
		case CMD_ENTITY_CARD:{
			// Switching back to physical restores the saved number and checks it with the server
			// again. The card row is put back before the grade row by removing the grade row and
			// adding both, because add appends. The null check skips the layout work before
			// showCRM has built the rows.
			cardType = CMD_ENTITY_CARD;
			cardIdInput.setText(signCardNum);
			if(StringTool.isNotEmptyOrBlank (cardIdInput.getText())){
				checkCard(cardIdInput.getText(), null);
			}
			LayoutParams leftLP =  new LayoutParams(-1,context.getUiBuilder().scaleFont(40)).setScaleMargins(context.getUiBuilder(),0, 12, 0, 10);
			if(cardLayout != null){
				left.remove(gradeLayout);
				left.add(cardLayout,leftLP);
				left.add(gradeLayout,leftLP);
				left.doLayout();
				left.repaint();
			}
		}
			break;
		case CMD_VIRTUAL_CARD:{
			((CRMConfirmDialogView)dialog).disableConfirmButton(0.0);
			signCardNum = cardIdInput.getText();
			cardIdInput.setText("");
			cardType = CMD_VIRTUAL_CARD;
			if(cardLayout != null){
				left.remove(cardLayout);
				left.remove(gradeLayout);
				LayoutParams leftLP =  new LayoutParams(-1,context.getUiBuilder().scaleFont(40)).setScaleMargins(context.getUiBuilder(),0, 12, 0, 10);
				left.add(gradeLayout,leftLP);
				left.doLayout();
				left.repaint();
			}
		}
			break;
		}
	}

	/**
	 * Creates the password and confirm fields. Both filters reference both fields, the second is
	 * flagged as the confirm side, and the letter options are off. A second call, made for chain
	 * stores in showOldCard, replaces passwordFilter, so checkPassword then reads the newer pair.
	 */
	private void initPwdInput(UiBuilder ui,int leftMargin) {
		ValidateInput passwordInput = 
				new ValidateInput(ui, font,  leftMargin,
						ValidateInput.newTextField(ui, font, true));
		ValidateInput passwordConfirmInput =
				new ValidateInput(ui, font, leftMargin,
						ValidateInput.newTextField(ui, font, true));
		passwordInput.setEditFilter(
				passwordFilter = new PasswordEditFilter(passwordInput, passwordConfirmInput, false, 0, 6));
		passwordFilter.setLowLetter(false);
		passwordFilter.setUpLetter(false);
		passwordConfirmInput.setEditFilter(
				confirmPasswordFilter = new PasswordEditFilter(passwordInput, passwordConfirmInput, true, 0, 6));
		confirmPasswordFilter.setLowLetter(false);
		confirmPasswordFilter.setUpLetter(false);
	}
	
	/**
	 * Builds the deposit pay-method combo from the first two entries of CloudAddVipArg.TYPES,
	 * skipping 扫码 and 其他. It runs in initPublic and again in showOldCard, and each run replaces
	 * moneyTypeInput, so checkInput reads the combo made last.
	 */
	private void initMoneyTypeInput(UiBuilder ui,int leftMargin) {
		ILabel moneyTypeLabel1 = ui.newLabel("", font);
		moneyTypeLabel1.setCursor(12);
		moneyTypeInput = new CComboBox<>(context.getMainViewModule(),
				new StringComboViewFactory(ui,font), moneyTypeLabel1, leftMargin);
		String[] moneyTypes = CloudAddVipArg.TYPES;
		for(int i = 0;i < 2;i++){
			String type = moneyTypes[i];
			if(!"扫码".equals(type) && !"其他".equals(type)){
				moneyTypeInput.add(type);
			}
		}
		moneyTypeLabel1.setOnClickListener(moneyTypeInput);
	}
	
	private void showNewCard() {
		// The panel is built once and cached; later calls only swap it into the lower frame. Card
		// types are loaded on the first build.
		if (newCardView == null) {
			final UiBuilder ui = context.getUiBuilder();
			ILineLayout inputs = ui.newVerticalLineLayout();
			LayoutParams margin =  new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 12, 0, 10);
			inputs.add(VipTitleView.newInputLine(ui, font, "卡类型", true, labelWidth, 10, cardTypeInput.getView()), margin);
			inputs.add(VipTitleView.newInputLine(ui, font, "会员卡号", true, labelWidth, 10, cardIdInput.getView()), margin);
			ILayout depositLayout = VipTitleView.newInputLine(ui, font, "押金", false, labelWidth, 10, depositInput.getView());
			depositLayout.add(ui.newLabel("支付方式", font), new LayoutParams().setScaleMargins(ui, 20, 0, 20, 0).setGravity(16));
			depositLayout.add(this.moneyTypeInput.getView(), new LayoutParams(0, -1).setWeight(1));
			inputs.add(depositLayout, margin);
			inputs.add(VipTitleView.newInputLine(ui, font, "会员密码", false, labelWidth, 10, passwordFilter.getPasswordInput().getView()), margin);
			inputs.add(VipTitleView.newInputLine(ui, font, "确认密码", false, labelWidth, 10, passwordFilter.getPasswordConfirmInput().getView()), margin);
			this.newCardView = inputs;
			handlerCardType(ui);
		}
		down.removeAll();
		down.add(newCardView, new LayoutParams(-1, -1));
		down.doLayout();
		down.repaint();
	}
	
	private void showOldCard() {
		// Built once: a search box and button, a paged card list with header and page info,
		// chain-only password rows, and a deposit pay-method row kept aside until a card with a
		// deposit is picked. A background task then loads unused cards and card types.
		if (oldCardView == null) {
			final UiBuilder ui = context.getUiBuilder();
			ILineLayout inputs = ui.newVerticalLineLayout();
			ILayout searchLayout = ui.newLineLayout();
			
			IFrameLayout searchLayoutFrame = ui.newFrameLayout();
			searchLayoutFrame.addBorder(Color.GRAY, 2);
			searchInput = ui.newTextField("",  "输入卡号检索");			
			
			//添加到卡号查询 搜索
			searchInput.setFont(ui.newScaleFont(20));
			searchInput.setEmptyBackGround(true);
			searchLayoutFrame.add(searchInput, new LayoutParams(-1, -2).setGravity(16).setScaleMargins(ui, 20, 0,0, 0 ));
			
			searchLayout.add(searchLayoutFrame.toJPanel(),new LayoutParams(-1, -1).setWeight(7).setMargins(0, 0, ui.scaleFont(10), 0 ));
			IView cardSearchEnter = newButton(ui, "/img/pay_yes.png", "搜索", font, Color.WHITE, CMD_SEARCH_CARD);
			searchLayout.add(cardSearchEnter, new LayoutParams(-1, -1).setWeight(1).setMargins(0, 0, 0,0 ));
			
			inputs.add(searchLayout, new LayoutParams(-1, 0).setWeight(1).setMargins(labelWidth + ui.scaleFont(10), ui.scaleFont(10), 0, ui.scaleFont(10)));
			ILineLayout cardsView = ui.newLineLayout();	
			ILineLayout left = ui.newVerticalLineLayout();
			
			
			left.addBorder(Color.DARK_GRAY, 1);
			this.cards = ui.newPageView(
					new SimpleViewFactory<VipAddCardView>(100, 50, 0, 0) {
						@Override
						public VipAddCardView newView() {
							return new VipAddCardView(ui, VipAddView.this.font);
						}

						@Override
						public int getItemWidth(int containerWidth, int containerHeight) {
							return containerWidth;
						}

						@Override
						public int getItemHeight(int containerWidth, int containerHeight) {
							return ui.scaleFont(36);
						}
					});
			cards.setAutoFull(false);
			left.add(newTitleView(ui), new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 1, 1, 1, 0));
			left.add(cards, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 1, 0, 1, 1));
			PageInfoView info = new PageInfoView(ui,cards, true, false, cardsView, ui.scaleFont(60), ui.scaleFont(40));
			info.setShowButtonAllTime(true);
			info.setShowInfoAllTime(true);
			cards.setPageViewListener(info);
			cardsView.add(left.toJPanel(), new LayoutParams(0, -1).setWeight(1));
			cardsView.add(info.getView(), new LayoutParams().setGravity(16)
					.setScaleMargins(ui, 10, 0, 0, 0));
			// Chain stores give the list weight 5 instead of 4, since the password rows sit below
			// it.
			inputs.add(cardsView, new LayoutParams(-1, 0).setWeight(chain?5:4).setMargins(labelWidth + ui.scaleFont(10), ui.scaleFont(10), 0, ui.scaleFont(10)));
			if (chain) {
				initPwdInput(ui,20);
				LayoutParams margin =  new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 10, 0, 10 );
				inputs.add(VipTitleView.newInputLine(ui, font, "会员密码", false, labelWidth, 10, passwordFilter.getPasswordInput().getView()), margin);
				inputs.add(VipTitleView.newInputLine(ui, font, "确认密码", false, labelWidth, 10, passwordFilter.getPasswordConfirmInput().getView()), margin);
			}
			initMoneyTypeInput(ui,20);
			moneyInputShowing = false;
			// Created here but not added; onSelectVipCard adds or removes it.
			moneyTypeInputView = VipTitleView.newInputLine(ui, font, "押金支付方式", true, labelWidth, 10, this.moneyTypeInput.getView()).toJPanel();
			this.oldCardView = inputs;
			context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
				@Override
				public int doTask(ElementFactory pc, int errorCode) {
					vipMainView.upgradePermission(pc);
					// listUnUseVips(null) fetches without a filter. The types feed the
					// recharge-type lookup in onSelectVipCard.
					final Vip[] unUseVips = pc.getVipClient().listUnUseVips(null);
					final CloudVipType[] vipTypes = pc.getVipClient().listVipType();
					cloudVipTypes = vipTypes;
					if (unUseVips != null && 0 < unUseVips.length) {
						final List<VipAddCardData> datas = new ArrayList<VipAddCardData>();
						// Filters the already loaded cards locally on every text change and skips
						// when the text is unchanged. The datas list is shared with the initial
						// fill below.
						searchInput.addEditListener(new EditListener() {
							String mFilter = "";
				
							@Override
							public void onUpdate(ITextField textField) {
								String filter = textField.getText();
								if (!filter.equals(mFilter)) {
									mFilter = filter;
									String low = filter.toLowerCase();
									boolean check = StringTool.isNotEmpty(filter);
									datas.clear();
									for (int i = 0; i < unUseVips.length; i++) {
										Vip vip = unUseVips[i];
										if (vip != null
												&& (!check 
														|| vip.getId().contains(filter) 
														|| vip.getLowId().contains(low)) && new Date().getTime()<vip.getFinishTime()) {
											datas.add(new VipAddCardData(vip, VipAddView.this));
										}
									}
									cards.setDatas(datas);
									cards.repaint();
								}
							}
						});
						
						for (int i = 0; i < unUseVips.length; i++) {
							Vip vip = unUseVips[i];
							if(vip != null   && new Date().getTime()<vip.getFinishTime()){ // 只筛选未过期的卡（时间过滤）
								datas.add(new VipAddCardData(vip, VipAddView.this));
							}
							
						}
						// The initial fill is posted to the UI thread.
						ui.invokeLater(new Runnable () {
							@Override
							public void run() {
								cards.setDatas(datas);
							}
						});
					}
					return 0;
				}

				@Override
				public void onCancelUpgradePermission(int errorCode) {
				}
			});
		}
		down.removeAll();
		down.add(oldCardView, new LayoutParams(-1, -1));
		down.doLayout();
		down.repaint();
	}
	
	/**
	 * Header row over the card list. The card-number column has weight 2 and the other two weight
	 * 1 each, so they take half and a quarter each.
	 */
	private IView newTitleView(UiBuilder ui) {
		ILineLayout view = ui.newLineLayout();
		String[] labels = {"卡号",  "押金", "卡类型"};
		for (int i = 0; i < labels.length; i++) {
			ILabel label = ui.newLabel(labels[i], font);
			label.setHorizontalAlignment(0);
			view.add(label, new LayoutParams(0, -2).setGravity(16).setWeight(i==0?2:1));
		}
		view.setBackGroundColor(0xffebebf1);
		return view.toJPanel();
	}

	public void onSelectVipCard(Vip vip) {
		// Called when a card row is picked; picking the same card again does nothing. The card's
		// level is matched by name against cloudVipTypes to set confirmFlag and the confirm text.
		// The deposit row shows only when the deposit exceeds 1e-3, so 0.0005 counts as no
		// deposit.
		if(vip != selectedVipCard){
			
			this.selectedVipCard = vip;	
			if(selectedVipCard!=null && cloudVipTypes!=null){
				String cardTypeName = selectedVipCard.getLevel();
				for (int i = 0; i < cloudVipTypes.length; i++) {
					CloudVipType vipType = cloudVipTypes[i];
					if (StringTool.equals(cardTypeName, vipType.getCardtypename())) {
						if(vipType.getRechargeType() == 0){//充值类型 0：只可以仅开卡
							confirmFlag = false;
							dialog.updateConfirmButton("确认");
						}else{
							confirmFlag = true;
							dialog.updateConfirmButton("确认并充值");
						}
						break;
					}
				}
			}
			
			
			boolean haveDeposit = vip.getDeposit() > 1e-3;
			if(moneyInputShowing != haveDeposit){
				if(haveDeposit){
					this.oldCardView.add(moneyTypeInputView, new LayoutParams(-1, 0).setWeight(1)
							.setScaleMargins(context.getUiBuilder(), 0, 10, 0, 10));
				} else {
					this.oldCardView.remove(moneyTypeInputView);
				}
				moneyInputShowing = haveDeposit;
				oldCardView.doLayout();
				oldCardView.repaint();
			} else {
				// When no row changes, only the list is laid out again.
				if(cards != null){
					cards.doLayout();
				}
			}
		}
		
	}

	public Vip getSelectedVipCard() {
		return selectedVipCard;
	}

	/** 校验手机号 */
	private String checkPhone(ValidateInput input, String phone) {
		// Runs on each accepted phone edit and on submit. checkphone carries over between calls: a
		// first digit other than 1 sets it, and lengths 2–10 keep the wrong-number message until
		// the text is a single 1 or an 11-digit number starting with 1. Examples: "2" gives the
		// wrong-number message and null; "1380013800" gives too short and null; "13800138000" sets
		// the error to " " and starts a lookup. Other texts return unchanged, and checkInput also
		// rejects while checkphone is set.
		if (StringTool.isEmpty(phone)) {
			input.setErrValue("");
			phone = "";
		}
		/** 校验手机号的正确性 */
		if (phone.length() == 1) {
			if ("1".equals(phone)) {
				checkphone = false;
			} else {
				checkphone = true;
				input.setErrValue("请输入正确的手机号！");
				phone = null;
			}
		}
		if (phone != null && phone.length() > 0 && phone.length() < 11) {
			if (checkphone) {
				input.setErrValue("请输入正确的手机号！");
			} else {
				checkphone = false;
				input.setErrValue("手机号长度不够！");
			}
			phone = null;
		} else {
			if (phone != null && phone.length() == 11) {
				if (!"1".equals(phone.substring(0, 1))) {
					checkphone = true;
					input.setErrValue("请输入正确的手机号！");
				} else {
					checkphone = false;
					input.setErrValue("");
				}
			}
			if (checkphone) {
				input.setErrValue("请输入正确的手机号！");
			}else{
				input.setErrValue(" ");
			}
		}
		// A valid 11-digit number starts the uniqueness lookup: checkTel asks the server in CRM
		// mode, and getVipCardByTel lists cards for the phone otherwise.
		if (phone != null && phone.length() == 11 && !checkphone) {
			if (context.getClientSetModule().getRSet().getVipCrm()) {
				checkTel(input, phone);
			} else {
				/** 校验手机号做唯一性判断 */
				getVipCardByTel(input, phone);
			}
		} else {
			setPhoneLayoutWidth(true);
		}
		dialog.updateView();
		return phone;
	}

	/**
	 * Changes only the width field; callers refresh the dialog afterwards. CRM always uses 406
	 * scaled units, otherwise 620 when boo is true and 440 when it is false.
	 */
	private void setPhoneLayoutWidth(boolean boo) {   
	    if(context.getClientSetModule().getRSet().getVipCrm()){
	    	phoneLayoutParams.width = context.getUiBuilder().scaleFont(406);
	    }else{
	    	phoneLayoutParams.width = context.getUiBuilder().scaleFont(boo?620:440);
	    }
	}
	
	private void getVipCardByTel(final ValidateInput input, final String telephone) {
		// THREAD 这里会不会导卡数据获取不成功
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public int doTask(ElementFactory pc, int errorCode) {
				if(chain){
					CloudSearchVipArg arg = new CloudSearchVipArg();
					arg.setFilterOption(10);
					arg.setFilter(telephone);
					arg.setSize(999);
					vipMainView.upgradePermission(pc);
					CloudSearchVipRet ret = pc.getVipClient().searchVip(arg);
					if(ret!=null&&ret.getVips()!=null&&ret.getVips().length>0){
						vips = ret.getVips();
					}else{
						vips = null;
					}
				}else{
					Vip[] allVips = context.getClientVipModule().getVips();
					List <Vip> list = new ArrayList<>();
					for (Vip vip : allVips) {
						if(checkVip(vip,telephone)) {
							list.add(vip);
						}
					}
					vips = new Vip[list.size()];
					for(int i =0;i<list.size();i++){
						vips[i] = list.get(i);
					}
				}
	
				context.getUiBuilder().invokeLater(new Runnable() {
					@Override
					public void run() {
						if (vips != null && 0 < vips.length) {
							input.setErrValue("有" + vips.length + "张会员卡");
							setPhoneLayoutWidth(false);
							nameInput.setText(vips[0].getName());
							if ("女".equals(vips[0].getSex())) {
								buttonWoman.setSelected(true);
							} else {
								buttonMan.setSelected(true);
							}
							// Adds 13 × 3,600,000 = 46,800,000 ms to the stored birthday before
							// setting it.
							birthDay.setTime(vips[0].getBirthDay()+THIRTEEN_HS);
							dialog.updateView();
						} else {
							if (needRefresh) {
								nameInput.setText("");
								buttonWoman.setSelected(true);
								birthDay.setTime(TimeTool.currentTimeMillis());
								setPhoneLayoutWidth(true);
								dialog.updateView();
							} else {
								needRefresh = true;
							}
						}
					}
				});
				return 0;
			}

			@Override
			public void onCancelUpgradePermission(int errorCode) {
			}
		});
	}
	
	private void checkTel(final ValidateInput input, final String telephone) {

		// CRM uniqueness check. The result goes to processPhoneCheckResult on the UI thread; codes
		// accepted by isSupportedCode are returned unchanged.
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {

			@Override
			public int doTask(ElementFactory pc, int errorCode) {
					long hotelId = context.getClientSetModule().getRSet().getHotelId();
					vipMainView.upgradePermission(pc);
					final CloudCheckTelRet ret = pc.getVipClient().crmCheckTel(hotelId, telephone);
					int err = pc.getCount();
					if (!pc.isSupportedCode(err)) {
						Log.d(TAG, "check phone ret %s", ret);
						context.getUiBuilder().invokeLater(new Runnable() {
							@Override
							public void run() {
								processPhoneCheckResult(ret, input, telephone);
							}
						});
						err = 0;
					}
					return err;
			}

			@Override
			public void onCancelUpgradePermission(int errorCode) {
			}
		});
	}
	
	/** 校验手机号做唯一性判断 */
	private void processPhoneCheckResult (final CloudCheckTelRet ret, ValidateInput input, final String phone) {
		// Data 1 means the phone already has a member: phoneUse is set and an error is shown. Data
		// 2 approves the phone: okPhone records it, the SMS button becomes clickable, and name,
		// sex and birthday reset unless needRefresh is false. Any other answer shows the server
		// message, or 系统错误 when there is no result.
		phoneUse = false;
		if (ret != null && ret.getData() == 1) {
			phoneUse = true;
			input.setErrValue("手机号已有会员卡");
			dialog.updateView();
		} else if (ret != null && ret.getData() == 2) {
			okPhone = phone;	
			verifyBtn.setOnClickListener(this);
			if (needRefresh) {
				nameInput.setText("");
				buttonWoman.setSelected(true);

				if(context.getClientSetModule().getRSet().getVipCrm()){
					birthDay.getTimeLabel().setText("");
				}else{
					birthDay.setTime(TimeTool.currentTimeMillis());
				}
				
				dialog.updateView();
			} else {
				needRefresh = true;
			}
			verifyBtn.setBackGroundImage("/img/pay_yes.png");
			verifyBtn.setCursor(12);
			verifyLabel.setForeground(Color.WHITE);
		} else {
			input.setErrValue(ret==null?"系统错误":ret.getMessage());
			setPhoneLayoutWidth(false);
			dialog.updateView();
		}
	}
	
	
	
	
	/**
	 * Exact match against the card's stored phone; telephone must not be null.
	 */
	private boolean checkVip(Vip vip,String telephone){
		return telephone.equals(vip.getPhone());
	}
	/**
	 * Clickable frame with a background image and a centred label that carries cmd as its id, with
	 * this class as its click listener.
	 */
	protected IView newButton(UiBuilder ui, String img, String buttonStr, TextStyle font,Color color, int cmd) {
		IFrameLayout fl = ui.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageMode((byte) 1); // 图片填充，图片的长宽要成比例
		ILabel label = ui.newLabel(buttonStr, font);
		label.setForeground(color);
		fl.add(label, new LayoutParams(17));
		fl.setCursor(12);
		fl.setId(cmd);
		fl.setOnClickListener(this);
		return fl.toJPanel();
	}
	
	/**
	 * Like newButton, but the frame and label are kept in verifyBtn and verifyLabel for the
	 * countdown, and no click listener is attached.
	 */
	protected IView newSMSButton(UiBuilder ui, String img, String buttonStr, TextStyle font,Color color, int cmd) {
		verifyBtn = ui.newFrameLayout();
		verifyBtn.setBackGroundImage(img);
		verifyBtn.setBackImageMode((byte) 1); // 图片填充，图片的长宽要成比例
		verifyLabel = ui.newLabel(buttonStr, font);
		verifyLabel.setForeground(color);
		verifyBtn.add(verifyLabel, new LayoutParams(17));
		verifyBtn.setId(cmd);
		return verifyBtn.toJPanel();
	}
	
	private String checkCard(ValidateInput input, String card) {
		// Marks the field with an empty-number error or clears it, and refreshes the dialog if it
		// exists; the filter can fire before the dialog is built. Returns null for an empty
		// number, otherwise the number.
		if (StringTool.isEmpty(card)) {
			input.setErrValue("卡号不能为空！");
		} else {
			input.setErrValue("");
		}
		if(dialog!=null){
			dialog.updateView();
		}
		
		return StringTool.isEmpty(card) ? null : card;
	}
	private void checkCard(String card,Runnable okCallBack){
		// Clears checkCardRet, then either reuses checkCardRetResult when it was fetched for the
		// same number, or asks the server in a client task for the blank card with this hotel id.
		// The answer is cached with its number before it is processed, even when it later fails,
		// so a retry with the same number does not reach the server again.
		checkCardRet = null;
		if(checkCardRetResult!=null && checkCardRetResult.getQueryCard().equals(card)){
			processCheckCardResult(checkCardRetResult,okCallBack);
		}else{
			context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {

				@Override
				public int doTask(ElementFactory pc, int errorCode) {
							vipMainView.upgradePermission(pc);
			             CloudCardRet ret = pc.getVipClient().getBlankCardByNo(card,String.valueOf(hotelId)); 
			             int err = pc.getCount();
			             if (!pc.isSupportedCode(err)) {
			            	 checkCardRetResult = ret;
			            	 if(ret != null){
			            		 ret.setQueryCard(card);
			            	 }
			            	 Log.d(TAG, "crmCheckCardNo = %s err=%s", 
									ret, ErrorMessages.getErrorMessageWithCode(pc.getCount()));
								processCheckCardResult(ret,okCallBack);
								err = 0;
			             }
						return err;
				}

				@Override
				public void onCancelUpgradePermission(int errorCode) {
				}
			});
		}
		
	}
	
	private void processCheckCardResult(final CloudCardRet ret,final Runnable okCallBack){
		// Runs on the UI thread. A null result or a non-empty message reports an error and skips
		// the callback. Otherwise checkWhiteCard decides checkCardRet and a passing card's deposit
		// goes to the dialog. The callback runs even for a failing card, and its own
		// checkCard(arg) then sees a null checkCardRet and stops.
		context.getUiBuilder().invokeLater(new Runnable() {
			public void run() {
				if(ret == null){
					Log.d(TAG, "server checkCard error.");
					context.getMainViewModule().showToast("服务器响应错误");
					cardIdInput.setErrValue("服务器响应错误");
				}else if(!ret.getMessage().isEmpty()){
					// These two messages appear only as toasts and leave the field unmarked.
					if(!(ret.getMessage().contains("会员卡不存在,或已经删除") ||ret.getMessage().contains("该卡号与系统中待激活卡号数据不匹配!") )){
						cardIdInput.setErrValue(ret.getMessage());
					}
					context.getMainViewModule().showToast(ret.getMessage());
				}else{
					checkCardRet = checkWhiteCard(ret);
					if(checkCardRet != null){
						((CRMConfirmDialogView)dialog).disableConfirmButton(ret.getDeposit());
					}
					if(okCallBack !=null){
						okCallBack.run();
					}
				}	
			}
			
		});
	}
	
	private CloudCardRet checkWhiteCard(CloudCardRet ret ){
		// Status 2 means the card is used. Status 1 stays valid until ctime plus avaiable whole
		// years in the TimeTool.GMT8 calendar; for example avaiable 3 allows three calendar years
		// after creation. Any other status returns null without a field error.
		if(ret == null){
			cardIdInput.setErrValue("未找到卡片信息");
			return null;
		}else if(ret.getStatus() == 2){
			cardIdInput.setErrValue("该卡片已使用");
			return null;
		}else if(ret.getStatus() == 1){
			Calendar validDate = Calendar.getInstance(TimeTool.GMT8);
			validDate.setTimeInMillis(ret.getCtime());
			validDate.add(Calendar.YEAR, (int) ret.getAvaiable());
			if(validDate.getTimeInMillis()>= TimeTool.currentTimeMillis()){
				return ret;
			}else{
				cardIdInput.setErrValue("卡片不在有效期内");
			}
			return null;
		}
		return null;
	}
	/** 通用的检查函数，检查通过则返回校验后的数据。否则返回null */
	private CloudAddVipArg checkInput() {
		// needRefresh is cleared first so that the phone lookup started by checkPhone below keeps
		// the typed name and birthday. The empty card-type warning does not stop the build on its
		// own. The result is null when the card check fails, checkPhone returned null, or
		// checkphone is set.
		needRefresh = false;
		CloudAddVipArg arg = new CloudAddVipArg();
		arg.setOpUuid(UUID.randomUUID().toString());
		if(!chain&&(cardTypeInput == null || cardTypeInput.getSelectedIndex()==-1)){
			context.getMainViewModule().showToast("卡类型为空，请检查！");
		}
		arg.setTelephone(checkPhone(phoneInput, phoneInput.getText()));
		arg.setMemberName(nameInput.getText());
		// true stands for woman.
		arg.setSex(sex == CMD_WOMAN);
		// A lunar birthday sends flag 1 with TimeTool.fullDate of the time; a solar one sends 2
		// with the birthday's string value.
		if(birthDay.isIsLunar()){
			arg.setLunar(1);
			arg.setBirthday(TimeTool.fullDate(birthDay.getTime()));
		}else{
			arg.setLunar(2);
			arg.setBirthday(birthDay.getTimeStringValue());
		}
		
		// The recharge type is what ArrayTool.find returns for the selected text in
		// CloudAddVipArg.TYPES, plus one.
		if(moneyTypeInput != null){
			arg.setRechargeType(ArrayTool.find(CloudAddVipArg.TYPES, moneyTypeInput.getDatas().get(moneyTypeInput
					.getSelectedIndex())) + 1);
		}
		boolean ok = false;
		switch (currentType) {
		case CMD_NEW_CARD:
			arg.setAddType(0);
			ok = checkNewCard(arg);
			break;
		case CMD_OLD_CARD:
			arg.setAddType(1);
			ok = checkOldCard(arg);
			break;
		}
		if (!ok || arg.getTelephone() == null || checkphone) { // 因为校验通过后会将checkPhone返回的手机号添加到arg对象，所以这个地方需要判断手机号码是否存在
			arg = null;
		}
		return arg;
	}
	

	/** 通用的检查函数，检查通过则返回校验后的数据。否则返回null */
	private String checkVerificationCode() {
		// With SMS on, the entry must equal getVerCode written in decimal; blank or mismatching
		// input returns null after a toast. With SMS off a non-null empty text is returned, so
		// callers pass this step.
		String text ;
		if(vipMainView.getSendSMSFlag() ==1){/** 发短信功能 */
			text = this.verificationCode.getText();
			if (StringTool.isEmptyOrBlank(text)) {
				context.getMainViewModule().showToast("请输入验证码!");
				text = null;
			}else{
				
				if(getVerCode == 0 || !StringTool.equals(String.valueOf(getVerCode), text)){ // CRM开卡短信验证码
					this.verificationCode.setErrValue("验证码错误");
					context.getMainViewModule().showToast("短信验证码错误！");
					text = null;
				}
			}
		}else{
			text ="";
		}
		return text;
	}
	
	
	
	private String checkPhone() {
		// Returns the typed phone only when it equals okPhone, the number the CRM check approved.
		// The phoneUse and empty-text toasts are warnings; the okPhone comparison decides.
		if(phoneUse){
			context.getMainViewModule().showToast(" 该手机号已经办理会员,无法再次办理");
		}
		String phone = phoneInput.getText();
		if (StringTool.isEmpty(phone)) {
			context.getMainViewModule().showToast("手机号不能为空！");
		}
		if (okPhone == null || !okPhone.equals(phone)) {
			phone = null;
		}
		return phone;
	}
	
	private boolean checkCard(CloudCreateRechargeArg arg) {
		// For opening with a recharge, any deposit is allowed. The card number, the deposit and
		// deleted flag 2 are copied into arg.
		boolean ok = false;
		CloudCardRet checkCard = checkCard();
		
		if(checkCard!=null){
			arg.setCardNo(cardIdInput.getText());
			arg.setDeposit(checkCard.getDeposit());
			arg.setDeleted(2);
			ok = true;
		}
		return ok;
	}
	
	private boolean checkCard(CloudAddMemberArg arg) {
		// For opening without a recharge, a card with a deposit above 0 is refused with a toast.
		boolean ok = false;
		CloudCardRet checkCard = checkCard();
		
		if(checkCard!=null){
			if(checkCard.getDeposit()>0){
				context.getMainViewModule().showToast("带押金白卡无法仅开卡！");
			}else{
				arg.setCardNo(cardIdInput.getText());
				arg.setDeposit(checkCard.getDeposit());
				ok = true;
			}
		}
		return ok;
	}
	
	private CloudCardRet checkCard() {
		// Checks checkCardRet again at submit time. Returns null when no card passed the last
		// check, when the status is 2, or when a status-1 card is past ctime plus avaiable years.
		// A card with any other status is returned as it is.
		CloudCardRet temp = checkCardRet;
		if(temp == null){
			temp = null;
		}else if(temp.getStatus() ==2){
			context.getMainViewModule().showToast("会员开卡失败，该卡号已经存在会员!");
			temp = null;
		}else if(temp.getStatus() == 1){
			Calendar validDate = Calendar.getInstance(TimeTool.GMT8);
			validDate.setTimeInMillis(temp.getCtime());
			validDate.add(Calendar.YEAR, (int) temp.getAvaiable());
			if(validDate.getTimeInMillis()<TimeTool.currentTimeMillis()){
				context.getMainViewModule().showToast("会员开卡失败，卡片不在有效期内!");
				temp = null;
			}
			
		}
		return temp;
	}
	
	/** 通用的检查函数，检查通过则返回校验后的数据。否则返回null */
	private CloudCreateRechargeArg checkCRMInput()  {
		// Builds the argument for opening with a recharge. It checks the SMS code, the approved
		// phone, matching passwords and a remark of at most 100 characters, in that order; the
		// first failure shows a toast and returns null. Sex is sent as sex - 2: 女 (3) becomes 1
		// and 男 (4) becomes 2. For a physical card whose number is not yet checked, the server
		// check starts, null is returned, and the callback opens the recharge view once the card
		// passes.
		needRefresh = false;
		CloudCreateRechargeArg arg = null;
		String verificationCode1 = checkVerificationCode();
		if(verificationCode1!=null){
			String phone = checkPhone();
			if (phone != null) {
				String pwd = passwordFilter.checkPassword();
				if (pwd == null) {
					context.getMainViewModule().showToast("两次密码输入不同！");
				} else {
					String remark = remarkInputArea.getText();
					if (remark != null && remark.length() > 100) {
						context.getMainViewModule().showToast("备注消息不能大于100字!");
					} else {
						arg = new CloudCreateRechargeArg();
						arg.setCheckCode(verificationCode1);
						arg.setMobile(phone);
						arg.setPassword(pwd);
						arg.setRemark(remarkInputArea.getText()); // 备注
						arg.setMemberName(nameInput.getText()); // 名字
						arg.setSex(sex - 2); 
						if(selectedCardGrade != null){
							arg.setGradeId(selectedCardGrade.getId());
							arg.setGradeName(selectedCardGrade.getName());
						}
						arg.setLunar(birthDay.isIsLunar() ? 1 : 2); // 月历
						
						arg.setBirthday(birthDay.getTime()); // 生日
						arg.setState(cardType==CMD_ENTITY_CARD?1:2); // 是实体卡还是虚拟卡
						arg.setStatus(1);
						if(isEntityCard()){
							String card = cardIdInput.getText();
							if (StringTool.isEmpty(card)) {
								context.getMainViewModule().showToast("卡号不能为空！");
								arg = null;
							}else if(checkCardRet!=null  && card.equals(checkCardRet.getQueryCard()) ){
								if (!checkCard(arg)) {
									arg = null;
								}
							}else{
								final CloudCreateRechargeArg arg1 = arg;
								checkCard(card, new Runnable() {
									@Override
									public void run() {
										if(checkCard(arg1)){
											addVipAndRecharg( arg1);
										}
									}
								});
								// 卡号校验完成后在回调中继续开卡
								arg = null;
							}
						}
					}
				}
			}
		}
		return arg;
	}
	/**
	 * CRM 仅开卡
	 * @param arg
	 */
	
private void addVip (final CloudAddMemberArg arg) {
	// A null argument does nothing. Otherwise it adds the hotel id and, when the current user is
	// found, the operator id and the display name or login name, then submits in a client task.
	// Results are handled as on the non-CRM path in onClicked, without the recharge step.
	if(arg!=null){
		arg.setHotelId(context.getClientSetModule().getRSet().getHotelId());
		final User u=context.getClientUserModule().findByName(context.getClientSetModule().getCurrentUserName());
		if(u!=null){
			arg.setOperatorId(u.getId());// 当前用户id
			arg.setOperator(u.getDisplayName()!=null?u.getDisplayName():u.getName());// 当前用户名称
		}
		
		final Runnable waitView = context.getMainViewModule().showWaiting(null, "添加会员中...");
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {		
				@Override
				public int doTask(ElementFactory pc, int errorCode) {
					try {
						vipMainView.upgradePermission(pc);
						final CloudOpRet addVipRet = pc.getVipClient().addVipCRM(arg);
						Log.d(TAG, "crm addVipRet = %s", addVipRet);
						int err = pc.getCount();
						if (pc.isSupportedCode(err)) {
							return err;
						}
					onCancelUpgradePermission(errorCode);
					if (err != 0) {
						/** 操作失败 */
						context.getMainViewModule().showToast("添加会员失败，" + ErrorMessages.getErrorMessage(err));
					} else if (addVipRet != null) {
						if (addVipRet.isSuccess()) {
							/** 添加成功 */
							dialog.close();
									
							context.getMainViewModule().showToast("添加会员成功");
									
							vipMainView.onVipOpOK(); //刷新会员界面
											
							} else {
							/** 操作失败 */
							context.getMainViewModule().showToast("添加会员失败，" + addVipRet.getErrorMsg());
											
									}		
							}
					} catch (Throwable e) {
						Log.e(TAG, e);
						waitView.run();
						context.getMainViewModule().showToast("添加会员失败");
							}
					return 0;
							}
				@Override
				public void onCancelUpgradePermission(int errorCode) {
					waitView.run();
				}	
			});
	}
}
	
	private CloudAddMemberArg checkCRMCreateCardInput() {
		// Runs the same checks as checkCRMInput, plus a required grade selection before the phone,
		// and builds a CloudAddMemberArg with a fresh opUuid; lunar and state are sent as longs.
		// When the card number still needs a server check, its callback submits through addVip.
		needRefresh = false;
		CloudAddMemberArg arg = null;
		String verificationCode1 = checkVerificationCode();
		if(verificationCode1!=null){
			if(cardTypeInput == null || cardTypeInput.getSelectedIndex()==-1){
				context.getMainViewModule().showToast("卡类型为空，请检查！");
				return null;
			}
			String phone = checkPhone();
			if (phone != null) {
				String pwd = passwordFilter.checkPassword();
				if (pwd == null) {
					context.getMainViewModule().showToast("两次密码输入不同！");
				} else {
					String remark = remarkInputArea.getText();
					if (remark != null && remark.length() > 100) {
						context.getMainViewModule().showToast("备注消息不能大于100字!");
					} else {
						arg = new CloudAddMemberArg();
						arg.setOpUuid(UUID.randomUUID().toString());
						arg.setCheckCode(verificationCode1);
						arg.setMobile(phone);
						arg.setPassword(pwd);
						arg.setRemark(remarkInputArea.getText()); // 备注
						arg.setName(nameInput.getText()); // 名字
						arg.setSex(sex - 2); // 性别
						if(selectedCardGrade != null){
							arg.setGrade(selectedCardGrade.getId());
							arg.setGradeName(selectedCardGrade.getName());
						}
						arg.setLunar(birthDay.isIsLunar() ? 1L : 2L); // 月历

						arg.setBirthday(birthDay.getTime()); // 生日
						arg.setState(cardType==CMD_ENTITY_CARD?1L:2L); // 是实体卡还是虚拟卡
						if(isEntityCard()){
							String card = cardIdInput.getText();
							if (StringTool.isEmpty(card)) {
								context.getMainViewModule().showToast("卡号不能为空！");
								arg = null;
							}else if(checkCardRet!=null  && card.equals(checkCardRet.getQueryCard()) ){
								if (!checkCard(arg)) {
									arg = null;
								}
							}else{
								final CloudAddMemberArg arg1 = arg;
								checkCard(card, new Runnable() {
									@Override
									public void run() {
										if(checkCard(arg1)){
											addVip(arg1);
										}
									}
								});
								// 卡号校验完成后在回调中继续开卡
								arg = null;
							}
						}
					}
				}
			}
		}	
		return arg;
	}

	private boolean checkOldCard(CloudAddVipArg arg) {
		// Fails when no card is picked. Otherwise it copies the card's deposit, its pid as an int,
		// its finish time as text and its id into arg. Chain stores also need checkPassword to
		// return non-null.
		boolean ret = true;
		if (chain) {
			arg.setPwd(passwordFilter.checkPassword());
		}
		if (selectedVipCard != null) {
			arg.setDeposit(selectedVipCard.getDeposit());
			arg.setMemberCardId((int) selectedVipCard.getPid());
			arg.setFinishTime(""+selectedVipCard.getFinishTime());
			arg.setCardNum(selectedVipCard.getId());
			if (chain) {
				if (arg.getPwd() == null) {
					ret = false;
				}
			}
		} else {
			ret = false;
		}
		return ret;
	}

	
	private boolean checkNewCard(CloudAddVipArg arg) {
		// Copies the selected grade id (CRM) or type id, the deposit parsed with NumTool.atod, the
		// card number and the password into arg. Passes only when a grade or type is selected, the
		// number is non-empty and checkPassword returns non-null.
		boolean ret = false;
		if(isCRM){
			if (selectedCardGrade != null) {
				arg.setCardTypeId((int) selectedCardGrade.getId());
				arg.setDeposit(NumTool.atod(depositInput.getText()));
				arg.setCardNum(checkCard(cardIdInput, cardIdInput.getText()));
				arg.setPwd(passwordFilter.checkPassword());
				ret = arg.getCardNum() != null && arg.getPwd() != null;
			}
		}else{
			if (selectedVipType != null) {
				arg.setCardTypeId((int) selectedVipType.getId());
				arg.setDeposit(NumTool.atod(depositInput.getText()));
				arg.setCardNum(checkCard(cardIdInput, cardIdInput.getText()));
				arg.setPwd(passwordFilter.checkPassword());
				ret = arg.getCardNum() != null && arg.getPwd() != null;
			}
		}
		return ret;
	}

	@Override
	public String checkTime(long t) {
		return t > TimeTool.currentTimeMillis() ? "会员生日不能大于当前时间" : null;
	}

	/**
	 * 加载卡类型（CRM 下为会员等级）并监听下拉选择变化
	 */
	private void handlerCardType(UiBuilder ui){
		// In CRM mode it loads the hotel's grades and preselects the first; otherwise it loads
		// card types and preselects the first. Each listener maps the selected index back into the
		// same array, which works because the items are added on the UI thread in array order. The
		// CRM listener always sets confirmFlag and the text 仅开卡. The other uses the type's
		// recharge type: 0 gives 确认, anything else 确认并充值. A null or empty list leaves the
		// selection and combo untouched.
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public int doTask(ElementFactory pc, int errorCode) {
				vipMainView.upgradePermission(pc);
				if(context.getClientSetModule().getRSet().getVipCrm()){
					final CloudGetCardGradeRet[] cardGrades = pc.getVipClient().getCardGrade(context
							.getClientSetModule().getRSet().getHotelId());
					cloudCardGrades = cardGrades;
					if (cardGrades != null && 0 < cardGrades.length) {
						selectedCardGrade = cardGrades[0];
						SelectItemChangeListener listener = new SelectItemChangeListener(){

							@Override
							public void onSelectItemChanged(Object sender) {
								selectedCardGrade = cardGrades[cardTypeInput.getSelectedIndex()];
								confirmFlag = true;
								dialog.updateConfirmButton("仅开卡");
							}
						};
						cardTypeInput.setSelectItemChangeListener(listener);//CRM下拉卡等级触发变化 
						ui.invokeLater(new Runnable(){
							@Override
							public void run() {
								for (int i = 0; i < cardGrades.length; i++) {
									CloudGetCardGradeRet type = cardGrades[i];
									cardTypeInput.add(type.getName());//会员等级		
								}	
							}
						});
						
					}
					
				}else{
					final CloudVipType[] vipTypes = pc.getVipClient().listVipType();
					cloudVipTypes = vipTypes;
					if (vipTypes != null && 0 < vipTypes.length) {
						selectedVipType = vipTypes[0];
						SelectItemChangeListener listener = new SelectItemChangeListener(){

							@Override
							public void onSelectItemChanged(Object sender) {
								selectedVipType = vipTypes[cardTypeInput.getSelectedIndex()];
								if(selectedVipType.getRechargeType() == 0){//充值类型 0：只可以仅开卡
									confirmFlag = false;
									dialog.updateConfirmButton("确认");
								}else{
									confirmFlag = true;
									dialog.updateConfirmButton("确认并充值");
								}
							}
						};
						cardTypeInput.setSelectItemChangeListener(listener);//等级激活事件触发变化
						ui.invokeLater(new Runnable(){
							@Override
							public void run() {
								for (int i = 0; i < vipTypes.length; i++) {
									CloudVipType type = vipTypes[i];
									cardTypeInput.add(type.getCardtypename());//卡类型		
								}	
							}
						});
					}
				}
				return 0;
			}

			@Override
			public void onCancelUpgradePermission(int errorCode) {
			}
		});
	}
	
	private void addVipAndRecharg(CloudCreateRechargeArg arg){
		// Shrinks the dialog with updateHeight(0), then opens the recharge view with a member
		// copied from arg using id -1, the CRM pay methods and this dialog. If building or showing
		// the view throws, the dialog is closed.
		if(arg!=null){
			dialog.updateHeight(0);
			try {
				new NewVipReChargeView (context, Vip.copyCRM(arg, -1L), 
						convetObjects(vipMainView.getCloudVipCrmPayMethodRets()),arg, 
						new Runnable () {

							@Override
							public void run() {
								vipMainView.onVipOpOK();
							}
						},dialog).show();
			} catch (Throwable e) {
				dialog.close();
			}
		}
	}

	@Override
	public boolean onClicked(int action) {
		// CRM listener action for opening with a recharge; action is not read. A null argument
		// from checkCRMInput makes addVipAndRecharg do nothing, and false is returned.
		CloudCreateRechargeArg arg = checkCRMInput();
		addVipAndRecharg(arg);
		return false;
	}	
	
	
	/**会员充值支付方式*/
	public VipRechargePayMethodData convetObjects(CloudVipCrmPayMethodRet[] cloudVipCrmPayMethodRets) {
		// Copies the id, name, type and pay type of each CRM pay method into a
		// VipRechargePayMethod. A null or empty array yields null rather than an empty holder.
		List <VipRechargePayMethod> vprp = new ArrayList<>();
		VipRechargePayMethodData data= null;
		if(cloudVipCrmPayMethodRets != null && cloudVipCrmPayMethodRets.length > 0){
			for (CloudVipCrmPayMethodRet cloudVipCrmPayMethodRet : cloudVipCrmPayMethodRets) {
				VipRechargePayMethod vipRechargePayMethod = new VipRechargePayMethod();
				vipRechargePayMethod.setPayMehtodId(cloudVipCrmPayMethodRet.getId());
				vipRechargePayMethod.setPayMethodName(cloudVipCrmPayMethodRet.getName());
				vipRechargePayMethod.setPayMethodRType(cloudVipCrmPayMethodRet.getType());
				vipRechargePayMethod.setPayTye(cloudVipCrmPayMethodRet.getPayTye());
				vprp.add(vipRechargePayMethod);
			} 
			data = new VipRechargePayMethodData(vprp);
		}
		return data;
	}
	private boolean isEntityCard(){
		// True while the physical-card radio is chosen; checkCRMInput and checkCRMCreateCardInput
		// require a card number only then.
		return cardType ==CMD_ENTITY_CARD;
	}
	

}
