/*
 * Routes order work using the registry kept from init: order submission, idle-desk checks and desk
 * lookups become client tasks, and applyOrderAction and startDeskAction open a MealTabsView.
 * submitOrder branches on the shop's snack setting, either submitting through a retryable task
 * that shows and hides a loading indicator and is guarded by the shared submitting flag, or
 * opening a table dialog when any table is free.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public class WebOrderModule implements ViewModule {

	public ModuleRegistry2 registry;

	@Override
	public int init(ModuleContext mc) {
		// Every other method that reads registry needs init to have run first; the cast fails if
		// the context is not a ModuleRegistry2.
		registry = (ModuleRegistry2) mc;
		return 0;
	}

	@Override
	public void setWrapModule(PluginModule pm) {
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void destroy(ModuleContext mc) {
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
	public void queueOrderSubmit(PreOrder preOrder) {
		// A null order is dropped here without queuing; the idle-desk and lookup methods pass
		// theirs on unchecked.
		if (preOrder == null) {
			return;
		}
		registry.getClientTask().addListener(new OrderSubmitTask(this, preOrder));
	}

	@Override
	public void queueIdleDeskCheck(PreOrder preOrder,final Runnable runnable) {
		registry.getClientTask().addListener(new IdleDeskTask(this, preOrder, runnable));
	}

	@Override
	public void queueDeskLookup(PreOrder preOrder,final Runnable runnable) {
		registry.getClientTask().addListener(new DeskLookupTask(this, preOrder, runnable));
	}

	@Override
	public void applyOrderAction(PreOrder order,int state) {
		registry.getMainView().switchTab(2);
		final MealTabsView view = new MealTabsView(registry, state);
		registry.getMainView().showView(view);
		view.showOrderPopup(order);
	}

	/**
	 * 提交
	 * @param preOrder
	 * @param callback
	 */
	@Override
	public void submitOrder(final PreOrder preOrder,Runnable callback) {
		// In snack mode the order is placed on the current table through a retryable task.
		// Otherwise a free table must be chosen in a dialog.
		if (registry.getSet().getShopConfig().getSnack()) {
            // The table is found by the set's uuid code; without one, only a toast is shown and
            // nothing is queued.
            final TableOrderInfo table = registry.getTable().findItemByCode(registry.getSet().getUuid());
            if (table == null) {
                registry.getMainView().showToast("餐台未结账，还不能下单哦！");
            } else {
            	UpgradeTaskCallback retryable = new UpgradeTaskCallback() {
					
					@Override
					public int doTask(ElementFactory ef, int retryTimes) {
	    				
						// The Runnable returned by showLoading is kept in afterAction, set
						// directly on the main thread or from a posted runnable otherwise, and
						// onCancelUpgradePermission later runs it.
						if(registry.getHost().isMainThread()) {
							afterAction = registry.getMainView().showLoading(null, "下单中...");
						} else {
							registry.getHost().runOnMain(new Runnable() {
								
								@Override
								public void run() {
									afterAction = registry.getMainView().showLoading(null, "下单中...");
								}
							});
						}
            			// submitting is true while idle. The call is made only if this attempt
            			// flips it to false, and it is set back afterwards. If the flag is already
            			// false, another call is in flight and this attempt ends without a result.
            			if(submitting.compareAndSet(true, false)) {
                            selectedDeskId = ef.getColumnIndex().matchNames(preOrder.getOrder().getBillId(), table.getName());
                            submitting.compareAndSet(false, true);
						} else {
							// This attempt hides the loading indicator and returns 0 without any
							// toast.
							onCancelUpgradePermission(0);
							return 0;
						}
            					
						onCancelUpgradePermission(selectedDeskId);
						// The loading indicator is already hidden here; supported codes return to
						// the task runner without a toast, other non-zero codes toast a failure,
						// and 0 toasts success and posts callback to the main thread.
						if (ef.isSupportedCode(selectedDeskId)) {
                            return selectedDeskId;
                        } 
						if(selectedDeskId != 0) {
							registry.getMainView().showToast("下单失败，" + ErrorMessages.getErrorMessage(selectedDeskId));
						} else {
							registry.getMainView().showToast("下单成功！");
							registry.getHost().runOnMain(callback);
						}						
						return 0;
					}
					
					@Override
					public void onCancelUpgradePermission(int key) {
						// afterAction is run and cleared on the main thread, so a second call
						// finds null and does nothing.
						registry.getHost().runOnMain(new Runnable() {
							@Override
							public void run() {
								if(afterAction != null) {
									afterAction.run();
									afterAction = null;
								}
							}
						});
					}
				};
				registry.getClientTask().addItem(retryable);				
            }
        } else {
            boolean isFree=false;
            TableOrderInfo[] tables = registry.getTable().getAllEntries();
            if (tables != null) {
                for (int i = 0; i < tables.length; i++) {
                    // One table with state 0 is enough; a null table array counts as no free
                    // table.
                    if (tables[i].getState()==0) {
                        isFree=true;
                        break;
                    }
                }
            }
            if(isFree) {
            	final TableOrderDialog dialog = new TableOrderDialog(registry,preOrder,callback);
				dialog.show();
            } else {
            	registry.getMainView().showToast("没有空闲餐桌，还不能下单哦！");
            }
        }		
	}

	/**
	 * Shared by every retryable task this module instance creates, together with selectedDeskId
	 * and afterAction below.
	 */
	public AtomicBoolean submitting = new AtomicBoolean(true);
    public int selectedDeskId;
    public Runnable afterAction;
	
	@Override
	public void startDeskAction(int state) {
		final MealTabsView view = new MealTabsView(registry, state);
		registry.getMainView().showView(view);
	}

	
}
