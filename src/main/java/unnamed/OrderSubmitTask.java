/*
 * Submits a queued order: for a state-1 order without an area name it picks an area itself or
 * hands off to an area-picking dialog, stamps the waiter name and order time, then submits through
 * countOf and posts the result code to OperationResultRunnable on the main thread.
 */
package unnamed;

import com.px.print.Print;
import com.px.print.PrintDetail;

public class OrderSubmitTask implements TaskHandler {
	public final WebOrderModule module;
	public final PreOrder order;

    public OrderSubmitTask(WebOrderModule module, PreOrder order) {
		this.module = module;
		this.order = order;
	}

	@Override
    public void doTask(ElementFactory factory) {
    	ViewFactory host = module.registry.getHost();
		ServerOrder serverOrder = null;
    	if (order.getState()==1) {
			serverOrder = order.getOrder();
    		if (TextUtils2.isNullOrEmpty(order.getOrder().getAreaName())) {
    			int size=0;
    			// Prints are checked only when more than one area exists; with zero or one area,
    			// size stays 0.
    			final Area[] areas=factory.getRemoteListApi().queryRows(0, Integer.MAX_VALUE, -1);
    			String areaName="";
    			if(areas != null && areas.length > 1) {
    				final Print[] prints=factory.getPrintService().listPrints(0, Integer.MAX_VALUE);
    				if(prints != null && prints.length > 0) {
    					for (Print print : prints) {
    						if(print == null || print.getState() != 1) {
    							continue;
    						}
    						if(print.getPrints() != null && print.getPrints().length > 0) {
								for (final PrintDetail detail : print.getPrints()) {
									if(detail == null || !PrintDetail.PRINT_TYPE_STR[1].equals(detail.getPrinterType())) {
										continue;
									}
									if(detail.getAreaIds() != null && detail.getAreaIds().length > 0) {
										areaName = detail.getAreaIds()[0];
									}
									// Counts at most one matching detail per enabled print,
									// keeping that detail's first area id, and the outer loop
									// stops as soon as two prints match.
									size++;
									break;
								}
								if(size > 1) {
									break;
								}
							}
						}
					}
					if(size > 1) {
						// Two or more matching prints leave the area open, so a SelectAreaView is
						// shown and this run returns without submitting.
						host.runOnMain(new PrintAreaDialogRunnable(this, host, areas));
						return;
					}
				}
    			if(serverOrder != null) {
    				if(areas != null && areas.length == 1) {
        				serverOrder.setAreaName(areas[0].getName());        			
    				} else if (size ==1 && TextUtils2.isNotEmpty(areaName)) {
    					serverOrder.setAreaName(areaName);
    				}
    			}
    		}
    		if(serverOrder != null) {
    			serverOrder.getBaseOrder().setWaiterName(factory.getFileIndex().getName());   	    		
    			final OrderDetail2[] details = serverOrder.getAllFoods();
    			if (details != null) {
    				for (OrderDetail2 detail : details) {
    					if (detail != null) {
    						serverOrder.setOrderTime(detail.getStartTime());
    						break;
    					}
    				}
    			}
    		}
    	}
    	final int result = factory.getColumnIndex().countOf(order);
    	host.runOnMain(new OperationResultRunnable(this, result));
    }
}
