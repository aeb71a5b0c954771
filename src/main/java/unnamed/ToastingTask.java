package unnamed;

public class ToastingTask extends TitledTask {

    public final long accountId;

    /**
     * billInfo, orderItem and the int argument are not used, and null is passed in their place.
     */
    public ToastingTask(ModuleRegistry2 registry, ServerOrder billInfo, OrderItemData orderItem, TableOrderInfo menuItem, int ignored, long accountId) {
        super(registry, null, null, menuItem, 0);
        this.accountId = accountId;
    }

    @Override
    public int doTask(ElementFactory set, int deviceIx) {
        PrinterDataStore setModule = set.getSetModule();
        String title = this.getDetail();
        int errCode = setModule.addRecord(this.accountId, "all", 1.0F, title, true);
        // Abort codes go straight back to the caller before any toast is shown.
        if (set.isSupportedCode(errCode))
            return errCode;

        if (errCode == 0) {
            this.context.getMainView().showToast(getTitle() + "成功！");
        } else {
            this.context.getMainView().showToast(getTitle() + "失败，" + ErrorMessages.getErrorMessage(errCode) + "！");
        }
        // After the toast, 0 is returned even on failure; the error is reported only through the
        // toast.
        return 0;
    }

}
