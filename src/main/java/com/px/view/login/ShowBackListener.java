package com.px.view.login;

import com.chen.iui.IView;
import com.chen.iui.listener.ClickListener;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.chen.ui.impl.j2se.JavaUiBuilder;
import com.px.ui.Strings;

import unnamed.EventBinder;
import unnamed.GlobalState;
import unnamed.ObjectWrapper;

import java.util.Comparator;

public class ShowBackListener implements ClickListener {
	private static final String	TAG	= "ShowBackListener";
	
	private final PxClientModuleManager context;
	private final Comparator<Object> cmp;
	private int clickCount = 0;
	private long firstClickTime = 0;
	
	public ShowBackListener(PxClientModuleManager context, Comparator<Object> cmp){
		this.context = context;
		this.cmp = cmp;
	}

	/** The server login window's comparator restores this client's main window, as LoginView's does. */
	public ShowBackListener(PxClientModuleManager context){
		this(context, (first, second) -> {
			context.getMainViewModule().restoreWindow();
			return 0;
		});
	}
	
	// 3秒内连续点击4次打开服务器登录界面
	@Override
	public void onClick(IView view) {
		clickCount ++;
		if(clickCount >= 4){
			clickCount = 0;
			// Time runs from the first to the fourth click. A slow sequence is reset rather than
			// slid, so four new clicks are needed.
			long diff = TimeTool.localTime() - firstClickTime;
			firstClickTime = 0;
			if(diff < 3000){
				showClient();
			}
		} else if(clickCount == 1){
			firstClickTime = TimeTool.localTime();
		}
	}

	/**
	 * The server login window, in the program's version's form (unnamed.SecretTapListener): on
	 * the desktop builder, the window ObjectWrapper and its action EventBinder, the settings
	 * shared through GlobalState.sharedState.
	 */
	private void showClient() {
		// The server login window reads settings through the static GlobalState.sharedState, so
		// it shares this client's set DB.
		GlobalState.sharedState = context.getClientSetModule().getSetDb();
		JavaUiBuilder ui = new JavaUiBuilder(Thread.currentThread());
		ObjectWrapper lsv = new ObjectWrapper(ui, false, Strings.getTitle(), GlobalState.sharedState, cmp);
		lsv.process(new EventBinder(ui, lsv));
		// The main window is minimized. The comparator passed in restores it.
		context.getMainViewModule().miniWindow();
	}


}
