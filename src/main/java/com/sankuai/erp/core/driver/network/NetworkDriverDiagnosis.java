/*
 * Diagnoses a network printer in three steps: a reachability test of the printer IP, the same test
 * of the local gateway, and a real TCP open of the printer port. Each failed step adds its item
 * name to mFailItemIds, progress goes to mCallback after every step, and the fail list goes to
 * onFinish at the end. The run holds the channel's monitor, so concurrent diagnoses of one channel
 * run one after another.
 */
package com.sankuai.erp.core.driver.network;

import com.sankuai.diagnosis.support.DiagnosisResultVO;
import com.sankuai.diagnosis.support.DiagnosisStatus;
import com.sankuai.erp.core.AbstractDiagnosis;
import com.sankuai.erp.core.Driver;
import com.sankuai.erp.core.bean.ConnectionParameter;
import com.sankuai.erp.core.bean.DiagnosisItemInfo;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.utils.NetworkUtils;
import com.sankuai.erp.core.utils.StringUtil;

import java.io.IOException;
import java.net.InetAddress;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 基于网络的(TCP/IP)打印机诊断实现类
 *
 */
public class NetworkDriverDiagnosis extends AbstractDiagnosis {

    /**
     * ping生存时间
     */
    public static final int TIME_TO_LIVE = 128;
    /**
     * 打印日志
     */
    public static final Logger2 LOGGER = LoggerFactory.getLogger("NetworkDriverDiagnosis");

    /**
     * 连接通道
     */
    public final Channel mChannel;
    /**
     * 连接参数
     */
    public final ConnectionParameter mParameter;

    public NetworkDriverDiagnosis(Driver driver, ConnectionParameter parameter, Channel channel) {
        super(driver);
        mParameter = parameter;
        mChannel = channel;
    }

    /**
     * 判断IP地址是否有效
     *
     * @param ip IP地址
     * @return 有效为 true
     */
    private boolean ping(String ip) {
        if (StringUtil.isEmpty(ip)) {
            LOGGER.error("ping() -> ip is empty");
            return false;
        }
        try {
            // The connect timeout serves as the wait in milliseconds and TIME_TO_LIVE as the hop
            // limit; an unresolvable name also ends in the catch, since UnknownHostException is an
            // IOException.
            return InetAddress.getByName(ip).isReachable(null, TIME_TO_LIVE, mParameter.getConnectTimeout());
        } catch (IOException e) {
            LOGGER.error("ping() -> {}", e);
        }
        return false;
    }

    /**
     * 检测端口是否通
     *
     * @param channel 通道
     * @return 通为 true
     */
    private boolean port(NetworkChannel channel) {
        boolean isOK;
        try {
            // Any failure, including PARAM_ERROR for a bad IP or port, counts as a closed port;
            // close runs on success too, so no socket stays open.
            channel.open(mParameter.getConnectTimeout());
            isOK = true;
        } catch (Exception e) {
            LOGGER.error("port() -> {}", e);
            isOK = false;
        } finally {
            channel.close();
        }
        return isOK;
    }


    @Override
    public DiagnosisItemInfo getInfo() {
        return DiagnosisItemInfo.NETWORK_DIAGNOSIS;
    }

    @Override
    public void onDiagnosis() {
        // 可能会有多个线程同时调用诊断，所以需要加锁控制
        synchronized (mChannel) {
            // 每次执行之前需要先重置该变量
            mFailItemIds.clear();
            // 设置诊断信息
            DiagnosisResultVO resultVO = new DiagnosisResultVO();
            resultVO.setDeviceId(mDeviceId);

            // 转型通道
            if (!(mChannel instanceof NetworkChannel)) {
                // Another channel type finishes at once with the just-cleared, empty fail list.
                resultVO.setItemIds(mFailItemIds);
                mCallback.onFinish(mDeviceId, resultVO);
                return;
            }

            //  1、判断IP的正确性
            NetworkChannel networkChannel = (NetworkChannel) mChannel;
            if (isCancel()) {
                // Cancelling returns without onFinish and without setting DIAGNOSIS_FINISH.
                return;
            }
            if (!ping(networkChannel.mIp)) {
                // Item indices 0, 1 and 2 pair with the IP, gateway and port steps, in that order.
                mFailItemIds.add(getItemName(0));
            }
            mCallback.onDiagnosis(mDeviceId, calculateProgress(1, mDiagnosisCount));
            //  2、判断网关的正确性
            if (isCancel()) {
                return;
            }
            // An empty gateway fails this step through ping's empty check.
            if (!ping(NetworkUtils.getGateWay())) {
                mFailItemIds.add(getItemName(1));
            }
            mCallback.onDiagnosis(mDeviceId, calculateProgress(2, mDiagnosisCount));
            //  3、判断端口的正确性
            if (isCancel()) {
                return;
            }
            if (!port(networkChannel)) {
                mFailItemIds.add(getItemName(2));
            }
            mCallback.onDiagnosis(mDeviceId, calculateProgress(3, mDiagnosisCount));
            // 诊断结束
            mCurrentStatus = DiagnosisStatus.DIAGNOSIS_FINISH;
            resultVO.setItemIds(mFailItemIds);
            mCallback.onFinish(mDeviceId, resultVO);
        }
    }
}
