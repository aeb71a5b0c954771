/*
 * Lays out a list of ButtonData as square buttons in a page view inside a bottom frame, choosing a
 * minimum size from the button count. The page view is built on the first showOn and reused
 * afterwards. As a message-count listener it copies a new count into the button whose id is 7 and
 * rebuilds the frame on the UI thread; onClose removes the listener.
 */
package com.px.more.view;

import unnamed.Dimension;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.px.client.db.MsgCount;
import com.px.client.db.MsgCountChangeListener;
import com.px.client.module.PxClientModuleManager;

import java.util.List;

public class ButtonListView implements BottomView,ViewFactory<ButtonView>,MsgCountChangeListener{
	@SuppressWarnings("unused")
	private static final String TAG="ButtonListView";
	private final String title;
	private final List<ButtonData> buttons;
	private final int buttonSize;
	private final int xMargin,yMargin;
	private IFrameLayout bottom;
	private IView view;
	private final PxClientModuleManager context;
	private final UiBuilder ui;
	public ButtonListView(PxClientModuleManager context,String title, List<ButtonData> buttons){
		this.context=context;
		this.ui=context.getUiBuilder();
		this.title=title;
		this.buttons=buttons;
		this.buttonSize=ui.scaleFont(140);
		this.xMargin=ui.scaleFont(80);
		this.yMargin=ui.scaleFont(70);
	}
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void showOn(IFrameLayout bottom) {
		this.bottom = bottom;
		// Starting from one square button, the switch below grows the minimum width and height by
		// the button count.
		int w = buttonSize, h = w, xCount;
		xCount = buttons == null ? 0 : buttons.size();
		// The view is only built once; later calls, such as from doUpdateMsgNum, just re-add the
		// cached view to the frame.
		if (view == null) {
			switch (xCount) {
			case 1:
			case 2:
			case 3:
				// For one to three buttons in a single row, with button size s and margin m, three
				// buttons give xCount 2, so w = 3s + 2m and h stays s.
				xCount--;
				w = w * (xCount + 1) + getXMargin(0) * xCount;
				break;
			case 4:
				// Four buttons form two rows of two: w = 2s + m, h = 2s + m.
				w = w * 2 + getXMargin(0);
				h = h * 2 + getYMargin(0);
				break;
			case 5:
			case 6:
				w = w * 3 + getXMargin(0) * 2;
				h = h * 2 + getYMargin(0);
				break;
			case 7:
			case 8:
				w = w * 5 + getXMargin(0) * 2;
				h = h * 2 + getYMargin(0);
				break;
			case 9:
			case 10:
				w=w*3+getXMargin(0)*2;
				h=h*4+getYMargin(0);
				break;
			default:
				// Zero buttons, a null list or more than ten leave no minimum size.
				w = 0;
				h = 0;
				break;
			}

			IPageView<ButtonView, ButtonData> layout = ui.newPageView(this);
			layout.setMinSize(new Dimension(w, h));
			if (buttons != null) {
				layout.setDatas(buttons);
			}
			view = layout;
		} 
			LayoutParams lp=new LayoutParams(	-2,	-2).setGravity(17);
			// Here xCount is the raw count when the view was cached, and the decremented value
			// after cases one to three, which is still below 9.
			if (xCount>=9){
				lp.endMargin=ui.scaleHeight(30);
			}else{
				lp.endMargin=-ui.scaleHeight(64);
			}
			bottom.add(view, lp);
	}
	/**
	 * Sets the count on every id-7 button, then clears the stored frame and re-adds the view so it
	 * redraws; showOn must have stored bottom first.
	 */
	private void doUpdateMsgNum(final int msgNum){
		int xCount = buttons.size();
		for(int i=0;i<xCount;i++){
			ButtonData bd=buttons.get(i);
			if (bd.getId()==7){
				bd.setMsgNum(msgNum);
			}
		}
		bottom.removeAll();
		showOn(bottom);
		bottom.doLayout();
		bottom.repaint();
	}
	@Override
	public int getItemWidth(int maxX, int maxY) {
		// Items are square at the scaled size, whatever space is available.
		return buttonSize;
	}

	@Override
	public int getItemHeight(int maxX, int maxY) {
		return buttonSize;
	}

	@Override
	public ButtonView newView() {
		return new ButtonView(ui);
	}

	@Override
	public int getXMargin(int maxX) {
		return xMargin;
	}

	@Override
	public int getYMargin(int maxY) {
		return yMargin;
	}

	@Override
	public void onClose() {
		context.getMoreViewModule().removeMsgCountChangeListener(this);
	}

	@Override
	public void onMsgCountChange(MsgCount msgCount) {
		// Only the first id-7 button is checked; an unchanged count causes no redraw, and a
		// changed one is redrawn on the UI thread, directly or through invokeLater.
		if (msgCount!=null){
			final int msgNum=msgCount.getMsgNum();
			int xCount = buttons==null?0:buttons.size();
			ButtonData bd;
			for(int i=0;i<xCount;i++){
				bd=buttons.get(i);
				if (bd.getId()==7){
					if (bd.getMsgNum()!=msgNum){
						bd.setMsgNum(msgNum);		//更新消息条数
						if (ui.isUiThread()){
							doUpdateMsgNum(msgNum);
						}else{
							ui.invokeLater(new Runnable() {
								@Override
								public void run() {
									doUpdateMsgNum(msgNum);
								}
							});
						}
					}
					break;
				}
			}
		}
	}

}
