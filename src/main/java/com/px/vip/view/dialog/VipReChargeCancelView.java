/*
 * Shows a dialog for cancelling a member card's most recent recharge, and sends the cancel request
 * to one of two VIP service endpoints. The getVipCrm setting picks the CRM endpoint or the older
 * one. show() builds the layout, and addLastRechargeCard queues a client task that fetches the
 * last recharge. On success that task stores the record, pay type and recharge id in fields, then
 * opens the ConfirmDialogView on the UI thread. Confirming in onClicked checks the reason and
 * queues doTask, which reads those same fields to build the cancel request; showResult reports the
 * outcome and runs onOk.
 */
package com.px.vip.view.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudRechargeCancelVipArg;
import com.px.cloud.db.vip.CloudRechargeCancelVipRet;
import com.px.cloud.db.vip.NewCloudRechargeCancelVipArg;
import com.px.cloud.db.vip.NewCloudRechargeCancelVipRet;
import com.px.cloud.db.vip.NewCloudVipCancelRechargeArg;
import unnamed.User;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.SimpleViewFactory;
import com.px.view.vip.VipTitleNewView;
import com.px.view.vip.VipTitleView;
import com.px.vip.Vip;
import unnamed.VipChargeRecord;
import com.px.vip.view.VipMainView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VipReChargeCancelView implements ConfirmListener, UpgradeTaskCallback {
	private static final String TAG = VipReChargeCancelView.class.getSimpleName();
	private final PxClientModuleManager context;
	private final VipMainView vipMainView;

	private IPageView<VipReChargeCancelSubView, VipReChargeCancelSubData> cards;
	/**
	 * Holds this instance so the anonymous TaskHandler and Runnable can pass the outer object as
	 * the dialog listener and row owner, where a bare this would mean the inner class.
	 */
	private final VipReChargeCancelView that;
	private final Vip vip;
	private final Runnable onOk;
	private ConfirmDialogView dialog;
	/**
	 * Stays 1 and -1 until a fetch succeeds; both are then overwritten from the server reply and
	 * sent back unchanged with the cancel request.
	 */
	private int payType = 1;
	/**
	 * Stays null until a recharge with a positive amount is fetched; doTask sends nothing while it
	 * is null or its time is not positive.
	 */
	private VipChargeRecord vipc = null;
	private long rechargeId = -1;
	private Runnable waitView;
	private final static int CMD_CASH = 1;
	private final static int CMD_RECHARGE = 2;
	private ValidateInput inputRechargeCancelMemo;
	private ILayout layoutRechargeCancelMemo;
	private ILineLayout center;
	private IFrameLayout view;
	private ILabel reChargeCancelMemo;
	/**
	 * Set to 0 when the recharge may be cancelled and -1 when it may not; onClicked queues the
	 * cancel only while it is 0.
	 */
	private int okTips = 0;
	/**
	 * Index 0 says only the card's last recharge can be cancelled; index 1 says the member has
	 * already spent from that recharge, so it cannot be cancelled.
	 */
	private final String[] reChargeCancelLableTips = {"充值撤销操作仅对该会员卡最后一次充值生效", "会员已对该次充值进行了消费，不得进行撤销操作"};
	private User privilege = null;
	private ILayout lastRechargeCard;

	public VipReChargeCancelView(final PxClientModuleManager context, final VipMainView vipMainView, final Vip vip, final Runnable onOk) {
		this.context = context;
		this.vipMainView = vipMainView;
		this.vip = vip;
		this.onOk = onOk;

		that = this;
	}

	/**
	 * Only builds the content; nothing is shown here, because the dialog is created later by the
	 * fetch task, and only when it finds a refundable recharge.
	 */
	public void show() {
		final UiBuilder ui = context.getUiBuilder();

		view = ui.newFrameLayout();
		center = ui.newVerticalLineLayout();

		int titleHeightScale = ui.scaleFont(60);
		TextStyle labelFont = ui.newScaleFont(16);
		center.add(new VipTitleNewView(ui, vip, titleHeightScale, labelFont).getView(),
			new LayoutParams(-1, titleHeightScale));

		int lableWidth = ui.newLabel("最后一次充值单标签", labelFont).getExpectedSize().width;

		inputRechargeCancelMemo = new ValidateInput(ui, labelFont, 10, 0, ValidateInput.newTextField(ui, labelFont));
		// The cancel reason is capped at 100 characters.
		inputRechargeCancelMemo.setEditFilter(new LengthEditFilter(100));

		// Must be built before addLastRechargeCard, which appends this line to its layout and
		// changes its visibility in the fetch callback.
		layoutRechargeCancelMemo = VipTitleView.newInputLine(ui, labelFont, "原  因: ", true, ui.scaleFont(58), 0, inputRechargeCancelMemo.getView());
		LayoutParams lp = new LayoutParams(-1, ui.scaleFont(50)).
			setScaleMargins(ui, 0, 10, 0, 0);

		lastRechargeCard = addLastRechargeCard(ui, labelFont, lableWidth, lp);
		center.add(lastRechargeCard, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 0, 0));

		view.add(center.toJPanel(), new LayoutParams(-1, -1).setScaleMargins(ui, 20, 0, 20, 0));
	}

	// 最后一次充值
	private ILayout addLastRechargeCard(final UiBuilder ui, final TextStyle labelFont, int lableWidth, final LayoutParams lp) {
		ILineLayout layout = ui.newVerticalLineLayout();

		final ILineLayout cardsView = ui.newLineLayout();
		final ILineLayout left = ui.newVerticalLineLayout();
		left.addBorder(Color.LIGHT_GRAY, 1);

		// One row per fetched recharge, each as wide as the page view and scaleFont(36) high.
		cards = ui.newPageView(new SimpleViewFactory<VipReChargeCancelSubView>(100, 50, 0, 0) {
			@Override
			public VipReChargeCancelSubView newView() {
				return new VipReChargeCancelSubView(ui, labelFont);
			}

			@Override
			public int getItemHeight(int w, int h) {
				return ui.scaleFont(36);
			}

			@Override
			public int getItemWidth(int w, int h) {
				return w;
			}
		});
		cards.setAutoFull(false);

		left.add(newTitleView(ui, labelFont), new LayoutParams(-1, ui.scaleFont(40)).
			setScaleMargins(ui, 1, 0, 1, 0));
		left.add(cards, new LayoutParams(-1, -1).setWeight(1).
			setScaleMargins(ui, 1, 0, 1, 1));

		cardsView.add(left.toJPanel(), new LayoutParams(ui.scaleFont(660), -1));

		reChargeCancelMemo = ui.newLabel(reChargeCancelLableTips[0], ui.newScaleFont(16));
		layout.add(reChargeCancelMemo, new LayoutParams(-1, 28).setMargins(0, 26, 0, 0));

		layout.add(cardsView.toJPanel(), new LayoutParams(-1, 121).setMargins(0, 16, 0, 0));

		// The fetch runs as a client task; any widget or dialog change is posted back through
		// ui.invokeLater.
		context.getClientTaskModule().addClientTask(new TaskHandler() {
			@Override
			public void doTask(ElementFactory pc) {
				if (context.getClientSetModule().getRSet().getVipCrm()) {
					getCRMRechargeCancelInfo(pc, ui);
				} else {
					CloudRechargeCancelVipArg arg = new CloudRechargeCancelVipArg();
					arg.setMemberCardId(vip.getPid());
					arg.setHotelId(context.getClientSetModule().getRSet().getHotelId());
					CloudRechargeCancelVipRet retArg = pc.getVipClient().getVipReChargeCancelInfo(arg);
					if (retArg != null) {
						// A negative amount is reported as missing permission and zero as nothing
						// to refund; in both cases no dialog opens.
						if (retArg.getRechargeAmount() <= 0) {
							context.getMainViewModule().showToast(retArg.getRechargeAmount() < 0 ? "获取会员充值撤销失败,没有权限" : "没有款项可以退");
						} else {
							vipc = new VipChargeRecord();
							vipc.setCard(arg.getMemberCardId() + "");
							vipc.setMoney(retArg.getRechargeAmount());
							vipc.setGiftMoney(retArg.getGiftAmount());
							vipc.setScore(retArg.getGiftPoints());
							vipc.setTime(retArg.getPayTime());
							payType = retArg.getPayType();
							rechargeId = retArg.getRechargeId();

							final List<VipReChargeCancelSubData> datas = new ArrayList<VipReChargeCancelSubData>();
							datas.add(new VipReChargeCancelSubData(vipc, that));

							// Opens the dialog, fills the single row, and then decides whether
							// cancelling is allowed, all on the UI thread.
							ui.invokeLater(new Runnable() {
								@Override
								public void run() {
									dialog = new ConfirmDialogView(context.getMainViewModule(), getTitle(), view.toJPanel()).
										setScalexMargin(40);
									int screenHeightScale = 500;
									dialog.show(ui.scaleFont(720), ui.scaleFont(screenHeightScale), that);
									cards.setDatas(datas);
									// Blocks the cancel when the recharge's left money plus left
									// gift money exceeds the card's remaining balance, or when its
									// left points exceed the card's points. For example, left 100
									// + gift 20 = 120 against a remaining balance of 110 blocks
									// it.
									if ((datas.get(0).getLeftMoney() + datas.get(0).getLeftGiftMoney() > vip.getRemain()) ||
										(datas.get(0).getLeftScore() > vip.getScore())) {
										reChargeCancelMemo.setText(reChargeCancelLableTips[1]);
										reChargeCancelMemo.setId(1);
										okTips = -1;
										reChargeCancelMemo.setForeground(Color.RED);
										// Also changes the reason line's visibility, so no reason
										// is asked for a recharge that cannot be cancelled.
										layoutRechargeCancelMemo.setVisibility(4);
									} else {
										reChargeCancelMemo.setText(reChargeCancelLableTips[0]);
										reChargeCancelMemo.setForeground(new Color(0x48465A));
										okTips = 0;
										reChargeCancelMemo.setId(0);
									}
									cards.doLayout();
								}
							});
						}
					} else {
						// A null reply closes any dialog still open before showing the permission
						// failure toast.
						if (dialog != null) {
							if (!dialog.isClosed()) {
								dialog.close();
							}
						}
						context.getMainViewModule().showToast("获取会员充值撤销失败,没有权限");
					}
				}
			}
		});

		layout.add(layoutRechargeCancelMemo, lp);
		return layout;
	}

	/**
	 * Same flow as the older endpoint, but its amounts are divided by 100.0 (2550 becomes 25.5),
	 * and the record id and creation time come from id and ctime.
	 */
	private void getCRMRechargeCancelInfo(ElementFactory pc, final UiBuilder ui) {
		NewCloudRechargeCancelVipArg arg = new NewCloudRechargeCancelVipArg();
		arg.setCardId(vip.getPid());
		arg.setHotelId(context.getClientSetModule().getRSet().getHotelId());

		NewCloudRechargeCancelVipRet retArg = pc.getVipClient().getCRMVipReChargeCancelInfo(arg);
		if (retArg != null) {
			if (retArg.getRechargeMoney() <= 0) {
				context.getMainViewModule().showToast(retArg.getRechargeMoney() < 0 ? "获取会员充值撤销失败,没有权限" : "没有款项可以退");
			} else {
				vipc = new VipChargeRecord();
				vipc.setCard(arg.getCardId() + "");
				vipc.setMoney(retArg.getRechargeMoney() / 100.0);
				vipc.setGiftMoney(retArg.getGiftMoney() / 100.0);
				vipc.setScore(retArg.getGiftPointsNum());
				vipc.setTime(retArg.getCtime());
				payType = retArg.getPayType();
				rechargeId = retArg.getId();

				final List<VipReChargeCancelSubData> datas = new ArrayList<VipReChargeCancelSubData>();
				datas.add(new VipReChargeCancelSubData(vipc, that));

				ui.invokeLater(new Runnable() {
					@Override
					public void run() {
						dialog = new ConfirmDialogView(context.getMainViewModule(), getTitle(), view.toJPanel()).
							setScalexMargin(40);
						int screenHeightScale = 500;
						dialog.show(ui.scaleFont(720), ui.scaleFont(screenHeightScale), that);
						cards.setDatas(datas);
						if ((datas.get(0).getLeftMoney() + datas.get(0).getLeftGiftMoney() > vip.getRemain()) ||
							(datas.get(0).getLeftScore() > vip.getScore())) {
							reChargeCancelMemo.setText(reChargeCancelLableTips[1]);
							reChargeCancelMemo.setId(1);
							okTips = -1;
							reChargeCancelMemo.setForeground(Color.RED);
							layoutRechargeCancelMemo.setVisibility(4);
						} else {
							reChargeCancelMemo.setText(reChargeCancelLableTips[0]);
							reChargeCancelMemo.setForeground(new Color(0x48465A));
							okTips = 0;
							reChargeCancelMemo.setId(0);
						}
						cards.doLayout();
					}
				});
			}
		} else {
			if (dialog != null) {
				if (!dialog.isClosed()) {
					dialog.close();
				}
			}
			context.getMainViewModule().showToast("获取会员充值撤销失败,没有权限");
		}
	}

	private IView newTitleView(final UiBuilder ui, final TextStyle labelFont) {
		ILineLayout layout = ui.newLineLayout();
		// The last column, the recharge time, has weight 2 against 1 for the others, so it gets
		// 2/5 of the row width.
		String[] labels = {"主账户", "赠送账户", "赠送积分", "充值时间"};
		ILabel label;
		for (int i = 0; i < labels.length; i++) {
			label = ui.newLabel(labels[i], labelFont);
			label.setHorizontalAlignment(0);
			layout.add(label, new LayoutParams(0, -2).setGravity(16).
				setWeight((i == 3 ? 2 : 1)));
		}
		layout.setBackGroundColor(-1315855);
		return layout.toJPanel();
	}

	private String getTitle() {
		return "充值撤销";
	}

	@Override
	public boolean onClicked(boolean ok) {
		boolean result = true;
		if (ok) {
			if (reChargeCancelMemo.getId() == 0) {
				if (okTips != -2 && inputRechargeCancelMemo.getText() != null && "".equals(inputRechargeCancelMemo.getText())) {
					inputRechargeCancelMemo.setErrValue("充值撤销原因必填");
					result = false;
				} else {
					if (okTips == 0) {
						// Keeps the Runnable returned by showWaiting; onCancelUpgradePermission
						// runs it once the task ends.
						waitView = context.getMainViewModule().showWaiting(null, "会员撤销充值中...");
						context.getClientTaskModule().addClientTask(this, CMD_RECHARGE);
					}
				}
			} else {
				if (okTips == -1) {
					context.getMainViewModule().showToast(reChargeCancelLableTips[1]);
				}
			}
		} else {
			if (context.getClientSetModule().getRSet().getVipCrm() && onOk != null) {
				onOk.run();
			}
		}
		return result;
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		// Without a fetched record with a positive time, nothing is sent and only the waiting
		// Runnable is run.
		if (vipc != null && vipc.getTime() > 0) {
			if (context.getClientSetModule().getRSet().getVipCrm()) {
				return doCRMCancelRecharge(pc, action);
			} else {
				CloudRechargeCancelVipArg arg = new CloudRechargeCancelVipArg();
				arg.setRechargeId(rechargeId);
				arg.setMemberCardId(vip.getPid());
				arg.setHotelId(context.getClientSetModule().getRSet().getHotelId());
				arg.setRechargeAmount(vipc.getMoney());
				arg.setGiftPoints((int) vipc.getScore());
				arg.setGiftAmount(vipc.getGiftMoney());
				arg.setPayTime(vipc.getTime());
				arg.setPayType(payType);
				arg.setUserReason(inputRechargeCancelMemo.getText());
				// A fresh UUID is made for each submission, so two confirmations send different
				// operation ids.
				arg.setOpUuid(UUID.randomUUID().toString());

				// Operator id and name are filled only when the current user name matches a known
				// user; otherwise they are left unset.
				User user = context.getClientUserModule().findByName(context.getClientSetModule().getCurrentUserName());
				if (user != null) {
					arg.setOpId(user.getNumberId());
					arg.setOpName(user.getDisplayName());
				}

				CloudOpRet ret = pc.getVipClient().rechargeCancelVip(arg);
				// The client's count is read as the error code. A code that isSupportedCode
				// rejects ends the task and is reported through showResult; a supported code is
				// returned to the task module unreported.
				int err = pc.getCount();
				if (!pc.isSupportedCode(err)) {
					onCancelUpgradePermission(action);
					showResult(context, onOk, dialog, err, ret, getAction());
				} else {
					return err;
				}
			}
		} else {
			onCancelUpgradePermission(action);
		}

		return 0;
	}

	/**
	 * A nonzero err shows a failure toast with its error message. With err 0, a successful ret
	 * closes the dialog, shows success and runs onOk. An unsuccessful ret shows the server's error
	 * text, and a null ret shows nothing.
	 */
	public static void showResult(PxClientModuleManager context, Runnable onOk, ConfirmDialogView dialog, int err, CloudOpRet ret, String action) {
		if (err != 0) {
			context.getMainViewModule().showToast("会员" + action + "失败" + ErrorMessages.getErrorMessage(err));
		} else {
			if (ret != null) {
				if (ret.isSuccess()) {
					dialog.close();
					context.getMainViewModule().showToast("会员" + action + "成功");
					if (onOk != null) {
						onOk.run();
					}
				} else {
					context.getMainViewModule().showToast("会员" + action + "失败" + ret.getErrorMsg());
				}
			}
		}
	}

	@Override
	public void onCancelUpgradePermission(int cmd) {
		waitView.run();
	}

	private String getAction() {
		return "充值撤销";
	}

	/**
	 * Unlike the older request, this one sends no pay time, passes the user's getId instead of
	 * getNumberId, and sets an op source of 2. Its result is handled the same way as in doTask.
	 */
	private int doCRMCancelRecharge(ElementFactory pc, int action) {
		NewCloudVipCancelRechargeArg arg = new NewCloudVipCancelRechargeArg();
		arg.setCancelReason(inputRechargeCancelMemo.getText());
		arg.setCardId(vip.getPid());
		arg.setHotelId(context.getClientSetModule().getRSet().getHotelId());
		arg.setOpSource(2);
		arg.setRechargeId(rechargeId);
		arg.setCancelRechargeMoney(vipc.getMoney());
		arg.setCancelGiftPointsNum((int) vipc.getScore());
		arg.setCancelGiftMoney(vipc.getGiftMoney());
		arg.setPayType(payType);

		User user = context.getClientUserModule().findByName(context.getClientSetModule().getCurrentUserName());
		if (user != null) {
			arg.setOperatorId(user.getId());
			arg.setOperatorName(user.getDisplayName());
		}

		CloudOpRet ret = pc.getVipClient().rechargeCancelVipCRM(arg);
		int err = pc.getCount();

		if (!pc.isSupportedCode(err)) {
			onCancelUpgradePermission(action);
			showResult(context, onOk, dialog, err, ret, getAction());
		} else {
			return err;
		}

		return 0;
	}
}
