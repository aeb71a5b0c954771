/*
 * Manages a stack of dialog layers drawn over a base page inside one root layout. The show methods
 * push a DialogInfo and draw it; a null view or a view that is already open is ignored.
 * closeDialog matches the view by identity, removes its layer and makes the new top entry current.
 * Clicking the backdrop of the current dialog closes the top dialog, but only when that dialog has
 * emptyBackGround set. A toast is a titled message panel shown as a centred dialog; a background
 * task waits 1.5 s and then closes it on the UI thread. setKeyEventDispatcher keeps exactly one
 * dispatcher registered with the UiBuilder.
 */
package com.chen.ui.context;

import unnamed.TextStyle;
import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.IFrame;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.BaseRunTask;
import com.chen.util.thread.ThreadTool;

import java.util.ArrayList;

/**
 * 处理对话框的展示
 */
public class BaseUiContextImpl implements BaseUiContext,ClickListener {
	private static final String TAG = "BaseUiContextImpl";
	/**
	 * One shared params instance, reused for every backdrop layer, for the base page and for full
	 * dialogs.
	 */
	private final LayoutParams fullLayoutParams = new LayoutParams(-1, -1);
	/**
	 * The dialog whose backdrop clicks onClick acts on. The show methods set it, and updateCurrent
	 * resets it to the last list entry after a close; showFullDialog leaves it unchanged.
	 */
	private DialogInfo current = null;
	private final UiBuilder ui;
	private final ILayout all;
	private IFrame frame;
	/**
	 * Ordered oldest first, with the last entry on top; checkShowDialog ensures each view appears
	 * at most once, compared by identity.
	 */
	private final ArrayList<DialogInfo> dialogs;
	private final BufferedImage translucent;
	/**
	 * Base page set through setCurrentView; outside Android it is re-added after the dialog layers
	 * whenever they are rebuilt.
	 */
	private IView currentView;
	private KeyEventDispatcher keyEventDispatcher;

	public BaseUiContextImpl(UiBuilder ui, ILayout all, IFrame frame) {
		this.ui = ui;
		this.all = all;
		this.frame = frame;
		this.dialogs = new ArrayList<>();
		this.translucent = ui.loadImage("/img/translucent.png");
	}

	@Override
	public UiBuilder getUiBuilder() {
		return ui;
	}

	/**
	 * The backdrop gets this object as its click listener only when clicks outside the dialog are
	 * not allowed. On Android the new layer is simply added. Elsewhere the root is cleared and
	 * rebuilt from the last dialog to the first, then the page; for dialogs [A, B] the add order
	 * is B, A, page.
	 */
	private void showDialogView(DialogInfo dialogInfo) {
		IView translucentPanel = dialogInfo.getView(ui, translucent);
		if (!dialogInfo.isCanTouchOther()) {
			translucentPanel.setOnClickListener(this);
		}
		if (ui.isAndroid()) {
			all.add(translucentPanel, fullLayoutParams);
		} else {
			all.removeAll();
			for (int i = dialogs.size() - 1; i >= 0; i--) {
				all.add(dialogs.get(i).getView(ui, translucent), fullLayoutParams);
			}
			all.add(currentView, fullLayoutParams);
		}
		all.doLayout();
		all.repaint();
	}

	private DialogInfo checkCloseDialog(IView view) {
		if (view != null) {
			// Searches from the newest entry and removes the first match by identity; it returns
			// null, with the list unchanged, when the view is not open.
			for (int i = dialogs.size() - 1; i >= 0; i--) {
				DialogInfo dialogInfo = dialogs.get(i);
				if (dialogInfo.getDialog() == view) {
					dialogs.remove(i);
					return dialogInfo;
				}
			}
		}
		return null;
	}

	/**
	 * 将 view 关闭
	 */
	@Override
	public void closeDialog(IView view) {
		DialogInfo dialogInfo = checkCloseDialog(view);
		if (dialogInfo != null) {
			// The layer is removed and current is recomputed before dialogInfo.close() is called,
			// so anything close triggers already sees the dialog gone from the list.
			all.remove(dialogInfo.getView(ui, null));
			all.repaint();
			if (dialogInfo == current) {
				current = null;
			}
			updateCurrent();
			dialogInfo.close();
		}
	}

