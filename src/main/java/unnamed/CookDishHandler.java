/*
 * Handles a dish-finishing request: it reads a slot index from the payload, asks stats to finish
 * that slot, and replies with the index, a success or failure text and the gathered details.
 */
package unnamed;

/**
 * 划菜指令
 */
public class CookDishHandler extends ServiceProcess {

    public CookDishHandler(PosApi posApi) {
        super(posApi, 1);
    }

    @Override
    public void handle(MessageData req, MessageRouter io, DeviceSession session) {
        OrderRequestHelper.sendOrder(EcoCardRegistry.ecoCard17);
        byte[] data = req.getData();
        int index = getInt(data, 1, 0xFF & data[0]);
        StringBuilder contents = new StringBuilder();
        int res = this.stats.quickFinishWithSlot(session, index, 0.0F, contents);
        // Only a result of 0 counts as success.
        io.sendNamed(req, String.valueOf(index) + (res == 0 ? "划菜成功," : "划菜失败,") + contents, res == 0);
    }

}
