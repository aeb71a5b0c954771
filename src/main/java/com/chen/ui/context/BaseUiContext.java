package com.chen.ui.context;

import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.IFrame;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;

/**
 * 处理对话框的展示
 */
public interface BaseUiContext {

	
	public void setKeyEventDispatcher(KeyEventDispatcher kd);

	/**
	 * KeyEventDispatcher
	 */
	public KeyEventDispatcher getKeyEventDispatcher();

	/**
	 * 是否有对话框显示
	 */
	public boolean isHaveDialog();

	public void updateView();

	/**
	 * Builder used to create the views, fonts and images shown in this context.
	 */
	public UiBuilder getUiBuilder();

	public IFrame getFrame();

	/**
	 * 将 view 关闭
	 */
	public void closeDialog(IView view);

	/**
	 * 判断某个页面是否已经打开了
	 */
	public boolean isDialogShowing(IView view);

	/**
	 * 弹出一个对话框View
	 * 
	 * @param emptyBackGround
	 *            是否需要透明背景
	 * @param canTouchOther
	 *            是否允许点击对话框之外的地方
	 */
	public void showDialog(IView view, LayoutParams params, boolean emptyBackGround,
			boolean canTouchOther);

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
	public void showDialog(IView view, LayoutParams params, boolean emptyBackGround,
			boolean canTouchOther, Runnable closeCallBack);

	public int getX(IView view);

	public int getY(IView view);

	/**
	 * 显示提示信息
	 */
	public void showToast(String toast);

	/**
	 * Overload that takes a prepared Toast instead of plain text.
	 */
	public void showToast(Toast toast);

	/**
	 * 使用提示框显示
	 */
	public void showToast(String info, boolean autoClose);

	/**
	 * autoClose has the same role as in showToast(String, boolean).
	 */
	public void showSuccessToast(String toast, boolean autoClose);

	public void showErrToast(String toast, boolean autoClose);

	/**
	 * 显示信息
	 * @param img 图片
	 * @param msg 提示信息
	 * @param backRun 回调
	 */
	public void showToast(String img, String msg, Runnable backRun);

	public void showToast(String img, String msg);
	
}
