/*
 * Shows a full-screen progress view, drives a data update through the print service, and closes
 * that view when the update ends. show() must run first: it builds the status label, percent label
 * and progress bar that doTask, execute and showStatus write to, saves the current page, disables
 * home and registers the task. doTask polls the service every 100 ms and maps each reported state
 * to a status text, progress or an exit. Every exit goes through restoreDialog, which re-enables
 * home, restores the saved key dispatcher and removes the view on the UI thread.
 */
package unnamed;

/**
 * Runs a data update through the print service and mirrors its state in a full-screen progress
 * view opened by show().
 */
public class DataUpdateTask extends BaseRunTask implements ClickListener3, UpgradeTaskCallback {
	/**
	 * Only states 0, 1, 2 and 4 are named; doTask tests state 5 as a literal, and state 3 or any
	 * other value matches no branch, so polling just continues.
	 */
	public static int STATE_IDLE=0,STATE_CONNECTING=1,STATE_RECEIVING=2,STATE_DONE=4;
	
	public final ModuleRegistry2 context;
	public PanelBuilder contentLayout;
	public ControllerView statusText, percentText;
	public ProgressSlider progressBar;
	public ItemMatcher previousPage;
	public View2 rootView;
	
	public DataUpdateTask(ModuleRegistry2 c) {
		this.context = c;
	}
	
	/**
	 * Puts back the page saved by show(). The view is removed on the UI thread, and when restore
	 * is true the confirm dialog reopens only after that removal.
	 */
	public final void restoreDialog(final boolean restore, final CallbackHost session) {
		this.context.getMainView().setHomeEnabled(true);
		this.context.getMainView().setKeyEventDispatcher(this.previousPage);
		this.context.getHost().runOnUiThread(new Runnable() {
			public void run() {
				DataUpdateTask.this.context.getMainView().removeView(DataUpdateTask.this.rootView);
				if (restore) {
					DataUpdateTask.this.startDownload(session);
				}
			}
		});
	}
	
	@Override
	public void onCancelUpgradePermission(int code) {
		close();
	}
	
	@Override
	public void onClick(View2 view) {
		ViewIdTable.CANCEL_UPDATE.trigger();
		dismissView();
	}
	
	/**
	 * Removes the view directly. Unlike close(), it does not call restoreDialog, so home and the
	 * key dispatcher stay as show() set them.
	 */
	public final void dismissView() {
		stop();
		this.context.getMainView().removeView(this.rootView);
	}
	
	@Override
	public String getTaskName() {
		return "数据更新线程";
	}
	
	public final void startDownload(CallbackHost session) {
		// Reached from restoreDialog(true, ...) after state 5, with the client task's current
		// order as the session.
		UpdateConfirmView dialog = new UpdateConfirmView(this.context, session);
		dialog.buildLayout();
	}
	
	public final void close() {
		// The null session is never read, because restore is false.
		restoreDialog(false, null);
	}
	
