/*
 * Popup showing an alert's title and message whose dismiss only shows a toast asking the user to
 * log in for details.
 */
package unnamed;

public class LoginPromptItem extends PopupDialogView implements Runnable, ClickCallback {

	public LoginPromptItem(ModuleRegistry2 context, AlertInfo alert) {
		super(context);
		this.title = alert.getTitle();
		this.content = alert.getMessage();
	}

	@Override
	public void dismiss() {
		context.getMainView().showToast("请登录系统查看详情!");
	}

	@Override
	public void run() {
		ViewFactory factory = context.getHost();
		TextStyle font = factory.getTextStyle(16);
		ControllerView l = super.buildRow(factory, font, new Color(0xff48465a),
				this.content, 2);
		l.setGravity(0);
		// Clicking the message row and a pressed click both go to dismiss, so each shows the toast
		// again.
		l.setListener(new ClickListener3() {
			@Override
			public void onClick(View2 v) {
				dismiss();
			}

		});
	}

	@Override
	public boolean onClicked(boolean pressed) {
		if (pressed) {
			dismiss();
		}
		return true;
	}

}
