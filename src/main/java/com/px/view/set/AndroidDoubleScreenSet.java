/*
 * Settings page for an attached Android second screen, shown as a leaf node in the client's
 * settings tree. initView builds a brightness field and five buttons, each tagged with a command
 * id and routed to onClick. onClick opens the second-screen activity, tells the runtime to quit,
 * or forwards brightness, reboot and shutdown to the AndroidDoubleScreen obtained from the main
 * view module.
 */
package com.px.view.set;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.NumTool;
import com.px.client.db.AndroidDoubleScreen;
import com.px.client.db.IDoubleScreen;
import com.px.view.ClientTreeNode;
import com.px.view.NodeContext;
import com.px.view.uis.ConfirmDialogView;

public class AndroidDoubleScreenSet extends ClientTreeNode {

	/**
	 * Ids count down from CMD_EXIT, giving 5, 4, 3, 2 and 1 for exit, open, shutdown, reboot and
	 * brightness; onClick switches on these, so they must stay distinct.
	 */
	private static final int CMD_EXIT = 5;
	private static final int CMD_OPEN_DS = CMD_EXIT-1;
	private static final int CMD_SHUTDOWN = CMD_OPEN_DS-1;
	private static final int CMD_REBOOT = CMD_SHUTDOWN-1;
	private static final int CMD_SET_LIGHT = CMD_REBOOT-1;
	
	private static final String TAG = "AndroidDoubleScreenSet";
	private ValidateInput input;
	
	public AndroidDoubleScreenSet(NodeContext nodeContext) {
		super(nodeContext, "双屏设置", "/img/info.png", true);
	}
	
	@Override
	public boolean isAllowsChildren() {
		return false;
	}

	@Override
	public void treeNodeSelected() {
		super.showView();
	}
	
	@Override
	protected void initView(ILayout layout) {
		UiBuilder ui = getUiBuilder();
		ILayout main = ui.newVerticalLineLayout();
		
		ILayout britness = ui.newLineLayout();
		TextStyle font = ui.newScaleFont(18);
		input = new ValidateInput(ui, font, 10,ValidateInput.newTextField(ui, font, "亮度", 2));
		// The field starts at 80; the brightness button sends whatever text it holds at click
		// time.
		input.setText("80");
		britness.add(input.getView(),new LayoutParams(ui,150,40));
		britness.add(newButton(ui, font, "设置亮度", CMD_SET_LIGHT), new LayoutParams(ui,150,40).setScaleMargins(ui, 20, 0, 0, 0));
		
		ILayout buttons = ui.newLineLayout();
		buttons.add(newButton(ui, font, "重启双屏", CMD_REBOOT), new LayoutParams(ui,150,40));
		buttons.add(newButton(ui, font, "关闭双屏", CMD_SHUTDOWN), new LayoutParams(ui,150,40).setScaleMargins(ui, 20, 0, 0, 0));
		
		ILayout buttons2 = ui.newLineLayout();
		buttons2.add(newButton(ui, font, "开启双屏", CMD_OPEN_DS), new LayoutParams(ui,150,40));
		buttons2.add(newButton(ui, font, "关闭程序", CMD_EXIT), new LayoutParams(ui,150,40).setScaleMargins(ui, 20, 0, 0, 0));
		
		main.add(britness);
		main.add(buttons, new LayoutParams().setScaleMargins(ui, 0, 10, 0, 0));
		main.add(buttons2, new LayoutParams().setScaleMargins(ui, 0, 10, 0, 0));
		layout.add(main,new LayoutParams(ui,400,500).setGravity(17));
	}
	
	/**
	 * Stores the command id as the view id so the single onClick on this node can dispatch every
	 * button.
	 */
	private IView newButton(UiBuilder ui, TextStyle font, String text,int action){
		IView ret = ConfirmDialogView.newButton(ui, "/img/pay_yes.png", text, font, Color.WHITE);
		ret.setId(action).setOnClickListener(this);
		return ret;
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_OPEN_DS:
			openDoubleScreenActivity();
			break;
		case CMD_EXIT:
			super.getContext().getClientRuntimeModule().setQuited(true);
			break;
		// Brightness, reboot and shutdown reach this branch; when no double screen or no Android
		// double screen is available the click does nothing.
		default:
			IDoubleScreen ds= super.getContext().getMainViewModule().getDoubleScreen();
			if(ds!=null){
				AndroidDoubleScreen ads = ds.getAndroidDoubleScreen();
				if(ads!=null){
					switch (view.getId()) {
					case CMD_SET_LIGHT:{
						// NumTool.atoi parses the field text into the level passed to setLight,
						// for example "80" into 80.
						ads.setLight(NumTool.atoi(input.getText()));
					}break;
					case CMD_REBOOT:{
						ads.reboot();
					}break;
					case CMD_SHUTDOWN:{
						ads.shutdown();
					}break;
					}
				}
			}
			break;
		}
	}
    private void openDoubleScreenActivity() {
        Context activity = getContext().getUiBuilder().getAndroidContext();
        if (activity != null) {
        	Intent intent = new Intent();
        	String pkg = activity.getPackageName();
        	// The explicit component is the app's own package plus ".DualscreenActivity", so for
        	// package a.b the target class is a.b.DualscreenActivity; without an Android context
        	// nothing starts.
        	intent.setComponent(new ComponentName(pkg, pkg+".DualscreenActivity"));
        	activity.startActivity(intent);
        }
    }
}
