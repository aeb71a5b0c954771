/*
 * Runs a single serial port check for one printer driver. The port path is resolved once, in the
 * constructor, from the driver's puid. onDiagnosis fails the check at once if the driver status is
 * not OK; otherwise it marks the run as in progress, fails the check if the port file is missing
 * or its permission cannot be acquired, reports progress and finishes with the list of failed
 * items. A cancel seen between steps returns without calling onFinish.
 */
package unnamed;

import com.sankuai.diagnosis.support.DiagnosisResultVO;
import com.sankuai.diagnosis.support.DiagnosisStatus;
import com.sankuai.erp.core.AbstractDiagnosis;
import com.sankuai.erp.core.Driver;
import com.sankuai.erp.core.bean.DiagnosisItemInfo;
import com.sankuai.erp.core.bean.DriverStatus;

import java.io.File;

public class SerialDiagnosis extends AbstractDiagnosis {

    public final String serialPath;

    public SerialDiagnosis(Driver driver) {
        super(driver);
        this.serialPath = SerialDeviceUtils.getPortPath(SerialDeviceManager.findSerial(driver.getPuid()));
    }

    @Override
    public DiagnosisItemInfo getInfo() {
        return DiagnosisItemInfo.SERIAL_DIAGNOSIS;
    }

    @Override
    public void onDiagnosis() {
        // Clears failures from a previous run so each run reports only its own.
        mFailItemIds.clear();
        int count = 0;
        DiagnosisResultVO result = new DiagnosisResultVO();
        result.setDeviceId(mDeviceId);
        // A driver that is not OK is reported as a failure of the first item and finishes without
        // touching the port.
        if (mDriver.getStatus() != DriverStatus.OK) {
            mFailItemIds.add(getItemName(count));
            result.setItemIds(mFailItemIds);
            mCallback.onFinish(mDeviceId, result);
            return;
        }
        if (isCancel()) {
            return;
        }
        mCurrentStatus = DiagnosisStatus.DIAGNOSIS_ING;
        File portPath = new File(serialPath);
        // Permission is only attempted when the port file exists, since the first test
        // short-circuits.
        if (!portPath.exists() || !SerialDeviceUtils.acquirePermission(portPath)) {
            mFailItemIds.add(getItemName(count));
        }
        if (isCancel()) {
            return;
        }
        // Progress is reported as one step done out of mDiagnosisCount.
        mCallback.onDiagnosis(mDeviceId, calculateProgress(++count, mDiagnosisCount));
        result.setItemIds(mFailItemIds);
        mCurrentStatus = DiagnosisStatus.DIAGNOSIS_FINISH;
        mCallback.onFinish(mDeviceId, result);
    }

}
