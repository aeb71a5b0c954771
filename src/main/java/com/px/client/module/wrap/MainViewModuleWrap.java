/*
 * Forwards MainViewModule calls to a target module stored by setWrapModule, so callers can hold
 * this wrapper whether or not a target is attached. The field wrapModule is its only field; each
 * method except onAllModuleAdded reads it once and, if it is non-null, passes the call and its
 * arguments through unchanged. With no target, void methods do nothing, object results are null,
 * int results are 0 and boolean results are false. setWrapModule can be called again to swap or
 * clear the target, and later calls reach the new one.
 */
package com.px.client.module.wrap;

import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.CImage;
import com.chen.iui.IFrame;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.ui.context.Toast;
import com.chen.ui.reader.UiReaderArg;
import com.px.client.db.IDoubleScreen;
import com.px.client.db.OrderFoodInfo;
import com.px.client.module.MainViewModule;
import unnamed.KeyBinding;
import com.px.cloud.db.CesMessage;
import unnamed.Page;
import com.px.view.MessageView;
import com.px.view.uis.ConfirmListener;

import java.util.List;

public class MainViewModuleWrap extends ModuleWrap implements MainViewModule {
	/**
	 * The target that calls are passed to; it is null until setWrapModule runs, and while it is
	 * null each method here does nothing or returns its default.
	 */
	private MainViewModule wrapModule =null;

	private MainViewModule getWrapModule() {
		return wrapModule;
	}
	
	/**
	 * Accepts any Module but casts it to MainViewModule, so a module of another type throws
	 * ClassCastException here rather than at a later call; passing null clears the target and puts
	 * every method back to its no-target behaviour.
	 */
	@Override
	public void setWrapModule(Module wrapModule) {
		this.wrapModule = (MainViewModule)wrapModule;
	}
	/**
	 * Left empty: this wrapper does not forward this notification to the target and does no setup
	 * of its own.
	 */
	@Override
	public void onAllModuleAdded() {
		
	}

