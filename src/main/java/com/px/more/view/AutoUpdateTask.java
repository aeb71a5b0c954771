/*
 * Runs a background client update against the update service, then installs the downloaded package
 * and may restart the client. The public doTask forks the factory and queues this task on the
 * runtime module, whose subRun starts the private doTask with action 7 on Android or 5 on desktop.
 * The private doTask submits the request, then polls the state once a second; a finished client
 * action fetches the newest version data and recurses with action 3, whose completion calls
 * onUpdateOk. The static UPDATED flag is raised on construction and cleared by any failure passed
 * to updateState.
 */
package com.px.more.view;

import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.thread.BaseRunTask;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import com.px.client.UpdateClient;
import unnamed.TaskHandler;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.update.ClientUpdateProcessView;
import unnamed.AppUpdater;
import unnamed.ClientUpdater;

import java.io.File;

public class AutoUpdateTask extends BaseRunTask implements TaskHandler{
	private static final String TAG="AutoUpdateTask";
	private static volatile boolean UPDATED=false;
	private final PxClientModuleManager context;
	private ElementFactory pc;
	private byte[] clientData;
	/**
	 * Bit 4 selects restart after a successful update, and it also switches the submit argument
	 * updateOp from 8 to 0.
	 */
	private final int option;
	private String clientVersion;
	private final String platForm;
	private final boolean android;
	public AutoUpdateTask(PxClientModuleManager context,int option){
		// Set before any work, so isUpdateed reports true while the task is pending or running;
		// only an error through updateState resets it.
		UPDATED=true;
		this.context=context;
		this.option=option;
		android=context.getUiBuilder().isAndroid();
		platForm=android?"android":"j2se";
	}

	private void doTask(ElementFactory pc,int updateAction){
		if (pc != null){
			stoped=false;
			UpdateClient uc=pc.getUpdateClient();
			// Example: option 4 gives 4&4 != 0, so updateOp is 0; option 0 gives 8.
			int updateOp=(option & 4)==0?8:0;
			int err=pc.getPrintDataService().submitPrint(		updateAction, updateOp, 0, false, platForm);
			// Actions 5 and 7 are the client download phases; they end by fetching version data
			// and running action 3 instead of installing.
			boolean client=(updateAction==5 || updateAction==7);
			if (err==0){
				int failCount=0;
				while (!this.stoped) {
					failCount++;
					String[] states = uc.getState(updateAction, platForm);
					Log.d(TAG, "states=%s", StringTool.stringArrayToString(states));
					// The factory's getCount result is treated as the error code of the state
					// request; any nonzero value ends the task with its mapped message.
					err=pc.getCount();
					if (err==0){
						// Index 4 holds the progress state, index 6 the error code, and the
						// optional index 7 the error text.
						if (states != null && states.length>6){
							NumTool.atoi(states[1]);
							int mstate=NumTool.atoi(states[4]);
							NumTool.atoi(states[5]);
							int errCode=NumTool.atoi(states[6]);
							String err2="";
							if (states.length>7){
								err2= states[7];
							}
							if (errCode==0){
								if (mstate==ClientUpdateProcessView.STATE_NOT_START || mstate<0){
									// failCount is incremented before this check, so the fifth
									// poll without a started state fails, about four seconds after
									// the first poll.
									if (failCount>4){									//连接服务器失败
										updateState("更新失败,服务器错误", true);
										return;
									}
									updateState("连接云服务器......", false);
								}
								if (mstate==ClientUpdateProcessView.STATE_CONN){
									updateState("连接云服务器......", false);
								}else if(mstate==ClientUpdateProcessView.STATE_FINISH){
									if (client){
										String[] vs=pc.getUpdateClient().getVersionInfo(updateAction, 0, platForm);
										if (vs != null && vs .length >0){
											clientData = pc.getUpdateClient().getVersionData(		updateAction, vs[0], platForm);
											clientVersion=vs[0];
											// The recursion runs the whole submit-and-poll cycle
											// again with action 3; the return after it ends this
											// outer loop.
											doTask(pc, 3);
										}else{
											updateState("getVersionInfo fail", true);
										}
									}else{
										onUpdateOk();
									}
									return;
								}
							}else if(errCode==3){
								if (client){
									String[] vs=pc.getUpdateClient().getVersionInfo(updateAction, 0, platForm);
									if (vs != null && vs .length >0){
										clientData = pc.getUpdateClient().getVersionData(		updateAction, vs[0], platForm);
										clientVersion=vs[0];
										doTask(pc, 3);
									}else{
										updateState("getVersionInfo fail", true);
									}
								}else{
									onUpdateOk();
								}
								return;
							}else{
								updateState("更新失败,"+err2, true);
								return;
							}
						}else if (failCount>4){
							updateState("更新失败,服务器错误", true);
							return;
						}
					}else{
						String err2=ErrorMessages.getErrorMessage(err);
						updateState("获取更新状态失败,"+err2, true);
						return;
					}
					IOTool.safeSleep(1000);
				}
			}else{
				// A submit result of 10066 skips polling and continues as if the update had
				// already finished.
				if (err==10066){
					if (client){
						String[] vs=pc.getUpdateClient().getVersionInfo(updateAction, 0, platForm);
						if (vs != null && vs .length >0){
							clientData = pc.getUpdateClient().getVersionData(updateAction, vs[0], platForm);
							clientVersion=vs[0];
							doTask(pc, 3);
						}else{
							updateState("getVersionInfo fail", true);
						}
					}else{
						onUpdateOk();
					}
				}else{
					String err2=ErrorMessages.getErrorMessage(err);
					updateState("程序更新失败,"+err2, true);
					return;
				}
			}
		}else{
			updateState( "连接服务器失败", true);
			return ;
		}
	}
	@Override
	protected void subRun() {
		doTask(pc,android?7:5);
	}

	@Override
	public String getThreadName() {
		return "自动升级线程";
	}

	@Override
	public void doTask(ElementFactory pc) {
		// The update runs on a fork of the factory through the runtime module, so this method
		// returns without waiting for it.
		this.pc=pc.fork();
		context.getClientRuntimeModule().excute(this);
	}

	/**
	 * Only logs the message; an error also clears UPDATED so isUpdateed reports false.
	 */
	private void updateState(String string,boolean taskErr){
		Log.d(TAG, "updateState = %s",string);
		if (taskErr){
			UPDATED=false;
		}
	}
	private void onUpdateOk(){
		Log.d(TAG, "程序更新成功");
		if (android){
			String dataDir=context.getDbManager().getParent();
			String err=AppUpdater.installUpdate(dataDir, clientVersion,
					AppUpdater.saveAppData(dataDir, clientVersion, clientData));
			Log.d(TAG, "client updateErr=%s", err);
		}else if (clientData != null){
			// The desktop client installs the package from its update archive.
			File updateFile=ClientUpdater.getUpdateFile(clientVersion);
			updateFile.getParentFile().mkdirs();
			if (FileTool.writeFile(updateFile, clientData, 0, clientData.length)){
				ClientUpdater.installUpdate(clientVersion, updateFile, true);
			}
		}
		// Restart only happens when bit 4 of option is set, the same bit that made updateOp 0.
		if ((option & 4)>0){							//更新后重启客户端
			IOTool.safeSleep(2000);
			context.getClientRuntimeModule().setRestart(true);
			context.getClientRuntimeModule().setQuited(true);
		}
	}
	public static boolean isUpdateed(){
		return UPDATED;
	}
}
