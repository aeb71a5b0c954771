/*
 * Asks for a user name and password and checks them through the ElementFactory's reader device
 * while the calling thread waits. show sets state to WAIT, queues run on the UI thread to build or
 * re-show the dialog, and then loops until state is END. A confirm click sets DO_TASK and
 * interrupts the waiting thread, which runs doTask itself. A zero from pc.getCount() counts as
 * success: the permissions are kept and the dialog is closed. Any other code queues run again to
 * show an error. The state, err and running fields are shared between these two threads.
 */
package com.px.view.uis;


import unnamed.CallbackHost;
import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.input.LengthEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import unnamed.ElementFactory;
import com.px.client.module.PxClientModuleManager;

public class UpgradePermissionDialog implements Runnable,ConfirmListener{

	protected static final int STATE_DO_TASK = 2;
	private static final String TAG = "UpgradePermissionDialog";
	private ValidateInput userNameInput;
	private ValidateInput passwordInput;
	/**
	 * Set only when doTask gets a zero count; getUpgradePermissionInfo and upgradePermission
	 * depend on it.
	 */
	protected boolean upgradePermissionOk;
	/**
	 * Result code from the last check; run turns -1, 10022 and 10034 into field messages.
	 */
	protected int err=0;
	protected final ElementFactory pc;
	private ConfirmDialogView dialog;
	/**
	 * Stops a second confirm from starting another check while one is pending; cleared by doTask
	 * or by a failed name check.
	 */
	private boolean running=false;
	/**
	 * Makes the next run empty both fields and their messages instead of showing err.
	 */
	protected boolean reset=false;
	private String[] permissions;
	private static final int STATE_WAIT=1;
	protected static final int STATE_END = 3;
	protected int state;
	protected final PxClientModuleManager context;
	private Thread taskThread;
	
	public UpgradePermissionDialog(PxClientModuleManager context,ElementFactory pc) {
		this.pc=pc;
		this.context=context;
	}
	
	/**
	 * Interrupts the thread blocked in show so its polling loop sees the new state.
	 */
	protected void changeSate(int state) {
		this.state=state;
		this.taskThread.interrupt();
	}

	public void setErr(int err) {
		this.err=err;
	}
	
	/**
	 * Blocks the caller until Cancel or a successful check sets STATE_END, then returns whether
	 * the check passed.
	 */
	public boolean show() {
		state=STATE_WAIT;
		upgradePermissionOk=false;
		context.getUiBuilder().invokeLater(this);
		this.taskThread=Thread.currentThread();
		while(true) {
			switch (state) {
			case STATE_DO_TASK:
				this.doTask(this.pc);
				// After doTask the state is WAIT or END; the loop reads it again.
				continue;
			case STATE_END:break;
			default:IOTool.safeSleep(5000L);continue;
			}
			break;
		}
		return upgradePermissionOk;
	}
	
	protected ILabel newJLabel(String value,LayoutParams labelParams) {
		ILabel ret=context.getUiBuilder().newScaleLabel(value,Color.DARK_GRAY,20);
		// Both labels share labelParams, which starts at width 10, so its width grows to the
		// widest label and the input columns line up.
		labelParams.width=Math.max(labelParams.width, ret.getExpectedSize().width);
		return ret;
	}
	
