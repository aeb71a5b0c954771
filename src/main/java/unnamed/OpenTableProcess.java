/*
 * Handles an open-table message. It decodes the table id, person count and employee id from the
 * payload, opens the table through the stats API, and sends back a named reply carrying a result
 * text and a success flag.
 */
package unnamed;

public class OpenTableProcess extends ServiceProcess
{

    public OpenTableProcess(PosApi stats)
    {
        super(stats, 0x0b);
    }

    @Override
    public final void handle( MessageData bean, MessageRouter udp, DeviceSession statsClient )
    {
        final byte[] bytes = bean.getData();
        // The fields sit back to back: 4 bytes from offset 0, 2 from offset 4 and 5 from offset 6.
        final String tableId = getString(bytes, 0, 4 );
        final int person = getInt(bytes, 4, 2 );
        final String pgId = getString(bytes, 6, 5 );
        OpResponseArgument result = openTable(statsClient, tableId, person, pgId );
        udp.sendNamed( bean, result.getMessage(), result.isSuccess());
    }


    public OpResponseArgument openTable(DeviceSession client, String tableId, int person, String empId)
    {
        OrderRequestHelper.sendOrder(EcoCardRegistry.ecoCard30);
        AppLog.verboseFormat("OpenTableProcess","teOpenTable %s %d %s %d %s",client.getRootNode().getName(),client.getId(),tableId,person,empId);
        tableId = stats.buildTicket(client, tableId);
        // A person count of zero or below is raised to 1.
        person = Math.max( 1, person );
        int re = stats.prepayOrder( client, tableId, person, empId );
        return new OpResponseArgument(re == 0, ServiceProcess.toTableName(tableId) + ((re == 0) ? ("开台成功,人数为" + person) : ("开台失败," + ErrorMessages.getErrorMessage( re ))));
    }

}
