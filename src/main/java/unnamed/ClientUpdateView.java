/*
 * Runs a client upgrade screen and its task. buildView disables the main scene, takes over key
 * input, registers for event 319 and shows a status label, percent label and progress slider
 * before handing itself to the client task. doTask submits the upgrade request, then either sends
 * a nonzero result to handleError or polls status every 200 ms in pollUpdateStatus, which leads to
 * progress updates, downloadAndInstall or finishUpdate. Final failures and success both end in
 * finishUpdate, which restores what buildView took over, so buildView must run first.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;

public class ClientUpdateView
	implements UpgradeTaskCallback, DataChangeListener
{
	/**
	 * previousScreen is saved before the dispatcher is cleared so that finishUpdate can put it
	 * back; finishUpdate also undoes the event 319 registration.
	 */
	public void buildView()
	{
		context.getMainView().setSceneEnabled(false);
		previousScreen = context.getMainView().getKeyEventDispatcher();
		context.getMainView().setKeyEventDispatcher(null);
		// Events with id 319 reach dataChanged, which records a shutdown notice.
		context.getEvent().registerTaskClass(319, ClientUpdateView.class);
		context.getEvent().register(319, this);
		ViewFactory hostView = context.getHost();
		PanelBuilder linearLayout = hostView.createCanvas();
		linearLayout.setAlpha((byte)1);
		linearLayout.setBackgroundImage("/img/more/gengxin/Background.jpg");
		PanelBuilder linearLayout1 = hostView.createPanel();
		statusRow = hostView.createCanvas();
		TextStyle textStyle = hostView.createTextStyle(14);
		 // statusLabel holds the current state text, and updateState rewrites it.
		 statusLabel = hostView.createStyledLabel("\u6570\u636e\u63a5\u6536\u4e2d......", textStyle);
		statusRow.addChild( statusLabel);
		 // spacerLabel sits right-aligned in a slot 100 scaled units wide and shows the slider's
		 // percent text set in setProgressText.
		 spacerLabel = hostView.createStyledLabel(" ", textStyle);
		LayoutParams layoutparams = new LayoutParams(hostView.scale(100), -2);
		layoutparams.setGravity(5);
		statusRow.insertChild( spacerLabel, layoutparams);
		 spacerLabel.setAlignment(4);
		linearLayout1.insertChild(statusRow, new LayoutParams(-1, -2));
		 // The slider is drawn inside a transparent canvas 14 scaled units tall.
		 progressView = new ProgressSlider(Color.WHITE, new Color(-30199));
		PanelBuilder linearlayout = hostView.createCanvas();
		linearlayout.setTheme( progressView);
		linearlayout.setBackgroundColor(new Color(0, true));
		progressView.setView(linearlayout);
		linearlayout.pack();
		LayoutParams ratinglayoutparams = new LayoutParams(-1, hostView.scale(14));
		ratinglayoutparams.setMarginsFrom(hostView, 0, 8, 0, 15);
		linearLayout1.insertChild(linearlayout, ratinglayoutparams);
		LayoutParams layoutparams1 = new LayoutParams(-1, -2);
		layoutparams1.setMarginsFrom(hostView, 30, 198, 30, 0);
		linearLayout.insertChild(linearLayout1, layoutparams1);
		ActivityHost hostView1 = context.getMainView();
		linearLayout.pack();
		 // rootView is kept so that finishUpdate can remove the whole screen.
		 rootView = linearLayout;
		hostView1.showView(linearLayout, hostView.scale(600), hostView.scale(260));
		context.getClientTask().insertItem(this, context.getUpdate().getVersion());
		context.getUpdate().setEnabled(true);
	}

	@Override
	public void onCancelUpgradePermission(int i)
	{
		finishUpdate();
	}

	/**
	 * A type 1 notice sets both flags. When polling fails, pollUpdateStatus uses
	 * isShutdownReceived to treat a non-cashier update as done, and updateSuccess keeps the
	 * updater enabled in finishUpdate.
	 */
	@Override
	public void dataChanged(int i, int j, int k, Saveable2<? extends Saveable2<?>> event)
	{
		AppLog.debugFormat("ClientUpdateProcessView", "receive ShutdownEvent %s", event);
		ErrorInfo2 shutdownEvent = (ErrorInfo2) event;
		if (shutdownEvent != null && shutdownEvent.getType() == 1)
		{
			isShutdownReceived = true;
			updateSuccess = true;
		}
	}

	/**
	 * A null handle ends the screen with a connection failure. The second submit argument is 1
	 * when the view is a cashier or forcedRetry is set, and 0 otherwise. A supported code is
	 * returned unchanged; any other nonzero code goes to handleError and zero starts polling, and
	 * both paths return 0.
	 */
	@Override
	public int doTask(ElementFactory ehandle, int appType)
	{
		if (ehandle == null)
		{
			updateState("\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25", true);
			return 0;
		}
		context.getClientTask().canProcess(ehandle);
		int result = ehandle.getPrintDataService().submitPrint(appType, !isCashier && !forcedRetry ? 0 : 1, 0, false, platformName);
		// app types 5 and 7 are the cashier client
		boolean isPosApp = appType == 5 || appType == 7;
		if (ehandle.isSupportedCode(result))
		{
			return result;
		}
		if (result != 0)
		{
			handleError(ehandle, appType, result, isPosApp);
		} else
		{
			pollUpdateStatus(ehandle, appType, isPosApp);
		}
		return 0;
	}

	/**
	 * Each pass reads the error from ehandle.getCount() after the query and stops on an error or a
	 * null status. State 2 on a non-POS app with 90 percent shows 90/3+66 = 96.
	 */
	public final void pollUpdateStatus(ElementFactory ehandle, int appType, boolean isPosApp)
	{
		// The label prefix names the cashier or the server, chosen by isPosApp.
		String s = (new StringBuilder()).append(isPosApp ? "\u6536\u94f6\u7AEF" : "\u670D\u52A1\u5668").append("\u6570\u636E\u63A5\u6536\u4E2D......").toString();
		PrintDataService entmobiappservice = ehandle.getPrintDataService();
		int count = 0;
		int err;
		do
		{
			count++;
			PatchInfo versionupdateinfo = entmobiappservice.queryPrinter(appType, platformName);
			err = ehandle.getCount();
			AppLog.debugFormat("ClientUpdateProcessView", "count=%d err=%d states=%s", Integer.valueOf(count), Integer.valueOf(err), versionupdateinfo);
			if (err != 0 || versionupdateinfo == null)
			{
				break;
			}
			if (handleUpdateState(ehandle, versionupdateinfo, appType, isPosApp))
			{
				return;
			}
			switch (versionupdateinfo.getState())
			{
			case 1:
				updateState("\u8fde\u63a5\u4e91\u670d\u52a1\u5668......", false);
				break;

			case 2:
				setProgressText(calcProgress(versionupdateinfo, isPosApp), s);
				break;

			case 4:
				downloadAndInstall(ehandle, appType, isPosApp);
				return;

			case 5:
				finishUpdate();
				return;

			case 3:
				updateState("\u5347\u7EA7\u4E2D......", false);
				break;

			case 0:
			default:
				// This is true only for positive states with no case above, which keep polling
				// without a message. State 0 or a negative state shows the connecting text four
				// times and fails on the fifth pass.
				if (versionupdateinfo.getState() >= 0 && versionupdateinfo.getState() != 0)
				{
					break;
				}
				if (count > 4)
				{
					updateState("更新失败,服务器错误", true);
					return;
				}
				updateState("连接云服务器......", false);
				break;
			}
			IoUtils.sleepQuietly(200L);
		} while (true);
		// The loop only ends here on an error or null status. A shutdown notice seen by
		// dataChanged turns that into success for non-POS apps.
		if (isShutdownReceived && !isPosApp)
		{
			AppLog.error("ClientUpdateProcessView", "server updated, receiveMsgFail");
			onUpdateOk();
		} else
		{
			updateState((new StringBuilder()).append("\u83B7\u53D6\u66F4\u65B0\u72B6\u6001\u5931\u8D25,").append(ErrorMessages.getErrorMessage(err)).toString(), true);
		}
	}

	/**
	 * Error 10066 goes on to the download step; any other code ends the screen with its message.
	 */
	public final void handleError(ElementFactory ehandle, int appType, int err, boolean isPosApp)
	{
		switch (err)
		{
		case 10066:
			 downloadAndInstall(ehandle, appType, isPosApp);
			break;

		default:
			 updateState((new StringBuilder()).append("\u7A0B\u5E8F\u66F4\u65B0\u5931\u8D25,").append(ErrorMessages.getErrorMessage(err)).toString(), true);
			break;
		}
	}

	/**
	 * Non-POS apps skip the package and succeed at once. For POS apps the package goes to the
	 * update module's file for its version. Success copies it and runs doTask again with appType
	 * 3. A failure with code 10158 retries once with forcedRetry set.
	 */
	public final void downloadAndInstall(ElementFactory ehandle, int appType, boolean isPosApp)
	{
		if (!isPosApp) 
		{ onUpdateOk(); return;
		}
		FileEntry versionupdateinfo = ehandle.getPrintDataService().fetchPrintJob(appType, 0, platformName);
		AppLog.infoFormat("ClientUpdateProcessView", "onNetUpdateFinish appType=%d versionUpdateInfo=%s", Integer.valueOf(appType), versionupdateinfo);
		if (null!=versionupdateinfo)
		{
			clientVersion = versionupdateinfo.getVersion();
			updateState("\u6536\u94F6\u7AEF\u6570\u636E\u83B7\u53D6\u4E2D......",false);

			targetFile = context.getUpdate().getFile(versionupdateinfo.getVersion());
			int result;
			// Try-with-resources closes the stream. Any exception, including failing to open the
			// file, becomes result 10003.
			try (FileOutputStream fileoutputstream = new FileOutputStream(targetFile))
			{
				result = ehandle.getPrintDataService().exportToStream(appType, versionupdateinfo.getVersion(), platformName, createProgressListener(), fileoutputstream);
			} catch (Exception e)
			{
				AppLog.error("ClientUpdateProcessView", "get app fail", e);
				result = 10003;
			}
			AppLog.infoFormat("ClientUpdateProcessView", "clientVersion=%s clientData=%s err=%d", clientVersion, targetFile, Integer.valueOf(result));
			if (result == 0 && null!=targetFile)
			{
				context.getUpdate().copyFile(clientVersion, targetFile);
				doTask(ehandle, 3);
			} else
			{
				// The logged and tested code comes from ehandle.getCount(), not from result.
				AppLog.warnFormat("ClientUpdateProcessView", "get app data from ls fail, err=%s", ErrorMessages.getErrorMessage(ehandle.getCount()));
				if (ehandle.getCount() == 10158 && !forcedRetry)
				{
					AppLog.warn("ClientUpdateProcessView", "force update to get pos data");
					forcedRetry = true;
					doTask(ehandle, appType);
				} else
				{
					updateState("\u7A0B\u5E8F\u66F4\u65B0\u5931\u8D25,\u83B7\u53D6\u6536\u94F6\u7AEF\u5347\u7EA7\u5305\u5931\u8D25\uFF0C\u8BF7\u91CD\u8BD5\uFF01", true);
				}
			}
		} else
		{
			AppLog.warnFormat("ClientUpdateProcessView", "get app info from ls fail, err=%s", ErrorMessages.getErrorMessage(ehandle.getCount()));
			updateState("\u7A0B\u5E8F\u66F4\u65B0\u5931\u8D25,\u83B7\u53D6\u6536\u94F6\u7AEF\u5347\u7EA7\u5305\u5931\u8D25\uFF0C\u8BF7\u91CD\u8BD5\uFF01", true);
		}
	}

	/**
	 * updateSuccess is set before finishUpdate so the updater stays enabled. clientVersion and
	 * targetFile stay null unless downloadAndInstall fetched a package. The 2 s sleep lets the
	 * toast show before the runtime switches to looping and silent.
	 */
	public final void onUpdateOk()
	{
		AppLog.warn("ClientUpdateProcessView", "onUpdateOk");
		updateSuccess = true;
		finishUpdate();
		context.getMainView().showToast("\u7A0B\u5E8F\u66F4\u65B0\u6210\u529F");
		context.getUpdate().installUpdate(clientVersion, targetFile);
		IoUtils.sleepQuietly(2000L);
		context.getRuntime().setLooping(true);
		context.getRuntime().setSilent(true);
	}

	/**
	 * Download progress maps into the 33–66 band: 60 becomes 60/3+33 = 53.
	 */
	public final StateListener createProgressListener()
	{
		ProgressListenerBase progresslistener = new ProgressListenerBase() {
			@Override
			public void onProgress(int i)
			{
				AppLog.infoFormat("ClientUpdateProcessView", "get pos data process = %d", Integer.valueOf(i));
				forwardProgress(ClientUpdateView.this, i / 3 + 33, "\u6536\u94F6\u7AEF\u6570\u636E\u83B7\u53D6\u4E2D......");
			}

		};
		progresslistener.setUpdateInterval(80);
		return progresslistener;
	}

	/**
	 * The label change is posted to the host. With loseFocus set, the caller blocks 2 s so the
	 * message stays visible, then the screen closes.
	 */
	public final void updateState(String state, boolean loseFocus)
	{
		AppLog.infoFormat("ClientUpdateProcessView", "updateState state=%s end=%s updateSuccess=%s", state, Boolean.valueOf(loseFocus), Boolean.valueOf(updateSuccess));
		context.getHost().post(new Runnable() {
			@Override
			public void run()
			{
				 statusLabel.setText(state);
				 statusRow.refresh();
			}
		});
		if (loseFocus)
		{
			IoUtils.sleepQuietly(2000L);
			finishUpdate();
		}
	}

	/**
	 * The updater is left enabled only when updateSuccess is true. Removing the view is posted to
	 * the host; the other restores run on the calling thread.
	 */
	public final void finishUpdate()
	{
		context.getUpdate().setEnabled(updateSuccess);
		context.getMainView().setSceneEnabled(true);
		context.getMainView().setKeyEventDispatcher(previousScreen);
		context.getEvent().unregister(319, this);
		context.getHost().post(new Runnable() {
			@Override
			public void run()
			{
				context.getMainView().removeView( rootView);
			}

		});
	}

	/**
	 * Set only by dataChanged, for a type 1 notice.
	 */
	public boolean isShutdownReceived;
	public boolean updateSuccess;
	/**
	 * One-shot flag: a 10158 download failure retries only while it is false, and once set it also
	 * changes the submit argument in doTask.
	 */
	public boolean forcedRetry;
	/**
	 * Either "j2se" or "android", passed to every service call.
	 */
	public final String platformName;
	public ItemMatcher previousScreen;
	public File targetFile;
	public String clientVersion;
	public final ModuleRegistry2 context;
	public ProgressSlider progressView;
	public final boolean isCashier;
	public final boolean isAndroid;
	public View2 rootView;
	public PanelBuilder statusRow;
	public ControllerView statusLabel;
	public ControllerView spacerLabel;

	public ClientUpdateView(ModuleRegistry2 context, boolean isCashier)
	{
		isShutdownReceived = false;
		updateSuccess = false;
		forcedRetry = false;
		this.context = context;
		this.isCashier = isCashier;
		isAndroid = context.getHost().isAndroid();
		platformName = !isAndroid ? "j2se" : "android";
	}

	public static View2 getRootView(ClientUpdateView processview)
	{
		return processview.rootView;
	}

	public static ControllerView getStatusLabel(ClientUpdateView processview)
	{
		return processview.statusLabel;
	}

	public static ModuleRegistry2 getContext(ClientUpdateView processview)
	{
		return processview.context;
	}

	public static ProgressSlider getProgressView(ClientUpdateView processview)
	{
		return processview.progressView;
	}

	public static ControllerView getDotLabel(ClientUpdateView processview)
	{
		return processview.spacerLabel;
	}

	public static PanelBuilder getStatusRow(ClientUpdateView processview)
	{
		return processview.statusRow;
	}

	/**
	 * Called from the listener made by createProgressListener.
	 */
	public static void forwardProgress(ClientUpdateView processview, int i, String s)
	{
		 processview.setProgressText(i, s);
	}

	public static void forwardState(ClientUpdateView processview, String s, boolean flag)
	{
		 processview.updateState(s, flag);
	}

	/**
	 * Error 3 runs the download, 0 keeps polling, and other codes end with the server's message.
	 * Any nonzero code returns true, so polling stops even after a download.
	 */
	public final boolean handleUpdateState(ElementFactory ehandle, PatchInfo versionupdateinfo, int appType, boolean isPosApp)
	{
		int errCode = versionupdateinfo.getErrCode();
		switch (errCode)
		{
		case 3 :
			downloadAndInstall(ehandle, appType, isPosApp);
			break;

		case 0:
			break;

		default:
			updateState((new StringBuilder()).append("\u66F4\u65B0\u5931\u8D25,").append(versionupdateinfo.getErrMsg()).toString(), true);
			break;
		}
		return errCode != 0;
	}

	/**
	 * The slider updates on the calling thread while the labels update in a post. The status text
	 * is rewritten only when it differs, and with loseFocus false, so the screen stays open.
	 */
	public final void setProgressText(int i, String s)
	{
		 progressView.setProgress(i);
		context.getHost().post(new Runnable() {
			@Override
			public void run()
			{
				 spacerLabel.setText(progressView.getPercentText());
				if (!statusLabel.getText().equals(s))
				{
					 updateState(s, false);
				}
			}

		});
	}

	/**
	 * Server percent divided by 3 gives 0–33; non-POS apps shift it to 66–99. For example, 75
	 * becomes 25, or 91 for non-POS.
	 */
	public final int calcProgress(PatchInfo versionupdateinfo, boolean isPosApp)
	{
		int i = versionupdateinfo.getProgressPercent() / 3;
		if (!isPosApp)
		{
			i += 66;
		}
		return i;
	}
}
