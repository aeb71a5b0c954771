/*
 * Implements WebOrderViewModule by placing cloud order views in the main view's right panel and
 * running the order, memo and modify actions for preordains. Every method reads context, which
 * init sets, so init must run before any other call. In snack mode, orderPreOrdain submits the
 * order inside a client task and reports the result with toasts. The other actions collect
 * candidate tables or areas, then open a selection dialog through invokeLater, or send the
 * modified preordain straight to the server. The waitView field carries the waiting view's
 * callback from a task's doTask to its onCancelUpgradePermission.
 */
package com.px.phone.view;

import com.chen.iui.UiBuilder;
import unnamed.ClientSession;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.StringTool;
import unnamed.ErrorMessages;
import com.px.client.ClientTable;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.client.module.WebOrderViewModule;
import com.px.cloud.db.PhoneOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.phone.view.preordain.dialog.SelectTableView;
import com.px.phone.view.thridpre.dialog.MDSelectAreaView;
import com.px.phone.view.thridpre.dialog.MDSelectTableView;
import com.px.preordain.PreordainInfo;
import com.px.preordain.TablePreInfo;
import com.px.print.Print;
import com.px.print.PrintDetail;
import unnamed.Area;

import java.util.ArrayList;

/**
 * Opens the cloud order views and runs ordering, memo and modify actions for preordains. Server
 * calls go through client tasks, and dialogs are opened with invokeLater.
 */
public class WebOrderViewModuleImpl implements WebOrderViewModule{
	
	private static final String TAG = "WebOrderViewModuleImpl";
	
	/**
	 * Set only by init and read by every other method; it stays null until init has run.
	 */
	protected PxClientModuleManager context;
	/**
	 * Holds the Runnable returned by showWaiting until onCancelUpgradePermission runs it once and
	 * clears it. Every orderPreOrdain task on this instance shares this one field.
	 */
	private Runnable waitView;

	/**
	 * The cast assumes the manager is a PxClientModuleManager; any other ModuleManager throws
	 * ClassCastException here. Always returns 0.
	 */
	@Override
	public int init(ModuleManager mm) {
		this.context = (PxClientModuleManager) mm;
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
		
	}

	@Override
	public String getType() {
		return "WebOrderView";
	}

	@Override
	public String getName() {
		return "订单界面";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
		
	}

	@Override
	public void onAllModuleAdded() {
		
	}

	/**
	 * Builds a new CloudOrderMainView on each call and replaces whatever right view is shown. The
	 * option is passed through unchanged, and modifyMDPreOrdain supplies state+5 here.
	 */
	@Override
	public void showCloudOrderView(int option) {
		CloudOrderMainView webView = new CloudOrderMainView(context, option);
		context.getMainViewModule().setRightView(webView);
	}
	
	/**
	 * Switches to tab 2, installs a new right view, then asks that view to show the preordain's
	 * detail.
	 */
	@Override
	public void showMeiDaPreDetailView(PreordainInfo preordain, int option){
		context.getMainViewModule().changeTab(2);
		CloudOrderMainView webView=new CloudOrderMainView(context, option);
		context.getMainViewModule().setRightView(webView);
		webView.showThridPreDetailView(preordain);
	}

