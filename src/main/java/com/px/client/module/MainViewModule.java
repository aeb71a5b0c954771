/*
 * Main window contract, also extending UiContext. It covers tab switching, showing pages and full,
 * centred or confirm dialogs, window mode, background image, keyboard and double-screen control,
 * and right-side views. ClientRuntimeModuleImpl calls closeMainView when the client quits.
 */
package com.px.client.module;

import com.chen.iui.CImage;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.module.Module;
import com.chen.ui.RightViewGeter;
import com.chen.ui.reader.UiReaderArg;
import com.px.client.db.IDoubleScreen;
import com.px.client.db.OrderFoodInfo;
import com.px.cloud.db.CesMessage;
import com.px.ui.UiContext;
import unnamed.Page;
import com.px.view.MessageView;
import com.px.view.uis.ConfirmListener;

public interface MainViewModule extends Module, UiContext
{
	/**
	 * Eight tab commands numbered 1 to 8; as interface fields they are implicitly public static
	 * final.
	 */
	int CMD_SHOW_TABLE = 1;
	int CMD_SHOW_PHONE = 2;
	int CMD_SHOW_ORDER_LIST = 3;
	int CMD_SHOW_SOLD_OUT = 4;
	int CMD_SHOW_SWITCH_DUTY = 5;
	int CMD_SHOW_VIP = 6;
	int CMD_SHOW_PRINT = 7;
	int CMD_SHOW_MORE = 8;

	void changeTab(int tabIndex);

	void closeMainView();

	void setKeyBoardIcon(boolean show);

	/**
	 * One-argument form; the two-argument form below adds a sub-tab.
	 */
	void onShowTab(int tab);

	void updateOrderFoodInfo(OrderFoodInfo info);

	void updatePrintSate(boolean printing);

	void show(Page controller);

	int getXOnDeskTop();

	int getYOnDeskTop();

	void miniWindow();

	void restoreWindow();

	void switchWindowMode();

	MessageView getMessageView();

	void showSetView();

	void setBackGroundImage(String backGroundImage);

	CImage getBackGroundImage();

	void showFullDialog(IView view);

	IView getView(UiReaderArg arg, String command);

	void setBackGroundImage(CImage backGroundImage);

	void setFullView(RightViewGeter rightViewCreator);

	void showQuitConfirmView();

	void showEmergencyMessage(CesMessage message);

	void reMapCommanKey();

	/**
	 * The fullest of the four showConfirmDialog forms; the others drop needConfirm, the button
	 * labels, and then the size.
	 */
	void showConfirmDialog(String title, String text, int width, int height, ConfirmListener listener, String confirmLabel,
	             String cancelLabel, boolean needConfirm);

	void showConfirmDialog(String title, String text, int width, int height, ConfirmListener listener, String confirmLabel,
	             String cancelLabel);

	void showConfirmDialog(String title, String text, int width, int height, ConfirmListener listener);

	void showCenterDialog(IView view, int width, int height);

	void enableKeyBoard(boolean enable);

	void setKeyBoardVisible(boolean visible);

	void showConfirmDialog(String title, String text, ConfirmListener listener);

	void printLayout();

	void showMessage(String msg);

	void setRightView(RightViewGeter rightViewCreator);
	/**
	 * This overload also takes a tableId.
	 */
	void setRightView(RightViewGeter rightViewCreator,long tableId);

	void updateOrderFoodMemoInfo(OrderFoodInfo foodInfo);

	void updateView(ILayout layout);
	void onShowTab(int tab,int subTab);

	void onShowTable();
	IDoubleScreen getDoubleScreen();
	/**
	 * Takes two flags: one enables the double screen, the other is changeScreen.
	 */
	void enableDoubleScreen(boolean enable,boolean changeScreen);

	void enableLoginKeyBoard(boolean enable);
}
