/*
 * Shows a sequence of pages, each a background image with clickable rectangular hotspots, inside
 * one frame. index tracks the shown page: it is -1 before the start, and moving past the last page
 * runs the close callback instead of drawing. Hotspots carry an action id that onClick maps to
 * previous, next, close or replay, and a confirm action also advances.
 */
package com.chen.player;



import unnamed.ActionButton;
import unnamed.PageData;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.px.view.uis.ConfirmActionListener;

public class ImagePlayView implements ConfirmActionListener, ClickListener, Runnable{
	private static final String TAG="ImagePlayView";
	public static final int CMD_PRE=1;
	public static final int CMD_NEXT=2;
	public static final int CMD_CLOSE=3;
	public static final int CMD_REPLAY=4;
	private int index=-1;
	private final Runnable closeCallBack;
	private final ILayout frame;
	private final PageData[] pages;
	private final UiBuilder ui;
	
	public ImagePlayView(UiBuilder ui,PageData[] pages,Runnable closeCallBack) {
		super();
		this.ui=ui;
		this.pages = pages;
		this.closeCallBack = closeCallBack;
		frame = ui.newFrameLayout();
	}
	
	public IView getView(){
		// The first page is drawn later on the UI queue, where run() advances index from -1 to 0.
		if(index<0){
			ui.invokeLater(this);
		}
		return frame.toJPanel();
	}
	
	public void nextPage(){
		index++;
		if(pages!=null && index<pages.length){
			updatePageView();
		}else{
			close();
		}
	}
	
	public void rePlay(){
		index=-1;
		nextPage();
	}

	@Override
	public void onAction(boolean isConfirm) {
		if(isConfirm){
			nextPage();
		}
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_PRE:
			prePage();
			break;
		case CMD_NEXT:
			nextPage();
			break;
		case CMD_CLOSE:
			close();
			break;
		case CMD_REPLAY:
			rePlay();
			break;
		default:
			break;
		}
	}
	
	private void prePage(){
		// Stops at the first page and does not wrap around.
		if(index>0){
			index--;
			updatePageView();
		}
	}
	
	private void close(){
		closeCallBack.run();
	}
	
	private void updatePageView(){
		PageData page = pages[index];
		// A null page entry leaves the previous page's content on screen.
		if(page!=null){
			frame.removeAll();
			
			ActionButton[] buttons = page.getButtons();
			if(buttons!=null){
				for(int i=0;i<buttons.length;++i){
					ActionButton actionButton = buttons[i];
					if(actionButton!=null){
						ILayout layout=ui.newFrameLayout();
						layout.setBackGroundColor(0);
						// 12 = hand cursor
						layout.setCursor(12);
						layout.setOnClickListener(this);
						// The id doubles as the command, so an action of 2 makes the hotspot act
						// as next.
						layout.setId(actionButton.getAction());
						
						frame.add(layout.toJPanel(), new LayoutParams(actionButton.getWidth(), actionButton.getHeight()).setMargins(actionButton.getX(), actionButton.getY(), 0, 0));
					}
				}
			}
			frame.doLayout();
			
			byte[] imgData = page.getImgData();
			// Embedded image bytes take precedence over the image path.
			if(imgData!=null){
				frame.setBackGroundImage(ui.loadCImage(imgData, 0, imgData.length));
			}else{
				frame.setBackGroundImage(page.getImgPath());
			}
		}
	}

	@Override
	public void run() {
		nextPage();
	}
}
