/*
 * Runs a dialog in which an operator reports a member card lost, lifts a loss, or issues a
 * replacement card, either through a CRM backend or a non-CRM backend chosen once at construction.
 * show() builds the dialog: a row of operation buttons, the password line, and a lower pane that
 * onSelectChange swaps to match the chosen command. On confirm, onClicked turns the shared state
 * (currentCmd, the inputs, selectedVipCard and the pay method fields) into a request argument. It
 * posts that argument to a background task that calls the vip client, shows a toast, and on
 * success closes the dialog and notifies vipMainView. show() must run before any listener
 * callback, because those callbacks use dialog, down and the input fields that show() creates.
 */
package com.px.vip.view.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.CRMSelectButton;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.crmvip.CloudCardRet;
import com.px.cloud.db.crmvip.CloudReportLossArg;
import com.px.cloud.db.crmvip.CloudReportLossReapplyArg;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudVipReportLossArg;
import unnamed.User;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.SimpleViewFactory;
import com.px.view.vip.VipPayListener;
import com.px.view.vip.VipPayMethodView;
import com.px.view.vip.VipTitleNewView;
import com.px.view.vip.VipTitleView;
import com.px.vip.Vip;
import com.px.vip.VipRechargePayMethod;
import com.px.vip.VipRechargePayMethodData;
import com.px.vip.view.VipMainView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 *
 * 会员挂失/补卡/解挂
 */
