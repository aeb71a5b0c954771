/*
 * Shows a modal dialog around a view supplied by the caller: a title row with an optional close
 * button, an optional subtitle and split line, the view, and a row of cancel/confirm buttons. Each
 * show variant stores the listener, builds the frame through initFrame, displays it through the
 * UiContext, then installs its own key dispatcher and turns command keys off. Clicks go through
 * onClick to onAction, which lets the ConfirmListener decide whether to close. close runs run on
 * the UI thread to restore keys, close the dialog, optionally clear the view tree and run the end
 * task. initFrame builds only once, so the layout setters must be called before the first show.
 */
package com.px.view.uis;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.ui.UiContext;

public class ConfirmDialogView implements ClickListener, ConfirmActionListener, Runnable {

	/**
	 * Used as view ids on the buttons; onClick dispatches on them.
	 */
	public static final int CMD_CANCEL = 1;
	public static final int CMD_CONFIRM = 2;
	public static final int CMD_CLOSE = 3;
	private static final String TAG = "ConfirmDialogView";
	/**
	 * Set only when a confirm button is built, so updateConfirmButton does nothing before the
	 * first show or when confirmStr is empty.
	 */
	protected ILabel confirmLabel;
	protected final String title;
	protected final IView view;
	protected final UiContext context;
	protected LayoutParams frameLayoutParams;
	/**
	 * Stays null until the first show; once set, initFrame returns at once and the same frame is
	 * reused.
	 */
	protected IView frame;
	protected ConfirmListener onConfirm;
	/**
	 * Created with the frame. Each show saves the dispatcher and command-key flag that were
	 * current before it, and recoverKeyEvent puts them back.
	 */
	protected KeyEventDispatcher keyEventDispatcher = null;
	protected KeyEventDispatcher oldKeyEventDispatcher = null;
	protected boolean oldCommanEnable;
	protected int xMargin;
	protected boolean haveCloseButton = false;
	/**
	 * Set by close as soon as it is called, even when the teardown is posted for later, and
	 * cleared by every show.
	 */
	protected boolean closed = false;
	protected boolean clearViewOnClose = true;
	protected ILayout mainLayout;
	protected boolean showBackGroundColor;
	protected int backGroundColor;
	protected Runnable endTask;
	protected boolean haveSplitLine = true;
	/**
	 * When true the confirm button is placed before the cancel button in the button row.
	 */
	private boolean confirmLeft;
	protected String cancelStr;
	protected String confirmStr;
	private LayoutParams titleLayoutParams;
	private LayoutParams buttonsLayoutParams;

	public ConfirmDialogView setButton(String cancelStr, String confirmStr) {
		this.cancelStr = cancelStr;
		this.confirmStr = confirmStr;
		return this;
	}

	/**
	 * An empty cancelStr means genButtons builds no cancel button, so only a centred confirm
	 * button appears.
	 */
	public ConfirmDialogView setButton(String confirmStr) {
		this.confirmStr = confirmStr;
		this.cancelStr = "";
		return this;
	}

	public ConfirmDialogView setxMargin(int xMargin) {
		this.xMargin = xMargin;
		return this;
	}

	/**
	 * Scales with scaleFont, whereas the constructor's default uses scaleWidth(30).
	 */
	public ConfirmDialogView setScalexMargin(int xMargin) {
		this.xMargin = context.getUiBuilder().scaleFont(xMargin);
		return this;
	}

	public String getCancelStr() {
		return cancelStr;
	}

	public void setCancelStr(String cancelStr) {
		this.cancelStr = cancelStr;
	}

	public String getConfirmStr() {
		return confirmStr;
	}

	public void setConfirmStr(String confirmStr) {
		this.confirmStr = confirmStr;
	}

	public ConfirmDialogView setHaveCloseButton(boolean haveCloseButton) {
		this.haveCloseButton = haveCloseButton;
		return this;
	}

	/**
	 * xMargin is the left and right margin of the subtitle and split line.
	 */
	public ConfirmDialogView(UiContext context, String title, IView view, boolean confirmLeft) {
		super();
		this.title = title;
		this.view = view;
		this.context = context;
		this.onConfirm = null;
		this.cancelStr = "取消";
		this.confirmStr = "确定";
		xMargin = context.getUiBuilder().scaleWidth(30);
		this.confirmLeft = confirmLeft;
	}

	public ConfirmDialogView(UiContext context, String title, IView view) {
		this(context, title, view, false);
	}