	/**
	 * 判断某个页面是否已经打开了
	 */
	@Override
	public boolean isDialogShowing(IView view) {
		if (view != null) {
			for (int i = 0; i < dialogs.size(); i++) {
				if (dialogs.get(i).getDialog() == view) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 弹出一个对话框View
	 * 
	 * @param emptyBackGround
	 *            是否需要透明背景
	 * @param canTouchOther
	 *            是否允许点击对话框之外的地方
	 */
	@Override
	public void showDialog(IView view, LayoutParams params, boolean emptyBackGround,
			boolean canTouchOther) {
		showDialog(view, params, emptyBackGround, canTouchOther, null);
	}

	@Override
	public IFrame getFrame() {
		return frame;
	}

	@Override
	public void updateView() {
		all.doLayout();
		all.repaint();
	}

	public void closeDialog() {
		// Closes the topmost dialog; does nothing when no dialog is open.
		if (dialogs.size() > 0) {
			closeDialog(dialogs.get(dialogs.size() - 1).getDialog());
		}
	}

	public void closeAllDialog() {
		// Ends because each pass takes the top view from the list itself, so checkCloseDialog
		// always finds and removes it.
		while (dialogs.size() > 0) {
			closeDialog(dialogs.get(dialogs.size() - 1).getDialog());
		}
	}

	private void updateCurrent() {
		if (dialogs.isEmpty()) {
			current = null;
		} else {
			current = dialogs.get(dialogs.size() - 1);
		}
	}

	@Override
	public void onClick(IView view) {
		// Acts only on the current dialog's own backdrop, and only when its emptyBackGround flag
		// is set; it then closes the topmost dialog.
		if (current != null && current.isEmptyBackGround()
				&& view == current.getView(null, translucent)) {
			closeDialog();
		}
	}

	/***
	 * 弹出一个对话框View
	 * 
	 * @param emptyBackGround
	 *            是否需要透明背景
	 * @param canTouchOther
	 *            是否允许点击对话框之外的地方
	 * @param closeCallBack
	 *            关闭之后的处理
	 */
	@Override
	public void showDialog(IView view, LayoutParams params, boolean emptyBackGround,
			boolean canTouchOther, Runnable closeCallBack) {
		// A null or already open view is dropped silently, and its close callback is never stored.
		if (checkShowDialog(view)) {
			dialogs.add(current = new DialogInfo(view, params, emptyBackGround, canTouchOther,
					closeCallBack));
			this.showDialogView(current);
		}
	}

	private boolean checkShowDialog(IView view) {
		if (view != null) {
			for (int i = 0; i < dialogs.size(); i++) {
				if (dialogs.get(i).getDialog() == view) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public void showFullDialog(IView view, Runnable closeCallBack) {
		if (checkShowDialog(view)) {
			// Skips showDialogView: the root is cleared to hold only this view and the page, with
			// no backdrop and no click listener.
			LayoutParams lp = fullLayoutParams;
			dialogs.add(new DialogInfo(view, lp, true, false, closeCallBack));
			this.all.removeAll();
			this.all.add(view, lp);
			this.all.add(currentView, lp);
			this.all.doLayout();
			this.all.repaint();
		}
	}

	public void showCenterDialog(IView panel, int width, int height, boolean emptyBackGround,
			Runnable closeCallBack) {
		// canTouchOther is always false here, so the backdrop always receives this object as click
		// listener.
		if (checkShowDialog(panel)) {
			// gravity 17 = center
			LayoutParams cp=new LayoutParams(width, height).setGravity(17);
			dialogs.add(current = new DialogInfo(panel, cp, emptyBackGround, false, closeCallBack));
			this.showDialogView(current);
		}
	}

	public IView setCurrentView(IView currentView) {
		this.currentView=currentView;
		return currentView;
	}

	public void setFrame(IFrame frame) {
		this.frame = frame;
	}

	@Override
	public void showToast(String info) {
		showToast(null, info, null);
	}

	@Override
	public void showToast(String img, String msg) {
		showToast(img, msg , null);
	}
	
	@Override
	public void showToast(String img, String msg, Runnable closeCallback) {
		// Called off the UI thread, the toast is built later through invokeLater, so the panel is
		// only built on the UI thread.
		if (ui.isUiThread()) {
			doShowToast(img, msg, closeCallback);
		} else {
			ui.invokeLater(new Runnable() {
				@Override
				public void run() {
					doShowToast(img, msg, closeCallback);
				}
			});
		}
	}

	private IView getDataView(UiBuilder ui,String msg,TextStyle font){
		IView dataView;
		// msg must be non-null. Only a newline after the first character gives a stack of labels;
		// "a\nb" becomes two labels, each with a top and bottom margin of 5. String.split drops
		// trailing empty parts, so "a\nb\n" also gives two labels.
		int off = msg.indexOf('\n');
		if (off > 0) {
			ILayout msgView = ui.newVerticalLineLayout();
			String[] msgs = msg.split("\n");
			for (int i = 0; i < msgs.length; i++) {
				ILabel label = ui.newLabel(msgs[i], font);
				msgView.add(label, new LayoutParams(1).setMargins(0, 5, 0, 5));
			}
			dataView = msgView;
		} else {
			dataView = ui.newLabel(msg, font);
		}
		return dataView;
	}
	
	private void doShowToast(final String img, final String msg, final Runnable toastEndCallBack) {
		Log.d(TAG, "doShowToast %s %s %s", img,toastEndCallBack,msg);
		ILineLayout view = ui.newVerticalLineLayout();
		TextStyle title = ui.newScaleFont(1, 20);
		view.add(ui.newLabel("提示",title), new LayoutParams().setGravity(1).setScaleMargins(ui, 0, 10, 0, 10));

		ILayout msgView = ui.newFrameLayout();
		ILayout center;
		center = ui.newLineLayout();
		if(img!=null){
			CImage mimg=ui.loadCImage(img);
			// The image is shown only when it loads and is more than 1 pixel wide; otherwise only
			// the text is shown.
			if(mimg!=null&&mimg.getWidth()>1){
				ILayout imgLayout = ui.newFrameLayout();
				imgLayout.setBackGroundImage(mimg);
				imgLayout.setBackImageMode((byte) 1);
				center.add(imgLayout.toJPanel(), new LayoutParams(ui, 40, 28).setGravity(16).setMargins(0, 0, ui.scaleFont(10), 0));
			}
		}
		center.add(getDataView(ui, msg, ui.newScaleFont(16)), new LayoutParams()
				.setGravity(16));
		msgView.add(center, new LayoutParams().setGravity(17));
		view.add(msgView, new LayoutParams(-1, 0).setWeight(1)
				.setScaleMargins(ui, 8, 0, 8, 20));
		
		final IView dialog = view.toJPanel();

		// Passing false for emptyBackGround means a click on the toast's backdrop does not close
		// it; only the timed task does.
		showCenterDialog(dialog, ui.scaleFont(500), ui.scaleFont(200), false,toastEndCallBack);

		// 先在后台线程等待，然后回到 UI 线程关闭提示框
		ThreadTool.excute(new BaseRunTask() {
			// The same task runs twice. The first run, on a worker thread, sleeps 1500 ms, sets
			// the flag and posts itself to the UI thread; the second run closes the dialog. If the
			// toast was already closed, checkCloseDialog finds nothing and the close does nothing.
			private boolean close=false;
			@Override
			public void subRun() {
				if (close==false) {
					IOTool.safeSleep(1500);
					close=true;
					ui.invokeLater(this);
				} else {
					Log.d(TAG, "closeToast %s %s %s", img,toastEndCallBack,msg);
					closeDialog(dialog);
				}
			}
			@Override
			public String getThreadName() {
				return "自动关闭提示消息("+msg+")线程";
			}
		});
	}

	@Override
	public int getX(IView view) {
		return all.getX(view);
	}
	
	@Override
	public int getY(IView view) {
		return all.getY(view);
	}

	@Override
	public void setKeyEventDispatcher(KeyEventDispatcher keyEventDispatcher) {
		// The old dispatcher is removed before the new one is added, and setting the same instance
		// again does nothing, so at most one dispatcher from this context stays registered.
		KeyEventDispatcher old = this.keyEventDispatcher;
		if (old != keyEventDispatcher) {
			if (old != null) {
				ui.removeKeyEventDispatcher(old);
			}
			this.keyEventDispatcher = keyEventDispatcher;
			if (keyEventDispatcher != null) {
				ui.addKeyEventDispatcher(keyEventDispatcher);
			}
		}
	}

	@Override
	public KeyEventDispatcher getKeyEventDispatcher() {
		return keyEventDispatcher;
	}

	@Override
	public boolean isHaveDialog() {
		// True while any dialog is in the list, including one opened with showFullDialog.
		return !dialogs.isEmpty();
	}

	@Override
	public void showSuccessToast(String toast, boolean autoClose) {
		
	}

	@Override
	public void showErrToast(String toast, boolean autoClose) {
		
	}

	@Override
	public void showToast(String toast, boolean autoClose) {
		
	}

	@Override
	public void showToast(Toast toast) {
		
	}

}