public class VipLossView implements SelectChangeListener, ConfirmListener,
		ClickListener, VipPayListener {

	private static final String TAG = "VipLossView";
	/**
	 * Unscaled desktop dialog height set in show(): 1000 for chain non-CRM, otherwise 550, plus
	 * dialogHeightAdd in CRM mode; show() then scales it and clamps it to the window.
	 */
	private int dialogHeight;
	/**
	 * 会员金额类型视图的增高值
	 */
	private int dialogHeightAdd;
	/**
	 * The pane currently placed inside down; it is kept in step with currentCmd by show() and
	 * onSelectChange.
	 */
	private IView currentLayout;
	private IFrameLayout view;
	private ConfirmDialogView dialog;
	/**
	 * New card number, created in addLayoutNewCard and limited there to 22 characters; required by
	 * every command that issues a new card.
	 */
	private ValidateInput inputCardNo;
	/**
	 * Member's original password, limited to 16 characters in show(); sent with every request
	 * argument, whatever the command.
	 */
	private ValidateInput inputLossPassword;
	/**
	 * Created for every mode but only placed on screen in CRM mode, where it is disabled and
	 * filled by the blank-card lookup in the card number filter.
	 */
	private ValidateInput inputDeposit;

	private ILayout layoutNewCard;
	private ILayout layoutAlreadyCard;
	private ILayout layoutOnlyLoss;
	private ILayout layoutPassword;
	/**
	 * Only assigned in CRM mode, where it holds the deposit line added to the new-card pane.
	 */
	private ILayout depositLine;

	/**
	 * Stays null in CRM mode, as does layoutAlreadyCard, because the already-card option is
	 * offered only outside CRM.
	 */
	private SelectButton buttonAlreadyCard;
	private ITextField searchInput;
	/**
	 * Paged list of unused cards for the already-card command, filled by the background load in
	 * addLayoutAlreadyCard and by searchVip.
	 */
	private IPageView<VipLossCardView, VipLossCardData> cards;
	/**
	 * Set through onSelectVipCard; checkInput refuses to build an argument for CMD_ALREADY_CARD
	 * while it is null.
	 */
	private Vip selectedVipCard;


	/**
	 * These ids serve as select button actions returned through onSelectChange, and
	 * CMD_SEARCH_CARD also serves as the search button's view id read in onClick, so all five must
	 * stay distinct.
	 */
	private final int CMD_NEW_CARD = 0;                // 挂失同时补卡
	private final int CMD_ALREADY_CARD = 1;        // 补已有会员卡
	private final int CMD_ONLY_LOSS = 2;        // 仅挂失
	private final int CMD_ONLY_LIFT_LOSS = 3;        // 解除挂失
	private final int CMD_SEARCH_CARD = 4;        // 搜索会员卡

	/**
	 * Drives getAction, the request builders and the dispatch in onClicked; changed only by show()
	 * and onSelectChange.
	 */
	private int currentCmd;

	private final PxClientModuleManager context;
	private final VipMainView vipMainView;
	private final Vip vip;
	/**
	 * In chain mode outside CRM, the new-card button is hidden and the dialog opens on the
	 * already-card command.
	 */
	private final boolean chain;
	private final boolean isCRM;

	/**
	 * Keeps the result of vip.copy() rather than the caller's object, and reads the CRM switch
	 * from client settings once, so later setting changes do not affect an open dialog.
	 */
	public VipLossView(PxClientModuleManager context,
					   VipMainView vipMainView, Vip vip) {
		super();
		this.context = context;
		this.vipMainView = vipMainView;
		this.vip = vip.copy();
		this.chain = vipMainView.isChain();
		isCRM = context.getClientSetModule().getRSet().getVipCrm();
	}

	/**
	 * rechargePayMethodData already holds the empty default from its field initializer when this
	 * body runs, so a null argument leaves that default in place and only shows the failure toast.
	 */
	public VipLossView(final PxClientModuleManager context,
					   final VipMainView vipMainView, final Vip vip, VipRechargePayMethodData vipRechargePayMethodData) {
		this(context, vipMainView, vip);
		if (vipRechargePayMethodData != null)
			rechargePayMethodData = vipRechargePayMethodData;
		else context.getMainViewModule().showToast("获取支付方式失败！");
	}

	/**
	 * Builds the whole dialog and shows it; this call creates every field the listener methods
	 * use.
	 */
	public void show() {
		final UiBuilder ui = context.getUiBuilder();
		view = ui.newFrameLayout();
		ILineLayout center = ui.newVerticalLineLayout();
		// Scaled height of the member title strip, also passed to the non-CRM title view.
		int height = ui.scaleFont(60);
		TextStyle font = ui.newScaleFont(16);

		if (isCRM) {
			center.add(new VipTitleNewView(ui, vip, font).getView(), new LayoutParams(-1, height));
		} else {
			center.add(new VipTitleNewView(ui, vip, height, font).getView(), new LayoutParams(-1, height));
		}
		// Label column width, measured from the text 补办会员卡 plus 20; it is passed to every input
		// line so the labels and fields line up.
		int labelWidth = ui.newLabel("补办会员卡", font).getExpectedSize().width + 20;

		LayoutParams lp = new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 0, 20, 0, 0);
		// In CRM mode the new-card button reads 补卡 when the card is already lost; both captions
		// map to CMD_NEW_CARD.
		String buttonTitle = "挂失同时补卡";
		if (isCRM) {
			if (isStateLost(vip)){
				buttonTitle = "补卡";
			} else {
				buttonTitle = "挂失同时补卡";
			}
		}
		SelectButton buttonNewCard = new SelectButton(ui,
				new Color(0xffed8d03), buttonTitle,
				CMD_NEW_CARD, 0xffdedee8, ui.getDefaultLabelColor());
		if (!isCRM) {
			buttonAlreadyCard = new SelectButton(ui,
					new Color(0xffed8d03), "已有会员卡",
					CMD_ALREADY_CARD, 0xffdedee8, ui.getDefaultLabelColor());
		}
		// The third button flips with the card state: a lost card offers lift only
		// (CMD_ONLY_LIFT_LOSS), any other state offers loss only.
		String text = isStateLost(vip) ? "仅解挂"
				: "仅挂失";
		int action = isStateLost(vip) ? CMD_ONLY_LIFT_LOSS
				: CMD_ONLY_LOSS;

		SelectButton buttonOnlyLoss = new SelectButton(ui,
				new Color(0xffed8d03), text, action,
				0xffdedee8, ui.getDefaultLabelColor());

		// Visible buttons per mode: CRM shows new card and loss/lift, non-CRM non-chain shows all
		// three, and non-CRM chain shows already card and loss/lift.
		ILayout layoutGender = ui.newLineLayout();
		if (!chain || isCRM) {
			layoutGender.add(buttonNewCard.getView(),
					new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 15, 0));
		}
		if (!isCRM) {
			layoutGender.add(buttonAlreadyCard.getView(),
					new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 15, 0));
		}
		layoutGender.add(buttonOnlyLoss.getView(),
				new LayoutParams(0, -1).setWeight(1));

		center.add(VipTitleView.newInputLine(ui, font,
				"业务类型", true, labelWidth, 20, layoutGender), lp);

		// The group must receive exactly the buttons added to the row above, under the same
		// conditions, or a visible button would not report through onSelectChange.
		SelectButtonGroup groupGender = new SelectButtonGroup();
		if (!chain || isCRM) {
			groupGender.addButton(buttonNewCard);
		}
		if (!isCRM) {
			groupGender.addButton(buttonAlreadyCard);
		}
		groupGender.addButton(buttonOnlyLoss);
		groupGender.setSelectChangeListener(this);

		inputLossPassword = new ValidateInput(ui, font, 20,
				ValidateInput.newTextField(ui, font, true));
		inputDeposit = new ValidateInput(ui, font, 20,
				ValidateInput.newTextField(ui, font));
		ILabel moneyLabel = ui.newLabel("", font);
		moneyLabel.setCursor(12);
		inputLossPassword.setEditFilter(new LengthEditFilter(16));
		layoutPassword = VipTitleView.newInputLine(ui, font,
				"会员原密码", true, labelWidth, 20, inputLossPassword.getView());

		// addLayoutNewCard assigns inputCardNo, and addLayoutAlreadyCard starts the background
		// card load, so the layouts must be built before any request is made.
		layoutNewCard = addLayoutNewCard(ui, font, labelWidth, lp);
		if(!isCRM) {
			layoutAlreadyCard = addLayoutAlreadyCard(ui, font, labelWidth, lp);
		}
		layoutOnlyLoss = addLayoutOnlyLoss(ui, font, labelWidth, lp);

		// Chain mode outside CRM has no new-card button, so it starts on the already-card pane and
		// needs the taller 1000 height for the card list.
		if (chain && !isCRM) {
			currentCmd = CMD_ALREADY_CARD;
			currentLayout = layoutAlreadyCard;
			dialogHeight = 1000;
		} else {
			currentCmd = CMD_NEW_CARD;
			currentLayout = layoutNewCard;
			dialogHeight = 550;
		}

		// CRM mode appends the deposit line and the pay method buttons to the new-card pane;
		// addMoneyType returns the extra height, for example 160 for five pay methods, giving 550
		// + 160 = 710.
		if (isCRM) {
			depositLine = VipTitleView.newInputLine(ui, font, "押金", false, labelWidth, 20, inputDeposit.getView());
			layoutNewCard.add(depositLine, lp);
			inputDeposit.setEnable(false);
			dialogHeightAdd = addMoneyType(ui, font, layoutNewCard);//会员金额类型视图的增高值
			dialogHeight += dialogHeightAdd;
		}

		// down is the swappable area; the password line above it stays visible for every command.
		down = ui.newFrameLayout();
		down.add(currentLayout,
				new LayoutParams(-1, -1));
		center.add(layoutPassword, new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 0, 20, 0, 0));
		center.add(down,new LayoutParams(-1, 0).setWeight(1));
		view.add(center.toJPanel(), new LayoutParams(-1, -1).setScaleMargins(ui, 30, 30, 30,0));
		dialog = new ConfirmDialogView(context.getMainViewModule(),
				getTitle(), view.toJPanel()).setScalexMargin(40);
		// On Android the size is fixed at 800 wide and either 480 or 750 high (scaled). On desktop
		// the height is dialogHeight scaled, then clamped: 550 at scale 1 in a 500-high window
		// gives min(550, 480) = 480.
		if (context.getUiBuilder().isAndroid()) {
			dialog.show(ui.scaleFont(800), ui.scaleFont(!chain && !isCRM?480:750), this);
		} else {
			int h = ui.scaleFont(dialogHeight);
			h = Math.min(h, ui.getWindowHeight() - ui.scaleFont(20));
			dialog.show(ui.scaleFont(700), h, this);
		}

	}

	/**
	 * Builds the pane with the new card number field; its filter also drives the CRM deposit
	 * lookup.
	 */
	public ILayout addLayoutNewCard(UiBuilder ui, TextStyle font, int labelWidth,
									LayoutParams lp) {
		ILayout layout = ui.newVerticalLineLayout();
		inputCardNo = new ValidateInput(ui, font, 20,
				ValidateInput.newTextField(ui, font));
		inputCardNo.setEditFilter(new CharEditFilter() {
			@Override
			public boolean checkChange(String pre, String end) {
				// A change is kept only if the base filter accepts it and the result has at most
				// 22 characters; rejected input leaves the error text and the deposit untouched.
				boolean ok = super.checkChange(pre, end)
						&& end.length() <= 22;
				if (ok) {
					// Empty text shows the missing-number error. Any other text clears the error
					// and queues a lookup on every accepted change; that lookup acts only in CRM
					// mode.
					if (!StringTool.isNotEmpty(end)) {
						inputCardNo.setErrValue("请输入补办新卡卡号！");
					} else if (end.length() >= 1) {
						inputCardNo.setErrValue("");
						context.getClientTaskModule().addClientTask(new TaskHandler() {
							@Override
							public void doTask(ElementFactory pc) {
								if (isCRM) {
									// The blank card is looked up by the typed number and the
									// hotel id; its deposit is shown divided by 100.0, so 5000
									// shows as 50.0, and no result shows 0.0.
									CloudCardRet ret = pc.getVipClient().getBlankCardByNo(end, context.getClientSetModule().getRSet().getHotelId() + "");

									if (ret != null) {
										inputDeposit.setText(ret.getDeposit()/100.0+"");
									}else {
										inputDeposit.setText("0.0");
									}
								}
							}
						});
					} else {
						inputDeposit.setText("0.0");
					}
				}
				return ok;
			}
		});
		ILayout layoutCardNo = VipTitleView.newInputLine(ui, font, "补办卡号",
				true, labelWidth, 20, inputCardNo.getView());
		layout.add(layoutCardNo, lp);
		return layout;
	}
	/**
	 * 选中的支付方式
	 */
	protected VipRechargePayMethod selected;
	/**
	 * -1 with an empty name means no pay method is chosen; crmCheckReapplyInput builds no argument
	 * in that state.
	 */
	protected int payMethodId = -1;
	protected String payMethodName = "";
	/**
	 * Action of the last pay group chosen, sent unchanged as the payType of the reapply request.
	 */
	private int payType = -1;
	/**
	 * 支付方式的数据存储
	 */
	private VipRechargePayMethodData rechargePayMethodData = new VipRechargePayMethodData();

	/**
	 * LinkedHashMap keeps the order returned by getSortedPayMethodNames, and setPayMethodView lays
	 * out the buttons in that order.
	 */
	private final Map<String, Integer> payMap = new LinkedHashMap<>();
	/**
	 * 初始化添加会员金额类型视图
	 * @param ui
	 * @param font
	 * @param layout
	 */
	private int addMoneyType(UiBuilder ui, TextStyle font, ILayout layout) {
		ILineLayout cardMainView = ui.newVerticalLineLayout();
		SelectButtonGroup group = new SelectButtonGroup();
		// A click by the user passes init false, so a card or third-party group opens the method
		// picker instead of taking the first entry.
		group.setSelectChangeListener(new SelectChangeListener() {
			@Override
			public void onSelectChange(int id, int selectAction) {
				initPayMethodShow(selectAction, false);
			}
		});
		LayoutParams lp = new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 0, 20, 0, 0);
		ILineLayout cardSelect = ui.newLineLayout();
		int labelWidth = ui.newLabel("补办会员卡", font).getExpectedSize().width + 20;
		cardMainView.add(VipTitleView.newInputLine(ui, font,
				"付款方式", true, labelWidth,  20, cardSelect), lp);

		// The second button row for five or six methods is added inside cardMainView by
		// setPayMethodView.
		layout.add(cardMainView, new LayoutParams(-1, ui.scaleFont(80)).setScaleMargins(ui, 0, 0, 0, 20));
		payMap.putAll(rechargePayMethodData.getSortedPayMethodNames());
		setPayMethodView(ui, payMap, cardSelect, group, cardMainView, font, labelWidth);
		return (((payMap.size() - 1)/4) +1) * 80;//根据支付方式的个数算出高度
	}

	/**
	 * 初始化支付方式视图
	 */
	protected void initPayMethodShow(int selectAction, boolean init) {
		payType = selectAction;
		if(selectAction == VipRechargePayMethodData.cardRType){
			if(init){
				selected = (VipRechargePayMethod) rechargePayMethodData.getCardPays().get(0);//选择刷卡的第一个支付方式
				payMethodId = selected.getPayMehtodId();
				payMethodName = selected.getPayMethodName();
			}else {
				new VipPayMethodView(context, this, rechargePayMethodData, 2).show(selected);
			}
		}else if(selectAction == VipRechargePayMethodData.netRType){
			if(init){
				selected = (VipRechargePayMethod) rechargePayMethodData.getThirdPartyPays().get(0);//选择第三方支付的第一个支付方式
				payMethodId = selected.getPayMehtodId();
				payMethodName = selected.getPayMethodName();
			}else {
				new VipPayMethodView(context, this, rechargePayMethodData, 1).show(selected);
			}
		} else {
			Object[] obj = (Object[]) rechargePayMethodData.getRevertedPayMethod().get(selectAction);
			if(obj != null){
				payMethodId = (Integer) obj[0];
				payMethodName = (String) obj[1];
			}
		}
	}

	/**
	 * Creates a standard select button with the shared colours, registers it in group so it
	 * reports through the group's listener, and returns its view.
	 */
	protected IView newSelectButton(SelectButtonGroup group, UiBuilder ui, String text, int action){
		SelectButton button = new SelectButton(ui,
				new Color(0xffed8d03), text, action,
				0xffdedee8, ui.getDefaultLabelColor());
		group.addButton(button);
		return button.getView();
	}

	/**
	 * Builds the already-card pane: a search row (field and button weighted 7 to 1), a paged card
	 * list with a header row, its page controls, and a background load of candidate cards.
	 */
	public ILayout addLayoutAlreadyCard(UiBuilder ui, TextStyle font,
										int labelWidth, LayoutParams lp) {
		ILineLayout layout = ui.newVerticalLineLayout();

		// search input
		ILayout layoutSearch = ui.newLineLayout();
		IFrameLayout frame = ui.newFrameLayout();
		frame.addBorder(Color.LIGHT_GRAY, 2);
		searchInput = ui.newTextField("", "输入卡号检索");
		searchInput.setFont(font);
		searchInput.setEmptyBackGround(true);
		frame.add(searchInput, new LayoutParams(-1, -2).setGravity(
				16).setScaleMargins(ui, 20, 0, 10, 0));
		layoutSearch.add(frame.toJPanel(),
				new LayoutParams(-1, -1).setWeight(7).setMargins(0, 0,
						ui.scaleFont(10), 0));
		IView searchButton = newButton(ui, "/img/pay_yes.png", "搜索",
				font, Color.WHITE, CMD_SEARCH_CARD);
		layoutSearch.add(searchButton, new LayoutParams(-1, -1).setWeight(1).setMargins(0,0,0,0));
		// The left margin of scaled 20 plus labelWidth places the search row under the input
		// column rather than under the labels.
		layout.add(layoutSearch, new LayoutParams(-1, ui.scaleFont(50))
				.setMargins(ui.scaleFont(20) + labelWidth, 20, 0, 0));

		// vip cards
		ILineLayout cardsView = ui.newLineLayout();
		ILineLayout left = ui.newVerticalLineLayout();
		left.addBorder(Color.LIGHT_GRAY, 1);

		cards = ui.newPageView(new SimpleViewFactory<VipLossCardView>(100, 50,
				0, 0) {

			@Override
			public int getItemHeight(int width, int height) {
				return ui.scaleFont(36);
			}

			@Override
			public int getItemWidth(int width, int height) {
				return width;
			}

			@Override
			public VipLossCardView newView() {
				return new VipLossCardView(ui, font);
			}
		});
		cards.setAutoFull(false);
		left.add(newTitleView(ui, font), new LayoutParams(-1, ui.scaleFont(40))
				.setScaleMargins(ui, 1, 1, 1, 0));
		left.add(cards, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 1, 0, 1, 1));

		// PageInfoView is registered as the list's page listener and always shows its buttons and
		// page info.
		PageInfoView info = new PageInfoView(ui, cards, true, false, cardsView,
				ui.scaleFont(60), ui.scaleFont(40));
		info.setShowButtonAllTime(true);
		info.setShowInfoAllTime(true);
		cards.setPageViewListener(info);
		cardsView.add(left.toJPanel(), new LayoutParams(ui.scaleFont(430), -1));
		cardsView.add(info.getView(),
				new LayoutParams().setGravity(16)
						.setScaleMargins(ui, 10, 0, 0, 0));
		layout.add(
				cardsView.toJPanel(),
				new LayoutParams(-1, ui.scaleFont(190)).setMargins(ui
						.scaleFont(20) + labelWidth, 20, 0, 0));

		// Loads every unused card (null condition) and keeps only those whose level equals this
		// member's card level; a null result or no match leaves the list empty and attaches no
		// search listener.
		context.getClientTaskModule().addClientTask(new TaskHandler() {

			@Override
			public void doTask(ElementFactory pc) {

				List<Vip> vips = new ArrayList<Vip>();
				Vip[] unUseVps = pc.getVipClient().listUnUseVips(null);
				if (unUseVps == null) {
					return;
				}
				for(Vip v:unUseVps){
					if(v.getLevel().equals(vip.getLevel())){
						vips.add(v);
					}
				}

				if(vips.size()>0) {
					final List<VipLossCardData> datas = new ArrayList<VipLossCardData>();
					// mFilter remembers the last text, so update events with unchanged text do not
					// rebuild the list. An empty filter lists every candidate; otherwise a card
					// matches when its id contains the text or its getLowId value contains the
					// lowercased text.
					searchInput.addEditListener(new EditListener() {
						String mFilter = "";
						@Override
						public void onUpdate(ITextField textField) {
							String filter = searchInput.getText();
							if (!filter.equals(mFilter)) {
								mFilter = filter;
								String low = filter.toLowerCase();
								boolean check = StringTool.isNotEmpty(filter);
								datas.clear();
								for (Vip v : vips) {
									if (v != null) {
										if (!check
												|| (v.getId().contains(filter) || v
												.getLowId().contains(low))) {
											datas.add(new VipLossCardData(v, VipLossView.this));
										}
									}
								}
								cards.setDatas(datas);
								cards.repaint();
							}
						}
					});
					// The first fill uses every level-matched card, and is handed to the list
					// through invokeLater so the page view is changed on the UI thread.
					for (Vip v : vips) {
						datas.add(new VipLossCardData(v, VipLossView.this));
					}
					ui.invokeLater(new Runnable() {
						@Override
						public void run() {
							cards.setDatas(datas);
						}
					});
				}
			}

		});

		return layout;
	}

	/**
	 * Loss and lift need no fields beyond the password line, so their pane is empty.
	 */
	public ILayout addLayoutOnlyLoss(UiBuilder ui, TextStyle font,
									 int labelWidth, LayoutParams lp) {
		return ui.newVerticalLineLayout();
	}

	private ILayout down;
	/**
	 * Header for the card list: card number, deposit and card type, with the first column given
	 * double weight.
	 */
	private IView newTitleView(UiBuilder ui, TextStyle font) {
		ILineLayout layout = ui.newLineLayout();
		String[] labels = {"卡号", "押金", "卡类型"};
		for (int i = 0; i < labels.length; i++) {
			ILabel label = ui.newLabel(labels[i], font);
			label.setHorizontalAlignment(0);
			layout.add(label, new LayoutParams(0, -2).setGravity(
					16).setWeight(i == 0 ? 2 : 1));
		}
		layout.setBackGroundColor(0xffebebf1);
		return layout.toJPanel();
	}

	public Vip getSelectedVipCard() {
		return selectedVipCard;
	}

	/**
	 * The comparison is by reference, so selecting the same object again does nothing; otherwise
	 * the choice is stored and the list is laid out again.
	 */
	public void onSelectVipCard(Vip vip) {
		if (vip != selectedVipCard) {
			this.selectedVipCard = vip;
			cards.doLayout();
		}
	}

	/**
	 * A confirm always returns false; the dialog closes only through dialog.close() after a
	 * successful request. Cancel returns true and, in CRM mode, also calls onVipOpOK.
	 */
	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			if (isCRM) {
				// In CRM mode, loss and lift both go to crmReportLossVip, which tells them apart
				// by the type it sets; CMD_ALREADY_CARD is not offered in CRM mode and does
				// nothing.
				switch (currentCmd) {
					case CMD_NEW_CARD:
						crmReportLossReapplyVip();
						break;
					case CMD_ONLY_LOSS:
						crmReportLossVip();
						break;
					case CMD_ONLY_LIFT_LOSS:
						crmReportLossVip();
						break;
					default:
						break;
				}
			} else {
				// A null argument means validation failed, so no waiting view is shown and no task
				// is queued.
				final CloudVipReportLossArg arg = checkInput();
				if (arg != null) {
					// Running waitView dismisses the waiting indicator; each exit path below
					// either runs it through onCancelUpgradePermission or returns the supported
					// code first.
					final Runnable waitView = context.getMainViewModule()
							.showWaiting(null, "会员" + getAction() + "中...");
					context.getClientTaskModule().addClientTask(
							new UpgradeTaskCallback() {

								@Override
								public int doTask(ElementFactory pc, int action) {
									try {
										final CloudOpRet ret = pc.getVipClient()
												.reportLossVip(arg);
										Log.d(TAG,
												"reportLoss = %s", ret);
										// A supported code is returned from doTask before any
										// toast, with the waiting view still open; every other
										// path dismisses the waiting view first.
										int err = pc.getCount();
										if (pc.isSupportedCode(err)) {
											return err;
										}
										onCancelUpgradePermission(action);
										// A nonzero count is reported through ErrorMessages. With
										// zero, success closes the dialog and refreshes the main
										// view, a failure shows the server message, and a null
										// result shows nothing.
										if (err != 0) {
											context.getMainViewModule()
													.showToast("会员" + getAction() + "失败,"
															+ ErrorMessages.getErrorMessage(err));
										} else if (ret != null) {
											if (ret.isSuccess()) {
												dialog.close();
												context.getMainViewModule()
														.showToast("会员" + getAction() + "成功！");
												vipMainView.onVipOpOK();
											} else {
												context.getMainViewModule()
														.showToast("会员" + getAction() + "失败,"
																+ ret.getErrorMsg());
											}
										}
									} catch (Throwable e) {
										Log.e(TAG, e);
										onCancelUpgradePermission(action);
										context.getMainViewModule()
												.showToast("会员" + getAction() + "失败");
									}
									return 0;
								}

								@Override
								public void onCancelUpgradePermission(int action) {
									waitView.run();
								}
							});
				}
			}
			return false;
		}
		if (isCRM) {
			vipMainView.onVipOpOK();
		}
		return true;
	}

	/**
	 * Same task flow as the non-CRM path, except that success is judged by error code 200 rather
	 * than by isSuccess.
	 */
	private void crmReportLossVip() {
		final CloudReportLossArg crmArg = crmCheckInput();
		if (crmArg != null) {
			final Runnable waitView = context.getMainViewModule()
					.showWaiting(null, "会员" + getAction() + "中...");
			context.getClientTaskModule().addClientTask(
					new UpgradeTaskCallback() {

						@Override
						public int doTask(ElementFactory pc, int action) {
							try {
								final CloudOpRet ret = pc.getVipClient()
										.crmReportLossVip(crmArg);
								if (ret != null) {
									// Non-null results are marked successful here, so the outcome
									// rests on getErrorCode() alone.
									ret.setSuccess(true);
								}
								Log.d(TAG,
										"crmReportLossVip = %s", ret);
								int err = pc.getCount();
								if (pc.isSupportedCode(err)) {
									return err;
								}
								onCancelUpgradePermission(action);
								if (err != 0) {
									context.getMainViewModule()
											.showToast("会员" + getAction() + "失败,"
													+ ErrorMessages.getErrorMessage(err));
								} else if (ret.getErrorCode() == 200) {
									dialog.close();
									context.getMainViewModule()
											.showToast("会员" + getAction() + "成功！");
									vipMainView.onVipOpOK();
								} else {
									context.getMainViewModule()
											.showToast("会员" + getAction() + "失败,"
													+ ret.getErrorMsg());
								}
							} catch (Throwable e) {
								Log.e(TAG, e);
								onCancelUpgradePermission(action);
								context.getMainViewModule()
										.showToast("会员" + getAction() + "失败");
							}
							return 0;
						}

						@Override
						public void onCancelUpgradePermission(int action) {
							waitView.run();
						}
					});
		}
	}

	/**
	 * Replacement-card request for CRM mode; it follows the same wait, count and error-code-200
	 * flow as crmReportLossVip, using the argument from crmCheckReapplyInput.
	 */
	private void crmReportLossReapplyVip() {
		final CloudReportLossReapplyArg crmArg = crmCheckReapplyInput();
		if (crmArg != null) {
			final Runnable waitView = context.getMainViewModule()
					.showWaiting(null, "会员" + getAction() + "中...");
			context.getClientTaskModule().addClientTask(
					new UpgradeTaskCallback() {

						@Override
						public int doTask(ElementFactory pc, int action) {
							try {
								final CloudOpRet ret = pc.getVipClient()
										.crmReportLossReapplyVip(crmArg);
								if (ret != null) {
									ret.setSuccess(true);
								}
								Log.d(TAG,
										"crmReportLossReapplyVip = %s", ret);
								int err = pc.getCount();
								if (pc.isSupportedCode(err)) {
									return err;
								}
								onCancelUpgradePermission(action);
								if (err != 0) {
									context.getMainViewModule()
											.showToast("会员" + getAction() + "失败,"
													+ ErrorMessages.getErrorMessage(err));
								} else if (ret.getErrorCode() == 200) {
									dialog.close();
									context.getMainViewModule()
											.showToast("会员" + getAction() + "成功！");
									vipMainView.onVipOpOK();
								} else {
									context.getMainViewModule()
											.showToast("会员" + getAction() + "失败,"
													+ ret.getErrorMsg());
								}
							} catch (Throwable e) {
								Log.e(TAG, e);
								onCancelUpgradePermission(action);
								context.getMainViewModule()
										.showToast("会员" + getAction() + "失败");
							}
							return 0;
						}

						@Override
						public void onCancelUpgradePermission(int action) {
							waitView.run();
						}
					});
		}
	}

	/**
	 * Builds the non-CRM argument with a fresh UUID per attempt, the card pid, the member id and
	 * the password. It returns null when the command's required input is missing. For the
	 * already-card case, no message is shown.
	 */
	private CloudVipReportLossArg checkInput() {
		CloudVipReportLossArg arg = new CloudVipReportLossArg();
		arg.setOpUuid(UUID.randomUUID().toString());
		arg.setMemberCardId(vip.getPid());
		arg.setMemberId(vip.getMemberId());
		arg.setPassword(inputLossPassword.getText());

		switch (currentCmd) {
			case CMD_ALREADY_CARD:
				if (selectedVipCard != null) {
					arg.setStockMembercardId(selectedVipCard.getPid());
				} else {
					arg = null;
				}
				break;
			case CMD_NEW_CARD:
				// Blank or whitespace-only numbers are rejected with a field error; the number is
				// sent untrimmed.
				if (StringTool.isEmptyOrBlank(inputCardNo.getText())) {
					inputCardNo.setErrValue("请输入补办新卡卡号");
					arg = null;
				} else {
					arg.setCardNum(inputCardNo.getText());
				}
				break;
			case CMD_ONLY_LOSS:
			case CMD_ONLY_LIFT_LOSS:

				break;
			default:
				arg = null;
				break;
		}
		return arg;
	}

	/**
	 * Sets the current card's number as a string by default; new card would replace it with the
	 * typed number. Loss sends type 1 and lift sends type 2.
	 */
	private CloudReportLossArg crmCheckInput() {
		CloudReportLossArg arg = new CloudReportLossArg();
		arg.setOpUuid(UUID.randomUUID().toString());
		arg.setHotelId(context.getClientSetModule().getRSet().getHotelId());
		arg.setCardId(vip.getPid());
		arg.setCardNo(vip.getId() + "");
		arg.setMemberId(vip.getMemberId());
		arg.setPassword(inputLossPassword.getText());

		switch (currentCmd) {
			case CMD_NEW_CARD:
				if (StringTool.isEmptyOrBlank(inputCardNo.getText())) {
					inputCardNo.setErrValue("请输入补办新卡卡号");
					arg = null;
				} else {
					arg.setCardNo(inputCardNo.getText());
				}
				break;
			case CMD_ONLY_LOSS:
				arg.setType(1L);
				break;
			case CMD_ONLY_LIFT_LOSS:
				arg.setType(2L);
				break;
			default:
				arg = null;
				break;
		}
		return arg;
	}

	/**
	 * 挂失补卡仅对crm
	 */
	private CloudReportLossReapplyArg crmCheckReapplyInput() {

		CloudReportLossReapplyArg arg = null;
		if (payMethodId != -1 && !payMethodName.equals("")) {
			arg = new CloudReportLossReapplyArg();
			arg.setOpUuid(UUID.randomUUID().toString());
			arg.setBalance(vip.getRemain());
			arg.setCardNo(vip.getId());
			// A blank deposit leaves the deposit unset. Otherwise the text is parsed with
			// NumTool.atod and passed through NumTool.INT_100.
			if (StringTool.isNotEmptyOrBlank(inputDeposit.getText())){
				arg.setDeposit(NumTool.INT_100(NumTool.atod(inputDeposit.getText())));
			}
			arg.setMemberId(vip.getMemberId());
			arg.setCardId(vip.getPid());
			arg.setMobile(NumTool.atol(vip.getPhone()));
			arg.setPassword(inputLossPassword.getText());
			// The operator name and id come from the user record matching the current user name.
			User user = context.getClientUserModule().findByName(context.getClientSetModule().getCurrentUserName());
			arg.setOperator(user.getDisplayName());
			arg.setOperatorId(user.getId());
			arg.setPayType(payType);
			arg.setPayMethodId(payMethodId);
			arg.setPayMethodName(payMethodName);
			arg.setHotelId(context.getClientSetModule().getRSet().getHotelId());
			// Only CMD_NEW_CARD yields an argument; the typed new card number is trimmed before
			// sending.
			switch (currentCmd) {
				case CMD_NEW_CARD:
					if (StringTool.isEmptyOrBlank(inputCardNo.getText())) {
						inputCardNo.setErrValue("请输入补办新卡卡号");
						arg = null;
					} else {
						arg.setNewCardNo(inputCardNo.getText().trim());
					}
					break;
				default:
					arg = null;
					break;
			}
		}else{
			context.getMainViewModule().showToast("获取支付方式失败！");
		}
		return arg;
	}

	private String getTitle() {
		return "挂失/解挂/补卡";
	}

	/**
	 * Gives the verb used in waiting and result messages. Both card commands give 补办卡; the others
	 * depend on the copied card's state, which does not change while the dialog is open.
	 */
	private String getAction() {
		switch (currentCmd) {
			case CMD_NEW_CARD:
			case CMD_ALREADY_CARD:
				return "补办卡";
			case CMD_ONLY_LOSS:
			case CMD_ONLY_LIFT_LOSS:
			default:
				break;
		}
		return isStateLost(vip) ? "解挂" : "挂失";
	}

	/**
	 * Switches the pane and resizes the dialog. New card uses 480, or 680 in CRM; already card
	 * uses 680; loss and lift use 420. An unknown action keeps the current pane at 480.
	 */
	@Override
	public void onSelectChange(int id, int selectAction) {
		currentCmd = selectAction;
		int height = 480;
		switch (currentCmd) {
			case CMD_NEW_CARD:
				currentLayout = layoutNewCard;
				if (isCRM) {
					height = 680;
				}
				break;
			case CMD_ALREADY_CARD:
				currentLayout = layoutAlreadyCard;
				height = 680;
				break;
			case CMD_ONLY_LOSS:
			case CMD_ONLY_LIFT_LOSS:
				currentLayout = layoutOnlyLoss;
				height = 420;
				break;
			default:
				break;
		}
		// Clearing first keeps down holding a single pane, the one for currentCmd.
		down.removeAll();
		down.add(currentLayout,
				new LayoutParams(-1, -1));
		dialog.updateHeight(height);
	}

	/**
	 * State code 3 is what this view treats as lost; it chooses button captions, message verbs and
	 * which third command is offered.
	 */
	private boolean isStateLost(Vip vip) {
		return vip.getState() == 3;
	}

	/**
	 * Image-backed button with a centred label; its id is set to action so that onClick,
	 * registered here through this view, can route the click.
	 */
	protected IView newButton(UiBuilder ui, String img, String buttonStr, TextStyle font, Color color, int action) {
		IFrameLayout fl = ui.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageMode((byte) 1);
		ILabel label = ui.newLabel(buttonStr, font);
		label.setForeGround(color);
		fl.add(label, new LayoutParams(17));
		fl.setCursor(12);
		fl.setId(action);
		fl.setOnClickListener(this);
		return fl.toJPanel();
	}

	/**
	 * Only the search button's id is handled; any other id is ignored.
	 */
	@Override
	public void onClick(IView view) {
		int id = view.getId();
		switch (id) {
			case CMD_SEARCH_CARD:
				Log.d(TAG,"点击 搜索会员卡");
				searchVip(searchInput.getText());
				break;
			default:
				break;
		}
	}

	/**
	 * Runs a search by searchCondition on the server, then filters the results locally with the
	 * same id and getLowId rule. Unlike the first load, the results are not narrowed to the
	 * member's card level. A null or empty result leaves the list as it was.
	 */
	private void searchVip(final String searchCondition) {
		context.getClientTaskModule().addClientTask(
				new TaskHandler() {

					@Override
					public void doTask(ElementFactory pc) {
						final Vip[] unUseVips = pc.getVipClient().listUnUseVips(searchCondition);

						if(unUseVips != null && unUseVips.length > 0) {
							final List<VipLossCardData> datas = new ArrayList<VipLossCardData>();
							String filter = searchCondition;
							String low = filter.toLowerCase();
							boolean check = StringTool.isNotEmpty(filter);
							datas.clear();
							for (int i = 0;i<unUseVips.length;i++) {
								Vip vip = unUseVips[i];
								if (vip != null) {
									if (!check
											|| (vip.getId().contains(filter) || vip
											.getLowId().contains(low))) {
										datas.add(new VipLossCardData(vip, VipLossView.this));
									}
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
					}
				});
	}

	/**
	 * 显示支付方式
	 * @param ui
	 * @param payMap
	 * @param cardSelect
	 * @param group
	 * @param cardMainView
	 * @param font
	 * @param labelWidth
	 */
	protected void setPayMethodView(UiBuilder ui, Map<String, Integer> payMap, ILineLayout cardSelect, SelectButtonGroup group, ILineLayout cardMainView, TextStyle font, int labelWidth) {
		int btnsPerLine = 4, paySize = payMap.size(), i = 0;
		Iterator<Map.Entry<String, Integer>> iterator = payMap.entrySet().iterator();
		switch (paySize) {
			case 1:
			case 2:
			case 3:
			case 4:
				while (iterator.hasNext()) {
					Map.Entry<String, Integer> entry = iterator.next();
					if (++i < paySize)
						cardSelect.add(newCRMSelectButton(group, ui, entry.getKey(), entry.getValue()),
								new LayoutParams(0, -1).setScaleMargins(ui, 0, 0, 15, 0).setWeight(1));
					else
						cardSelect.add(newCRMSelectButton(group, ui, entry.getKey(), entry.getValue()),
								new LayoutParams(0, -1).setWeight(1));
				}
				break;
			case 5: //add fillLayout
			case 6: //add fillLayout
				ILineLayout secondLine = ui.newLineLayout();
				cardMainView.add(secondLine.toJPanel(), new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 0, 20, 0, 0));
				while (iterator.hasNext()) {
					Map.Entry<String, Integer> entry = iterator.next();
					if (++i <= btnsPerLine) {
						if (i < btnsPerLine)
							cardSelect.add(newCRMSelectButton(group, ui, entry.getKey(), entry.getValue()),
									new LayoutParams(0, -1).setScaleMargins(ui, 0, 0, 15, 0).setWeight(1));
						else
							cardSelect.add(newCRMSelectButton(group, ui, entry.getKey(), entry.getValue()),
									new LayoutParams(0, -1).setWeight(1));
					} else if (i == 5) {
						secondLine.add(newCRMSelectButton(group, ui, entry.getKey(), entry.getValue()),
								new LayoutParams(0, ui.scaleFont(40)).setMargins(ui.scaleFont(20) + labelWidth, 0, 15, 10).setWeight(1));
					} else secondLine.add(newCRMSelectButton(group, ui, entry.getKey(), entry.getValue()), new LayoutParams(0, -1).setWeight(1));
				}
				// Pads the second row to four slots so its buttons match the first row's widths:
				// five methods add three fillers (i goes to 6, 7, 8) and six add two (7, 8).
				do {
					ILineLayout fillLayout = ui.newLineLayout();
					if (((++i) % btnsPerLine) != 0) {
						secondLine.add(fillLayout, new LayoutParams(0, 40).setScaleMargins(ui, 0, 0, 15, 0).setWeight(1));
					} else
						secondLine.add(fillLayout, new LayoutParams(0, 40).setWeight(1));
				}while ((i % btnsPerLine) != 0);
				break;
		}
		// Preselects the first pay method's group with init true, so a default method and payType
		// exist before any click.
		if (null != rechargePayMethodData.getFirstPayMethod()) {
			initPayMethodShow(rechargePayMethodData.getFirstPayMethod().getPayMethodRType(), true);
		} else Log.e(TAG, "get pay method error, null returned");
	}

	/**
	 * Like newSelectButton but builds a CRMSelectButton; used for the pay method buttons.
	 */
	protected IView newCRMSelectButton(SelectButtonGroup group, UiBuilder ui, String text, int action){
		CRMSelectButton button = new CRMSelectButton(ui,
				new Color(0xffed8d03), text, action,
				0xffdedee8, ui.getDefaultLabelColor());
		group.addButton(button);
		return button.getView();
	}

	/**
	 * VipPayListener callback; initPayMethodShow passes this view to VipPayMethodView, and the
	 * picked method replaces the stored id, name and selection.
	 */
	@Override
	public void setSelectedPayMethod(VipRechargePayMethod selected) {
		this.selected = selected;
		payMethodId = selected.getPayMehtodId();
		payMethodName = selected.getPayMethodName();
	}
}