	@Override
	public void closeMainView() {
		// The local copy keeps the null check and the call on the same reference, even if
		// setWrapModule replaces the field in between.
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.closeMainView();
		}
	}

	@Override
	public void enableDoubleScreen(boolean enable, boolean save) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.enableDoubleScreen(enable, save);
		}
	}

	@Override
	public void enableKeyBoard(boolean enable) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.enableKeyBoard(enable);
		}
	}

	@Override
	public void enableLoginKeyBoard(boolean enable) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.enableLoginKeyBoard(enable);
		}
	}

	@Override
	public CImage getBackGroundImage() {
		MainViewModule mmodule = getWrapModule();
		// Without a target this returns null, so callers must handle null whether or not the
		// target itself could return it.
		return mmodule!=null?mmodule.getBackGroundImage():null;
	}

	@Override
	public IDoubleScreen getDoubleScreen() {
		MainViewModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getDoubleScreen():null;
	}

	@Override
	public MessageView getMessageView() {
		MainViewModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getMessageView():null;
	}

	@Override
	public int getXOnDeskTop() {
		MainViewModule mmodule = getWrapModule();
		// Returns 0 without a target, which cannot be told apart from a real coordinate of 0, such
		// as a window at the desktop's left edge.
		return mmodule!=null?mmodule.getXOnDeskTop():0;
	}

	@Override
	public int getYOnDeskTop() {
		MainViewModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getYOnDeskTop():0;
	}

	@Override
	public void miniWindow() {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.miniWindow();
		}
	}

	@Override
	public void onShowTab(int type) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.onShowTab(type);
		}
	}

	@Override
	public void changeTab(int type) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.changeTab(type);
		}
	}

	/**
	 * Two-argument overload; the option is passed through unchanged and is not checked against
	 * type here.
	 */
	@Override
	public void onShowTab(int type, int option) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.onShowTab(type, option);
		}
	}

	@Override
	public void onShowTable() {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.onShowTable();
		}
	}

	@Override
	public void printLayout() {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.printLayout();
		}
	}

	@Override
	public void reMapCommanKey() {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.reMapCommanKey();
		}
	}

	@Override
	public void restoreWindow() {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.restoreWindow();
		}
	}

	@Override
	public void setBackGroundImage(CImage img) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.setBackGroundImage(img);
		}
	}

	/**
	 * The path overload forwards the raw string; the wrapper does no loading or validation, so a
	 * bad path can only fail inside the target.
	 */
	@Override
	public void setBackGroundImage(String imgPath) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.setBackGroundImage(imgPath);
		}
	}

	@Override
	public void setFullView(RightViewGeter view) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.setFullView(view);
		}
	}

	@Override
	public void setKeyBoardIcon(boolean show) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.setKeyBoardIcon(show);
		}		
	}

	@Override
	public void setKeyBoardVisible(final boolean enable) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.setKeyBoardVisible(enable);
		}
	}

	@Override
	public void setRightView(RightViewGeter view) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.setRightView(view);
		}
	}

	/**
	 * waitTime is forwarded as given; the wrapper adds no delay of its own, and without a target
	 * the call returns at once.
	 */
	@Override
	public void setRightView(RightViewGeter view, long waitTime) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.setRightView(view, waitTime);
		}
	}

	@Override
	public void showCenterDialog(IView view, int width, int height) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showCenterDialog(view, width, height);
		}
	}

	/**
	 * Each confirm overload maps one to one onto the target method with the same signature; the
	 * wrapper supplies no default title, size or button text.
	 */
	@Override
	public void showConfirmDialog(String title, String msg, int width, int height, 
							ConfirmListener confirmListener) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showConfirmDialog(title, msg, width, height, confirmListener);
		}
	}

	@Override
	public void showConfirmDialog(String title, String msg, int width, int height, 
			ConfirmListener confirmListener, String cancelStr, String okStr) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showConfirmDialog(title, msg, width, height, confirmListener, cancelStr, okStr);
		}
	}

	@Override
	public void showConfirmDialog(String title, String msg, ConfirmListener confirmListener) {
		// Without a target the confirmListener is dropped and the wrapper never calls it, so code
		// waiting on its answer receives nothing.
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showConfirmDialog(title, msg, confirmListener);
		}
	}

	@Override
	public void showFullDialog(IView view) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showFullDialog(view);
		}
	}

	@Override
	public void showMessage(String msg) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showMessage(msg);
		}
	}

	@Override
	public void showQuitConfirmView() {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showQuitConfirmView();
		}
	}

	@Override
	public void showSetView() {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showSetView();
		}
	}

	@Override
	public void switchWindowMode() {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.switchWindowMode();
		}
	}

	@Override
	public void updateOrderFoodInfo(OrderFoodInfo orderFoodInfo) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.updateOrderFoodInfo(orderFoodInfo);
		}
	}

	@Override
	public void updateOrderFoodMemoInfo(OrderFoodInfo orderFoodInfo) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.updateOrderFoodMemoInfo(orderFoodInfo);
		}
	}

	@Override
	public void updatePrintSate(boolean printOk) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.updatePrintSate(printOk);
		}
	}

	@Override
	public void updateView(ILayout view) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.updateView(view);
		}
	}

	@Override
	public void closeDialog(IView view) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.closeDialog(view);
		}
	}

	@Override
	public List<KeyBinding> getDialogQuicks() {
		MainViewModule mmodule = getWrapModule();
		// Returns null rather than an empty list when no target is set, so iterating the result
		// needs a null check first.
		return mmodule!=null?mmodule.getDialogQuicks():null;
	}

	@Override
	public IFrame getFrame() {
		MainViewModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getFrame():null;
	}

	@Override
	public KeyEventDispatcher getKeyEventDispatcher() {
		MainViewModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getKeyEventDispatcher():null;
	}

	@Override
	public UiBuilder getUiBuilder() {
		MainViewModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getUiBuilder():null;
	}

	@Override
	public boolean isCommanKeyEnable() {
		MainViewModule mmodule = getWrapModule();
		// A missing target reads as false, the same answer a target returning false would give.
		return mmodule!=null?mmodule.isCommanKeyEnable():false;
	}

	@Override
	public boolean isDialogShowing(IView view) {
		MainViewModule mmodule = getWrapModule();
		// false here means either that the target reports the view as not showing or that no
		// target exists; the wrapper keeps no dialog list of its own.
		return mmodule!=null?mmodule.isDialogShowing(view):false;
	}

	@Override
	public void setCommanKeyEnable(boolean enable) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.setCommanKeyEnable(enable);
		}
	}

	@Override
	public void setKeyEventDispatcher(KeyEventDispatcher keyEventDispatcher) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.setKeyEventDispatcher(keyEventDispatcher);
		}
	}

	@Override
	public void showDialog(IView view, LayoutParams layoutParams, boolean emptyBackGround, boolean canTouchOther) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showDialog(view, layoutParams, emptyBackGround, canTouchOther);
		}
	}

	@Override
	public void showDialog(IView view, LayoutParams layoutParams, boolean emptyBackGround, boolean canTouchOther,
			Runnable closeCallBack) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			// closeCallBack is handed to the target untouched; without a target it is dropped and
			// never run.
			mmodule.showDialog(view, layoutParams, emptyBackGround, canTouchOther, closeCallBack);
		}
	}

	@Override
	public void showKeyBoard(boolean show) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showKeyBoard(show);
		}
	}

	@Override
	public void showLoginKeyBoard(boolean show) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showLoginKeyBoard(show);
		}		
	}

	@Override
	public void showToast(String msg) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showToast(msg);
		}		
	}

	@Override
	public void showToast(String img, String msg) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showToast(img, msg);
		}		
	}

	@Override
	public void showToast(String img, String msg, Runnable toastEndCallBack) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			// As with showDialog, the end callback reaches only the target, so with no target it
			// is never called.
			mmodule.showToast(img, msg, toastEndCallBack);
		}		
	}

	@Override
	public Runnable showWaiting(String img, String msg) {
		MainViewModule mmodule = getWrapModule();
		// The returned Runnable comes straight from the target; without one the result is null, so
		// calling run() on it needs a null check.
		return mmodule!=null?mmodule.showWaiting(img, msg):null;
	}

	@Override
	public Runnable showWaiting(String img, String msg, long waitTime) {
		MainViewModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.showWaiting(img, msg, waitTime):null;
	}

	@Override
	public Runnable showWaiting(String img, String msg, long waitTime, long opTimeOut) {
		MainViewModule mmodule = getWrapModule();
		// Both time arguments are forwarded unchanged: waitTime 500 and opTimeOut 3000 arrive at
		// the target as 500 and 3000, and the wrapper neither validates nor combines them.
		return mmodule!=null?mmodule.showWaiting(img, msg, waitTime, opTimeOut):null;
	}

	@Override
	public void updateView() {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.updateView();
		}
	}

	@Override
	public void showConfirmDialog(String title, String msg, int width, int height, ConfirmListener confirmListener,
			String cancelStr, String okStr, boolean rever) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showConfirmDialog(title, msg, width, height, confirmListener, cancelStr, okStr, rever);
		}		
	}

	@Override
	public void showEmergencyMessage(CesMessage message) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showEmergencyMessage(message);
		}		
	}

	@Override
	public boolean isHaveDialog() {
		MainViewModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.isHaveDialog():false;
	}

	@Override
	public void showErrToast(String msg, boolean handClose) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showErrToast(msg, handClose);
		}
	}

	@Override
	public void showSuccessToast(String msg, boolean handClose) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showSuccessToast(msg, handClose);
		}
	}

	@Override
	public void showToast(String msg, boolean handClose) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showToast(msg, handClose);
		}
	}

	@Override
	public void showToast(Toast toast) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showToast(toast);
		}
	}

	@Override
	public int getX(IView view) {
		MainViewModule mmodule = getWrapModule();
		// With no target, 0 is returned for every view, so positions computed from getX and getY
		// collapse to the origin.
		return mmodule!=null?mmodule.getX(view):0;
	}

	@Override
	public int getY(IView view) {
		MainViewModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getY(view):0;
	}

	@Override
	public IView getView(UiReaderArg arg, String uiPath) {
		MainViewModule mmodule = getWrapModule();
		// Only the target builds the view from arg and uiPath; without a target the result is null
		// and neither argument is read.
		return mmodule!=null?mmodule.getView(arg, uiPath):null;
	}

	@Override
	public void show(Page controller) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			// The Page is passed on as is; without a target nothing is shown and no error is
			// raised.
			mmodule.show(controller);
		}
	}

}
