package com.px.more.view.update;

import unnamed.AppUpdater;
import unnamed.Color;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.FileEntry;
import unnamed.PatchInfo;
import unnamed.PrintDataService;
import unnamed.ProgressListenerBase;
import unnamed.TextStyle;
import unnamed.UpgradeTaskCallback;
import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The update of the program from the cloud, shown over the main view while it runs: the local
 * server is asked to fetch the newest version (submitPrint), its state is polled (queryPrinter:
 * STATE_CONN connecting, STATE_DOWNLOAD with its progress, STATE_UPDATE updating, STATE_FINISH
 * fetched); a till then takes the package from the server (fetchPrintJob, exportToStream) and
 * installs it (unnamed.AppUpdater) and restarts. As unnamed.ClientUpdateView in the newer version.
 */
public class ClientUpdateProcessView implements UpgradeTaskCallback {

	private static final String TAG = "ClientUpdateProcessView";
	public static final int STATE_NOT_START = 0;
	public static final int STATE_CONN = 1;
	public static final int STATE_DOWNLOAD = 2;
	public static final int STATE_UPDATE = 3;
	public static final int STATE_FINISH = 4;
	public static final int STATE_END = 5;

	private final PxClientModuleManager context;
	private final boolean isCashier;
	private final boolean android;
	private final String platForm;
	private boolean updateSuccess;
	private boolean forcedRetry;
	private boolean serverUpdating;
	private String clientVersion;
	private File targetFile;
	private IView rootView;
	private ILabel statusLabel;
	private ILabel progressLabel;
	private KeyEventDispatcher previousDispatcher;

	/** isCashier: the till's own program (app 7 on Android, 5 elsewhere), else the server's. */
	public ClientUpdateProcessView(PxClientModuleManager context, boolean isCashier) {
		this.context = context;
		this.isCashier = isCashier;
		this.android = context.getUiBuilder().isAndroid();
		this.platForm = android ? "android" : "j2se";
	}

	public void show() {
		UiBuilder ui = context.getUiBuilder();
		ILineLayout view = ui.newVerticalLineLayout();
		view.setBackGroundColor(0xFF48465A);
		TextStyle font = ui.newScaleFont(16);
		ILineLayout status = ui.newLineLayout();
		statusLabel = ui.newLabel("数据接收中......", font);
		statusLabel.setForeground(Color.WHITE);
		progressLabel = ui.newLabel(" ", font);
		progressLabel.setForeground(Color.WHITE);
		status.add(statusLabel, new LayoutParams(0, -2).setWeight(1));
		status.add(progressLabel, new LayoutParams(ui, 100, -2));
		view.add(status, new LayoutParams(-1, -2).setScaleMargins(ui, 30, 100, 30, 0));
		rootView = view.toJPanel();
		previousDispatcher = context.getMainViewModule().getKeyEventDispatcher();
		context.getMainViewModule().setKeyEventDispatcher(null);
		context.getMainViewModule().showDialog(rootView,
				new LayoutParams(ui.scaleFont(600), ui.scaleFont(260)).setGravity(17), false, false);
		context.getClientTaskModule().addClientTask(this, android ? 7 : 5);
	}

	@Override
	public int doTask(ElementFactory pc, int appType) {
		if (pc == null) {
			updateState("连接服务器失败", true);
			return 0;
		}
		int err = pc.getPrintDataService().submitPrint(appType, !isCashier && !forcedRetry ? 0 : 1, 0, false, platForm);
		if (pc.isSupportedCode(err)) {
			return err;
		}
		boolean client = appType == 5 || appType == 7;
		if (err == 10066) {
			// Already fetched: the package is taken at once.
			downloadAndInstall(pc, appType, client);
		} else if (err != 0) {
			updateState("程序更新失败," + ErrorMessages.getErrorMessage(err), true);
		} else {
			pollState(pc, appType, client);
		}
		return 0;
	}