	/**
	 * Static form: the button gets no id and is not recorded as confirmLabel.
	 */
	public static IView newButton(UiBuilder uiBuilder, String img, String buttonStr, TextStyle font, Color color) {

		IFrameLayout fl = uiBuilder.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageMode((byte) 1);
		ILabel label = uiBuilder.newLabel(buttonStr, font);
		label.setForeGround(color);
		label.setHorizontalAlignment(0);
		fl.add(label, new LayoutParams(-1, -2).setGravity(16));
		fl.setCursor(12);
		return fl.toJPanel();
	}

	/**
	 * The id is set so onClick can tell the buttons apart, and the confirm label is kept so its
	 * text can be changed later.
	 */
	protected IView newButton(UiBuilder uiBuilder, String img, String buttonStr, TextStyle font, Color color, int action) {

		IFrameLayout fl = uiBuilder.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageMode((byte) 1);
		ILabel label = uiBuilder.newLabel(buttonStr, font);
		label.setForeGround(color);
		label.setHorizontalAlignment(0);
		fl.add(label, new LayoutParams(-1, -2).setGravity(16));
		fl.setCursor(12);
		fl.setId(action);
		if (CMD_CONFIRM == action) {
			confirmLabel = label;
		}
		return fl.toJPanel();
	}

