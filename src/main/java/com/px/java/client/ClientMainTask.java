/*
 * Starts the point-of-sale client and runs it until it ends: compare() unpacks the launcher's
 * argument arrays into runClient(), which sets up logging and the runtime module and creates the
 * module manager. It then hands off to the private runClient(), which prepares the platform, loads
 * the native library and every module, binds a local server port, installs the on-screen-keyboard
 * focus listener and schedules the periodic tasks. It then blocks in the runtime module's run loop
 * and tears everything down afterwards. The launcher's comparator is called back with "5" once
 * modules are ready and "4" after teardown, and a restart request is passed back to the launcher
 * as the return value.
 */
package com.px.java.client;

import com.chen.android.AndroidWrap;
import unnamed.Dimension;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.TextFieldListener;
import com.chen.module.Module;
import com.chen.ui.impl.j2se.JavaUiBuilder;
import com.chen.util.AndroidWrapTool;
import com.chen.util.DllLoader;
import com.chen.util.Log;
import unnamed.NumberTables;
import unnamed.PlatformUtils2;
import com.chen.util.thread.ThreadTool;
import com.px.bill.view.BillOrderViewModuleImpl;
import com.px.client.data.ClientDicModuleImpl;
import com.px.client.data.ClientFoodModuleImpl;
import com.px.client.data.ClientGroupTakeMealModuleImpl;
import com.px.client.data.ClientPayModuleImpl;
import com.px.client.data.ClientPhoneOrderModuleImpl;
import com.px.client.data.ClientPrintModuleImpl;
import com.px.client.data.ClientSetModuleImpl;
import com.px.client.data.ClientTableModuleImpl;
import com.px.client.data.ClientUserModuleImpl;
import com.px.client.data.ClientVipModuleImpl;
import com.px.client.data.DeviceModuleImpl;
import com.px.client.info.ClientRuntimeModuleImpl;
import com.px.client.module.ClientRuntimeModule;
import com.px.client.module.ClientServerModule;
import com.px.client.module.PxClientModuleManager;
import com.px.client.session.ClientServerModuleImpl;
import com.px.client.task.ClientEventModuleImpl;
import com.px.client.task.ClientTaskModuleImpl;
import com.px.client.update.ClientUpdateModuleImpl;
import com.px.duty.view.DutyViewModuleImpl;
import com.px.more.view.MoreViewModuleImpl;
import com.px.order.view.OrderFoodViewModuleImpl;
import com.px.phone.view.WebOrderViewModuleImpl;
import com.px.print.module.PrintText;
import com.px.table.view.TableViewModuleImpl;
import com.px.view.MainViewModuleImpl;
import com.px.view.login.LoginViewModuleImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Comparator;

/**
 * 客户端启动类
 */
public class ClientMainTask implements Comparator<Object> {
	private static final String TAG = "ClientMainTask";

	/**
	 * When true, the module manager is told to check for leaks; it is applied before any module is
	 * added.
	 */
	private static final boolean CHECK_LEAK = false;
	/**
	 * Set by the public runClient and read through getContext; stays null until runClient has run.
	 */
	private PxClientModuleManager mContext;

	@Override
	public int compare(Object o, Object param) {
		try {
			final int action = (Integer) o;
			switch (action) {
			case 1: {
				// For action 1, param[0] holds {callback comparator, isAndroid, isLogFile, dbDir,
				// androidLogDir} and param[1] holds the patch version tag; a wrong shape throws
				// and is caught below.
				final Object[] obj = (Object[]) param;
				final Object[] ob = (Object[]) obj[0];

				return runClient((Comparator<Object>) ob[0],
						new JavaUiBuilder(null, "Config" + File.separatorChar
								+ "normal.ttf", "Config" + File.separatorChar
								+ "bold.ttf"),
						((Boolean) ob[1]).booleanValue(),
						((Boolean) ob[2]).booleanValue(), ob[3].toString(),
						ob[4].toString(), obj[1].toString()) ? 0 : 1;

			}
			case 2:
				break;
			default:
				Log.d(TAG, "unknow action %d", action);
				break;
			}
		} catch (Throwable e) {
			e.printStackTrace(System.out);
			Log.e(TAG, e);

			// The log is closed here because a throw skips the closeLog at the end of runClient.
			Log.closeLog();
		}
		return 1;
	}

	/**
	 * Returns true when the runtime module asks for a restart, which compare turns into 0.
	 */
	public boolean runClient(Comparator<Object> cmp, UiBuilder builder,
			boolean isAndroid, boolean isLogFile, String dbDir,
			String androidLogDir, String versionTag) {
		// The 2.28 till's data version (its ServerConfig.VERSION, which NumberTables.seed stands
		// for): its records know fields up to version 80, and the server it logs in to writes at
		// the lower of both versions.
		NumberTables.seed = 80;
		final ClientRuntimeModule runtimeModule = newRuntimeModule(isAndroid,
				isLogFile, androidLogDir);
		runtimeModule.setPatchVersion(versionTag);
		// The log file path is passed only when file logging is on; with null, Log gets no file
		// path.
		Log.initLog(isAndroid ? "pxcAndroid" : "pxcpc", false,
				isLogFile ? runtimeModule.getLogPath() : null);

		final PxClientModuleManager context = new PxClientModuleManager(builder,
				dbDir);
		mContext = context;
		// The runtime module is added before the other modules, which loadModules adds later in
		// the private runClient.
		context.add(runtimeModule);

		runClient(context, runtimeModule, cmp);
		// Runs the queued platform tasks after the run loop and teardown have finished and before
		// the log is closed.
		PlatformUtils2.runPendingTasks();
		Log.closeLog();
		return runtimeModule.isRestart();
	}

