/*
 * Shows a dialog with a progress ring while a background task fetches the tool described by the
 * ThirdPartyView, then checks and installs it. show() builds the dialog, adds the cancel button
 * and starts the task from createDownloadThread, which first tries a cached executable and
 * otherwise downloads the bytes with progressTimer reporting percentages into updateProgress. The
 * progress field is written by updateProgress and read by the ring painter, and text and repaint
 * updates are posted to the main thread. Closing the dialog, pressing cancel or stopping the task
 * all cancel progressTimer. A null download, an MD5 mismatch or any exception leads to
 * showRetryDialog.
 */
package unnamed;

/**
 * Download Progress View
 * 更新下载进度条
 */
public class DownloadProcessView extends BaseViewController {

	public ConfirmDialogView2 dialog;
	public final ThirdPartyView downloadTask;
	/**
	 * Last percentage shown; the ring painter reads it to size the arc, and updateProgress
	 * compares against it to skip repeated values.
	 */
	public int progress;
	
	public final ThirdAppInstaller installer;
	
	/**
	 * Passed to HttpTool.downloadBytes as the progress sink and forwards each percentage to
	 * updateProgress; it is also the object every cancel path cancels.
	 */
	public final ProgressListenerBase progressTimer;
	public PanelBuilder progressRing;
	
	public DownloadProcessView(ThirdPartyView thirdPartyView) {
		super(thirdPartyView.getSession());
		downloadTask = thirdPartyView;
		installer = new ThirdAppInstaller(getContext());

		progressTimer = new ProgressListenerBase() {
			@Override
			public void onProgress(int percent) {
				updateProgress(percent);
			}
		};
		progressTimer.setUpdateInterval(300);
	}

	@Override
	public void initData() {
		progressRing = viewTool.getContentView(R.id.downloadProgress);
		if (progressRing != null) {
			// Ring colour comes from the LayoutWrapper's background alpha value, or 0 for any
			// other view; the stroke is 3 dp converted to pixels.
			int color = progressRing instanceof LayoutWrapper ? ((LayoutWrapper) progressRing).getBackgroundAlpha() : 0;
			ChildPainter painter = createRingPainter(
					new Color(color, true), getUiBuilder().dpToPx(3));
			progressRing.setTheme(painter);
			progressRing.setBackground(Color.TRANSPARENT);
		}
	}

	@Override
	public void show() {
		// The dialog must exist before addCancelButton, which calls dialog.showSized, and before
		// the worker thread starts, since the worker closes it.
		dialog = DialogTool.createDialog(context, "远程协助工具下载中", getView(), null, "取消安装");
		DownloadEvents.SHOW.track();
		dialog.setOnDismiss(new Runnable() {
			@Override
			public void run() {
				AppLog.info("DownloadProcessView", "download process dialog close");
				progressTimer.cancel();
				DownloadEvents.CLOSE.track();
			}
		});
		
		this.addCancelButton();
		// The download runs off the main thread; every dialog or view change it makes is posted
		// back through executeOnMain.
		context.getRuntime().newThread(createDownloadThread());
	}
	
	public final void addCancelButton()
	{
	    ClickCallback call = new ClickCallback() {
            @Override
            public boolean onClicked(boolean isOk) {
                AppLog.debug("DownloadProcessView", "用户点击取消安装");
                DownloadEvents.CANCEL_CLICK.track();
                progressTimer.cancel();
                return true;
            }
        };
        int maxWidth = 600;
        int maxHeight = 300;
        // Cancelling only cancels progressTimer; the running download task is not stopped here, so
        // installDownloadedFile checks the timer before doing anything.
        dialog.showSized(maxWidth, maxHeight, call);
	}

