/*
 * Runs a two-step local printer check, presence and then initialization, and reports progress and
 * the names of failed items through mCallback. A printer that is already bound finishes at once
 * with no failures. Initialization is asynchronous, so the final result comes from its callback.
 * Cancellation is checked between the steps, and a cancelled run returns without calling onFinish.
 */
package unnamed;

import com.sankuai.diagnosis.support.DiagnosisResultVO;
import com.sankuai.diagnosis.support.DiagnosisStatus;
import com.sankuai.erp.core.AbstractDiagnosis;
import com.sankuai.erp.core.Driver;
import com.sankuai.erp.core.bean.DiagnosisItemInfo;

public class LocalDiagnosis extends AbstractDiagnosis {

    public LocalDiagnosis(Driver driver) {
        super(driver);
    }

    @Override
    public void onDiagnosis() {
        // A one-element array, because the anonymous callback cannot assign a captured local but
        // can increment an array slot.
        final int[] itemIndex = {0};
        // Cleared so that failures from an earlier run do not carry over.
        mFailItemIds.clear();
        final DiagnosisResultVO result = new DiagnosisResultVO();
        result.setDeviceId(mDeviceId);
        if (PrinterManager.isBound()) {
            result.setItemIds(mFailItemIds);
            mCurrentStatus = DiagnosisStatus.DIAGNOSIS_FINISH;
            mCallback.onFinish(mDeviceId, result);
            return;
        }
        if (isCancel()) {
            return;
        }
        mCurrentStatus = DiagnosisStatus.DIAGNOSIS_ING;
        if (PrinterManager.isPrinterPresent()) {
            // After the presence step, the progress is calculateProgress(1, mDiagnosisCount).
            mCallback.onDiagnosis(mDeviceId, calculateProgress(++itemIndex[0], mDiagnosisCount));
            if (isCancel()) {
                return;
            }
        } else {
            // Records item 0 as failed and finishes without attempting initialization.
            mFailItemIds.add(getItemName(itemIndex[0]));
            result.setItemIds(mFailItemIds);
            mCurrentStatus = DiagnosisStatus.DIAGNOSIS_FINISH;
            mCallback.onFinish(mDeviceId, result);
            return;

        }
        PrinterManager.initPrinter(new PrinterManager.InitCallback() {
            @Override
            public void onResult(boolean isInitialized) {
                if (isCancel()) {
                    return;
                }
                if (!isInitialized) {
                    // The index is 1 at this point, so an initialization failure is recorded under
                    // the second item's name.
                    mFailItemIds.add(getItemName(itemIndex[0]));
                }
                mCallback.onDiagnosis(mDeviceId, calculateProgress(++itemIndex[0], mDiagnosisCount));
                //反馈结果
                result.setItemIds(mFailItemIds);
                mCurrentStatus = DiagnosisStatus.DIAGNOSIS_FINISH;
                mCallback.onFinish(mDeviceId, result);
            }
        });
    }

    @Override
    public DiagnosisItemInfo getInfo() {
        return DiagnosisItemInfo.LOCAL_DIAGNOSIS;
    }
}
