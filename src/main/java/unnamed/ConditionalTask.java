/*
 * Acts as a TaskHandler: it sends the given ElementFactory through the holder's task queue, then
 * sets the stored config on the holder only when the data source counts no entries for it.
 */
package unnamed;

public class ConditionalTask implements TaskHandler {
    public final OutOrderView2 sessionHolder;
    public final AutoOrderConfig roomKey;

    public ConditionalTask(OutOrderView2 sessionHolder2, AutoOrderConfig outOrderModel) {
        this.sessionHolder = sessionHolder2;
        this.roomKey = outOrderModel;
    }

    @Override
    public void doTask(ElementFactory deviceDriver) {
        this.sessionHolder.getTaskQueue().send(deviceDriver);
        if (deviceDriver.getDataSource().countByOrder(this.roomKey) == 0) {
            this.sessionHolder.setConfig(this.roomKey);
        }
    }
}
