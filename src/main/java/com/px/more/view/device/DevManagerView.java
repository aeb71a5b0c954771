package com.px.more.view.device;

import unnamed.Color;
import unnamed.DevUser;
import unnamed.DeviceInfo;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.TextStyle;
import unnamed.TimeRange2;
import unnamed.UpgradeTaskCallback;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.TableView;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.util.StringTool;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of one kind bound to the shop's cloud account (1 cashiers, 2 mobile devices, 3
 * kitchen terminals): a notice bar, then one row a device (name, device id or MACs, state, this
 * device marked) with its renaming and unbinding, and the count. The list is fetched from the
 * cloud with the checker's permission. As unnamed.PermissionUpgradePanel in the newer version.
 */
public class DevManagerView implements BottomView, ClickListener {
	private static final int CMD_RENAME = 1;
	private static final int CMD_UNBIND = 2;
	private final MoreMainView moreMainView;
	private final SimplePreCheckTask task;
	private final int type;
	private final String itemLabel;
	private final String title;
	private final String subtitle;
	private TableView<DevItemView, DevUser> table;
	private ILabel countLabel;
	private ILabel emptyLabel;
	private String currentDevId;

	/**
	 * type filters the cloud's device list; itemLabel names one device in the count; title is the
	 * page title; subtitle is shown in the notice bar.
	 */
	public DevManagerView(MoreMainView moreMainView, SimplePreCheckTask task, int type, String itemLabel, String title, String subtitle) {
		this.moreMainView = moreMainView;
		this.task = task;
		this.type = type;
		this.itemLabel = itemLabel;
		this.title = title;
		this.subtitle = subtitle;
	}