	/**
	 * The snack flag picks the path. When it is set, the order goes to the server for the table
	 * found by the client's uuid. Otherwise a table dialog opens if any table is in state 0.
	 */
	@Override
	public void orderPreOrdain(final PreordainInfo preordain,final Runnable onOk) {
		if (context.getClientSetModule().getRSet().getSnack()) {
			// The table is looked up once, on the caller's thread, and the task captures it. A
			// null result ends the call with a toast and queues no task.
			ClientTable table = context.getClientTableModule().findClientTable(context.getClientSetModule().getUuid());
			if(table==null){
				context.getMainViewModule().showToast("餐台未结账，还不能下单哦！");
				return;
			}
			context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
				@Override
				public int doTask(ElementFactory pc, int action) {
					// The task may run off the UI thread, so in that case the waiting view is
					// posted instead of shown directly.
					if(context.getUiBuilder().isUiThread()){
						waitView=context.getMainViewModule().showWaiting(null,"下单中...");
					}else{
						context.getUiBuilder().invokeLater(new Runnable() {
							public void run(){
								waitView=context.getMainViewModule().showWaiting(null, "下单中...");
							}
						});
					}
					// The bill id and table name are sent together. The resulting code decides the
					// toast, the onOk call and the task's return value.
					int err = pc.getColumnIndex().matchNames(preordain.getOrder().getBillId(), table.getName());
					// The waiting view is closed right after the request, before the result is
					// reported.
					onCancelUpgradePermission(err);
					// Any error other than no-permission is shown here, and 0 is returned. Only a
					// no-permission code is handed back to the task module.
					if(!pc.isSupportedCode(err)){
						if(err!=0){
							context.getMainViewModule().showToast("下单失败，"+ErrorMessages.getErrorMessage(err));
						}else{
							context.getMainViewModule().showToast("下单成功！");
							context.getUiBuilder().invokeLater(onOk);
						}
						err=0;						
					}
					return err;
				}

				@Override
				public void onCancelUpgradePermission(int action) {
					// The closing step is posted even when it runs on the UI thread. It therefore
					// runs after the show posted by doTask's other branch.
					context.getUiBuilder().invokeLater(new Runnable() {
						public void run(){
							if(waitView!=null){
								waitView.run();
								waitView=null;
							}
						}
					});
				}
			});
		} else {
			// The scan stops at the first table in state 0. A null or empty array leaves haveTable
			// false and shows the no-free-table toast.
			boolean haveTable = false;
			ClientTable[] clientTables = context.getClientTableModule().listClientTable();
			if (clientTables != null) {
				for (int i = 0; i < clientTables.length; i++) {
					ClientTable table = clientTables[i];
					if (table.getState() == 0) {
						haveTable = true;
						break;
					}
				}
			}
			if (haveTable) {
				// The dialog is built and shown on the caller's thread, and it receives onOk. This
				// path uses no client task.
				new SelectTableView(context, preordain, onOk).show();
			} else {
				context.getMainViewModule().showToast("没有空闲餐桌，还不能下单哦！");
			}
		}
	}

    @Override
	public void memoMDPreOrdain(final PreordainInfo preordain,final Runnable onOk) {
		// The table list is read inside a client task, and the dialog is posted to the UI thread.
		context.getClientTaskModule().addClientTask(new TaskHandler() {
            @Override
            public void doTask(ElementFactory pc) {
				ClientTable[] mtables = context.getClientTableModule().listClientTable();
				boolean haveTable = false;
				// Any non-null table array counts, even an empty one.
				if (mtables != null) {
					haveTable = true;
				}
				if (haveTable) {
                    UiBuilder ui = context.getUiBuilder();
                    ui.invokeLater(new Runnable(){
						public void run() {
							// Unlike orderMDPreOrdain, this passes every listed table without
							// filtering by state or linked preordain, and uses mode 2 with fixed,
							// unscaled bounds.
							new MDSelectTableView(context, preordain, onOk, mtables,2,new int[]{120,100,10,10}).show();
						}
					});
				} else {
					// Reached only when listClientTable returns null, because an empty array still
					// counts as having tables.
					context.getMainViewModule().showToast("没有桌台，还不能备注哦！");
				}
			}
		});
	}

    @Override
	public void modifyMDPreOrdain(final PreordainInfo preordainInfo) {
		context.getClientTaskModule().addClientTask(new TaskHandler() {
			@Override
			public void doTask(ElementFactory pc) {
				// A null preordainInfo makes the task do nothing, with no toast and no request.
				if(preordainInfo!=null){
                    UiBuilder ui=context.getUiBuilder();
                                // The area is resolved only for state 1 orders with no area name
                                // yet.
                                if(preordainInfo.getState()== 1){
                                ServerOrder order=preordainInfo.getOrder();
                                PhoneOrder pOrder=preordainInfo.getPhoneOrder();
                                if (StringTool.isEmpty(preordainInfo.getOrder().getAreaName())) {
                                    // Requests all area rows, from 0 up to Integer.MAX_VALUE.
                                    Area[] areas = pc.getRemoteListApi().queryRows(0,Integer.MAX_VALUE,-1);
                                    // Replaced only by the first area id of a kitchen-type detail.
                                    // If later prints also have kitchen details, the last print
                                    // counted supplies the value.
                                    String firstAreaName = "";
                                    int kitchenPrinterNum=0;
                                    // With more than one area, count enabled prints (state 1) that
                                    // have a kitchen-type detail. Each print counts at most once,
                                    // and counting stops at 2.
                                    if (areas != null && areas.length > 1) {
                                        Print[] prints = pc.getPrintService().listPrints(0,Integer.MAX_VALUE);
                                        if(prints!=null&&prints.length>0){
                                            for (Print print : prints) {
                                                if(print!=null&&print.getState()==1){
                                                    PrintDetail[] printDetails=print.getPrints();
                                                    if(printDetails!=null&&printDetails.length>0){
                                                        for (PrintDetail printDetail : printDetails) {
                                                            if(printDetail!=null&& PrintDetail.PRINT_TYPE_STR[1].equals(printDetail.getPrinterType())){
                                                                String[] areaIds=printDetail.getAreaIds();
                                                                if(areaIds!=null&&areaIds.length>0){
                                                                    firstAreaName=areaIds[0];
                                                                 }
                                                                kitchenPrinterNum++;
                                                                // Leaving after the first kitchen detail means one
                                                                // print with several kitchen details still adds only
                                                                // 1.
                                                                break;
                                                            }
                                                        }
                                                        if(kitchenPrinterNum>1) break;
                                                    }
                                                }
                                            }
                                        }
                                        // Two or more kitchen printers means the area is
                                        // ambiguous. The user picks it in the area dialog, and
                                        // this method returns without submitting.
                                        if(kitchenPrinterNum>1){
                                            // These bounds are scaled with ui.scaleFont, whereas
                                            // the table dialogs in this class pass raw values.
                                            int[] bounds = new int[]{ui.scaleFont(120),ui.scaleFont(60),
                                                    ui.scaleFont(10),ui.scaleFont(10)};
                                            ui.invokeLater(new Runnable(){
                                                public void run() {
                                                    new MDSelectAreaView(context, preordainInfo, areas, 2, bounds).show();
                                                }
                                            });
                                            return;
                                        }
                                    }
                                    // With no order or phone order, the area name stays unset,
                                    // even when one area or one kitchen printer was found.
                                    if (order != null && pOrder != null) {
                                        // One area: use its name. Otherwise, with exactly one
                                        // kitchen printer, use the first entry of its area ids if
                                        // non-empty. If neither holds, the area stays empty.
                                        if (areas != null && areas.length == 1) {
                                            // Example: one area row means its name is used
                                            // directly, and prints are never queried.
                                            order.setAreaName(areas[0].getName());
                                        }else if(kitchenPrinterNum==1&&StringTool.isNotEmpty(firstAreaName)){
                                            order.setAreaName(firstAreaName);
                                        }
                                    }
                                }
                                // For every state, the waiter is the logged-in user and the order
                                // time is the first non-null food's start time.
                                if (order != null) {
                                    order.getBaseOrder().setWaiterName(pc.getFileIndex().getName());
                                    SingleOrder[] allFoods=order.getAllFoods();
                                    if(allFoods!=null){
                                        for(SingleOrder food:allFoods){
                                            if(food!=null){
                                                order.setOrderTime(food.getStartTime());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // The request runs only with a non-null session from pc.getRow().
                            // Otherwise a not-connected toast is shown and nothing is sent.
                            ClientSession client = pc.getRow();
                            if(client!=null){
                                // The preordain is serialized for the connected client's version.
                                int err=client.requestErrorCode(32, 162, 31, preordainInfo.toBase64WithVersion(client.getVersion()));
                                if(err==0){
                                    context.getMainViewModule().showToast("操作成功！");
                                    // On success the list is reopened with option state+5. For
                                    // example, state 1 gives option 6.
                                    ui.invokeLater(new Runnable(){
                                        public void run() {
                                            context.getWebOrderViewModule().showCloudOrderView(preordainInfo.getState()+5);
                                        }
                                    });
                                }else{
                                    // On failure the view is not reopened, and the toast appends
                                    // the text from ErrorMessages for the code.
                                    context.getMainViewModule().showToast("操作失败！" + ErrorMessages.getErrorMessage(err));
                                }
                            }else{
                                context.getMainViewModule().showToast("未连接到服务器！");
                            }
				}
			}
		});
	}

    @Override
	public void orderMDPreOrdain(final PreordainInfo preordainInfo,final Runnable onOk) {
		context.getClientTaskModule().addClientTask(new TaskHandler() {
			@Override
			public void doTask(ElementFactory pc) {
				// Builds the dialog's table list from two kinds of table: those whose TablePreInfo
				// entries include this preordain's id, and unlinked tables in state 0. For
				// example, a linked table in state 1 is added, an unlinked one in state 1 is
				// skipped, and a linked table in state 0 is added only once because isAdd is set.
				ClientTable[] mtables = context.getClientTableModule().listClientTable();
				boolean haveTable = false;
				ArrayList<ClientTable> list = new ArrayList<>();
				if(mtables!=null){
					for(int i=0;i<mtables.length;i++){
						boolean isAdd=false;
						ClientTable table = mtables[i];
						TablePreInfo[] tablePreInfos=table.getTablePreInfo();
						if(tablePreInfos!=null){
							for(TablePreInfo tablePreInfo:tablePreInfos){
								// Calls equals on each entry's pre-order id with the preordain's
								// id. The first match adds the table and stops scanning that
								// table's entries.
								if(tablePreInfo.getPreOrderId().equals(preordainInfo.getPreordian().getId())){
									list.add(table);
									haveTable = true;
									isAdd=true;
									break;
								}
							}
						}
						if(table.getState()==0&&!isAdd){
							list.add(table);
							haveTable = true;
						}
					}
				}
				if (haveTable) {
					UiBuilder ui = context.getUiBuilder();
					ui.invokeLater(new Runnable(){
						public void run() {
							// The list becomes an array only when the posted Runnable runs. The
							// dialog opens in mode 5 with its own fixed bounds.
							new MDSelectTableView(context, preordainInfo, onOk, list.toArray(new ClientTable[list.size()]),5,new int[]{120,80,20,20}).show();
						}
					});
				} else {
					// Shown when the list is empty, meaning no table was linked to this preordain
					// and none was in state 0, or listClientTable returned null.
					context.getMainViewModule().showToast("没有空闲餐桌，还不能下单哦！");
				}
			}
		});

	}

}
