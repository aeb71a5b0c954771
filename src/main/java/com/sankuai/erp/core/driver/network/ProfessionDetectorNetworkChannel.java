/*
 * Network channel variant for printers that report errors as a four-byte reply: connect always
 * reports success without probing, monitor throws on every call, and parseDriverStatus maps the
 * reply to one status.
 */
package com.sankuai.erp.core.driver.network;

import com.sankuai.erp.core.bean.ConnectionParameter;
import com.sankuai.erp.core.bean.DriverStatus;

public class ProfessionDetectorNetworkChannel extends DetectorNetworkChannel {

    /**
     * 开盖
     */
    public static final int ERR_COVER_OPEN = 0x20;

    /**
     * 切刀错误
     */
    public static final int ERR_CUT_ERR = 0x80;

    /**
     * 缺纸
     */
    public static final int ERR_NO_PAGE = 0x0C;

    /**
     * 其他错误
     */
    public static final int ERR_OTHER_ERR = 0x08;


    public ProfessionDetectorNetworkChannel(String puid, ConnectionParameter param) {
        super(puid, param);
    }


    /**
     * 连接时不做探测，直接回调连接成功
     *
     * @param listener OnConnectListener
     */
    @Override
    public synchronized void connect(OnConnectListener listener) {
        if (listener == null) {
            return;
        }
        listener.onConnect(true);
    }

    @Override
    public DriverStatus monitor() {
        throw new UnsupportedOperationException();
    }

    /**
     * 解析探测返回的4字节错误状态
     *
     * @param detectResult 探测结果
     * @return 打印机状态
     */
    @Override
    public DriverStatus parseDriverStatus(byte[] detectResult) {
        // null or any length other than 4 means DISCONNECT.
        if (detectResult == null || 4 != detectResult.length) {
            return DriverStatus.DISCONNECT;
        }
        DriverStatus driverStatus = (detectResult[0] & ERR_OTHER_ERR) == 0 ?
                DriverStatus.OK : DriverStatus.DISCONNECT;
        // Checks run by priority: cover open, no paper, cut error, then the other-error bit; for
        // example a first byte of 0x28 yields OPEN_BOX although 0x08 is also set.
        if ((detectResult[0] & ERR_COVER_OPEN) > 0) {
            return DriverStatus.OPEN_BOX;  //开盖
        }

        // Both bits of 0x0C must be set; 0x04 alone is not no paper.
        if ((detectResult[2] & ERR_NO_PAGE) == ERR_NO_PAGE) {
            return DriverStatus.MISS_PAPER;  //无纸
        }

        if ((detectResult[1] & ERR_CUT_ERR) > 0) {
            return DriverStatus.CUT_ERROR;   //切刀错误
        }
        return driverStatus;
    }

}
