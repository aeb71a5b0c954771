/*
 * Dialog that sends an unbind request guarded by a verification code. Clicking the code button
 * greys it, starts a one-second countdown and queues task tag 2 to request a code. Submit queues
 * tag 1 with the entered code behind a loading indicator. onTaskResult runs off the UI thread and
 * posts UnbindResultTask or SendCodeTask to the UI thread; these show toasts, reset the code
 * button on some failures, and after success queue tag 3 and close.
 */
package unnamed;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UntieEquipmentDialog extends BaseDialog implements TaskCallback {
	public InputField codeInput;
	public PanelBuilder codeButton;
	public ControllerView codeLabel;
	/**
	 * Each startCountdown creates a new executor; onClose, resetButtons and a 500 unbind result
	 * shut it down.
	 */
	public ScheduledThreadPoolExecutor countdownExecutor;

	public String verifyCode = "";
	public Runnable dismissTask;
	public final UiHost listener;
	/**
	 * Last result code from onTaskResult; the posted tasks use their own copy.
	 */
	public int resultCode;

	public String accountName;

	public UntieEquipmentDialog(ModuleRegistry2 registry, UiHost listener, String account) {
		super(registry);
		this.listener = listener;
		this.accountName = account;
	}

	/**
	 * Views are found by id in the layout from getUiPath(). The code field gets a RangeValidator
	 * built with 0, 0 and 999999, and the account name goes to id 10518.
	 */
	public void initData() {
		codeButton = this.viewTool.findPanel(10521);
		codeLabel = this.viewTool.findControllerView(10522);
		codeInput = this.viewTool.findInputField(10520);
		codeInput.setValidator(new RangeValidator(0, 0, 999999));
		this.viewTool.setText(10518, this.accountName);
	}

	/**
	 * Dispatches on the clicked view's id; every branch except 10519 sends an EcoRegistry event
	 * before acting.
	 */
	public void onClick(View2 view2) {
		switch (view2.getId()) {
		case 10028:// 提交
			AppLog.debug("UntyingEquipmentDialogController", "点击 提交");
			EcoRegistry.qwMc04.send();
			submitUnbind();
			break;
		case 10122:// 取消
			AppLog.debug("UntyingEquipmentDialogController", "点击 取消");
			EcoRegistry.qwMc05.send();
			onClose();
			listener.setClosable(false);
			listener.setBusy(true);
			break;
		case 10519:
			context.getMoreView().release();
			break;
		case 10521:// 获取验证码
			AppLog.debug("UntyingEquipmentDialogController", "点击获取验证码");
			EcoRegistry.qwMc03.send();
			startCountdown();
			break;
		}
	}

	public void onClose() {
		context.getMainView().closePopup(this.view);
		if (countdownExecutor != null) {
			countdownExecutor.shutdown();
		}
	}

	public void show() {
		EcoRegistry.qwMv01.send();
		// Passes 500 by 300 through the host's scale before showing.
		context.getMainView().showView(this.getView(), this.context.getHost().scale(500), this.context.getHost().scale(300));
	}

	/**
	 * Removing the click listener stops the button from starting a second countdown until
	 * resetButtons restores it. CountdownTask starts from 61 and runs every second, beginning at
	 * once, on the single executor thread.
	 */
	public final void startCountdown() {
		codeButton.setColor(new Color(-3355444));
		codeButton.setClickListener((ClickListener3) null);
		countdownExecutor = new ScheduledThreadPoolExecutor(1);
		CountdownTask task = new CountdownTask(context, this, codeButton, codeLabel, 61);
		countdownExecutor.scheduleAtFixedRate(task, 0, 1, TimeUnit.SECONDS);
		context.getClientTask().insertEntry(UntieEquipmentDialog.this, 2);
	}

	/**
	 * Restores the button's label, colour and listener after a failed send or unbind, and stops
	 * the countdown so it no longer updates the button.
	 */
	public void resetButtons() {
		codeLabel.setText("获取验证码");
		codeButton.setColor(new Color(-10594201));
		codeButton.setClickListener(this);
		codeButton.refresh();
		codeButton.repaint();
		if (countdownExecutor != null) {
			countdownExecutor.shutdown();
		}
	}

	public final void submitUnbind() {
		// Clicks within 1000 of the previous one, as ClickTool judges, are dropped, so a double
		// click cannot queue two unbind tasks.
		if (ClickTool.isWithinInterval(1000)) {
			return;
		}
		// A code of only whitespace counts as empty and just shows a toast.
		if (codeInput != null && codeInput.getText().trim().length() == 0) {
			context.getMainView().showToast("请输入验证码");
			return;
		}
		// Kept in a field because onTaskResult reads it on the worker thread.
		verifyCode = this.viewTool.getText(10520).trim();
		// The returned runnable hides the loading view; UnbindResultTask runs it first, whatever
		// the result.
		dismissTask = context.getMainView().showLoading(null, "解绑中...", 0L);
		context.getClientTask().insertEntry(UntieEquipmentDialog.this, 1);
	}

	// Runs off the UI thread: tag 1 unbinds with the entered code, tag 2 requests a code.
	@Override
	public void onTaskResult(ElementFactory factory, int tag) {
		if (tag == 1) {
			// Each runnable posted to the UI thread gets its own copy of the result.
			int code = factory.getFileIndex().indexOf(verifyCode);
			resultCode = code;
			UnbindResultTask unbindTask = new UnbindResultTask();
			unbindTask.resultCode = code;
			context.getHost().runOnUi(unbindTask);
		}
		if (tag == 2) {
			int code = factory.getFileIndex().getCount2();
			resultCode = code;
			SendCodeTask sendTask = new SendCodeTask();
			sendTask.resultCode = code;
			context.getHost().runOnUi(sendTask);
		}
		// Tag 3 is queued only after a successful unbind and just resets the file index, posting
		// nothing to the UI.
		if (tag == 3) {
			factory.getFileIndex().reset();
		}
	}

	public class UnbindResultTask implements Runnable {
		// Result of the unbind request this task reports.
		int resultCode;

		@Override
		public void run() {
			boolean flag = false;
			dismissTask.run();
			// 200 means success. 10069, 1003 and 500 show their own toasts, and only 500
			// re-enables the code button. Any other code shows the generic failure toast.
			switch (resultCode) {
			case 200:
				flag = true;
				context.getMainView().showToast("解绑成功，可以登录新设备啦");
				AppLog.debug("UntyingEquipmentDialogController", "解绑成功");
				context.getClientTask().insertEntry(UntieEquipmentDialog.this, 3);
				UntieEquipmentDialog.this.onClose();
				listener.setClosable(false);
				break;
			case 10069:
				context.getMainView().showToast("校验失败，请检查网络重试");
				AppLog.debug("UntyingEquipmentDialogController", "绑定校验验证码接口异常");
				break;
			case 1003:
				context.getMainView().showToast("验证码校验失败，请重新获取");
				AppLog.debug("UntyingEquipmentDialogController", "绑定校验验证码接口，校验失败");
				break;
			case 500:
				context.getMainView().showToast("解绑失败，请重新获取验证码重试");
				AppLog.debug("UntyingEquipmentDialogController", "解绑失败");
				if (countdownExecutor != null) {
					countdownExecutor.shutdown();
				}
				resetButtons();
				break;
			default:
				if (resultCode != 200) {
					context.getMainView().showToast("解绑失败，请重新获取验证码重试");
				}
				break;
			}
			// One EcoRegistry event is sent per result: qwMc02 on success, qwMc01 otherwise.
			if (flag) {
				EcoRegistry.qwMc02.send();
			} else {

				EcoRegistry.qwMc01.send();
			}
		}

	}

	public class SendCodeTask implements Runnable {
		// Result of the code request this task reports.
		int resultCode;

		@Override
		public void run() {
			// For 10069, 1002 and 1005 the button is reset so a new code can be requested. Other
			// non-200 codes show a toast but leave the countdown running, and 200 shows nothing.
			if (resultCode == 10069) {
				context.getMainView().showToast("发送失败，请检查网络后重试");
				resetButtons();
				AppLog.debug("UntyingEquipmentDialogController", "发送验证码接口异常");
			} else if (resultCode == 1002) {
				context.getMainView().showToast("发送失败，请重试");
				AppLog.debug("UntyingEquipmentDialogController", "发送解绑验证码失败");
				resetButtons();
			} else if (resultCode == 1005) {
				context.getMainView().showToast("每天只能请求3次验证码，请明天再试");
				AppLog.debug("UntyingEquipmentDialogController", "发送短信验证码次数已达上限");
				resetButtons();
			} else if (resultCode != 200) {
				context.getMainView().showToast("发送失败，请检查网络后重试");
			}
		}
	}

	/**
	 * Layout resource that initData looks up view ids in.
	 */
	public String getUiPath() {
		return "/login/UntyingEquipment.ui";
	}
}