	public final StoppableTask createDownloadThread() {
		return new BaseRunTask() {
			@Override
			public void onStop() {
				progressTimer.cancel();
			}

			@Override
			public void execute() {
				try {
					AppVersionInfo toolInfo = downloadTask.getToolInfo();
					// When a cached executable runs, the dialog is closed on the main thread and
					// no download happens.
					if (installer.tryRunCachedExe("远程协助工具", toolInfo)) {
						AppLog.info("DownloadProcessView", "run old exe ok");
						context.getHost().executeOnMain(new Runnable() {
							@Override
							public void run() {
								dialog.close();
							}
						});
						return;
					}
					// Any exception from the tool lookup, cached run, download or install hand-off
					// is logged and turns into the retry dialog.
					byte[] data = HttpTool.downloadBytes(toolInfo.getAppUrl(), progressTimer);
					installDownloadedFile(toolInfo, data);
				} catch (Exception e) {
					AppLog.error("DownloadProcessView", e);
					showRetryDialog();
				}
			}
			@Override
            public String getTaskName() {
			    return "远程协助工具下载线程";
            }
		};
	}

	public final void installDownloadedFile(final AppVersionInfo toolInfo,
			final byte[] data) {
		// Checked on the worker thread before posting; in this case the dialog is left for the
		// cancel path to close.
		if (progressTimer.isBusy()) {
			// cancel，用户已经点了“取消”按钮
			return;
		}

		context.getHost().executeOnMain(new Runnable() {
			@Override
			public void run() {
				dialog.close();
				// The dialog is closed first in every branch, so a null download or a bad checksum
				// leaves only the retry dialog visible.
				if (data == null) {
					showRetryDialog();
					return;
				}
				String md5Value = Md5Util.md5Hex(data);
				// The MD5 hex of the bytes is compared null-safely with the expected value from
				// toolInfo; only a match is installed.
				boolean valid = TextUtils2.equalsNullSafe(toolInfo.getMd5(),
						md5Value);
				if (valid) {
					installer.onDownloadOk("远程协助工具", toolInfo, data);
				} else {
					showRetryDialog();
				}				
			}
		});
	}

	public final void showRetryDialog() {
	    DownloadEvents.FAIL.track();
	    String title = "远程协助工具下载失败";
	    String hint = "网络异常下载失败，请重试";
	    String btn0 = "取消";
	    String btn1 = "重试";
	    int buttonWidthHint = 24;
	    
	    ClickCallback call = new ClickCallback() {
            @Override
            public boolean onClicked(boolean isOk) {
                // Retry starts a brand-new DownloadProcessView for the same task; the other button
                // hands back to downloadTask.checkRemoteTool.
                if (isOk) {
                    new DownloadProcessView(downloadTask).show();
                }
                else {
                    downloadTask.checkRemoteTool();
                }
                return true;
            }
        };
        DialogTool.showDialog(context, title, hint, btn0, btn1, buttonWidthHint, call, DownloadEvents.RETRY);
	}

	public final void updateProgress(final int percent) {
		// Repeated callbacks with the same value cause no log or post; for example 40, 40, 41
		// posts only twice.
		if (progress == percent) {
			return;
		}
		AppLog.infoFormat("DownloadProcessView", "updateProcessView %d", percent);
		progress = percent;
		context.getHost().executeOnMain(new Runnable() {
			@Override
			public void run() {
				// 更新进度环
				viewTool.setText(R.id.downloadProgressText, percent + "%");
				// progressRing is null when the layout has no downloadProgress view, and then only
				// the text is updated.
				if (progressRing != null){
					progressRing.repaint();
				}
			}
		});
	}

	public final ChildPainter createRingPainter(final Color color,
			final int strokeWidth) {
		// 画出进度环
		ChildPainter painter = new ChildPainter() {
			@Override
			public void paintChildren(CanvasPainter painter, int width,
					int height) {
				// Zero-sized layouts are skipped so the inset circle never gets a negative size.
				if (width > 0 && height > 0) {
					painter.setAntiAlias(true);
					painter.setColor(color);
					// The sweep uses integer math: progress 25 gives -90 degrees, and progress 33
					// gives -11880 / 100 = -118, truncated.
					painter.drawArc(0, 0, width, height, -90, -progress * 360
							/ 100);
					// A full white circle inset by strokeWidth on each side is drawn over the arc;
					// with width 100 and stroke 3 it starts at 3 and is 94 wide.
					painter.setColor(Color.WHITE);
					painter.drawArc(strokeWidth, strokeWidth, width - 2
							* strokeWidth, height - 2 * strokeWidth, 0, 360);
				}
			}
		};
		return painter;
	}

	@Override
	public String getUiPath() {
		return "/more/third_party_download_process.ui";
	}
}
