package com.px.more.view.update;

import unnamed.CloudAccount;
import unnamed.Color;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.ItemRecord;
import unnamed.PatchInfo;
import unnamed.PrintDataService;
import unnamed.SyncInfoPair;
import unnamed.TaskHandler;
import unnamed.TextStyle;
import unnamed.UpgradeTaskCallback;
import unnamed.VersionedObjectReader;
import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmListener;

/**
 * 数据接收: the server takes the shop's master data from the cloud (print service 1, as a till of
 * kind 7), shown over the main view: connecting, receiving with its progress, done. When the
 * server asks first (state 5), the counts before and after are shown for a confirm, and the
 * update is made or dropped. Only a cloud administrator may start it: the account the till is
 * logged in with, or one typed in when that one is not. As unnamed.DataUpdateTask (with
 * UpdateMenuPresenter's check, AccreditDialog and UpdateConfirmView) in the newer version.
 */
public class DataUpdateView implements UpgradeTaskCallback, ClickListener {
	private static final String TAG = "DataUpdateView";
	public static final int STATE_IDLE = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_RECEIVING = 2;
	public static final int STATE_DONE = 4;
	public static final int STATE_CONFIRM = 5;

	private final PxClientModuleManager context;
	private IView rootView;
	private ILabel statusLabel;
	private ILabel percentLabel;
	private KeyEventDispatcher previousDispatcher;
	private volatile boolean stopped;

	public DataUpdateView(PxClientModuleManager context) {
		this.context = context;
	}

	/**
	 * Checks the till's cloud account first: with none, or an administrator's (or no answer), the
	 * update starts; otherwise an administrator's account is asked for.
	 */
	public static void start(final PxClientModuleManager context) {
		final Runnable waiting = context.getMainViewModule().showWaiting(null, "管理员账号检测中。。。");
		context.getClientTaskModule().addClientTask(new TaskHandler() {
			@Override
			public void doTask(ElementFactory pc) {
				int result = 0;
				try {
					CloudAccount account = pc.getDataService().getHistory();
					if (account != null) {
						result = checkAdmin(context, pc, account.getUser(), account.getPwd());
					}
				} finally {
					waiting.run();
				}
				final boolean admin = result == 0 || result == -1;
				context.getUiBuilder().invokeLater(new Runnable() {
					@Override
					public void run() {
						if (admin) {
							new DataUpdateView(context).show();
						} else {
							showAccredit(context);
						}
					}
				});
			}
		});
	}

	/** 0 when the cloud takes the account as an administrator of this shop, -1 on a time-out. */
	static int checkAdmin(PxClientModuleManager context, ElementFactory pc, String user, String password) {
		ItemRecord record = new ItemRecord();
		record.setName(user);
		record.setDescription(password);
		record.setImageUrl(String.valueOf(context.getClientSetModule().getRSet().getHotelId()));
		record.setRemark("Java");
		record.setUnit(context.getClientSetModule().getDevUser().getDevId());
		return pc.getDataService().countItems(record);
	}