	private void pollState(ElementFactory pc, int appType, boolean client) {
		String receiving = (client ? "收银端" : "服务器") + "数据接收中......";
		PrintDataService service = pc.getPrintDataService();
		int count = 0;
		int err;
		while (true) {
			count++;
			PatchInfo info = service.queryPrinter(appType, platForm);
			err = pc.getCount();
			Log.d(TAG, "count=%d err=%d states=%s", count, err, info);
			if (err != 0 || info == null) {
				break;
			}
			switch (info.getErrCode()) {
			case 0:
				break;
			case 3:
				downloadAndInstall(pc, appType, client);
				return;
			default:
				updateState("更新失败," + info.getErrMsg(), true);
				return;
			}
			switch (info.getState()) {
			case STATE_CONN:
				updateState("连接云服务器......", false);
				break;
			case STATE_DOWNLOAD:
				setProgress(info.getProgressPercent() / 3 + (client ? 0 : 66), receiving);
				break;
			case STATE_UPDATE:
				serverUpdating = true;
				updateState("升级中......", false);
				break;
			case STATE_FINISH:
				downloadAndInstall(pc, appType, client);
				return;
			case STATE_END:
				finishUpdate();
				return;
			default:
				if (count > 4) {
					updateState("更新失败,服务器错误", true);
					return;
				}
				updateState("连接云服务器......", false);
				break;
			}
			IOTool.safeSleep(200L);
		}
		if (serverUpdating && !client) {
			// The server went away while it installed its update: it restarts with it.
			Log.e(TAG, "server updated, receiveMsgFail");
			onUpdateOk();
		} else {
			updateState("获取更新状态失败," + ErrorMessages.getErrorMessage(err), true);
		}
	}

	/** The till takes the fetched package from the server and installs it; the server's own update is done. */
	private void downloadAndInstall(ElementFactory pc, int appType, boolean client) {
		if (!client) {
			onUpdateOk();
			return;
		}
		FileEntry info = pc.getPrintDataService().fetchPrintJob(appType, 0, platForm);
		if (info == null) {
			updateState("程序更新失败,获取收银端升级包失败，请重试！", true);
			return;
		}
		clientVersion = info.getVersion();
		updateState("收银端数据获取中......", false);
		File dir = new File(context.getDbManager().getParent(), "cupdate");
		dir.mkdirs();
		targetFile = new File(dir, clientVersion + ".app");
		int result;
		try (FileOutputStream out = new FileOutputStream(targetFile)) {
			ProgressListenerBase listener = new ProgressListenerBase() {
				@Override
				public void onProgress(int percent) {
					setProgress(percent / 3 + 33, "收银端数据获取中......");
				}
			};
			listener.setUpdateInterval(80);
			result = pc.getPrintDataService().exportToStream(appType, clientVersion, platForm, listener, out);
		} catch (Exception e) {
			Log.e(TAG, e);
			result = 10003;
		}
		if (result == 0) {
			String err = AppUpdater.installUpdate(context.getDbManager().getParent(), clientVersion, targetFile);
			if (err == null) {
				onUpdateOk();
			} else {
				updateState("程序更新失败," + err, true);
			}
		} else if (pc.getCount() == 10158 && !forcedRetry) {
			// The server has no till package yet: it is asked to fetch one once more.
			forcedRetry = true;
			doTask(pc, appType);
		} else {
			updateState("程序更新失败,获取收银端升级包失败，请重试！", true);
		}
	}

	private void onUpdateOk() {
		Log.d(TAG, "onUpdateOk");
		updateSuccess = true;
		finishUpdate();
		context.getMainViewModule().showToast("程序更新成功");
		IOTool.safeSleep(2000L);
		context.getClientRuntimeModule().setRestart(true);
		context.getClientRuntimeModule().setQuited(true);
	}

	private void setProgress(final int percent, final String state) {
		context.getUiBuilder().invokeLater(new Runnable() {
			@Override
			public void run() {
				progressLabel.setText(percent + "%");
				if (!statusLabel.getText().equals(state)) {
					statusLabel.setText(state);
				}
			}
		});
	}

	/** Shows the state; a final one stays two seconds, then the view closes. */
	private void updateState(final String state, boolean end) {
		Log.d(TAG, "updateState state=%s end=%s updateSuccess=%s", state, end, updateSuccess);
		context.getUiBuilder().invokeLater(new Runnable() {
			@Override
			public void run() {
				statusLabel.setText(state);
			}
		});
		if (end) {
			IOTool.safeSleep(2000L);
			finishUpdate();
		}
	}

	private void finishUpdate() {
		context.getUiBuilder().invokeLater(new Runnable() {
			@Override
			public void run() {
				context.getMainViewModule().setKeyEventDispatcher(previousDispatcher);
				context.getMainViewModule().closeDialog(rootView);
			}
		});
	}

	@Override
	public void onCancelUpgradePermission(int action) {
		finishUpdate();
	}
}
