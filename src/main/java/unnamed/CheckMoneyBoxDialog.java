/*
 * Asks for a username and password before a permission-gated action, checks them on a background
 * task, and then either closes or shows itself again with an error. attachTo stores the printer
 * service and posts run() to the UI thread. run() builds the dialog once, and on later calls turns
 * errorCode2 into field errors before showing it. A positive click hands verifyPermission to the
 * client task; it reads a permission pair, sets errorCode2, and on success closes the dialog and
 * turns on auto refresh, otherwise it posts run() again. errorCode2 and submitting are volatile
 * because the worker thread writes them and the UI thread reads them.
 */
package unnamed;

import java.util.Arrays;

public class CheckMoneyBoxDialog extends UpgradePermissionDialog {

	/**
	 * Same object as the registry passed to the superclass, kept here for host, settings and task
	 * access.
	 */
	public final ModuleRegistry2 appContext;
	public WrapperView usernameField;
	public WrapperView passwordField;
	public ConfirmDialogView2 dialog3;
	/**
	 * Set by a positive click and cleared when validation fails or at the end of verifyPermission;
	 * while it is set, further positive clicks are ignored, so only one verification runs at a
	 * time.
	 */
	public volatile boolean submitting = false;

	public CheckMoneyBoxDialog(ModuleRegistry2 registry, ElementFactory factory) {
		super(registry, factory);
		this.appContext = registry;
	};

	/**
	 * Positive clicks return false in every case and leave the outcome to verifyPermission; only
	 * the negative path returns true.
	 */
	public boolean onClicked(boolean isPositiveButton) {
		if (isPositiveButton) {
			if (submitting) {
				return false;
			}
			submitting = true;
			// validateUserName is inherited; when it rejects the text, submitting is cleared so
			// the user can try again.
			if (validateUserName(this.usernameField, this.usernameField.getOwnerText())) {
				this.appContext.getClientTask().submitTask(new UpgradeTaskCallback() {
					public int doTask(ElementFactory factory, int tag) {
						verifyPermission(factory);
						return 0;
					}

					public void onCancelUpgradePermission(int tag) {
					}
				});
				return false;
			} else {
				submitting = false;
				return false;
			}
		} else {
			// Cancelling wipes the entered values, the errors and errorCode2, so the next run()
			// starts with no stale error; it then interrupts the thread that attachTo recorded.
			errorCode2 = 0;
			this.usernameField.setText("");
			this.usernameField.setErrorText("");
			this.passwordField.setText("");
			this.passwordField.setErrorText("");
			this.worker.interrupt();
			return true;
		}
	}

	/**
	 * Runs on the UI thread, posted by attachTo and by verifyPermission after a failure.
	 */
	public void run() {
		if (this.dialog3 == null) {
			ViewFactory ui = this.appContext.getHost();
			ModeView view = ui.createContainer();

			// Label layout that buildLayout uses for both rows.
			LayoutParams lp2 = new LayoutParams(10, -2);
			lp2.setGravity(16);
			lp2.setMargins(0, 0, 13, 0);

			buildLayout(view, lp2);

			PanelBuilder panelContainer = ui.createPanel();
			LayoutParams lp = new LayoutParams(-1, -1);
			lp.setMarginsFrom(ui, 40, 0, 40, 0);
			panelContainer.insertChild(view, lp);

			this.dialog3 = new ConfirmDialogView2(this.appContext.getMainView(), "权　限", panelContainer);
			this.dialog3.setHideOnClose(false);
			// The field starts with the username from the settings; the else branch refills it
			// only when the user has emptied it.
			this.usernameField.setText(this.appContext.getSet().getUserName());
		} else {
			if (TextUtils2.isNullOrEmpty(this.usernameField.getOwnerText())) {
				this.usernameField.setText(this.appContext.getSet().getUserName());
			}
			this.usernameField.setErrorText("");
			this.passwordField.setErrorText("");
			AppLog.debugFormat("CheckOpenMoneyBoxDialog", "error value =%d", new Object[] { Integer.valueOf(this.errorCode2) });
			// Codes -1 and 10022 mark the username field and 10034 marks the password field, with
			// a separate text when the password is empty. 10129 covers failures from
			// verifyPermission or parsePermissions. 0 and any other code leave both fields without
			// an error.
			switch (this.errorCode2) {
			case -1:
				this.usernameField.setErrorText("无此权限");
				break;

			case 10034:
				String str = this.passwordField.getOwnerText();
				if ("".equals(str)) {
					this.passwordField.setErrorText("密码不能为空");
				} else {
					this.passwordField.setErrorText("密码错误");
				}
				break;
			case 10022:
				this.usernameField.setErrorText("用户名不存在");
				break;
			case 10129:
				this.usernameField.setErrorText("异常，请重试！");
				break;

			}

		}
		// Shown at 600 by 320 with this object as the handler, so button clicks arrive in
		// onClicked.
		this.dialog3.showSized(600, 320, this);
		// Focus follows the error: the username field for -1 and 10022, the password field for
		// every other code, including 0 on the first show.
		if ((this.errorCode2 != 10022) && (this.errorCode2 != -1)) {
			if (this.errorCode2 == 10034) {
				this.passwordField.getEditor().requestFocus();
				this.passwordField.getContainer().refresh();
				this.passwordField.getView().repaint();
			} else {
				this.passwordField.getEditor().requestFocus();

				this.passwordField.getContainer().refresh();
				this.passwordField.getView().repaint();
			}
		} else {
			this.usernameField.getEditor().requestFocus();
			this.usernameField.getContainer().refresh();
			this.usernameField.getView().repaint();
		}
	}

