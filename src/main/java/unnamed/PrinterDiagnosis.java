/*
 * Runs a local printer check in up to two steps and reports the outcome through the inherited
 * callback: first whether the printer is supported, then whether it initializes. A ready driver
 * ends the check at once with an empty failure list. Each cancel check returns without calling
 * onFinish.
 */
package unnamed;

import com.sankuai.diagnosis.support.DiagnosisResultVO;
import com.sankuai.diagnosis.support.DiagnosisStatus;
import com.sankuai.erp.core.AbstractDiagnosis;
import com.sankuai.erp.core.Driver;
import com.sankuai.erp.core.bean.DiagnosisItemInfo;
import com.sankuai.erp.print.v2.ACR2Service;

/**
 * 本地诊断checker
 */
public class PrinterDiagnosis extends AbstractDiagnosis {

    public PrinterDiagnosis(Driver driver) {
        super(driver);
    }

    @Override
    public DiagnosisItemInfo getInfo() {
        return DiagnosisItemInfo.LOCAL_DIAGNOSIS;
    }

    @Override
    public void onDiagnosis() {
        // Step counter whose value at a failure picks the item name: 0 for the support check, 1
        // for initialization.
        final int[] mDiagnosisIndex = {0};
        DiagnosisResultVO resultVO = new DiagnosisResultVO();
        resultVO.setDeviceId(mDeviceId);
        // Cleared first so that ids from an earlier run never reach this result.
        mFailItemIds.clear();
        // 驱动已准备好
        if (ACR2Service.isDriverReady()) {
            resultVO.setItemIds(mFailItemIds);
            mCurrentStatus = DiagnosisStatus.DIAGNOSIS_FINISH;
            mCallback.onFinish(mDeviceId, resultVO);
            return;
        }
        // 检测是否取消
        if (isCancel()) {
            return;
        }
        // 开始诊断
        mCurrentStatus = DiagnosisStatus.DIAGNOSIS_ING;
        // 打印机不支持，直接给出诊断结果
        if (!ACR2Service.isSupportPrinter2()) {
            mFailItemIds.add(getItemName(mDiagnosisIndex[0]));
            resultVO.setItemIds(mFailItemIds);
            mCurrentStatus = DiagnosisStatus.DIAGNOSIS_FINISH;
            mCallback.onFinish(mDeviceId, resultVO);
            return;
        }

        // 诊断进行中
        ++mDiagnosisIndex[0];
        // Reports progress as step 1 of mDiagnosisCount; the second report below uses step 2.
        mCallback.onDiagnosis(mDeviceId, calculateProgress(mDiagnosisIndex[0], mDiagnosisCount));
        // 检测是否取消
        if (isCancel()) {
            // Cancelling here or at the next check returns with the status left at DIAGNOSIS_ING
            // and no finish callback.
            return;
        }
        boolean isInitialized = ACR2Service.initPrinter2();
        // 检测是否取消
        if (isCancel()) {
            return;
        }
        if (!isInitialized) {
            mFailItemIds.add(getItemName(mDiagnosisIndex[0]));
        }
        // 诊断进行中
        ++mDiagnosisIndex[0];
        mCallback.onDiagnosis(mDeviceId, calculateProgress(mDiagnosisIndex[0], mDiagnosisCount));
        // 诊断结束
        resultVO.setItemIds(mFailItemIds);
        mCurrentStatus = DiagnosisStatus.DIAGNOSIS_FINISH;
        mCallback.onFinish(mDeviceId, resultVO);
    }

}
