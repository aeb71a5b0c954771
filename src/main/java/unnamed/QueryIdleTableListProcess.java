/*
 * Handles one request: it sends an order through OrderRequestHelper, logs the user and device id,
 * then replies with a fixed heading plus the inherited stats summary.
 */
package unnamed;

public class QueryIdleTableListProcess extends ServiceProcess
{
    public QueryIdleTableListProcess(PosApi loader)
    {
        super(loader, 0);
    }

    @Override
    public void handle(MessageData msg, MessageRouter router, DeviceSession device)
    {
        OrderRequestHelper.sendOrder(EcoCardRegistry.ecoCard11);
        AppLog.verboseFormat("QueryIdleTableListProcess", "teListAllIdleTable %s %d", device.getUser().getDisplayName(), Integer.valueOf(device.getId()));

        String floorsum = "空闲台汇总成功\r\n" + this.stats.summary();
        router.sendNamed(msg,floorsum, true);
    }
}