	private static ClientRuntimeModule newRuntimeModule(final boolean isAndroid,
			final boolean isLogFile, final String androidLogDir) {
		// The current time in milliseconds is taken here and handed to the runtime module as it is
		// created.
		final long time1 = System.currentTimeMillis();
		return new ClientRuntimeModuleImpl(
				isAndroid, androidLogDir, time1, isLogFile);
	}

	private static void loadModules(final PxClientModuleManager context) {
		// Modules are added in the order of this array.
		final Module[] modules = { new ClientTaskModuleImpl(),
				new ClientFoodModuleImpl(), new ClientDicModuleImpl(),
				new ClientUserModuleImpl(), new ClientSetModuleImpl(),
				new ClientEventModuleImpl(), new LoginViewModuleImpl(),
				new ClientTableModuleImpl(), new ClientPrintModuleImpl(),
				new ClientPayModuleImpl(), new ClientVipModuleImpl(),
				new ClientUpdateModuleImpl(),
				new ClientPhoneOrderModuleImpl(), new DeviceModuleImpl(),

				new MainViewModuleImpl(), new TableViewModuleImpl(),
				new OrderFoodViewModuleImpl(), new MoreViewModuleImpl(),
				new BillOrderViewModuleImpl(), new DutyViewModuleImpl(),
				new WebOrderViewModuleImpl(), new ClientGroupTakeMealModuleImpl(),
		};

		context.setCheckLeak(CHECK_LEAK);
		for (int i = 0; i < modules.length; i++) {
			// Each add has its own try so that a module that throws is logged and the remaining
			// modules still load.
			try {
				context.add(modules[i]);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}

	private static void runClient(final PxClientModuleManager context,
			final ClientRuntimeModule runtimeModule, Comparator<Object> cmp) {
		Log.d(TAG, "start pxClient version=%s buildTime=%s patchVersion=%s logPath=%s",
				runtimeModule.getVersion(), runtimeModule.getBuildTime(),
				runtimeModule.getPatchVersion(), runtimeModule.getLogPath());
		// On the desktop the ImageIO cache is turned off, setLegacyMergeSort launches a matching
		// executable from the working directory, and the listed DLLs are restored into jre7/bin.
		// On Android only the print text settings change.
		if (!context.getUiBuilder().isAndroid()) {
			AndroidWrapTool.setImageIOUseCache(false);
			setLegacyMergeSort();
			recoverJreForClient();
		} else {
			PrintText.setAndroid(true);
			PrintText.setFontAntialias(true);
		}

		Log.d(TAG, "initJni");
		// On macOS the native library is not loaded and JNI is marked unavailable.
		if (PlatformUtils2.isMac()) {
			runtimeModule.setJniOk(false);
		} else {
			// Android on x86 loads libComm86 from the "so" folder under the database root. Other
			// Android devices load libComm from that same folder. The desktop loads libComm from
			// the absolute path of ./cjars.
			final boolean isOk = DllLoader.loadDll(
					(context.getUiBuilder().isAndroid() && PlatformUtils2.isX86Arch()) ? "libComm86"
							: "libComm", context.getUiBuilder().isAndroid() ? (context
							.getDbManager().getDbRootDir() + File.separatorChar + "so")
							: (new File("cjars").getAbsolutePath()));
			runtimeModule.setJniOk(isOk);
		}

		loadModules(context);
		context.getDeviceModule().setElectronicScalesType(1);

		final ClientServerModule serverModule = new ClientServerModuleImpl();
		context.add(serverModule);
		// The outcome of the bind decides whether the server is started and stopped below; a
		// failed bind is only logged.
		final boolean isOk = serverModule.bind(6405);
		if (!isOk) {
			Log.w(TAG, "绑定监听端口 %d 失败", 6405);
		}

		final Dimension dm = context.getUiBuilder().getScreenSize();
		Log.d(TAG, "screenSize= %dx%d", dm.width, dm.height);
		context.getUiBuilder().setLookAndFeel();
		context.getUiBuilder().setTextFieldFocusListener(
				new TextFieldListener() {
					// Holds the view that most recently gained focus, so that a focus loss hides
					// the keyboards only when it comes from that same view.
					private IView last;

					@Override
					public void onPresed(CMouseEvent e) {
						// Only an enabled text field brings up both the main and login on-screen
						// keyboards.
						if (((ITextField) e.getSource()).isEnable()) {
							context.getMainViewModule().showKeyBoard(true);
							context.getMainViewModule().showLoginKeyBoard(true);
						}
					}

					@Override
					public void onClick(CMouseEvent e) {
					}

					@Override
					public void onReleased(CMouseEvent e) {
					}

					@Override
					public void mouseEntered(CMouseEvent e) {
					}

					@Override
					public void mouseExited(CMouseEvent e) {
					}

					@Override
					public void onCancel(CMouseEvent e) {
					}

					@Override
					public void focusLost(IView v) {
						if (this.last == v) {
							this.last = null;
							context.getMainViewModule().showKeyBoard(false);
							context.getMainViewModule()
									.showLoginKeyBoard(false);
						}
					}

					@Override
					public void focusGained(IView v) {
						this.last = v;
					}
				});

		try {
			Log.d(TAG, "onAllModuleAdded");
			// Called after every module, including the server module, has been added; a failure is
			// logged and startup goes on.
			context.onAllModuleAdded();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}

		if (cmp != null) {
			// Tells the launcher that startup is done, passing the comparator itself as the second
			// argument.
			cmp.compare("5", cmp);
		}

		if (isOk) {
			serverModule.startServer();
		}

		// The disk-full check, log switching and, on Android, keyboard checking run as timed tasks
		// of the runtime module; the numbers are their wait times.
		runtimeModule.addTimeTask(new ClientCheckDiskFullTask(context, 20000));
		runtimeModule.addTimeTask(new SwitchLogFileTask(context, 5000));
		if (context.getUiBuilder().isAndroid()) {
			runtimeModule.addTimeTask(new CheckKeyBoardTask(context, 200));

			final int type = ActivityTool.getPosType(context.getUiBuilder()
					.getAndroidContext());
			// The server-running check is added only for Android POS type 1.
			if (type == 1) {
				runtimeModule
						.addTimeTask(new CheckServerRunningTask(context, 10000));
			}
		}

		ThreadTool.excute(new ClearClientHistoryLogTask(runtimeModule));
		// Runs the client; the steps after it are teardown that runs once it returns.
		runtimeModule.runClient();
		if (isOk) {
			serverModule.stopServer();
		}

		final boolean isReboot = context.getClientRuntimeModule().isRestart();
		// Without a restart the window is minimised here and the process exits with status 0 at
		// the end. With a restart the method returns, so the launcher can start the client again.
		if (!isReboot) {
			context.getMainViewModule().miniWindow();
		}

		context.getClientRuntimeModule().stopAllThread();
		context.clear();
		context.getUiBuilder().clear();

		Log.d(TAG, "run end");
		if (cmp != null) {
			cmp.compare("4", cmp);
		}
		if (!isReboot) {
			System.exit(0);
		}
	}

	private static void copyFile(String fileName, String targetFileName) {
		try {
			Log.d(TAG, "copyFile %s %s", fileName, targetFileName);
			// The target is the directory with backslashes turned into the platform separator,
			// followed by the file name, such as jre7/bin/jsound.dll on Linux.
			final String targetFile = targetFileName.replace("\\",
					File.separator)
					+ fileName;

			File f = new File(targetFile);
			// Copies only when the target does not exist yet and its parent directory does. If the
			// resource is missing, an empty file is still left behind.
			if (!f.isFile() && f.getParentFile().isDirectory()) {
				final FileOutputStream fout = new FileOutputStream(targetFile);
				final InputStream in = AndroidWrap
						.getResourceAsStream("/drawable/" + fileName);
				if (in != null) {
					final byte[] buf = new byte[1024];
					try {
						int size = 0;
						while ((size = in.read(buf)) > 0) {
							fout.write(buf, 0, size);
						}
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
					in.close();
				} else {
					Log.e(TAG, "read resource %s fail", fileName);
				}
				fout.close();
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	private static void recoverJreForClient() {
		final String targetFileName = "jre7\\bin\\";
		copyFile("jsound.dll", targetFileName);
		copyFile("jsounds.dll", targetFileName);
		copyFile("dcpr.dll", targetFileName);
		copyFile("kcms.dll", targetFileName);
	}

	private static void setLegacyMergeSort() {
		try {
			final File[] files = new File(".").listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					final File file = files[i];
					final String name = file.getName();
					// Launches the first regular file in the working directory whose name has one
					// of these suffixes through cmd.exe start, then returns; if none matches, an
					// error is logged.
					if ((name.endsWith("餐饮.exe")
							|| name.endsWith("餐饮服务器.exe")
							|| name.endsWith("餐饮服务.exe")
							|| name.endsWith("管家服务器.exe")) && file.isFile()) {
						Log.d(TAG, "find server %s", name);
						final String cmd = "cmd.exe /c start \"\" " + "\""
								+ name + "\"";
						Runtime.getRuntime().exec(cmd);
						return;
					}
				}
			}
			Log.e(TAG, "not find Server");
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	/**
	 * Returns the manager set by the public runClient, or null before it runs.
	 */
	public PxClientModuleManager getContext() {
		return mContext;
	}
}
