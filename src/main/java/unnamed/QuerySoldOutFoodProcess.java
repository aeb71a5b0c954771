/*
 * Answers a sold-out list query. It sends an order through OrderRequestHelper with
 * EcoCardRegistry.ecoCard21 and logs the requesting user and node. It then replies by name with a
 * success line followed by the sold-out list from stats.
 */
package unnamed;

public class QuerySoldOutFoodProcess extends ServiceProcess {
	public QuerySoldOutFoodProcess(PosApi serverApi) {
		super(serverApi, 0);
	}

	@Override
	public void handle(MessageData msg, MessageRouter sender, DeviceSession node) {
		OrderRequestHelper.sendOrder(EcoCardRegistry.ecoCard21);
		AppLog.verboseFormat("QuerySoldOutFoodProcess", "teListSoldOut %s %d", node.getUser().getDisplayName(), node.getId());
		String message = "沽清列表成功\r\n" + this.stats.getSoldOutList();
		sender.sendNamed(msg, message, true);
	}
}