	private void addInput(ILineLayout inputs,LayoutParams labelParams) {
		final UiBuilder ui=context.getUiBuilder();
		LengthEditFilter filter = new LengthEditFilter(20) {

			@Override
			public boolean checkChange(String pre,String end) {
				// After the 20-character limit passes, the name is checked again on every edit, so
				// the empty-name message appears and clears as the user types.
				boolean ret=super.checkChange(pre, end);
				if(ret) {
				    checkInput(userNameInput,end);
				}
				return ret;
			}
		};
		TextStyle font=ui.newScaleFont(20);
		userNameInput = new ValidateInput(ui,font,10, ValidateInput.newTextField(ui,font));
		userNameInput.setEditFilter(filter);
		ILineLayout down = ui.newLineLayout();
		down.add(newJLabel("用户名", labelParams), labelParams);
		down.add(userNameInput.getView(), new LayoutParams(ui,0, 50).setScaleMargins(ui, 20, 0, 20, 0).setWeight(1));
		inputs.add(down, new LayoutParams(-1, -2).setMargins(0, 20, 0, 0));
		
		passwordInput = new ValidateInput(ui,font,10,ValidateInput.newTextField(ui,font,true));
		passwordInput.setEditFilter(new CharEditFilter(16));
		down = ui.newLineLayout();
		down.add(newJLabel("密　码", labelParams), labelParams);
		down.add(passwordInput.getView(), new LayoutParams(ui,0, 50).setScaleMargins(ui, 20, 0, 20, 0).setWeight(1));
		inputs.add(down, new LayoutParams(-1, -2).setScaleMargins(ui,0, 20, 0, 0));
	}

	
	@Override
	public void run() {
		// The dialog is built once; setClearViewOnClose(false) keeps its view, so later calls
		// re-show the same fields.
		if(dialog==null) {
			UiBuilder ui=context.getUiBuilder();
			ILineLayout inputs=ui.newVerticalLineLayout();
			LayoutParams labelParams=new LayoutParams(10, -2).setGravity(16).setMargins(0,0,13,0);
			addInput(inputs,labelParams);
			IFrameLayout frame=ui.newFrameLayout();
			int margin=40;
			frame.add(inputs,new LayoutParams(-1, -1).setScaleMargins(ui,margin, 0, margin, 0));
			dialog=new ConfirmDialogView(context.getMainViewModule(),"权　限",frame);
			dialog.setClearViewOnClose(false);
		}else if(reset){
			reset=false;
			userNameInput.setText("");
			passwordInput.setText("");
			passwordInput.setErrValue("");
			userNameInput.setErrValue("");
		}else {
			passwordInput.setErrValue("");
			switch (err) {
			case -1:userNameInput.setErrValue("该用户也无此权限！");break;
			case 10022:userNameInput.setErrValue("用户名不存在");break;
			case 10034:passwordInput.setErrValue("密码错误");break;
			default:break;
			}
		}
		dialog.showScale(600, 320, this);
	}
	
	@Override
	public boolean onClicked(boolean ok) {
		// Confirm always returns false; on success doTask closes the dialog through
		// dialog.close().
		if(ok) {
			if(!running) {
				running=true;
				if(checkInput(userNameInput, userNameInput.getText())) {
					changeSate(STATE_DO_TASK);
				}else {
					running=false;
				}
			}
		}else {
			changeSate(STATE_END);
			return true;
		}
		return false;
	}

	public void doTask(ElementFactory pc) {
		try {
			String[] ret=pc.getReaderDevice().readPair(userNameInput.getText(),passwordInput.getText());
			// err is assigned only after readPair returns, so if readPair throws, err keeps its
			// old value.
			err=pc.getCount();
			if(err==0) {
				upgradePermissionOk=true;
				permissions=ret;
				state=STATE_END;
				dialog.close();
			}else if(state!=STATE_END) {
				context.getUiBuilder().invokeLater(this);
			}
		}catch (Throwable e) {Log.e(TAG, e);}
		// A failed or thrown check goes back to WAIT so show keeps polling; END is left as it is.
		if(state==STATE_DO_TASK) {
			state=STATE_WAIT;
		}
		running=false;
	}
	
	protected boolean checkInput(ValidateInput userNameInput,String name) {
		boolean ret;
		if (StringTool.isNotEmpty(name)) {
			ret=true;
			userNameInput.setErrValue("");
		}else{
			ret=false;
			userNameInput.setErrValue("用户名不能为空！");
		}
		return ret;
	}

	public void reset() {
		this.reset=true;
		this.err=0;
		this.upgradePermissionOk=false;
	}
	
	/**
	 * Sends the saved credentials again to another factory; returns true only after an earlier
	 * success and a zero count.
	 */
	public boolean upgradePermission(ElementFactory pc) {
		boolean ret;
		if(upgradePermissionOk){
			pc.getReaderDevice().readPair(userNameInput.getText(),passwordInput.getText());
			ret=pc.getCount()==0;
		}else{
			ret=false;
		}
		return ret;
	}
	
	public CallbackHost getUpgradePermissionInfo() {
		// Hands out the credentials only after a successful check; otherwise returns null.
		return upgradePermissionOk?new CallbackHost(userNameInput.getText(),passwordInput.getText()):null;
	}

	public String[] getPermissions() {
		return permissions;
	}

}