	public void show() {
		moreMainView.showBottomView(this);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void showOn(IFrameLayout bottom) {
		final UiBuilder ui = moreMainView.getContext().getUiBuilder();
		final TextStyle font = ui.newScaleFont(16);
		ILineLayout root = ui.newVerticalLineLayout();

		IFrameLayout info = ui.newFrameLayout();
		info.setBackGroundColor(-729918);
		info.add(ui.newLabel(subtitle, font), new LayoutParams().setScaleMargins(ui, 20, 0, 0, 0).setGravity(16));
		IFrameLayout more = ui.newFrameLayout();
		more.setBackGroundColor(-1);
		more.setCursor(12);
		more.setOnClickListener(this);
		ILineLayout moreLine = ui.newLineLayout();
		moreLine.add(ui.newLabel("获取更多信息", ui.newScaleFont(14)));
		IFrameLayout arrow = ui.newFrameLayout();
		CImage arrowImage = ui.loadCImage("/img/right_arrow.png");
		arrow.setBackGroundImage(arrowImage);
		arrow.setBackImageMode((byte) 1);
		moreLine.add(arrow.toJPanel(), new LayoutParams(ui, 10, 16).setGravity(16).setScaleMargins(ui, 6, 0, 0, 0));
		more.add(moreLine, new LayoutParams(16).setScaleMargins(ui, 10, 0, 10, 0));
		info.add(more.toJPanel(), new LayoutParams(ui, -2, 42).setGravity(21).setScaleMargins(ui, 0, 0, 20, 0));
		root.add(info.toJPanel(), new LayoutParams(ui, -1, 80));

		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		columns.add(new ColumnInfo("名称", 2, 0));
		columns.add(new ColumnInfo("设备", 3, 0));
		columns.add(new ColumnInfo("状态", 1, 0));
		columns.add(new ColumnInfo("操作", 2, 0));
		table = new TableView<DevItemView, DevUser>(ui, new SimpleViewFactory<DevItemView>(200, 60, 0, 0) {
			@Override
			public int getItemHeight(int width, int height) {
				return ui.scaleFont(60);
			}

			@Override
			public int getItemWidth(int width, int height) {
				return width;
			}

			@Override
			public DevItemView newView() {
				return new DevItemView(ui, font);
			}
		}, font, columns, 0x99999999, 0xaaffffff);
		IFrameLayout middle = ui.newFrameLayout();
		middle.setBackGroundColor(-1445900);
		middle.add(table.getView(), new LayoutParams(-1, -1));
		emptyLabel = ui.newLabel("没有任何" + itemLabel, font);
		emptyLabel.setForeground(Color.GRAY);
		emptyLabel.setVisibility(4);
		middle.add(emptyLabel, new LayoutParams(17));
		root.add(middle.toJPanel(), new LayoutParams(-1, 0).setWeight(1));

		countLabel = ui.newLabel("", ui.newScaleFont(14));
		root.add(countLabel, new LayoutParams(-2, -2).setScaleMargins(ui, 20, 20, 0, 30));
		bottom.add(root, new LayoutParams(-1, -1));
		reload();
	}

	/** Fetches the device list of this kind, then shows it (or the empty notice) and its count. */
	void reload() {
		final PxClientModuleManager context = moreMainView.getContext();
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public int doTask(ElementFactory pc, int action) {
				task.upgradePermission(pc);
				TimeRange2 range = new TimeRange2();
				range.setSize(Integer.MAX_VALUE);
				range.setOption(type);
				DevUser[] devUsers = pc.getCloudApi().getItems(range);
				int err = pc.getCount();
				if (pc.isSupportedCode(err))
					return err;
				DeviceInfo dev = context.getClientSetModule().getDevUser();
				currentDevId = dev == null ? null : dev.getDevId();
				final List<DevUser> items = new ArrayList<DevUser>();
				if (devUsers != null) {
					for (DevUser devUser : devUsers) {
						if (devUser != null)
							items.add(devUser);
					}
				}
				if (err != 0)
					context.getMainViewModule().showToast("获取设备失败，" + ErrorMessages.getErrorMessage(err));
				context.getUiBuilder().invokeLater(new Runnable() {
					@Override
					public void run() {
						emptyLabel.setVisibility(items.isEmpty() ? 0 : 4);
						table.getView().setVisibility(items.isEmpty() ? 4 : 0);
						countLabel.setText("共" + items.size() + "个" + itemLabel);
						table.setDatas(items);
					}
				});
				return 0;
			}

			@Override
			public void onCancelUpgradePermission(int action) {
			}
		});
	}

	/** Asks, then frees the device's binding to the account and fetches the list again. */
	void unbind(final DevUser devUser) {
		final PxClientModuleManager context = moreMainView.getContext();
		context.getMainViewModule().showConfirmDialog("提示", "是否解除绑定？", new ConfirmListener() {
			@Override
			public boolean onClicked(boolean ok) {
				if (ok) {
					context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
						@Override
						public int doTask(ElementFactory pc, int action) {
							task.upgradePermission(pc);
							pc.getCloudApi().getCodeById(devUser.getId());
							int err = pc.getCount();
							if (pc.isSupportedCode(err))
								return err;
							if (err != 0)
								context.getMainViewModule().showToast("解除绑定失败，" + ErrorMessages.getErrorMessage(err));
							reload();
							return 0;
						}

						@Override
						public void onCancelUpgradePermission(int action) {
						}
					});
				}
				return true;
			}
		});
	}

	/**
	 * With permission 800003004, a name is asked for (not empty, 32 characters or the old name's
	 * length); a changed one is sent to the cloud and shown, the old one put back on failure.
	 */
	void rename(final DevUser devUser, final DevItemView row) {
		final PxClientModuleManager context = moreMainView.getContext();
		new SimplePreCheckTask(context, 800003004) {
			@Override
			public void run() {
				super.run();
				showRenameDialog(devUser, row);
			}
		}.doTask();
	}

	private void showRenameDialog(final DevUser devUser, final DevItemView row) {
		final PxClientModuleManager context = moreMainView.getContext();
		UiBuilder ui = context.getUiBuilder();
		TextStyle font = ui.newScaleFont(16);
		final String oldName = devUser.getDevName() == null ? "" : devUser.getDevName();
		final ValidateInput editor = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font, oldName));
		editor.setEditFilter(new LengthEditFilter(Math.max(oldName.length(), 32)));
		ILineLayout view = ui.newVerticalLineLayout();
		view.setBackGroundColor(-1);
		view.add(ui.newLabel("设备名称", font), new LayoutParams().setScaleMargins(ui, 20, 15, 20, 5));
		view.add(editor.getView(), new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 20, 5, 20, 10));
		ILineLayout buttons = ui.newLineLayout();
		ColorPanel cancel = new ColorPanel(ui, "取消", font, new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
		ColorPanel ok = new ColorPanel(ui, "确定", font, new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
		buttons.add(cancel.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 20, 0));
		buttons.add(ok.getView(), new LayoutParams(0, -1).setWeight(1));
		view.add(buttons, new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 20, 5, 20, 15));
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
				final String name = editor.getText();
				if (name == null || name.trim().length() == 0) {
					context.getMainViewModule().showMessage("设备名称不能为空！");
					return;
				}
				context.getMainViewModule().closeDialog(dialog);
				if (name.equals(oldName))
					return;
				devUser.setDevName(name);
				row.bindViewData(devUser);
				context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
					@Override
					public int doTask(ElementFactory pc, int action) {
						pc.getCloudApi().queryCode(devUser.getId(), name);
						int err = pc.getCount();
						if (pc.isSupportedCode(err))
							return err;
						if (err != 0) {
							context.getMainViewModule().showMessage("重命名失败，" + ErrorMessages.getErrorMessage(err));
							devUser.setDevName(oldName);
							context.getUiBuilder().invokeLater(new Runnable() {
								@Override
								public void run() {
									row.bindViewData(devUser);
								}
							});
						}
						return 0;
					}

					@Override
					public void onCancelUpgradePermission(int action) {
					}
				});
			}
		});
		context.getMainViewModule().showDialog(dialog, new LayoutParams(ui.scaleFont(360), -2).setGravity(17), false, false);
	}

	@Override
	public void onClick(IView view) {
		moreMainView.getContext().getUiBuilder().openUrl("http://www.vendor.example");
	}

	@Override
	public void onClose() {
	}

	/**
	 * A device's row: name (this device marked), device id or MACs, state, its renaming and, but
	 * for the main cashier, its unbinding.
	 */
	class DevItemView implements ViewItem<DevUser>, ClickListener {
		private final ILineLayout view;
		private final ILabel nameLabel;
		private final ILabel devLabel;
		private final ILabel stateLabel;
		private final IView unbindButton;
		private DevUser data;

		DevItemView(UiBuilder ui, TextStyle font) {
			view = ui.newLineLayout();
			nameLabel = ui.newLabel("", font);
			devLabel = ui.newLabel("", ui.newScaleFont(14));
			stateLabel = ui.newLabel("", font);
			view.add(nameLabel, new LayoutParams(0, -1).setWeight(2).setGravity(16).setMargins(5, 0, 5, 0));
			view.add(devLabel, new LayoutParams(0, -1).setWeight(3).setGravity(16).setMargins(5, 0, 5, 0));
			view.add(stateLabel, new LayoutParams(0, -1).setWeight(1).setGravity(16).setMargins(5, 0, 5, 0));
			ColorPanel rename = new ColorPanel(ui, "重命名", ui.newScaleFont(14), new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
			rename.setOnClickListener(this);
			view.add(rename.setId(CMD_RENAME), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 5, 10, 5, 10));
			ColorPanel unbind = new ColorPanel(ui, "解除绑定", ui.newScaleFont(14), new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
			unbind.setOnClickListener(this);
			unbindButton = unbind.setId(CMD_UNBIND);
			view.add(unbindButton, new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 5, 10, 5, 10));
		}

		@Override
		public IView getView() {
			return view;
		}

		@Override
		public void bindViewData(DevUser data) {
			this.data = data;
			String name = StringTool.isEmpty(data.getDevName()) ? "未命名" : data.getDevName();
			if (currentDevId != null && currentDevId.equals(data.getDevId()))
				name += "（本机）";
			nameLabel.setText(name);
			// A cashier shows up to two MAC addresses, the other kinds their device id.
			if (data.getType() == 1) {
				String[] macs = data.getMacs();
				String mac = macs != null && macs.length > 0 ? "mac地址1：" + macs[0] : "";
				if (macs != null && macs.length > 1)
					mac += "  mac地址2：" + macs[1];
				devLabel.setText(mac);
			} else {
				devLabel.setText("设备ID：" + data.getDevId());
			}
			stateLabel.setText(data.getStateName());
			unbindButton.setVisibility(data.isMain() ? 4 : 0);
		}

		@Override
		public DevUser getViewData() {
			return data;
		}

		@Override
		public void onClick(IView v) {
			if (data == null)
				return;
			if (v.getId() == CMD_RENAME)
				rename(data, this);
			else
				unbind(data);
		}
	}
}
