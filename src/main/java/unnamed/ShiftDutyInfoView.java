/*
 * Shows a shift handover record from the "/report/ShiftDutyInfo.ui" layout and prints it on
 * request. bindViewData fills the labels from a Duty and keeps it. The print button queues a
 * client task that reads the stored Duty, so a record must be bound before printing.
 */
package unnamed;

/**
 * @description 交班页面
 */
public class ShiftDutyInfoView extends BaseViewController implements DataView<Duty> {

    public final ModuleRegistry2 module;

    public Duty viewData;

    public ShiftDutyInfoView(ModuleRegistry2 module) {
        super(module);
        this.module = module;
    }

    @Override
    public String getUiPath() {
        return "/report/ShiftDutyInfo.ui";
    }

    @Override
    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.btnPrint:
                // The channel message is sent before the print task is queued.
                CardChannelConstants.WUWP_MC_2.send();
                printShiftReport();
                break;
            default:
                break;
        }
    }

    public final void printShiftReport() {
        module.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory factory, int state) {

                // This runs when the client task executes, passing the duty name, the duty and an
                // amount of 0.0f. A toast appears only when isSupportedCode returns false: code 0
                // shows success, and any other code shows its error text. The code is returned
                // either way.
                int errorCode = factory.getReaderDevice().addDutyPayment(viewData.getName(), viewData, 0.0f);
                if (!factory.isSupportedCode(errorCode)) {
                    if (errorCode == 0) {
                        module.getMainView().showToast("打印交班记录表成功！");
                    } else {
                        module.getMainView().showToast("打印交班记录表失败，" + ErrorMessages.getErrorMessage(errorCode));
                    }
                }

                return errorCode;
            }

            @Override
            public void onCancelUpgradePermission(int state) {
            }
        });
    }

    @Override
    public Duty getViewData() {
        return viewData;
    }

    @Override
    public void bindViewData(Duty duty) {
        if (duty != null) {
            // The view is built before the labels are set; a null duty changes nothing.
            getView();
            viewData = duty;

            viewTool.setText(R.id.labDutyName, duty.getDutyInfo().getName());
            viewTool.setText(R.id.labEndTime, Clock.formatDateTime(duty.getEndTime()));
            viewTool.setText(R.id.labDutyNum, duty.getDutyId());

            // A positive turned-back count gives the panel visibility 8 and both refund labels
            // visibility 0, and also fills in the count and time; any other count reverses the
            // visibilities.
            if (duty.getDutyInfo().getBeTurnedBackCount() > 0) {
                viewTool.setVisibility(R.id.panShiftRefundDuty, 8);
                viewTool.setVisibility(R.id.labShiftRefundCount, 0);
                viewTool.setVisibility(R.id.labShiftRefundTime, 0);
                viewTool.setText(R.id.labShiftRefundCount, "被反结笔数：" + duty.getDutyInfo().getBeTurnedBackCount() + "笔");
                viewTool.setText(R.id.labShiftRefundTime, "最后一次被反结时间：" + duty.getDutyInfo().getBeTurnedBackTime());
            } else {
                viewTool.setVisibility(R.id.panShiftRefundDuty, 0);
                viewTool.setVisibility(R.id.labShiftRefundCount, 8);
                viewTool.setVisibility(R.id.labShiftRefundTime, 8);
            }
        }

    }
}
