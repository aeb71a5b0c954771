/*
 * Runs one diagnosis session against a Driver and reports its lifecycle through a registered
 * DiagnosisCallback. The constructor takes item metadata from the subclass's getInfo and assigns a
 * random device id. A callback must be registered before startDiagnosis, which sets START, fires
 * onStart and refreshes the device snapshot under mLock, then runs onDiagnosis outside the lock.
 * cancelDiagnosis only marks a running session CANCEL; a subclass sees this by polling isCancel,
 * which turns CANCEL into STOP and fires onStop.
 */
package com.sankuai.erp.core;

import com.sankuai.diagnosis.support.DeviceItemVO;
import com.sankuai.diagnosis.support.DiagnosisCallback;
import com.sankuai.diagnosis.support.DiagnosisStatus;
import com.sankuai.diagnosis.support.Diagnosticable;
import com.sankuai.erp.core.bean.ConnectStatus;
import com.sankuai.erp.core.bean.DiagnosisItemInfo;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.utils.DiagnosisUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public abstract class AbstractDiagnosis implements Diagnosticable {
    public final String mDeviceId;
    public final Driver mDriver;
    /**
     * 当前状态
     */
    public volatile DiagnosisStatus mCurrentStatus;
    public final DeviceItemVO mDeviceItemVO;
    public final List<String> mFailItemIds;
    public final List<String> mDiagnosisInfo;
    /**
     * 诊断项信息
     */
    public final DiagnosisItemInfo mDiagnosisItemInfo;
    /**
     * 监听回调接口
     */
    public DiagnosisCallback mCallback;
    /**
     * 诊断项个数
     */
    public final int mDiagnosisCount;
    /**
     * 诊断项名称
     */
    public final String[] mDiagnosisItemNames;

    public static final Logger2 LOGGER = LoggerFactory.getLogger("AbstractDiagnosis");

    private final Object mLock = new Object();

    public AbstractDiagnosis(Driver driver) {
        mDriver = driver;
        mCurrentStatus = DiagnosisStatus.DIAGNOSIS_INIT;
        mDeviceItemVO = new DeviceItemVO();
        mFailItemIds = new ArrayList<>();
        mDiagnosisInfo = new ArrayList<>();
        // getInfo runs from this constructor before subclass field initializers, so an override
        // must not read the subclass's own instance fields.
        mDiagnosisItemInfo = getInfo();
        mDiagnosisCount = mDiagnosisItemInfo.getDiagnosisCount();
        mDiagnosisItemNames = DiagnosisItemInfo.getDiagnosisItem(mDiagnosisItemInfo);
        mDeviceId = UUID.randomUUID().toString();
    }

    /**
     * 诊断项具体实现在这里实现
     */
    public abstract void onDiagnosis();

    public abstract DiagnosisItemInfo getInfo();

    @Override
    public String getDiagnosisVersion() {
        return "1.0";
    }

    /**
     * Consumes a pending cancel: it returns true only when status is CANCEL, and then moves it to
     * STOP and fires onStop, so a second call returns false.
     */
    public boolean isCancel() {
        synchronized (mLock) {
            if (mCurrentStatus == DiagnosisStatus.DIAGNOSIS_CANCEL) {
                mCurrentStatus = DiagnosisStatus.DIAGNOSIS_STOP;
                mCallback.onStop(mDeviceId);
                return true;
            }
            return false;
        }
    }

    @Override
    public void registerDiagnosisCallback(DiagnosisCallback callback) {
        mCallback = callback;
    }

    /**
     * Called only while mLock is held, from startDiagnosis and getDeviceInfo; it updates the
     * single mDeviceItemVO in place and returns that same object, with the connect flag taken from
     * the driver status at call time.
     */
    private DeviceItemVO updateDeviceItemInfo() {
        mDeviceItemVO.setConnect(mDriver.getStatus() == DriverStatus.OK);
        mDeviceItemVO.setDeviceId(mDeviceId);
        mDeviceItemVO.setConfigId(mDiagnosisItemInfo.getId());
        // Each refresh passes brand and type/puid text to DiagnosisUtil.addInfo against the same
        // long-lived mDiagnosisInfo list.
        DiagnosisUtil.addInfo(mDiagnosisInfo, mDriver.getBrand().getBrand());
        // 暂定放连接方式， 及设备唯一编码
        DiagnosisUtil.addInfo(mDiagnosisInfo, mDiagnosisItemInfo.getType() + " " + mDriver.getPuid());
        if (mDeviceItemVO.isConnect()) {
            mDeviceItemVO.setConnectStatus(ConnectStatus.CONNECT.getStatus());
        } else {
            mDeviceItemVO.setConnectStatus(ConnectStatus.NO_CONNECT.getStatus());
        }
        mDeviceItemVO.setDiagnosisInfo(mDiagnosisInfo);
        return mDeviceItemVO;
    }

    @Override
    public void reset() {
        synchronized (mLock) {
            // After reset, startDiagnosis logs an error and returns until a new callback is
            // registered, and cancelDiagnosis takes the STOP branch because null is neither
            // running state.
            mCurrentStatus = null;
            mCallback = null;
        }
    }

    /**
     * 开始诊断
     */
    @Override
    public void startDiagnosis() {
        synchronized (mLock) {
            if (mCallback == null) {
                LOGGER.error("startDiagnosis() -> callback is null");
                return;
            }
            mCurrentStatus = DiagnosisStatus.DIAGNOSIS_START;
            mCallback.onStart(mDeviceId);
            updateDeviceItemInfo();
        }
        // onDiagnosis runs outside mLock so cancelDiagnosis and isCancel can take the lock while a
        // long diagnosis is in progress.
        onDiagnosis();
    }

    @Override
    public void cancelDiagnosis() {
        synchronized (mLock) {
            // Only START or ING count as running and become CANCEL with onCancel; any other state,
            // including INIT, null or an earlier CANCEL, goes straight to STOP with onStop.
            if (mCurrentStatus == DiagnosisStatus.DIAGNOSIS_ING || mCurrentStatus == DiagnosisStatus.DIAGNOSIS_START) {
                mCurrentStatus = DiagnosisStatus.DIAGNOSIS_CANCEL;
                if (mCallback != null) {
                    mCallback.onCancel(mDeviceId);
                }
            } else {
                mCurrentStatus = DiagnosisStatus.DIAGNOSIS_STOP;
                if (mCallback != null) {
                    mCallback.onStop(mDeviceId);
                }
            }
        }
    }

    public String getItemName(int position) {
        // Positions at or beyond the number of item names yield an empty string rather than an
        // exception.
        if (position >= mDiagnosisItemNames.length) {
            return "";
        }
        return mDiagnosisItemNames[position];
    }

    public int calculateProgress(int index, int count) {
        // Truncates toward zero: index 1 of count 3 gives 33.33, returned as 33.
        return (int) ((double) index / count * 100);
    }

    @Override
    public DeviceItemVO getDeviceInfo() {
        synchronized (mLock) {
            return updateDeviceItemInfo();
        }
    }
}