	/**
	 * With both strings non-empty, two buttons of weight 1 are placed, ordered by confirmLeft, and
	 * the first one has a scaled right margin of 40. With one string non-empty, that button gets
	 * weight 2 between two empty frames of weight 1, so it sits centred.
	 */
	protected ILineLayout genButtons() {
		UiBuilder ui = context.getUiBuilder();
		ILineLayout bts = ui.newLineLayout();
		TextStyle font = ui.newScaleFont(24);
		IView cancelButton = null;
		IView confirmButton = null;
		if (StringTool.isNotEmpty(cancelStr)) {
			cancelButton = newButton(ui, "/img/pay_no.png", cancelStr, font, ui.getDefaultLabelColor(), CMD_CANCEL);
			cancelButton.setOnClickListener(this);
		}
		if (StringTool.isNotEmpty(confirmStr)) {
			confirmButton = newButton(ui, "/img/pay_yes.png", confirmStr, font, Color.WHITE, CMD_CONFIRM);
			confirmButton.setOnClickListener(this);
		}

		if (cancelButton != null && confirmButton != null) {
			if (cancelStr.isEmpty()) {
				bts.add(confirmLeft ? confirmButton : cancelButton,
						new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, ui.scaleFont(40), 0));
				if (confirmLeft) {
					confirmButton = cancelButton;
				}
				bts.add(confirmButton, new LayoutParams(0, -1).setWeight(2));
				cancelButton.setVisibility(4);
				// invisible placeholder keeps the visible button centred
				IView tempButon = newButton(ui, "/img/pay_yes.png", confirmStr, font, Color.WHITE, 10);
				bts.add(tempButon, new LayoutParams(0, -1).setWeight(1));
				tempButon.setVisibility(4);

			} else {
				bts.add(confirmLeft ? confirmButton : cancelButton,
						new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, ui.scaleFont(40), 0));
				bts.add(confirmLeft ? cancelButton : confirmButton, new LayoutParams(0, -1).setWeight(1));
			}
		} else {
			bts.add(ui.newFrameLayout(), new LayoutParams(0, 0).setWeight(1));
			if (null != cancelButton) {
				// The confirmButton variable is reused to hold whichever single button exists.
				confirmButton = cancelButton;
			}
			bts.add(confirmButton, new LayoutParams(-2, -1).setWeight(2)
					.setScaleMargins(ui, 20, 0, 20, 0));
			bts.add(ui.newFrameLayout(), new LayoutParams(0, 0).setWeight(1));
		}
		return bts;
	}

	/**
	 * Weight 1 lets the view take the height left over by the title and buttons; the scaled 10
	 * margin is on all four sides.
	 */
	protected void addView(UiBuilder ui, ILayout mainView, IView view) {
		int margin = ui.scaleFont(10);
		mainView.add(view, new LayoutParams(-1, -2).setWeight(1)
				.setMargins(margin, margin, margin, margin));
	}

	/**
	 * Unless setButtonsLayoutParams was called, the row is full width and scaled 60 high, with
	 * margins 40 at the sides and 30 below.
	 */
	protected void addButtons(UiBuilder ui, ILayout mainView) {
		ILineLayout bts = genButtons();
		mainView.add(bts,
				buttonsLayoutParams == null
						? new LayoutParams(ui, -1, 60).setScaleMargins(ui, 40, 0, 40, 30)
						: buttonsLayoutParams);
	}

	public static IImageButton newCloseButton(UiBuilder ui) {
		return ui.newImageButton(ui.loadCImage("/img/bill/close_btn_3.png"), null,
				ui.loadCImage("/img/bill/close_btn_1.png"), ui.loadCImage("/img/bill/close_btn_2.png"));
	}

	public static LayoutParams newCloseLayoutParams(UiBuilder ui) {
		int size = ui.scaleFont(22);
		return new LayoutParams(size, size).setGravity(5);
	}

	/**
	 * Children are added top to bottom in the order they are laid out: title row, subtitle, split
	 * line, view, buttons.
	 */
	private void initFrame(String subTitle) {
		if (frame == null) {
			UiBuilder ui = context.getUiBuilder();
			ILayout mainView = ui.newVerticalLineLayout();
			mainLayout = mainView;
			ILayout top = ui.newFrameLayout();
			top.add(ui.newLabel(title, ui.newScaleFont(1, 24)),
					titleLayoutParams == null ? new LayoutParams(17).setMargins(0, ui.scaleFont(20), 0, 0)
							: titleLayoutParams);
			if (haveCloseButton) {
				IImageButton close = newCloseButton(ui);
				top.add(close.getView(),
						newCloseLayoutParams(ui).setGravity(21).setScaleMargins(ui, 0, 20, 40, 0));
				close.setId(CMD_CLOSE);
				close.setOnClickListener(this);
			}
			mainView.add(top, new LayoutParams(-1, -2));
			if (subTitle != null) {
				mainView.add(ui.newLabel(subTitle, ui.newScaleFont(18)),
						new LayoutParams().setMargins(xMargin, ui.scaleFont(6), 0, 0));
			}
			if (haveSplitLine) {
				mainView.add(ui.newSplitLine(ui.scaleBorder(1), 0, new Color(-3355444)),
						new LayoutParams(-1, 1).setMargins(xMargin, ui.scaleFont(6), xMargin, 0));
			}
			addView(ui, mainView, view);
			addButtons(ui, mainView);
			if (showBackGroundColor) {
				mainView.setBackGroundColor(backGroundColor);
			}
			frame = mainView.toJPanel();
			frame.setOnClickListener(this);
			// Built once with the frame; each show installs it through initEventDispatcher.
			keyEventDispatcher = new ConfirmViewKeyEventDispatcher(context.getDialogQuicks(), this);
		}
	}

	/**
	 * Same as initFrame(String) except the button row is optional and titleLayoutParams is not
	 * consulted.
	 */
	private void initFrame(String subTitle, boolean isAddBottomButtons) {
		if (frame == null) {
			UiBuilder ui = context.getUiBuilder();
			ILayout mainView = ui.newVerticalLineLayout();
			mainLayout = mainView;
			ILayout top = ui.newFrameLayout();
			top.add(ui.newLabel(title, ui.newScaleFont(1, 24)),
					new LayoutParams(17).setMargins(0, ui.scaleFont(20), 0, 0));
			if (haveCloseButton) {
				IImageButton close = newCloseButton(ui);
				top.add(close.getView(),
						newCloseLayoutParams(ui).setGravity(21).setScaleMargins(ui, 0, 20, 40, 0));
				close.setId(CMD_CLOSE);
				close.setOnClickListener(this);
			}
			mainView.add(top, new LayoutParams(-1, -2));
			if (subTitle != null) {
				mainView.add(ui.newLabel(subTitle, ui.newScaleFont(18)),
						new LayoutParams().setMargins(xMargin, ui.scaleFont(6), 0, 0));
			}
			if (haveSplitLine) {
				mainView.add(ui.newSplitLine(ui.scaleBorder(1), 0, new Color(-3355444)),
						new LayoutParams(-1, 1).setMargins(xMargin, ui.scaleFont(6), xMargin, 0));
			}
			addView(ui, mainView, view);
			if (isAddBottomButtons) {
				addButtons(ui, mainView);
			}
			if (showBackGroundColor) {
				mainView.setBackGroundColor(backGroundColor);
			}
			frame = mainView.toJPanel();
			frame.setOnClickListener(this);
			keyEventDispatcher = new ConfirmViewKeyEventDispatcher(context.getDialogQuicks(), this);
		}
	}

	/**
	 * Centred shows pass false as the empty-background flag to showDialog, and positioned shows
	 * pass true.
	 */
	public void show(int width, int height, ConfirmListener onConfirm) {
		this.onConfirm = onConfirm;
		show(0, 0, width, height, true, null);
	}

	/**
	 * Both sizes go through scaleFont, so a call with 500 and 300 opens a dialog of scaleFont(500)
	 * by scaleFont(300).
	 */
	public void showScale(int width, int height, ConfirmListener onConfirm) {
		this.onConfirm = onConfirm;
		UiBuilder ui = context.getUiBuilder();
		show(0, 0, ui.scaleFont(width), ui.scaleFont(height), true, null);
	}

	public void showScale(int width, int height, ConfirmListener onConfirm, Runnable callBack) {
		this.onConfirm = onConfirm;
		UiBuilder ui = context.getUiBuilder();
		this.endTask = callBack;
		show(0, 0, ui.scaleFont(width), ui.scaleFont(height), true, null);
	}

	/**
	 * The width is fixed at a scaled 600.
	 */
	public void showScale(int height, ConfirmListener onConfirm) {
		this.onConfirm = onConfirm;
		UiBuilder ui = context.getUiBuilder();
		show(0, 0, ui.scaleFont(600), ui.scaleFont(height), true, null);
	}

	/**
	 * The caller's params are kept as frameLayoutParams, so a later updateHeight changes them
	 * directly.
	 */
	public void show(LayoutParams layoutParams, boolean emptyBackGround, ConfirmListener onConfirm) {
		this.onConfirm = onConfirm;
		initFrame(null);
		frameLayoutParams = layoutParams;
		context.showDialog(frame, layoutParams, emptyBackGround, false);
		initEventDispatcher();
	}

	public void show(int width, int height, ConfirmListener onConfirm, String subTitle) {
		this.onConfirm = onConfirm;
		show(0, 0, width, height, true, subTitle);
	}

	public void show(int width, int height, ConfirmListener onConfirm, String subTitle, boolean isAddCancelOKButton) {
		this.onConfirm = onConfirm;
		show(0, 0, width, height, true, subTitle, isAddCancelOKButton);
	}

	public void show(int x, int y, int width, int height, ConfirmListener onConfirm) {
		this.onConfirm = onConfirm;
		show(x, y, width, height, false, null);
	}

	public void show(int x, int y, int width, int height, ConfirmListener onConfirm, boolean isAddCancelOKButton) {
		this.onConfirm = onConfirm;
		show(x, y, width, height, false, null, isAddCancelOKButton);
	}

	/**
	 * When centred, x and y are ignored and gravity 17 is used; otherwise x and y become the left
	 * and top margins.
	 */
	private void show(int x, int y, int width, int height, boolean center, String subTitle) {
		initFrame(subTitle);
		if (center) {
			frameLayoutParams = new LayoutParams(width, height).setGravity(17);
			context.showDialog(frame, frameLayoutParams, false, false);
		} else {
			frameLayoutParams = new LayoutParams(width, height).setMargins(x, y, 0, 0);
			context.showDialog(frame, frameLayoutParams, true, false);
		}
		initEventDispatcher();
	}

	private void show(int x, int y, int width, int height, boolean center, String subTitle, boolean isAddCancelOKButton) {
		initFrame(subTitle, isAddCancelOKButton);
		if (center) {
			frameLayoutParams = new LayoutParams(width, height).setGravity(17);
			context.showDialog(frame, frameLayoutParams, false, false);
		} else {
			frameLayoutParams = new LayoutParams(width, height).setMargins(x, y, 0, 0);
			context.showDialog(frame, frameLayoutParams, true, false);
		}
		initEventDispatcher();
	}

	/**
	 * Must run after showDialog. It saves whatever dispatcher is current, so a dialog opened over
	 * another one hands keys back to the outer dialog when it closes.
	 */
	private void initEventDispatcher() {
		closed = false;
		oldKeyEventDispatcher = context.getKeyEventDispatcher();
		context.setKeyEventDispatcher(keyEventDispatcher);
		oldCommanEnable = context.isCommanKeyEnable();
		context.setCommanKeyEnable(false);
	}

	/**
	 * run is called directly on the UI thread and posted with invokeLater from any other thread.
	 */
	public void close() {
		closed = true;
		UiBuilder ui = context.getUiBuilder();
		if (ui.isUiThread()) {
			run();
		} else {
			ui.invokeLater(this);
		}
	}

	@Override
	public void onAction(boolean confirm) {
		Log.d(TAG, title + " 点击’" + (confirm ? confirmStr : cancelStr) + "'按钮");
		boolean close;
		if (onConfirm != null) {
			try {
				close = onConfirm.onClicked(confirm);
			} catch (Throwable ex) {
				close = true;
				Log.e(TAG, ex);
			}
		} else {
			close = true;
		}

		if (close) {
			close();
		}
	}

	@Override
	public void onClick(IView v) {
		context.showKeyBoard(false);
		switch (v.getId()) {
		case CMD_CANCEL:
			onAction(false);
			break;

		case CMD_CONFIRM:
			onAction(true);
			break;

		case CMD_CLOSE:
			Log.d(TAG, title + " 点击’关闭'按钮");
			close();
			break;
		}
	}

	@Override
	public void run() {
		recoverKeyEvent();
		context.closeDialog(frame);
		if (clearViewOnClose) {
			mainLayout.removeAllRecursion();
		}
		if (endTask != null) {
			endTask.run();
		}
	}

	/**
	 * The saved dispatcher and command-key flag are restored only if this dialog's dispatcher is
	 * still current or none is set. If another dialog has since installed its own, that one is
	 * left in place.
	 */
	private void recoverKeyEvent() {
		KeyEventDispatcher current = context.getKeyEventDispatcher();
		if (keyEventDispatcher == current || current == null) {
			context.setKeyEventDispatcher(oldKeyEventDispatcher);
			context.setCommanKeyEnable(oldCommanEnable);
		}
	}

	public ConfirmDialogView setHaveSplitLine(boolean haveSplitLine) {
		this.haveSplitLine = haveSplitLine;
		return this;
	}

	/**
	 * Builds its own centred params instead of going through show. For example, bottom 20 gives an
	 * end margin of -scaleHeight(20), while width and height use scaleFont.
	 */
	public void showScale(int width, int height, int bottom, ConfirmListener onConfirm, String subTitle) {
		this.onConfirm = onConfirm;
		UiBuilder ui = context.getUiBuilder();
		LayoutParams lp = new LayoutParams(ui.scaleFont(width), ui.scaleFont(height)).setGravity(17);
		// The end margin is the negative scaled bottom value; lp is kept as frameLayoutParams.
		lp.endMargin = -ui.scaleHeight(bottom);
		frameLayoutParams = lp;
		initFrame(subTitle);
		context.showDialog(frame, lp, false, false);
		initEventDispatcher();
	}

	public void showScale(int width, int height, ConfirmListener onConfirm, String subTitle) {
		this.onConfirm = onConfirm;
		UiBuilder ui = context.getUiBuilder();
		show(0, 0, ui.scaleFont(width), ui.scaleFont(height), true, subTitle);
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClearViewOnClose(boolean clearViewOnClose) {
		this.clearViewOnClose = clearViewOnClose;
	}

	public void updateHeight(int height) {
		// Works on the frameLayoutParams stored by an earlier show; the new height is scaled
		// before it is applied.
		frameLayoutParams.height = context.getUiBuilder().scaleFont(height);
		context.updateView();
	}

	public void updateView() {
		context.updateView();
	}

	/**
	 * Applied only when initFrame builds the frame, so it must be set before the first show.
	 */
	public void setBackGroundColor(int backGroundColor) {
		this.backGroundColor = backGroundColor;
		showBackGroundColor = true;
	}

	/**
	 * Changes only the label on screen; the confirmStr field keeps its old text, which onAction
	 * still logs.
	 */
	public void updateConfirmButton(String confirmStr) {
		if (confirmLabel != null) {
			confirmLabel.setText(confirmStr);
		}
	}

	public void setEndTask(Runnable endTask) {
		this.endTask = endTask;
	}

	/**
	 * Read only when the frame is first built.
	 */
	public void setButtonsLayoutParams(LayoutParams buttonsLayoutParams) {
		this.buttonsLayoutParams = buttonsLayoutParams;
	}

	public void setTitleLayoutParams(LayoutParams titleLayoutParams) {
		this.titleLayoutParams = titleLayoutParams;
	}

}