	public final void showStatus(String s) {
		// The parameter is copied into a final local so the anonymous Runnable can capture it.
		final String text = s;
		this.context.getHost().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DataUpdateTask.this.statusText.setText(text);
				DataUpdateTask.this.contentLayout.refresh();
			}
		});
	}
	
	@Override
	public int doTask(ElementFactory spec, int flags) {
		int r = 0;
		if (spec!=null) {
			// Cleared before polling so a stop from an earlier run does not end this one at once.
			stopped = false;
			PrintDataService pc = spec.getPrintDataService();
			// A nonzero result skips polling and is returned unchanged; a message is shown only
			// when spec rejects the code.
			r = pc.submitPrint(1, 7, 0, true, "");
			if (r == 0) {
				// Polls every 100 ms until an error, state 4, state 5 or stop.
				for(;;) {
					// Stopping skips the query and leaves through close() below.
					if (stopped) r=0;
					else {
						PatchInfo ui = pc.queryPrinter(1, "");
						// A nonzero count is treated as a failed query and passed to ErrorMessages
						// as an error code.
						int st = spec.getCount();
						// A failing status query only shows a message and keeps polling.
						if (st == 0) {
							if (ui != null) {
								int c = ui.getSize(), state = ui.getState(), progress = ui.getValue(), err = ui.getErrCode();
								String msg = ui.getErrMsg(),
										desc=ui.getProcess();
								if (err != 0) {
									//更新失败
									showStatus("更新失败,"+msg);
									r = 0;
									break;
								}
								// States 0 and 1 show the same text.
								if (state==STATE_IDLE||state==STATE_CONNECTING) {
									//连接云服务
									showStatus("连接云服务器......");
								}
								else if (state==STATE_RECEIVING) {
									// The bar is updated from the polling thread; only the percent
									// label is posted to the UI thread.
									progressBar.setProgress(progress);
									this.context.getHost().runOnUiThread(new Runnable() {
										public void run() {
											DataUpdateTask.this.percentText.setText(DataUpdateTask.this.progressBar.getPercentText());
										}
									});
									// A zero size becomes 1 so the bar's maximum is never 0.
									if (c==0) {
										c++;
									}
									// Updates the maximum only when the reported size changes. A
									// size of 0 becomes 1, so setMax(1) runs once and later polls
									// skip it.
									if (progressBar.getMaxValue()!=c) {
										progressBar.setMax(c);
									}
									String statusMsg;
									if (TextUtils2.isNotEmpty(desc)) {
										statusMsg=desc+"......";
									}
									else {
										statusMsg="数据接收中......";
									}
									// Posts only when the text changes, not on every 100 ms poll.
									if (!statusText.getText().equals(statusMsg)) {
										showStatus(statusMsg);
									}
								}
								else if (state==STATE_DONE) {
									close();
									this.context.getMainView().showToast("数据更新成功");
									r = 0;
									break;
								}
								else if (state==5) {
									// State 5 removes the view and then reopens the confirm dialog
									// for the current order.
									restoreDialog(true, this.context.getClientTask().getCurrentOrder());
									r = 0;
									break;
								}
							}
						} else {
							showStatus("获取更新状态失败," + ErrorMessages.getErrorMessage(st));
						}
						IoUtils.sleepQuietly(100L);
						continue;
					}
					// Reached only when stopped is set; leaves through close(), so r stays 0.
					close();
					break;
				}
			} else if (!spec.isSupportedCode(r)) {
				showStatus("更新失败,"+ErrorMessages.getErrorMessage(r));
			}
		}
		else {
			// A null spec still returns 0, and showStatus needs statusText to have been created by
			// show().
			r = 0;
			showStatus("连接服务器失败");
		}
		return r;
	}
	
	@Override
	public void execute() {
		// Fills the bar from 1 to 100 in 200 ms steps, about 20 seconds in total, unless stopped
		// is set, then closes the view.
		this.progressBar.setMin(0);
		this.progressBar.setMax(100);
		int i = 1;
		while(i < 101) {
			if (stopped) break;
			IoUtils.sleepQuietly(200L);
			this.progressBar.setProgress(i);
			this.percentText.setText(this.progressBar.getPercentText());
			i++;
		}
		close();
	}
	
	public void show() {
		ViewFactory vf = this.context.getHost();
		this.context.getMainView().setHomeEnabled(false);
		// Saved before clearing so restoreDialog can put this page back.
		this.previousPage = this.context.getMainView().getCurrentPage();
		// The page is cleared before the view is built.
		this.context.getMainView().setCurrentPage(null);
		PanelBuilder rootLayout = vf.createLayoutPanel();
		rootLayout.setTitle("/img/more/gengxin/UpdateBG.png");
		rootLayout.setAlpha((byte) 1);
		
		PanelBuilder panel = vf.createColumn();
		this.contentLayout = vf.createLayoutPanel();
		TextStyle ts = vf.createStyle(14);
		this.contentLayout.add(this.statusText = vf.createLabel("数据接收中......", ts));
		LayoutParams params = new LayoutParams(vf, 100, -2);
		params.setGravity(5);
		this.contentLayout.insertChild(this.percentText = vf.createLabel(" ", ts), params);
		this.percentText.setAlignment(4);
		ProgressSlider pb = new ProgressSlider(Color.WHITE, new Color(-30199));
		this.progressBar = pb;
		
		PanelBuilder pnl = vf.createLayoutPanel();
		pnl.setSpacing(0);
		pnl.setTheme(pb);
		// The bar and its panel reference each other: the panel takes the bar as its theme, and
		// the bar draws into the panel.
		pb.setView(pnl);
		pnl.pack();
		panel.insertChild(pnl, new LayoutParams(-1, 12));
		
		params = new LayoutParams(-1, -2);
		params.setMargins(10, 5, 10, 15);
		panel.insertChild(this.contentLayout, params);
		
		SelectableView cmp2=vf.createImageButton("/img/more/gengxin/CancelUpdate.png", null, null);
		params = new LayoutParams(180, 50);
		params.setGravity(1);
		panel.insertChild(cmp2.getView(), params);
		cmp2.setClickListener(this);
		
		params = new LayoutParams(-1, -2);
		params.setMargins(0, 260, 0, 0);
		rootLayout.insertChild(panel, params);
		ActivityHost sf = this.context.getMainView();
		rootLayout.pack();
		this.rootView=rootLayout;
		sf.showView(rootLayout, 600, 400);
		// Registered last, after the view and its fields exist.
		this.context.getClientTask().addItem(this);
	}
}
