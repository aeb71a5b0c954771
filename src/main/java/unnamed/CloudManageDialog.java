/*
 * Shows a cloud prompt over the main view, using one of two layouts chosen by backstage, with the
 * title placed in view 10652. The three click ids dismiss the dialog, dismiss it and run the
 * callback, or copy the title to the clipboard, and each one sends its own ViewIdTable event. The
 * dialog also closes itself ten seconds after show.
 */
package unnamed;

public class CloudManageDialog extends BaseDialog {

	public ModuleRegistry2 host;
	public final boolean backstage;
	public final ChromeUpdateLauncher callback;
	public String title = "";
	private boolean showing;

	public CloudManageDialog(ModuleRegistry2 host, String title, ChromeUpdateLauncher callback, boolean backstage) {
		super(host);
		this.title = title;
		this.host = host;
		this.callback = callback;
		this.backstage = backstage;
	}

	@Override
	public String getUiPath() {
		return backstage ? "/more/BackstageManage.ui" : "/more/GoToCloudDialog.ui";
	}

	@Override
	public void onClick(View2 v) {
		// 10654 dismisses and then runs the callback, 10653 copies the title and keeps the dialog
		// open, and 10011 only dismisses.
		switch (v.getId()) {
			case 10654:
				dismiss();
				callback.checkAndRun(host);
				ViewIdTable.ecoHqMcK.send();
				break;
			case 10653:
				AndroidWrapTool.copyToClipboard(host.getHost().getContext(), title);
				ViewIdTable.ecoQyMcH.send();
				break;
			case 10011:
				dismiss();
				ViewIdTable.ecoQyMcG.send();
				break;
		}
	}

	@Override
	public void show() {
		final View2 view = getView();
		LayoutParams lps = view.getLayoutParams();
		host.getMainView().showView(view, lps.width, lps.height);
		viewTool.setText(10652, title);
		showing = true;
		// closes itself after ten seconds
		host.getHost().postDelayed(10 * 1000, new Runnable() {
			@Override
			public void run() {
				CloudManageDialog.this.dismiss();
			}
		});
		// Shown and dismissed events are sent only for the non-backstage layout.
		if (!backstage) ViewIdTable.ecoHqPv.send();
	}

	public final void dismiss() {
		// The showing flag makes dismiss run only once, so the timed dismiss does nothing after a
		// click has already closed the dialog.
		if (!showing) return;
		showing = false;
		host.getMainView().removeView(getView());
		if (!backstage) ViewIdTable.ecoHqPd.send();
	}
}
