/*
 * Builds and runs a member-card recharge dialog. It takes the amount paid, shows the gift money
 * and gift points the server works out, lets the operator choose a payment method or scan a
 * payment code, and then submits the recharge on a background task. The VIP CRM setting, read at
 * construction, picks one of two paths. In CRM mode, show() first loads the pay methods from the
 * cloud on a task and then calls doShow on the UI thread. Otherwise doShow builds the local pay
 * options at once. Background work enters through doTask, keyed by action code, and results come
 * back to the UI through invokeLater. payType, payMethodId, payMethodName and defaultCutter are
 * shared between UI clicks and the recharge task.
 */
package com.px.view.vip;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.ui.task.SetTextTask;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import unnamed.UpgradeTaskCallback;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.crmvip.CloudCreateRechargeArg;
import com.px.cloud.db.crmvip.CloudRechargeRuleGiftArg;
import com.px.cloud.db.crmvip.CloudRechargeRuleGiftRet;
import com.px.cloud.db.crmvip.CloudVipCrmPayMethodRet;
import com.px.cloud.db.vip.CloudGetRechargeInfoArg;
import com.px.cloud.db.vip.CloudGetRechargeInfoRet;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudRechargeVipArg;
import com.px.cloud.db.vip.NewCloudRechargeVipArg;
import unnamed.PayItem2;
import unnamed.User;
import com.px.view.LazyLoading;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.OptionButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;
import com.px.vip.Vip;
import com.px.vip.VipRechargePayMethod;
import com.px.vip.VipRechargePayMethodData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VipReChargeView implements ConfirmListener, UpgradeTaskCallback, Runnable, ClickListener, VipPayListener {
	/**
	 * Pay-type values stored in payType and carried by each pay option; CMD_KICK_BACK is the
	 * scan-gun option that shows the code input row.
	 */
	protected static final int CMD_KICK_BACK = 4;
	private static final String TAG = "VipReChargeView";
	protected static final int CMD_CASH = 1;
	protected static final int CMD_CARD = 2;
	protected static final int CMD_OTHER = 3;
	protected static final int CMD_WEI_XIN = 5;
	protected final static int CMD_ALIPAY = 6;
	protected static final int CMD_NETPAY = 8;
	protected static final int CMD_CHANGE_GIFT = 10;
	protected static final int CMD_CUTTER = 11;
	protected static final int CMD_CURRENT_COMMISSION = 12;
	/**
	 * Action codes for doTask; they use a separate numbering from the pay types, so
	 * CMD_GET_RECHARGE_INFO equals CMD_CASH and CMD_RECHARGE equals CMD_CARD without conflict.
	 */
	protected static final int CMD_GET_RECHARGE_INFO = 1;
	protected static final int CMD_RECHARGE = 2;
	protected static final int CMD_KAICA_RECHARGE = 13;
	protected final PxClientModuleManager context;
	protected final Vip vip;
	protected ValidateInput moneyInput, giftMoneyInput, giftScoreInput;
	protected OptionButton printCharge;
	protected ConfirmDialogView dialog;
	protected long currTime;
	/**
	 * Set true only around the automatic submit in the CRM code filter, so doRecharge skips its
	 * code-length check for that call.
	 */
	protected boolean autoClick = false;
	protected int payType = CMD_CASH;
	protected final Runnable onOk;
	/**
	 * Gets this object as its Runnable; the amount filter calls onChange on each accepted edit,
	 * and run() then queues the gift lookup.
	 */
	protected final LazyLoading lazyLoading = new LazyLoading(300, this);
	protected ValidateInput codeInput;
	protected boolean userChange = false;
	protected String userReason = "";
	protected User privilege = null;
	/**
	 * Time of the last accepted submit, guarded by submitLock; doRecharge drops any call that
	 * comes within 3000 ms of it.
	 */
	protected long reChargeTimestamp = 0;
	protected final Object submitLock = new Object();
	/**
	 * Holds the Runnable returned by showWaiting so that onCancelUpgradePermission can run it.
	 */
	protected Runnable waitView;
	protected VipRechargePayMethodData rechargePayMethodData = new VipRechargePayMethodData();
	public static final int CODE_LENGTH = 18;
	private boolean haveKickBack = false;
	/**
	 * CRM pay method to submit; -1 and "" mean none is chosen, and doRechargeInfoNew refuses to
	 * submit in that state unless payType is the scan type.
	 */
	protected int payMethodId = -1;
	protected String payMethodName = "";
	/**
	 * Maps the option label to its pay type; insertion order sets the button order, so the
	 * scan-gun entry put in before putAll comes first.
	 */
	protected final Map<String, Integer> payMap = new LinkedHashMap<>();
	protected VipRechargePayMethod selected;
	protected boolean isVipCrm;
	protected ValidateInput cutterInput;
	protected User defaultCutter;
	/**
	 * Stops the commission-person picker from opening twice; it is set on click and cleared by a
	 * failed lookup or through setCutterShowIng.
	 */
	private volatile boolean cutterShowIng = false;

	public VipReChargeView(PxClientModuleManager context, Vip vip, Runnable onOk) {
		this.context = context;
		this.vip = vip;
		this.onOk = onOk;
		// Captured once per dialog and used in txNo, so every retry from the same dialog sends the
		// same transaction number; for example, pid 57 and currTime 123456 give "57_123456".
		this.currTime = TimeTool.currentTimeMillis();
		this.isVipCrm = context.getClientSetModule().getRSet().getVipCrm();
	}

	public void show() {
		// In CRM mode doShow is deferred until initVipPayMethod has loaded the pay methods.
		if (isVipCrm) {
			initVipPayMethod();
		} else {
			doShow();
		}
	}

	/**
	 * 生成一个支付方式选项
	 */
	protected SelectItemData newPaySelectItem(IPageView<PaintSelectItemView, SelectItemData> pageView, String name,
			int action) {
		// isSelected compares against the live payType, so after onPayTypeChange the doLayout
		// repaint moves the highlight without rebuilding the items.
		return new BaseSelectItemData() {
			@Override
			public boolean isSelected() {
				return payType == action;
			}

			@Override
			public String getContent() {
				return name;
			}

			@Override
			public void onClicked(ViewItem<SelectItemData> item) {
				onPayTypeChange(action);
				// 刷新页面payType的变化
				pageView.doLayout();
			}

		};
	}

	/**
	 * 生成一页支付方式选择面板
	 */
	protected IPageView<PaintSelectItemView, SelectItemData> newPageView(final UiBuilder ui) {
		// Lays out four options per row; for example, width 430 with scaleFont(10) = 10 gives (430
		// - 30) / 4 = 100 per item.
		return ui.newPageView(new PaintDicViewFactory(ui) {

			@Override
			public int getItemHeight(int width, int height) {
				return ui.scaleFont(40);
			}

			@Override
			public int getItemWidth(int width, int height) {
				return (width - ui.scaleFont(10) * 3) / 4;
			}

			@Override
			public int getYMargin(int height) {
				return ui.scaleFont(15);
			}

		});

	}

	/**
	 * 显示充值界面
	 */
	public void doShow() {
		// Builds the shared input rows. It then either hands the rest of the layout to
		// showPayMethodView (CRM mode) or adds the fixed local pay options and opens the dialog
		// here.
		UiBuilder ui = context.getUiBuilder();
		ILineLayout center = ui.newVerticalLineLayout();

		int height = ui.scaleFont(60);
		TextStyle font = ui.newScaleFont(16);
		// 顶部显示信息
		center.add(new VipTitleView(ui, vip, height, font).getView(), new LayoutParams(-1, height));
		// 用户输入部分
		moneyInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font)); // 金额输入框
		giftMoneyInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font));// 赠送金额输入框
		giftScoreInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font));// 积分输入框
		// 限定小数位数与输入范围
		moneyInput.setEditFilter(new NumEditFilter(2, 0, 9999999) { // 设置输入格式
					@Override
					public boolean checkChange(String pre, String end) {
						boolean ok = super.checkChange(pre, end);
						if (ok) {
							lazyLoading.onChange();// 延迟加载
						}
						return ok;
					}
				});

		giftMoneyInput.setEditFilter(new NumEditFilter(2, 0, 9999999));
		// Gift points take no decimals, unlike the money fields.
		giftScoreInput.setEditFilter(new NumEditFilter(0, 0, 9999999));
		// The "改" label carries CMD_CHANGE_GIFT as its id, so its click reaches onClick and then
		// changeGift.
		ILabel change = doGetLabel(ui, "改", 20, CMD_CHANGE_GIFT);
		giftMoneyInput.getLayout().add(change,
				new LayoutParams(ui.scaleFont(40), -1).setScaleMargins(ui, 5, 5, 5, 5)
						.setGravity(16));

		LayoutParams lp = new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 0, 15, 0, 0);
		// Width of the widest label plus 20, used for every row so the input columns line up.
		int labelWidth = ui.newLabel("*充值金额", font).getExpectedSize().width + 20;
		center.add(VipTitleView.newInputLine(ui, font, "实收金额", true, labelWidth, 20, moneyInput.getView()), lp);// 输入栏
		center.add(VipTitleView.newInputLine(ui, font, "赠送金额", false, labelWidth, 20, giftMoneyInput.getView()), lp);
		center.add(VipTitleView.newInputLine(ui, font, "赠送积分", false, labelWidth, 20, giftScoreInput.getView()), lp);

		// Gift fields stay read-only and are filled by the server lookup until setUserChange(true)
		// runs after the permission check.
		giftMoneyInput.setEnable(false);
		giftScoreInput.setEnable(false);

		// 付款方式
		IPageView<PaintSelectItemView, SelectItemData> payMethodSelect =

				newPageView(ui);

		LayoutParams payMethodLayoutParams =
				new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 0, 15, 0, 0);
		center.add(VipTitleView.newInputLine(ui, font, "付款方式", true, labelWidth, 20, payMethodSelect),
				payMethodLayoutParams);

		// A non-empty result from the first query adds the WeChat option; haveKickBack is decided
		// from the same list after it is also passed to the second query.
		List<PayItem2> pays = context.getClientPayModule().listPayMethod(6, null);
		boolean weixinPay;
		if (pays.size() > 0) {
			weixinPay = true;
		} else {
			weixinPay = false;
		}
		context.getClientPayModule().listPayMethod(7, pays);
		haveKickBack = pays.size() > 0;

		// Default dialog height; it rises to 750 when the scan row is added.
		int pageHeight = 630;
		// 发票按钮
		printCharge = new OptionButton(ui, 0xff48465a, ui.newScaleFont(1, 14), new Color(0xfffa8c00),
				new Color(0xff6d6b7b), "需开发票", "无需开发票", 0, false);
		printCharge.setWidth(88);
		if (isVipCrm) {
			showPayMethodView(ui, font, payMethodSelect, payMethodLayoutParams, center);
		} else {
			// 初始化付款方式视图
			List<SelectItemData> payMethods = new ArrayList<SelectItemData>();

			// When scanning is available, its option goes first and is preselected as the starting
			// payType.
			if (haveKickBack) {
				payMethods.add(newPaySelectItem(payMethodSelect, "扫码枪", CMD_KICK_BACK));
				payType = CMD_KICK_BACK;
			}

			payMethods.add(newPaySelectItem(payMethodSelect, "现金", CMD_CASH));
			if (context.getClientPayModule().listPayMethod(1, null).size() > 0) {
				payMethods.add(newPaySelectItem(payMethodSelect, "刷卡", CMD_CARD));
			}
			if (context.getClientPayModule().listPayMethod(7, null).size() > 0) {
				payMethods.add(newPaySelectItem(payMethodSelect, "支付宝", CMD_ALIPAY));
			}
			if (weixinPay) {
				payMethods.add(newPaySelectItem(payMethodSelect, "微信", CMD_WEI_XIN));
			}

			payMethodSelect.setDatas(payMethods);
			// More than four options wrap to a second row, so the pay row is made taller.
			if (payMethods.size() > 4) {
				payMethodLayoutParams.height = ui.scaleFont(96);
			}

			if (haveKickBack) {
				codeInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, "请使用扫码器进行扫描"));
				pageHeight = 750;
				center.add(VipTitleView.newInputLine(ui, font, "", false, labelWidth, 20, this.codeInput.getView()),
						new LayoutParams(-1, ui.scaleFont(isVipCrm ? 40 : 50))
								.setScaleMargins(ui, 0, payMethods.size() >= 5 ? 55 : 20, 0, 0));
				CharEditFilter codeFilter = new CharEditFilter(true, false, false) {
					@Override
					public boolean checkChange(String pre, String end) {
						boolean ok = super.checkChange(pre, end);
						// 长度达到18时自动充值
						if (ok && end.length() == CODE_LENGTH && !end.equals(pre)) {
							codeInput.setErrValue("");
							doRecharge(end);
						}
						return ok;
					}
				};

				codeFilter.setMaxLength(CODE_LENGTH);
				codeInput.setEditFilter(codeFilter);
			}

			center.add(printCharge.getView(),
					new LayoutParams(ui.scaleFont(120), ui.scaleFont(40)).setScaleMargins(ui, 0, 15, 0, 0)
							.setGravity(5));
			int margin = 30;
			ILayout view = ui.newFrameLayout();
			view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, margin, 0, margin, 0).setGravity(16));
			dialog = new ConfirmDialogView(context.getMainViewModule(), getTitle(), view.toJPanel()).setScalexMargin(30);
			// Height 750 when the scan row exists, otherwise 600.
			dialog.showScale(haveKickBack ? pageHeight : 600, this);
			moneyInput.getInput().requestViewFocus();
		}

	}

	/**
	 * Sets the label id to cmd and uses this object as the click listener, so onClick can route on
	 * the id.
	 */
	protected ILabel doGetLabel(UiBuilder ui, String labelTxt, int FontSize, final int cmd) {
		ILabel labelTip = ui.newLabel(labelTxt, ui.newScaleFont(FontSize));
		labelTip.setHorizontalAlignment(0);
		labelTip.setBackGround(new Color(0x88ffffff, true));
		labelTip.setId(cmd);
		labelTip.setCursor(12);
		labelTip.setOnClickListener(this);
		labelTip.setBackGround(new Color(0x66f08914, true));
		return labelTip;
	}

	/**
	 * 充值前的准备按动作类型进行处理
	 *
	 * @param code 扫码得到的支付授权码
	 */

	public boolean doRecharge(String code) {
		// Throttle check: the timestamp is recorded before the amount is validated, so even a
		// rejected attempt blocks another for 3 s.
		long nowTime = TimeTool.currentTimeMillis();
		synchronized (submitLock) {
			if (nowTime - this.reChargeTimestamp < 3000) {
				return false;
			}
			this.reChargeTimestamp = nowTime;
		}

		// 充值金额需大于0
		if (NumTool.atod(moneyInput.getText()) > 0) {
			// A manual confirm in scan mode needs a full-length code; the automatic CRM path sets
			// autoClick to bypass this.
			if (payType == CMD_KICK_BACK && !autoClick) {
				if (code.length() < CODE_LENGTH) {
					autoClick = false;
					codeInput.setErrValue("长度不足");
					return false;
				}
			}
			// 充值之前判断是否开班
			context.getClientTaskModule().addClientTask(new TaskHandler() {
				@Override
				public void doTask(ElementFactory pc) {
					boolean dutyNotStart = false;
					pc.getReaderDevice().loadDuty("", false, false, true);
					// The code treats a count of 10094 after loadDuty as "duty not opened".
					if (pc.getCount() == 10094) {
						dutyNotStart = true;
					}
					final boolean notStart = dutyNotStart;
					context.getUiBuilder().invokeLater(new Runnable() {
						@Override
						public void run() {
							if (notStart) {
								context.getMainViewModule().showConfirmDialog("提示", getAction() + "失败，未开班，是否去开班", 600, 300,
										new ConfirmListener() {
											@Override
											public boolean onClicked(boolean ok) {
												// "Go open duty" closes the recharge dialog and
												// switches the main view to tab 5; cancel only
												// dismisses the prompt.
												if (ok) {
													if (dialog != null) {
														dialog.close();
													}
													context.getMainViewModule().onShowTab(5);
												}
												return true;
											}

										}, "取消", "去开班");
							} else {
								// Shows the waiting view, then queues CMD_RECHARGE, which doTask
								// handles through doRechargeInfo.
								waitView = context.getMainViewModule().showWaiting(null, "会员充值中...");
								context.getClientTaskModule().addClientTask(VipReChargeView.this,
										CMD_RECHARGE);
							}
						}
					});

				}
			});
		} else {
			moneyInput.setErrValue("请填写充值金额！(至少为0.01)");
		}
		// Returns false on every path; on success the dialog is closed by showResult instead.
		return false;

	}

	/**
	 * 点击确认的处理
	 */
	@Override
	public boolean onClicked(boolean ok) {
		// Confirm: the code input is read only in scan mode, and an empty code is passed
		// otherwise.
		if (ok) {
			String code = "";
			if (payType == CMD_KICK_BACK) {
				code = codeInput.getText();

			}
			return doRecharge(code);
		} else {
			// On cancel, onOk runs only in CRM mode; a non-CRM dialog with onOk set skips it.
			if (isVipCrm || onOk == null) {
				if (onOk != null) {
					onOk.run();
				}
			}
			return true;
		}
	}

	/**
	 * Overridable title; getAction supplies the verb used in the failure and duty messages.
	 */
	protected String getTitle() {
		return "充　值";
	}

	protected String getAction() {
		return "充值";
	}

	@Override
	public synchronized int doTask(ElementFactory pc, int action) {
		int ret = -1;

		switch (action) {
		case CMD_RECHARGE:
			ret = doRechargeInfo(pc, action);
			break;
		case CMD_GET_RECHARGE_INFO:
			ret = getRechargeInfo(pc);
			break;
		case CMD_CUTTER:
			ret = doGetCutterInfo(pc);
			break;
		case CMD_CURRENT_COMMISSION:
			ret = getDefaultCommisionInfo(pc);
			break;
		case CMD_KAICA_RECHARGE:
			ret = createCardAndRechage(pc, action);
			break;

		default:
			break;
		}
		return ret;
	}

	/**
	 * Reads the CRM flag again from the settings rather than the isVipCrm field. The non-CRM
	 * request carries plain double amounts, a new opUuid on each call and the stable txNo.
	 */
	private int doRechargeInfo(ElementFactory pc, int action) {
		int err;
		if (context.getClientSetModule().getRSet().getVipCrm()) {
			err = doRechargeInfoNew(pc, action);
		} else {
			int type = payType;
			CloudRechargeVipArg arg = new CloudRechargeVipArg();
			arg.setOpUuid(UUID.randomUUID().toString());
			arg.setPayType(type);
			// The invoice flag comes from the printCharge toggle.
			arg.setIsnoinvoice(printCharge.isTrue());
			arg.setMemberCardId((int) this.vip.getPid());
			arg.setPay(NumTool.atod(moneyInput.getText()));
			arg.setPayFree(NumTool.atod(giftMoneyInput.getText()));
			arg.setCredits(NumTool.atod(giftScoreInput.getText()));
			arg.setIsUser(this.userChange);
			arg.setUserReason(this.userReason);
			arg.setTxNo(vip.getPid() + "_" + currTime);
			// Operator fields are filled only when the current user name resolves to a User.
			User user = context.getClientUserModule().findByName(context.getClientSetModule().getCurrentUserName());
			if (user != null) {
				arg.setOpId(user.getNumberId());
				arg.setOpName(user.getDisplayName());
			}
			// privilege is set by changeGift when the permission check upgraded to another user's
			// rights.
			if (this.privilege != null) {
				arg.setPrivilegeId(this.privilege.getNumberId());
				arg.setPrivilegeName(this.privilege.getDisplayName());
			}
			if (type == CMD_KICK_BACK) {
				arg.setCode(codeInput.getText());

			}
			CloudOpRet ret = pc.getVipClient().rechargeVip(arg);
			err = pc.getCount();
			// Only when isSupportedCode rejects err does this branch dismiss the waiting view and
			// report the result.
			if (!pc.isSupportedCode(err)) {
				onCancelUpgradePermission(action);
				showResult(this.context, this.onOk, this.dialog, err, ret, getAction(), arg.getPayType() == CMD_CASH);
			}
		}
		return err;
	}

	/**
	 * CRM submit. It needs a chosen pay method or scan mode; if neither holds, it dismisses the
	 * wait, shows a toast and returns -1.
	 */
	private int doRechargeInfoNew(ElementFactory pc, int action) {
		int err;
		if ((payMethodId != -1 && !payMethodName.equals("")) || payType == CMD_KICK_BACK) {
			int type = payType;
			NewCloudRechargeVipArg arg = new NewCloudRechargeVipArg();
			if (payType == CMD_KICK_BACK) {
				// In scan mode kickBackCheck stores the code and sets payMethodId and
				// payMethodName from the code's prefix; on failure the waiting view is dismissed
				// and -1 is returned.
				if (kickBackCheck(arg, null) == -1) {
					Log.e(TAG, "crm recharge kickBack check error");
					onCancelUpgradePermission(action);
					return -1;
				}
				// The scan pay type defaults to 8 and becomes 6 or 7 when the method name chosen
				// by kickBackCheck contains "微信" or "支付宝".
				type = 8;
				if (payMethodName.contains("微信")) {
					type = 6;
				} else if (payMethodName.contains("支付宝")) {
					type = 7;
				}

			}
			arg.setCardId(vip.getPid());
			// Money values pass through NumTool.INT_100, while gift points are sent as the plain
			// parsed number.
			arg.setGiftMoney(NumTool.INT_100(NumTool.atod(giftMoneyInput.getText())));
			arg.setGiftPointsNum(NumTool.atod(giftScoreInput.getText()));
			arg.setOpUuid(UUID.randomUUID().toString());
			arg.setPayMethodId(payMethodId);
			arg.setPayMethodName(payMethodName);
			User user = context.getClientUserModule().findByName(context.getClientSetModule().getCurrentUserName());
			if (user != null) {
				arg.setOperatorId(user.getId());
				arg.setOperatorName(user.getDisplayName());
			}
			// Commission person is sent only when the commission field shows non-blank text; the
			// values come from defaultCutter.
			if (cutterInput != null && StringTool.isNotEmptyOrBlank(cutterInput.getText())) {
				arg.setCommissionId(getDefaultCutter().getId());
				arg.setCommissionName(getDefaultCutter().getDisplayName());
			}
			getDefaultCutter();
			arg.setPayType(type);
			arg.setRechargeMoney(NumTool.INT_100(NumTool.atod(moneyInput.getText())));
			arg.setTxNo(vip.getPid() + "_" + currTime);
			arg.setHotelId(context.getClientSetModule().getRSet().getHotelId());
			// Invoice flag is encoded as 1 when printCharge is on, otherwise 2.
			arg.setInvoiced(printCharge.isTrue() ? 1 : 2);
			arg.setVipName(vip.getName());
			arg.setCardNo(vip.getId());
			arg.setPhone(vip.getPhone());
			CloudOpRet ret = pc.getVipClient().rechargeVipCRM(arg);
			err = pc.getCount();
			if (!pc.isSupportedCode(err)) {
				onCancelUpgradePermission(action);
				// The money-box flag here is true only when the CRM pay type equals 0.
				showResult(this.context, this.onOk, this.dialog, err, ret, getAction(), arg.getPayType() == 0);
			}
		} else {
			onCancelUpgradePermission(action);
			this.context.getMainViewModule().showToast("获取支付方式失败！");
			err = -1;
		}
		return err;
	}

	/**
	 * 选择的付款方式改变
	 *
	 * @param newPayType 新的付款方式
	 */
	public void onPayTypeChange(int newPayType) {
		// Picking the current type again does nothing, except in CRM mode for the card and net
		// types, where initPayMethodShow reopens the sub-method picker.
		if (payType == newPayType) {
			if (this.isVipCrm) {
				if (newPayType == VipRechargePayMethodData.cardRType || newPayType == VipRechargePayMethodData.netRType) {
					initPayMethodShow(newPayType, false);
				}
			}
			return;
		}
		this.payType = newPayType;
		if (codeInput != null) {
			boolean visible = newPayType == CMD_KICK_BACK;
			// The code row gets visibility 0 when scan is chosen and 4 otherwise; on showing it is
			// cleared and focused for the next scan.
			codeInput.getView().setVisibility(visible ? 0 : 4);
			if (visible) {
				codeInput.setText("");
				codeInput.getInput().requestViewFocus();
			}
		}
		if (isVipCrm) {
			initPayMethodShow(newPayType, false);
		}

	}

	@Override
	public void onCancelUpgradePermission(int action) {
		// Dismisses the waiting view if one was shown; it is also called on error paths inside the
		// recharge task.
		if (waitView != null) {
			waitView.run();
		}

	}

	/**
	 * 根据选择动作初始化显示
	 *
	 * @param selectAction 选择的付款方式
	 * @param init 是否为初始化
	 */
	protected void initPayMethodShow(int selectAction, boolean init) {
		// With init true, the card and net types take the first entry of their list as the default
		// method. With init false they open VipPayMethodView, which reports back through
		// setSelectedPayMethod. Other types look up id and name in getRevertedPayMethod; a missing
		// entry keeps the previous values.
		payType = selectAction;
		if (selectAction == VipRechargePayMethodData.cardRType) {
			if (init) {
				selected = rechargePayMethodData.getCardPays().get(0);
				payMethodId = selected.getPayMehtodId();
				payMethodName = selected.getPayMethodName();
			} else {
				new VipPayMethodView(context, this, rechargePayMethodData, 2).show(selected);
			}
		} else if (selectAction == VipRechargePayMethodData.netRType) {
			if (init) {
				selected = rechargePayMethodData.getThirdPartyPays().get(0);
				payMethodId = selected.getPayMehtodId();
				payMethodName = selected.getPayMethodName();
			} else {
				new VipPayMethodView(context, this, rechargePayMethodData, 1).show(selected);
			}
		} else {
			Object obj[] = rechargePayMethodData.getRevertedPayMethod().get(selectAction);
			if (obj != null) {
				payMethodId = (Integer) obj[0];
				payMethodName = (String) obj[1];

			}
		}
	}

	/**
	 * Static so other views can reuse it. A non-zero err shows the error message, a null ret with
	 * err 0 shows nothing, and error code 10004 asks the operator to update data to confirm the
	 * outcome.
	 */
	public static void showResult(PxClientModuleManager context, Runnable onOk, ConfirmDialogView dialog, int err, CloudOpRet ret,
			String action, boolean isCashPay) {
		if (err != 0) {
			context.getMainViewModule().showToast("会员" + action + "失败," + ErrorMessages.getErrorMessage(err));
		} else if (ret != null) {
			Log.d(TAG, "ret=%s", ret);
			if (ret.getErrorCode() == 10004) {
				context.getMainViewModule().showToast("与云端失去联系，请尝试更新数据确认充值结果");
			} else if (ret.isSuccess()) {
				// Success closes the dialog, opens the money box only for cash, and then runs
				// onOk.
				dialog.close();
				context.getMainViewModule().showToast("充值成功");
				if (isCashPay) {
					context.getClientPrintModule().openMoneyBox(false);// 充值成功,打开钱箱
				}
				if (onOk != null) {
					onOk.run();
				}
			} else {
				if (StringTool.isNotEmpty(ret.getErrorMsg())) {
					String msg = ret.getErrorMsg();
					// Strips a leading "支付中心:" from the server message; for example, "支付中心:X" is
					// shown as "充值失败,\nX".
					if (msg.startsWith("支付中心:")) {
						msg = msg.substring("支付中心:".length());
					}
					context.getMainViewModule().showToast("充值失败,\n" + msg);
				} else {
					context.getMainViewModule().showToast("糟糕，出了点小问题，充值失败了");
				}
			}
		}
	}

	/**
	 * 异步加载充值信息
	 */
	@Override
	public void run() {
		// Called through lazyLoading after amount edits; it only queues the lookup, so no network
		// work runs on the UI thread.
		context.getClientTaskModule().addClientTask(this, CMD_GET_RECHARGE_INFO);
	}

	/**
	 * 获取充值信息
	 */
	protected int getRechargeInfo(ElementFactory pc, final double money) {
		Log.d(TAG, "getRechargeInfo recharge money=%s", money);
		// The CRM branch ignores getRechargeInfoNew's return; both branches return pc.getCount().
		if (context.getClientSetModule().getRSet().getVipCrm()) {
			getRechargeInfoNew(pc, money);
		} else {
			CloudGetRechargeInfoArg arg = new CloudGetRechargeInfoArg();
			arg.setMemberCardId(vip.getPid());
			arg.setRechargeAmount(money);
			CloudGetRechargeInfoRet ret = pc.getVipClient().getVipReChargeInfo(arg);
			if (ret != null) {
				updateGiftInfo(NumTool.floatString(ret.getGiftMoney()), ret.getGiftPoints());
			}
		}
		return pc.getCount();
	}

	/**
	 * 获取充值信息
	 */
	protected int getRechargeInfo(ElementFactory pc) {
		// Reads the amount when the task runs, so a burst of edits uses the latest text.
		double money = NumTool.atod(moneyInput.getText());
		return getRechargeInfo(pc, money);
	}

	protected void updateGiftInfo(final String giftMoney, final long giftPoints) {
		// The gift fields are written on the UI thread because callers run on task threads.
		context.getUiBuilder().invokeLater(new Runnable() {
			@Override
			public void run() {
				giftMoneyInput.setText(giftMoney);
				giftScoreInput.setText(String.valueOf(giftPoints));
			}
		});
	}

	/**
	 * 请求CRM赠送计算
	 */
	private int getRechargeInfoNew(ElementFactory pc, double money) {
		// CRM gift rule request; the money goes through INT_100, and the returned gift money comes
		// back through longToDouble before formatting.
		CloudRechargeRuleGiftArg arg = new CloudRechargeRuleGiftArg();
		arg.setCardId(vip.getPid());
		arg.setHotelId(context.getClientSetModule().getRSet().getHotelId());
		arg.setRechargeMoney(NumTool.INT_100(money));
		CloudRechargeRuleGiftRet ret = pc.getVipClient().getRechargeRuleGift(arg);
		if (ret != null) {
			updateGiftInfo(NumTool.floatString(NumTool.longToDouble(ret.getGiftMoney())), ret.getGiftPoints());
		}
		return pc.getCount();
	}

	@Override
	public void onClick(IView view) {
		// Routes label clicks by id; the cutterShowIng check drops repeat clicks while a picker
		// lookup is pending or open.
		switch (view.getId()) {
		case CMD_CHANGE_GIFT:
			changeGift();
			break;
		case CMD_CUTTER:
			if (!cutterShowIng) {
				cutterShowIng = true;
				doShowCutter();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The first click runs a permission pre-check whose code depends on CRM mode; once it passes,
	 * gift editing is enabled and the reason dialog opens. Later clicks only reopen the reason
	 * dialog.
	 */
	private void changeGift() {
		if (!userChange) {
			SimplePreCheckTask task = new SimplePreCheckTask(context, isVipCrm ? 1400002009 : 600007) {
				@Override
				public void run() {
					super.run();
					setUserChange(true);
					if (upgradePermission) {
						privilege = context.getClientUserModule().findByName(super.getUpgradePermissionInfo().getName());
					}
					showModifyReason();
				}

			};
			task.doTask();
		} else {
			showModifyReason();
		}

	}

	/**
	 * Acts only on a real change and keeps the enabled state of both gift inputs in step with
	 * userChange.
	 */
	private void setUserChange(boolean userChange) {
		if (this.userChange != userChange) {
			this.userChange = userChange;
			giftMoneyInput.setEnable(userChange);
			giftScoreInput.setEnable(userChange);
		}
	}

	/**
	 * The reason is limited to 64 characters and prefilled with the last one. OK with empty text
	 * returns false; cancel turns editing off again, so the next click repeats the permission
	 * check.
	 */
	private void showModifyReason() {
		UiBuilder ui = context.getUiBuilder();
		int inputHeight = ui.scaleFont(50);
		TextStyle font = ui.newScaleFont(18);
		final ValidateInput reasonInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font));
		ILayout view = ui.newLineLayout();
		reasonInput.setEditFilter(new LengthEditFilter(64));
		reasonInput.setText(this.userReason);
		view.add(ui.newLabel("修改原因", font), new LayoutParams(16).setScaleMargins(ui, 30, 0, 0, 0));
		view.add(reasonInput.getView(),
				new LayoutParams(0, inputHeight).setMargins(20, 0, 30, 0).setWeight(1).setGravity(16));
		new ConfirmDialogView(context.getMainViewModule(), "修改原因", view).showScale(600, 300, new ConfirmListener() {
			@Override
			public boolean onClicked(boolean ok) {
				if (ok) {
					userReason = reasonInput.getText();
					return !userReason.equals("");
				} else {
					setUserChange(false);
				}
				return true;
			}
		});

	}

	/**
	 * 业务代码         ： 查询CMD_CUTTER
	 * 逻辑中文描述信息  ： 查询提成人
	 * 参数             ： 无
	 *
	 */
	private int doGetCutterInfo(ElementFactory pc) {
		// Lists all users and, if any exist, opens the picker on the UI thread and returns 0,
		// leaving cutterShowIng set for the picker to clear. An empty list or an exception clears
		// the flag and returns -1.
		int err = -1;
		try {
			User[] users = pc.getDataService().listItems(0, Integer.MAX_VALUE);
			// Captured on the task thread so the picker marks the commission person current when
			// the task ran.
			final User cutter = defaultCutter;
			if (users != null && users.length > 0) {
				context.getUiBuilder().invokeLater(new Runnable() {
						@Override
						public void run() {
							CutterSelectView cutterSelectView = new CutterSelectView(VipReChargeView.this, users);
							cutterSelectView.setCutterSign(cutter);
							cutterSelectView.show();

						}
					});
				return 0;// 表示查询成功
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		cutterShowIng = false;
		return err;
	}

	public void setCutterShowIng(boolean cutterShowIng) {
		this.cutterShowIng = cutterShowIng;
	}

	/**
	 * Looks up the default commission person once and caches it; cutterInput must exist, which
	 * holds because showPayMethodView creates it before queuing this task.
	 */
	private int getDefaultCommisionInfo(ElementFactory pc) {
		int error = -1;
		if (defaultCutter == null) {
			defaultCutter = pc.getDataService().findItem(pc.getFileIndex().getName());
		}
		if (defaultCutter != null) {
			error = 0;
			context.getUiBuilder()
					.invokeLater(new SetTextTask(cutterInput.getInput(), defaultCutter.getDisplayName()));
		}
		return error;
	}

	private void doShowCutter() {
		context.getClientTaskModule().addClientTask(this, CMD_CUTTER);
	}

	public PxClientModuleManager getContext() {
		return context;
	}

	/**
	 * A null user restores the default's name in the field; a non-null user becomes the new
	 * defaultCutter, which the CRM submit sends.
	 */
	public void setCutterInfo(User user) {
		if (this.cutterInput != null) {
			if (user == null) {
				if (defaultCutter != null) {
					this.cutterInput.setText(defaultCutter.getDisplayName());
				}
			} else {
				this.cutterInput.setText(user.getDisplayName());
				this.defaultCutter = user;
			}
		}
	}

	private void initCommisionInfo() {
		context.getClientTaskModule().addClientTask(this, CMD_CURRENT_COMMISSION);
	}

	/**
	 * Reached through doTask for CMD_KAICA_RECHARGE; this class returns 0 and does nothing else.
	 */
	protected int createCardAndRechage(ElementFactory pc, int cmdKaicaRecharge) {
		return 0;
	}

	/**
	 * Fetches the CRM pay methods on a task thread and copies each record into a
	 * VipRechargePayMethod. It replaces rechargePayMethodData and then builds the dialog on the UI
	 * thread. A null or empty result, or an exception, shows a toast and no dialog.
	 */
	private void initVipPayMethod() {
		context.getClientTaskModule().addClientTask(new TaskHandler() {
			@Override
			public void doTask(ElementFactory pc) {
				try {
					CloudVipCrmPayMethodRet[] rets = pc.getVipClient().getCardPayMethod(context.getClientSetModule().getRSet().getHotelId());
					if(rets != null && rets.length > 0){
						List<VipRechargePayMethod> vipRechargePayMethods = new ArrayList<VipRechargePayMethod>();
						for (CloudVipCrmPayMethodRet cloudVipCrmPayMethodRet : rets) {
							VipRechargePayMethod vipRechargePayMethod = new VipRechargePayMethod();
							vipRechargePayMethod.setPayMehtodId(cloudVipCrmPayMethodRet.getId());
							vipRechargePayMethod.setPayMethodName(cloudVipCrmPayMethodRet.getName());
							vipRechargePayMethod.setPayMethodRType(cloudVipCrmPayMethodRet.getType());
							vipRechargePayMethod.setPayTye(cloudVipCrmPayMethodRet.getPayTye());
							vipRechargePayMethods.add(vipRechargePayMethod);
						}
						rechargePayMethodData = new VipRechargePayMethodData(vipRechargePayMethods);
						context.getUiBuilder().invokeLater(new Runnable() {
							@Override
							public void run() {
								doShow();
							}
						});
						return;
					}
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
				context.getMainViewModule().showToast("获取支付方式失败!");
			}
		});
	}

	/**
	 * CRM layout: pay options from payMap, an optional scan row, the commission-person row and the
	 * invoice toggle, then the dialog is opened.
	 */
	private void showPayMethodView(UiBuilder ui, TextStyle font,
			IPageView<PaintSelectItemView, SelectItemData> payMethodSelect, LayoutParams payMethodLayoutParams,
			ILineLayout center) {
		int labelWidth = ui.newLabel("*充值金额", font).getExpectedSize().width + 20;
		int pageHeight = 630;
		if (rechargePayMethodData.isKickPay()) {
			payMap.clear();
			payMap.put("扫码枪", CMD_KICK_BACK);
			payType = CMD_KICK_BACK;
		}
		payMap.putAll(rechargePayMethodData.getSortedPayMethodNames());
		setPayMethodView(ui, payMap, payMethodSelect, payMethodLayoutParams);
		if (rechargePayMethodData.isKickPay()) {
			// Adds 80 per extra row of four; for example, 6 options give (5 / 4) * 80 = 80, so the
			// height is 710, while 4 options keep 630.
			pageHeight += ((payMap.size() - 1) / 4) * 80;
			codeInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, "请使用扫码器进行扫描"));
			center.add(VipTitleView.newInputLine(ui, font, "", false, labelWidth, 20, this.codeInput.getView()),
					new LayoutParams(-1, ui.scaleFont(isVipCrm ? 40 : 50))
							.setScaleMargins(ui, 0, payMap.size() >= 5 ? 45 : 20, 0, 0));
			CharEditFilter codeFilter = new CharEditFilter(true, false, false) {
				@Override
				public boolean checkChange(String pre, String end) {
					boolean ok = super.checkChange(pre, end);
					// 长度达到18时自动充值
					if (ok && end.length() == CODE_LENGTH) {
						autoClick = true;
						onClicked(true);
						autoClick = false;
						codeInput.setErrValue("");
					}
					return ok;
				}
			};

			codeFilter.setMaxLength(CODE_LENGTH);
			codeInput.setEditFilter(codeFilter);
		}
		// Read-only commission field; it changes only through the "改" picker or the default lookup
		// queued just below.
		cutterInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font)); // 提成人
		cutterInput.setEnable(false);
		ILabel cutterLabel = doGetLabel(ui, "改", 20, CMD_CUTTER);
		cutterInput.getLayout().add(cutterLabel,
				new LayoutParams(ui.scaleFont(40), -1).setScaleMargins(ui, 5, 5, 5, 5)
						.setGravity(16));
		center.add(VipTitleView.newInputLine(ui, font, "提  成  人", false, labelWidth, 20, this.cutterInput.getView()),
				new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 0, 10, 0, 0));
		initCommisionInfo();

		center.add(printCharge.getView(),
				new LayoutParams(ui.scaleFont(120), ui.scaleFont(40)).setScaleMargins(ui, 0, 15, 0, 0)
						.setGravity(5));
		int margin = 30;
		ILayout view = ui.newFrameLayout();
		view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, margin, 0, margin, 0).setGravity(16));
		dialog = new ConfirmDialogView(context.getMainViewModule(), getTitle(), view.toJPanel()).setScalexMargin(30);
		// Width 640; height pageHeight with scanning, otherwise 620.
		dialog.showScale(640, rechargePayMethodData.isKickPay() ? pageHeight : 620, this);
		moneyInput.getInput().requestViewFocus();
	}

	@Override
	public void setSelectedPayMethod(VipRechargePayMethod selected) {
		this.selected = selected;
		this.payMethodId = selected.getPayMehtodId();
		this.payMethodName = selected.getPayMethodName();
	}

	/**
	 * Turns payMap into option items in map order, then sets the initial selection: scan when
	 * available, otherwise the first pay method with init true; a null first method is only
	 * logged.
	 */
	protected void setPayMethodView(UiBuilder ui, Map<String, Integer> payMap,
			IPageView<PaintSelectItemView, SelectItemData> payMethodSelect, LayoutParams payMethodLayoutParams) {
		List<SelectItemData> payMethods = new ArrayList<SelectItemData>();
		for (Iterator<Map.Entry<String, Integer>> iterator = payMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, Integer> entry = iterator.next();
			payMethods.add(newPaySelectItem(payMethodSelect, entry.getKey(), entry.getValue()));
		}
		payMethodSelect.setDatas(payMethods);
		if (payMethods.size() > 4) {
			payMethodLayoutParams.height = ui.scaleFont(96);
		}
		if (rechargePayMethodData.isKickPay()) {
			onPayTypeChange(CMD_KICK_BACK);
		} else {
			if (rechargePayMethodData.getFirstPayMethod() != null) {
				initPayMethodShow(rechargePayMethodData.getFirstPayMethod().getPayMethodRType(), true);
			} else {
				Log.e(TAG, "get pay method error, null returned");
			}
		}
	}

	public User getDefaultCutter() {
		return defaultCutter;
	}

	public void setDefaultCutter(User defaultCutter) {
		this.defaultCutter = defaultCutter;
	}

	/**
	 * Writes the scanned code into whichever argument is non-null. A code starting with "2" takes
	 * the Alipay branch and one starting with "1" takes the WeChat branch. Each branch needs that
	 * method configured and present in getRevertedPayMethod (keys 7 and 6) and then sets
	 * payMethodId and payMethodName. Any other prefix shows a toast; every failure returns -1 and
	 * success returns 0.
	 */
	protected int kickBackCheck(NewCloudRechargeVipArg arg, CloudCreateRechargeArg createArg) {
		int result = -1;
		String code = codeInput.getText();
		if (arg != null) {
			arg.setAuthCode(code);
		} else if (createArg != null) {
			createArg.setCode(code);
		}
		if (code.startsWith("2")) {
			// 支付宝支付
			if (!rechargePayMethodData.isAliPay()) {
				context.getMainViewModule().showToast("未配置支付宝支付，请选择其它支付方式！");
				return result;
			}
			Object obj[] = rechargePayMethodData.getRevertedPayMethod().get(7);
			if (obj == null) {
				Log.e(TAG, "CRM 支付宝支付方式接口错误");
				context.getMainViewModule().showToast("支付宝支付方式接口错误");
				return result;
			}
			payMethodId = (Integer) obj[0];
			payMethodName = (String) obj[1];
		} else if (code.startsWith("1")) {
			// 微信支付
			if (!rechargePayMethodData.isWeixinPay()) {
				context.getMainViewModule().showToast("未配置微信支付，请选择其它支付方式！");
				return result;
			}
			Object obj[] = rechargePayMethodData.getRevertedPayMethod().get(6);
			if (obj == null) {
				Log.e(TAG, "CRM 微信支付方式接口错误");
				context.getMainViewModule().showToast("微信支付方式接口错误");
				return result;
			}
			payMethodId = (Integer) obj[0];
			payMethodName = (String) obj[1];
		} else {
			Log.e(TAG, "CRM 支付授权码无效");
			context.getMainViewModule().showToast("支付授权码无效");
			return result;
		}
		return 0;
	}
}