	/**
	 * Runs on the client task thread. errorCode2 is taken from factory.getCount() after readPair,
	 * and only 0 goes on to parsePermissions. A null factory skips the check but still clears
	 * submitting.
	 */
	public final void verifyPermission(ElementFactory factory) {
		if (factory != null) {
			try {
				String[] array = factory.getReaderDevice().readPair(this.usernameField.getOwnerText(), this.passwordField.getOwnerText());
				this.errorCode2 = factory.getCount();
				boolean ok;
				if (this.errorCode2 == 0) {
					ok = parsePermissions(array, this.usernameField.getOwnerText());
				} else {
					ok = false;
				}
				if (ok) {
					this.dialog3.close();
					this.printerService.setAutoRefresh(true);
				} else {
					// Posting run() again shows the error that errorCode2 now holds.
					this.appContext.getHost().runOnUi(this);
				}
			} catch (Throwable e) {
				AppLog.error("CheckOpenMoneyBoxDialog", e);
				// Any throwable from reading or parsing surfaces as code 10129.
				this.errorCode2 = 10129;
				this.appContext.getHost().runOnUi(this);
			}

		}
		this.submitting = false;
	}

	/**
	 * Grants at once when the entered name is the logged-in user and that user's indices already
	 * contain 1022. Otherwise it splits the second element of result on commas and grants for the
	 * name root in any case, or when an entry equals "1022" exactly. For example "3,1022" gives
	 * ["3","1022"] and passes, but "3, 1022" fails because entries are not trimmed. Sets
	 * errorCode2 to 0, -1 or 10129 to match.
	 */
	public final boolean parsePermissions(String[] result, String userName) {
		String[] authorities;
		if (!userName.equals(this.appContext.getSet().getUserName())
				|| (ArrayUtils3.indexOfInt(this.appContext.getSet().getIndices(), 1022) < 0)) {
			if ((result == null) || (result.length < 2)) {
				AppLog.debug("CheckOpenMoneyBoxDialog","returned permissions data error");
				this.errorCode2 = 10129;
				return false;
			}

			authorities = result[1].split(",");
			System.out.println(Arrays.toString(authorities));
			if ("root".equalsIgnoreCase(this.usernameField.getOwnerText())) {
				this.errorCode2 = 0;
				return true;
			}

			if (ArrayUtils3.indexOfObject(authorities, "1022") >= 0) {
				this.errorCode2 = 0;
				return true;
			}

			this.errorCode2 = -1;
			return false;
		}
		this.errorCode2 = 0;
		return true;
	}

	/**
	 * Creates usernameField and passwordField, which onClicked and run() depend on, and places
	 * each beside its label in its own row.
	 */
	private void buildLayout(ModeView containner, LayoutParams containerLayoutParams) {

		final ViewFactory ui = this.appContext.getHost();
		// Validates on each accepted change, so username errors appear while the user types.
		AlphaNumericFilter filter = new AlphaNumericFilter(20) {

			@Override
			public boolean checkChange(String ownerText, String ownerText2) {
				boolean b=  super.checkChange(ownerText, ownerText2);
				if(b){
					validateUserName(usernameField, ownerText2);
				}
				return b;
			}
		};
		TextStyle style = ui.createTextStyle(20);
		usernameField  = new WrapperView(ui, style, 10, WrapperView.createEditor(ui, style));
		this.usernameField.setFilter(filter);

		PanelBuilder userNamePanel = ui.createRowPanel();
		ControllerView label = createLabel("用户名", containerLayoutParams);
		userNamePanel.insertChild(label, containerLayoutParams);

		LayoutParams params = new LayoutParams(ui, 0, 50);
		params.setMarginsFrom(ui, 20, 0, 20, 0);
		params.setWeight(1);
		userNamePanel.insertChild(this.usernameField.getView(), params);

		params = new LayoutParams(-1, -2);
		params.setMargins(0, 20, 0, 0);
		containner.insertChild(userNamePanel, params);
		
		this.passwordField = new WrapperView(ui, style, 10, WrapperView.createSecureEditor(ui, style, true));
		// Emptying the password field drops its error text straight away.
		this.passwordField.setFilter(new AlphaNumericFilter(16) {

			@Override
			public boolean checkChange(String paramString1, String paramString2) {
				boolean ischange = super.checkChange(paramString1, paramString2);
				
				if(paramString2.equals("")){
					passwordField.setErrorText("");
				}
				return ischange;
			}

		});

		PanelBuilder passwordPanel = ui.createRowPanel();
		label = createLabel("密　码", containerLayoutParams);
		passwordPanel.insertChild(label, containerLayoutParams);

		params = new LayoutParams(ui, 0, 50);
		params.setMarginsFrom(ui, 20, 0, 20, 0);
		params.setWeight(1);
		passwordPanel.insertChild(this.passwordField.getView(), params);

		params = new LayoutParams(-1, -2);
		params.setMarginsFrom(ui, 0, 20, 0, 0);
		containner.insertChild(passwordPanel, params);
		
		

	}

	public PrinterService2 printerService;

	public Thread worker;
	/**
	 * Last verification result: written on the worker thread and read by run() on the UI thread,
	 * where 0 means no error.
	 */
	public volatile int errorCode2 = 0;

	/**
	 * Stores the printer service used on success, clears any earlier password, posts run() to the
	 * UI thread, and records the calling thread as worker for a cancel click to interrupt.
	 */
	public void attachTo(int row, PrinterService2 printerService) {
		this.printerService = printerService;

		if (this.passwordField != null) {
			this.passwordField.setText("");
		}

		this.appContext.getHost().runOnUi(this);
		this.worker = Thread.currentThread();
	}

}
