/*
 * Lock screen for the current user: it swaps in a lock background, hides the keyboard, routes the
 * Enter key to doLogin and asks for the user's password. A matching entry restores the saved
 * background, removes the full-screen view and re-enables command keys and the stored keyboard
 * setting. A wrong entry shows a toast and clears the running flag so another attempt can start.
 */
package com.px.view.login;

import unnamed.Color;
import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.event.KeyEvent;
import com.chen.iui.CImage;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPasswordField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.util.Log;
import com.px.client.db.ClientLocalSet;
import com.px.client.module.ClientSetModule;
import com.px.client.module.PxClientModuleManager;

/**
 * 锁屏界面
 */
public class LockView extends BaseLoginView implements RightViewGeter {
	private static final String TAG = "LockView";
	/**
	 * addInput assigns this during the base constructor. It has no field initialiser, which would
	 * otherwise overwrite that value after super returns.
	 */
	private IPasswordField passwordInput;
	private final String pwd;
	private final CImage oldBkImage;

	public LockView(PxClientModuleManager context) {
		super(context);
		// These are read only after super(context) has already run addInput, so addInput cannot
		// use pwd or oldBkImage.
		pwd = this.context.getClientSetModule().getCurrentUserPassword();
		oldBkImage = this.context.getMainViewModule().getBackGroundImage();
		this.context.getMainViewModule().setBackGroundImage("/img/login/Login_qingxi_small.jpg");
		this.context.getMainViewModule().setKeyBoardVisible(false);
		this.context.getMainViewModule().setKeyEventDispatcher(new KeyEventDispatcher() {
			@Override
			public boolean dispatchKeyEvent(KeyEvent e) {
				// 回车键
				if (e.getKeyCode() == 66) {
					// Enter calls doLogin directly, so this path does not go through the running
					// check in login.
					doLogin();
					e.consume();
				}
				return e.isConsumed();
			}
		});
	}

	@Override
	protected void doLogin() {
		Log.d(TAG, "点击确定");
		try {
			String mpwd = passwordInput.getText();
			ClientSetModule setModule = this.context.getClientSetModule();
			ClientLocalSet localSet = setModule.getLocalSet();
			// The input is compared with the password captured at construction, not one fetched at
			// this moment.
			if (mpwd.equals(pwd)) {
				this.context.getMainViewModule().setBackGroundImage(oldBkImage);
				this.context.getMainViewModule().setFullView(null);
				this.context.getMainViewModule().setCommanKeyEnable(true);
				this.context.getMainViewModule().setKeyBoardVisible(false);
				this.context.getMainViewModule().enableLoginKeyBoard(false);
				boolean keyBoard = localSet.isKeyBoard();
				this.context.getMainViewModule().enableKeyBoard(keyBoard);
			} else {
				this.context.getMainViewModule().showToast("密码错误！");
				passwordInput.requestViewFocus();
				boolean keyBoard = localSet.isLoginKeyBoard();
				this.context.getMainViewModule().showLoginKeyBoard(keyBoard);
				// The flag is cleared only on failure, letting the next button click reach doLogin
				// again; after success it stays set.
				setRunning(false);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	@Override
	protected void addInput() {
		UiBuilder ui = this.context.getUiBuilder();
		// 输入容器的宽度
		int inputWidth = ui.scaleFont(420);
		ILineLayout input = ui.newVerticalLineLayout();
		input.add(ui.newScaleBoldLabel(context.getClientSetModule().getCurrentUserDisplayName(), Color.WHITE, 22),
				new LayoutParams().setGravity(1)
						.setMargins(0, 0, 0, ui.scaleFont(35)));
		input.add(ui.newScaleBoldLabel("已锁定", Color.WHITE, 24),
				new LayoutParams().setGravity(1)
						.setMargins(0, 0, 0, ui.scaleFont(35)));

		// 输入框的高度
		int inputHeight = ui.scaleFont(60);
		passwordInput = ui.newPasswordField("", "");
		// The password field gets a length filter of 16 and an empty background.
		super.initInput(passwordInput, ui.newScaleFont(20), 16);
		ILayout frame = ui.newFrameLayout();
		int borderSize = ui.scaleBorder(1);
		frame.setBackGroundColor(-855638017);
		frame.addBorder(new Color(-1438563751, true), borderSize);
		input.add(frame.toJPanel(), new LayoutParams(inputWidth, -2));
		frame.add(newInputLine(ui, inputHeight, "/img/login/password_ico.png", passwordInput),
				new LayoutParams(-1, inputHeight).setMargins(borderSize, borderSize, borderSize, borderSize));

		IView loginBtn = newButton(ui, "/img/pay_yes.png", "确　定", ui.newScaleFont(1, 24), Color.WHITE);
		input.add(loginBtn, new LayoutParams(-1, ui.scaleFont(55)).setMargins(0, ui.scaleFont(20), 0, 0));
		loginBtn.setId(CMD_LOGIN);
		loginBtn.setOnClickListener(this);
		frameLayout.add(input,
				new LayoutParams(inputWidth, -2).setGravity(17).setEndMargin(ui.scaleFont(-60)));
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onClose() {
		this.context.checkLeak(this, "锁屏界面");
	}

	@Override
	public RightViewGeter reLoad() {
		// The fresh instance is updated so that its keyboard toggle matches the saved
		// login-keyboard setting.
		LockView rightViewGeter = new LockView(this.context);
		rightViewGeter.update();
		return rightViewGeter;
	}
}
