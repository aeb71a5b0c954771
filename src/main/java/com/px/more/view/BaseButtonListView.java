/*
 * Base for a page of the more screen that shows a titled grid of buttons in MoreMainView's bottom
 * area. show() has the subclass fill a fresh list through initList, builds a ButtonListView titled
 * by getTitle(), stores it and passes it to showBottomView. getButtonsView returns null until
 * show() has run, and each later show() replaces the stored view.
 */
package com.px.more.view;

import com.chen.iui.UiBuilder;
import com.chen.util.thread.StateRunnable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseButtonListView implements StateRunnable {
	@SuppressWarnings("unused")
	private static final String TAG="BaseButtonListView";
	protected final MoreMainView moreMainView;
	private ButtonListView buttonsView;
	public BaseButtonListView(MoreMainView moremainView){
		this.moreMainView=moremainView;
	}
	protected ConstButtonData newConstButtonData(StateRunnable stateRunnable,String icon,int id,String text){
		UiBuilder ui=moreMainView.getContext().getUiBuilder();
		// Icons use the same scaled 140 size as the buttons in ButtonListView, so they fill each
		// button.
		int btnIconSize=ui.scaleFont( 140);
		// The icon string is appended directly to /img/more with no separator added.
		return new ConstButtonData(stateRunnable, ui.loadImageIcon(
				"/img/more" + icon, btnIconSize,
				btnIconSize), id, text, id);
	}
	public void show(){
		List<ButtonData> list=new ArrayList<ButtonData>();
		initList(list);
		buttonsView=new ButtonListView(moreMainView.getContext(), getTitle(), list);
		moreMainView.showBottomView(buttonsView);
	}
	public ButtonListView getButtonsView() {
		return buttonsView;
	}
	public void  showMsg(String msg){
		moreMainView.getContext().getMainViewModule().showToast(msg);
	}
	protected abstract void initList(List<ButtonData> out);
	protected abstract String getTitle();
}