	/** 授权: an administrator's cloud account and password (six characters at least) let the update start. */
	static void showAccredit(final PxClientModuleManager context) {
		UiBuilder ui = context.getUiBuilder();
		TextStyle font = ui.newScaleFont(18);
		ILineLayout view = ui.newVerticalLineLayout();
		view.setBackGroundColor(-1);
		view.add(ui.newLabel("没有管理权限，请输入管理员账号授权", font), new LayoutParams().setGravity(1).setScaleMargins(ui, 0, 30, 0, 20));
		final ValidateInput user = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font, false));
		final ValidateInput password = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font, true));
		view.add(newRow(ui, font, "账号：", user.getView()), new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 40, 10, 40, 10));
		view.add(newRow(ui, font, "密码：", password.getView()), new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 40, 10, 40, 10));
		ILineLayout buttons = ui.newLineLayout();
		ColorPanel cancel = new ColorPanel(ui, "取消", font, new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
		ColorPanel ok = new ColorPanel(ui, "确定", font, new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
		buttons.add(cancel.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 30, 0));
		buttons.add(ok.getView(), new LayoutParams(0, -1).setWeight(1));
		view.add(buttons, new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 40, 20, 40, 20));
		final IView dialog = view.toJPanel();
		cancel.setOnClickListener(new ClickListener() {
			@Override
			public void onClick(IView v) {
				context.getMainViewModule().closeDialog(dialog);
			}
		});
		ok.setOnClickListener(new ClickListener() {
			@Override
			public void onClick(IView v) {
				final String name = user.getText();
				final String pwd = password.getText();
				if (StringTool.isEmpty(name) || pwd == null || pwd.length() < 6) {
					context.getMainViewModule().showMessage("输入参数不合法");
					return;
				}
				context.getClientTaskModule().addClientTask(new TaskHandler() {
					@Override
					public void doTask(ElementFactory pc) {
						int result = checkAdmin(context, pc, name, pwd);
						if (result == 0) {
							context.getUiBuilder().invokeLater(new Runnable() {
								@Override
								public void run() {
									context.getMainViewModule().closeDialog(dialog);
									new DataUpdateView(context).show();
								}
							});
						} else {
							context.getMainViewModule().showMessage(result == -1 ? "网络连接超时，请检查！" : "授权失败，请重新输入");
						}
					}
				});
			}
		});
		context.getMainViewModule().showDialog(dialog, new LayoutParams(ui.scaleFont(550), ui.scaleFont(360)).setGravity(17), false, false);
	}

	private static IView newRow(UiBuilder ui, TextStyle font, String text, IView input) {
		ILineLayout line = ui.newLineLayout();
		ILabel label = ui.newLabel(text, font);
		label.setHorizontalAlignment(4);
		line.add(label, new LayoutParams(ui, 100, -1).setGravity(16));
		line.add(input, new LayoutParams(0, -1).setWeight(1));
		return line;
	}

	/** The progress over the main view; the update runs as a client task. */
	public void show() {
		UiBuilder ui = context.getUiBuilder();
		TextStyle font = ui.newScaleFont(14);
		ILineLayout view = ui.newVerticalLineLayout();
		view.setBackGroundColor(0xFF48465A);
		ILineLayout status = ui.newLineLayout();
		statusLabel = ui.newLabel("数据接收中......", font);
		statusLabel.setForeground(Color.WHITE);
		percentLabel = ui.newLabel(" ", font);
		percentLabel.setForeground(Color.WHITE);
		percentLabel.setHorizontalAlignment(4);
		status.add(statusLabel, new LayoutParams(0, -2).setWeight(1));
		status.add(percentLabel, new LayoutParams(ui, 100, -2));
		view.add(status, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 260, 10, 15));
		ColorPanel cancel = new ColorPanel(ui, "取消更新", ui.newScaleFont(18), new Color(-10594201), new Color(-30199), Color.WHITE, Color.WHITE);
		cancel.setOnClickListener(this);
		view.add(cancel.getView(), new LayoutParams(ui, 180, 50).setGravity(1));
		rootView = view.toJPanel();
		previousDispatcher = context.getMainViewModule().getKeyEventDispatcher();
		context.getMainViewModule().setKeyEventDispatcher(null);
		context.getMainViewModule().showDialog(rootView, new LayoutParams(ui.scaleFont(600), ui.scaleFont(400)).setGravity(17), false, false);
		context.getClientTaskModule().addClientTask(this);
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		if (pc == null) {
			showStatus("连接服务器失败");
			return 0;
		}
		stopped = false;
		PrintDataService service = pc.getPrintDataService();
		int r = service.submitPrint(1, 7, 0, true, "");
		if (r != 0) {
			if (pc.isSupportedCode(r))
				return r;
			endWith("更新失败," + ErrorMessages.getErrorMessage(r));
			return 0;
		}
		// Polled every 100 ms until an error, the end, a confirm or a cancel.
		while (!stopped) {
			PatchInfo info = service.queryPrinter(1, "");
			int st = pc.getCount();
			if (st != 0) {
				showStatus("获取更新状态失败," + ErrorMessages.getErrorMessage(st));
			} else if (info != null) {
				if (info.getErrCode() != 0) {
					endWith("更新失败," + info.getErrMsg());
					return 0;
				}
				switch (info.getState()) {
				case STATE_IDLE:
				case STATE_CONNECTING:
					showStatus("连接云服务器......");
					break;
				case STATE_RECEIVING: {
					// A size of 0 counts as 1, so the share is never divided by 0.
					int size = Math.max(1, info.getSize());
					final int percent = (int) Math.min(100L, info.getValue() * 100L / size);
					final String desc = StringTool.isNotEmpty(info.getProcess()) ? info.getProcess() + "......" : "数据接收中......";
					context.getUiBuilder().invokeLater(new Runnable() {
						@Override
						public void run() {
							percentLabel.setText(percent + "%");
							if (!desc.equals(statusLabel.getText()))
								statusLabel.setText(desc);
						}
					});
					break;
				}
				case STATE_DONE:
					close();
					context.getMainViewModule().showToast("数据更新成功");
					return 0;
				case STATE_CONFIRM:
					close();
					return confirmUpdate(pc);
				}
			}
			IOTool.safeSleep(100L);
		}
		close();
		return 0;
	}

	/** 数据更新确认: the counts now and after the update, then the update made or dropped. */
	private int confirmUpdate(final ElementFactory pc) {
		SyncInfoPair diff = pc.getPrintDataService().getPrintConfig();
		int err = pc.getCount();
		if (err != 0) {
			if (pc.isSupportedCode(err))
				return err;
			context.getMainViewModule().showToast("获取数据更新信息失败," + ErrorMessages.getErrorMessage(err));
			return 0;
		}
		StringBuilder text = new StringBuilder("类型：当前数量 → 更新数量");
		if (diff != null) {
			VersionedObjectReader now = diff.getNewInfo();
			VersionedObjectReader old = diff.getOldInfo();
			boolean snack = context.getClientSetModule().getRSet().getSnack();
			appendCount(text, "菜品", old.getFoodNum(), now.getFoodNum());
			appendCount(text, "套餐", old.getComboNum(), now.getComboNum());
			appendCount(text, "菜品分类", old.getFoodTypeNum(), now.getFoodTypeNum());
			appendCount(text, "菜品二级分类", old.getFoodSecondCategoryNum(), now.getFoodSecondCategoryNum());
			appendCount(text, "原因备注", old.getDicNum(), now.getDicNum());
			appendCount(text, "特价菜活动", old.getFoodActivityNum(), now.getFoodActivityNum());
			if (!snack) {
				appendCount(text, "分区", old.getAreaNum(), now.getAreaNum());
				appendCount(text, "桌台", old.getTableNum(), now.getTableNum());
			}
			appendCount(text, "付款方式", old.getPayMethodNum(), now.getPayMethodNum());
			appendCount(text, "折扣方案", old.getDiscountNum(), now.getDiscountNum());
			if (!snack)
				appendCount(text, "服务费", old.getServiceChargeNum(), now.getServiceChargeNum());
			appendCount(text, "用户", old.getUserNum(), now.getUserNum());
			appendCount(text, "用户组", old.getUserGroupNum(), now.getUserGroupNum());
			appendCount(text, "打印大类信息", old.getPrintCategoryNum(), now.getPrintCategoryNum());
			appendCount(text, "会员输入设备配置", old.getVipInputConfig(), now.getVipInputConfig());
		}
		context.getMainViewModule().showConfirmDialog("数据更新确认", text.toString(), context.getUiBuilder().scaleFont(600),
				context.getUiBuilder().scaleFont(600), new ConfirmListener() {
					@Override
					public boolean onClicked(final boolean ok) {
						final Runnable waiting = ok ? context.getMainViewModule().showWaiting(null, "数据更新中...") : null;
						context.getClientTaskModule().addClientTask(new TaskHandler() {
							@Override
							public void doTask(ElementFactory pc) {
								int code = pc.getPrintDataService().setAutoPrint(ok);
								if (waiting != null)
									waiting.run();
								if (code == 0) {
									context.getMainViewModule().showToast(ok ? "数据更新成功！" : "数据更新已取消！");
									if (ok) {
										// The till logs in again on the new data.
										IOTool.safeSleep(1000L);
										context.getClientTaskModule().closeConnection();
										context.getLoginViewModule().showLoginView();
									}
								} else {
									context.getMainViewModule().showToast((ok ? "数据更新失败," : "取消数据更新失败，") + ErrorMessages.getErrorMessage(code));
								}
							}
						});
						return true;
					}
				}, "确定", "取消");
		return 0;
	}

	private static void appendCount(StringBuilder text, String name, int old, int now) {
		text.append('\n').append(name).append("：").append(old).append(" → ").append(now);
	}

	private void showStatus(final String status) {
		context.getUiBuilder().invokeLater(new Runnable() {
			@Override
			public void run() {
				statusLabel.setText(status);
			}
		});
	}

	/** Shows the last state for two seconds, then closes. */
	private void endWith(String status) {
		Log.d(TAG, "end: %s", status);
		showStatus(status);
		IOTool.safeSleep(2000L);
		close();
	}

	private void close() {
		context.getUiBuilder().invokeLater(new Runnable() {
			@Override
			public void run() {
				context.getMainViewModule().setKeyEventDispatcher(previousDispatcher);
				context.getMainViewModule().closeDialog(rootView);
			}
		});
	}

	/** 取消更新: the polling stops and the view closes. */
	@Override
	public void onClick(IView view) {
		stopped = true;
		close();
	}

	@Override
	public void onCancelUpgradePermission(int action) {
		close();
	}
}
