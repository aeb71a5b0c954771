/*
 * Runs a USB printer diagnosis in three steps: find the device by the driver's key, check
 * permission, and check that only one attached device has that key. Progress is reported after
 * each step that passes; the first two failures end the run at once, while a duplicate is recorded
 * and the run still completes. Cancellation checks return early without reporting finish.
 */
package unnamed;

import android.hardware.usb.UsbDevice;

import com.sankuai.diagnosis.support.DiagnosisResultVO;
import com.sankuai.diagnosis.support.DiagnosisStatus;
import com.sankuai.erp.core.AbstractDiagnosis;
import com.sankuai.erp.core.Driver;
import com.sankuai.erp.core.bean.DiagnosisItemInfo;

import java.util.List;

public class UsbDiagnosis extends AbstractDiagnosis {

    public UsbDiagnosis(Driver driver) {
        super(driver);
    }

    @Override
    public DiagnosisItemInfo getInfo() {
        return DiagnosisItemInfo.USB_DIAGNOSIS;
    }

    @Override
    public void onDiagnosis() {
        // Failure ids are kept in an inherited list, cleared so a repeat run starts empty.
        mFailItemIds.clear();
        DiagnosisResultVO diagnosisResult = new DiagnosisResultVO();
        diagnosisResult.setDeviceId(mDeviceId);
        if (isCancel()) return;
        mCurrentStatus = DiagnosisStatus.DIAGNOSIS_ING;

        // 1. 查找usb设备
        UsbDevice device = UsbPrinterService.findDeviceByKey(mDriver.getPuid());
        if (device == null) {
            mFailItemIds.add(getItemName(0));
            diagnosisResult.setItemIds(mFailItemIds);
            mCurrentStatus = DiagnosisStatus.DIAGNOSIS_FINISH;
            mCallback.onFinish(mDeviceId, diagnosisResult);
            return;
        } else {
            mCallback.onDiagnosis(mDeviceId, calculateProgress(1, mDiagnosisCount));
            if (isCancel()) return;
        }
        // 2. 检查usb权限
        if (!UsbPrinterService.hasPermission(device)) {
            mFailItemIds.add(getItemName(1));
            diagnosisResult.setItemIds(mFailItemIds);
            mCurrentStatus = DiagnosisStatus.DIAGNOSIS_FINISH;
            mCallback.onFinish(mDeviceId, diagnosisResult);
            return;
        } else {
            mCallback.onDiagnosis(mDeviceId, calculateProgress(2, mDiagnosisCount));
            if (isCancel()) return;
        }
        // 3. 检查是否有重复
        List<UsbDevice> deviceList = UsbPrinterService.getDeviceList();
        int size = countMatchingDevices(deviceList);
        // Two or more matching devices add the duplicate item, yet progress and finish are still
        // reported.
        if (size > 1) {
           mFailItemIds.add(getItemName(2));
        }
        mCallback.onDiagnosis(mDeviceId, calculateProgress(3, mDiagnosisCount));
        mCurrentStatus = DiagnosisStatus.DIAGNOSIS_FINISH;
        diagnosisResult.setItemIds(mFailItemIds);

        mCallback.onFinish(mDeviceId, diagnosisResult);
    }


    /**
     * Counts devices in the list whose key equals the driver's key; an empty list gives 0.
     */
    public final int countMatchingDevices(List<UsbDevice> deviceList) {
        int size = 0;
        for (UsbDevice usbDevice : deviceList) {
            String deviceKey = UsbPrinterService.getDeviceKey(usbDevice);
            if (deviceKey.equals(mDriver.getPuid())) {
                size++;
            }
        }
        return size;
    }



}
