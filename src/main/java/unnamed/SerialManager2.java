/*
 * Requests a serial number through a GetSerialTask. Each result is stamped with a time and the
 * hotel id as a DeviceRecord and passed to the order-food listener.
 */
package unnamed;

public class SerialManager2 {


    public final ModuleRegistry2 context;
    public final OrderFoodViewModuleImpl serialListener;

    public final GetSerialTask serialSynchronizer;
    public DeviceRecord lastSerial;

    public SerialManager2(ModuleRegistry2 ctx, OrderFoodViewModuleImpl serialListener) {
        this.context = ctx;
        this.serialListener = serialListener;
        this.serialSynchronizer = new GetSerialTask(this);
        this.lastSerial = null;
    }


    public final void syncSerial() {
        serialSynchronizer.start(this.context);
    }

    /**
     * Synchronized together with getNewSerial, so lastSerial is replaced and announced as one
     * step.
     */
    public synchronized void generateSerial(String s, long time) {
        DeviceRecord serialInfo = new DeviceRecord();
        serialInfo.setSerial(s);
        serialInfo.setTime(time);
        serialInfo.setHotelId(context.getSet().getShopConfig().getHotelId());
        lastSerial = serialInfo;
        serialListener.onSerialGet(lastSerial);
    }

    /**
     * Always returns null; the new serial reaches callers only later, through onSerialGet, when
     * generateSerial runs.
     */
    public synchronized DeviceRecord getNewSerial() {
        AppLog.debugFormat("SerialManager", "lastSerial='%s' getNewSerial", lastSerial);
        syncSerial();
        return null;
    }

}
