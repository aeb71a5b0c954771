/*
 * Diagnoses the print app by checking the driver's status; any status other than OK records the
 * first diagnosis item as failed. Each run clears earlier failures, builds a result for mDeviceId
 * and reports it through mCallback.
 */
package unnamed;

import com.sankuai.diagnosis.support.DiagnosisResultVO;
import com.sankuai.erp.core.AbstractDiagnosis;
import com.sankuai.erp.core.Driver;
import com.sankuai.erp.core.bean.DiagnosisItemInfo;
import com.sankuai.erp.core.bean.DriverStatus;

public class PrintAppDiagnosis extends AbstractDiagnosis {
    public PrintAppDiagnosis(Driver driver) {
        super(driver);
    }

    @Override
    public DiagnosisItemInfo getInfo() {
        return DiagnosisItemInfo.PRINT_APP_DIAGNOSIS;
    }

    @Override
    public void onDiagnosis() {
        DriverStatus status = mDriver.getStatus();
        final DiagnosisResultVO vo = new DiagnosisResultVO();
        vo.setDeviceId(mDeviceId);
        mFailItemIds.clear();
        if (status != DriverStatus.OK) {
            mFailItemIds.add(getItemName(0));
        }
        vo.setItemIds(mFailItemIds);
        mCallback.onFinish(mDeviceId, vo);
    }
}
