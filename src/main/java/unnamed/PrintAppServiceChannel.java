package unnamed;

import com.sankuai.erp.core.bean.DriverBrand;
import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverModel;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.driver.Channel;

/**
 * Channel that hands print jobs to the print app service through CashBoxManager, keyed by puid.
 */
public class PrintAppServiceChannel implements Channel{
    public static final Logger2 logger = LoggerFactory.getLogger("PrinterAppServiceChanne");
    public final String puid;
    public final DriverBrand brand;
    public final DriverType type;
    public final DriverModel model;

    public PrintAppServiceChannel(String puid, DriverBrand brand, DriverModel model,DriverType type) {
        this.puid = puid;
        this.brand = brand;
        this.type = type;
        this.model = model;
    }

    /**
     * 传送打印任务
     *
     * @param jobWrapper 打印任务 @see {@link PrintJobWrapper}
     */
    public void transmit(PrintJobWrapper jobWrapper) {
        // A rejected job is only logged; the caller gets no exception and no return value.
        if(!PrintAppManager.getInstance().printJob(jobWrapper)) {
            logger.error("PrintAppServiceChannel->transmit--失败--jobId={}", jobWrapper.getJobId());
        }
    }

    /**
     * 连接
     *
     * @param onConnectListener 连接回调接口 @see {@link OnConnectListener}
     */
    @Override
    public void connect(OnConnectListener onConnectListener) {
        // A null brand, model or type throws inside the try, so that case ends as
        // onConnect(false).
        try {
            PrintAppManager.getInstance().updatePrinterSetting(puid, brand.getBrand(), model.getModel(), type.getType());
            logger.info("PrintAppServiceChannel->connect创建驱动成功：puid={},brand={},model={},", puid, brand.getBrand(), model.getModel());
            if (onConnectListener != null) {
                // On success the listener gets whether the service is alive, not a fixed true.
                onConnectListener.onConnect(PrintAppManager.getInstance().isServiceAlive());
            }
            // Returning here skips the failure callback below, so the listener is called exactly
            // once.
            return;
        } catch (Exception e) {
            logger.error("PrintAppServiceChannel->connect失败:puid={}", puid, e);
        }

        if (onConnectListener != null) {
            onConnectListener.onConnect(false);
        }
    }
    
    /**
     * 监控通道状态
     */
    @Override
    public DriverStatus monitor() {
        // The status code kept for this puid is mapped to a DriverStatus.
        return DriverStatus.fromCode(PrintAppManager.getInstance().getDriverStatus(puid));
    }
    /**
     * 释放
     */
    @Override
    public void release() {

    }

    @Override
    public DriverHardWareInfo queryDriverHardWareInfo() {
        return PrintAppManager.getInstance().queryDriverHardWareInfo(puid);
    }
}
