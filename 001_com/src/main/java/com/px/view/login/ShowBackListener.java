package com.px.view.login;

import com.chen.db.DB;
import com.chen.iui.IView;
import com.chen.iui.listener.ClickListener;
import com.chen.login.LoginWithServer;
import com.chen.ui.impl.j2se.JavaUiBuilder;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.ui.ClientSet;
import com.px.ui.PxLoginAction;
import com.px.ui.Strings;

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

	private void showClient() {
		DB clientDb = context.getClientSetModule().getSetDb();
		// The server login window reads settings through the static ClientSet.db, so it shares
		// this client's set DB.
		ClientSet.db = clientDb;
		JavaUiBuilder ui = new JavaUiBuilder(Thread.currentThread());
		LoginWithServer lsv = new LoginWithServer(ui, false, Strings.getTitle(), ClientSet.db, cmp );
		lsv.setAct(new PxLoginAction(ui, lsv ));
		// The main window is minimized. The comparator passed in restores it.
		context.getMainViewModule().miniWindow();
	}


}
