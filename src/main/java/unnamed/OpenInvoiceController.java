/*
 * Drives an invoice confirmation dialog that can switch between two forms: a detailed page shown
 * by showDialog and an invoice-type page shown by showOldDialog. The pages report a chosen type
 * back through onProgress, which closes the current dialog and opens the other. billId,
 * invoiceInfo and the listener are set before showing. buildRequest turns the current state and
 * the detailed page's values into an InvoiceInfo2.
 */
package unnamed;

public class OpenInvoiceController implements ProgressListener {
    private CancelableCallback listener;
    private ModuleRegistry2 context;
    private InvoiceTypePage confirmPanel;
    private ConfirmDialogView2 dialogOld;
    private ConfirmDialogView2 dialog;
    private InvoiceInfoPage invoicePanel;

    private String billId;
    /**
     * The current form: 1 after showDialog, otherwise the last type passed to onProgress, and 0
     * until either has happened.
     */
    private int state;
    public InvoiceInfoResult invoiceInfo;

    public OpenInvoiceController(ModuleRegistry2 opHost) {
        this.context = opHost;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setInvoiceInfo(InvoiceInfoResult invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    public void setListener(CancelableCallback listener) {
        this.listener = listener;
    }

    /**
     * Sets state to 1 and builds a fresh InvoiceInfoPage from invoiceInfo and billId, so both
     * should be set first. OK completes only when the page reports a valid amount. Otherwise a
     * toast is shown, no listener is called and false is returned, unlike every other branch.
     */
    public void showDialog() {
        this.state = 1;
        this.invoicePanel = new InvoiceInfoPage(this.context, this);
        this.invoicePanel.getView();
        this.invoicePanel.setInvoiceInfo(this.invoiceInfo, this.billId);
        this.dialog = new ConfirmDialogView2(this.context.getMainView(), "开票信息确认", this.invoicePanel.getView());
        this.dialog.setShowCloseButton(true);
        this.dialog.setShowDivider(false);
        this.dialog.setOnCancel(new Runnable() {
            @Override
            public void run() {
                if (OpenInvoiceController.this.listener != null) {
                    listener.onCancel();
                }
            }
        });
        this.dialog.show(context.getHost().dpToPx(600), context.getHost().dpToPx(678), new ClickCallback() {
            @Override
            public boolean onClicked(boolean ok) {
                if (ok) {
                    if (invoicePanel.isAmountValid()) {
                        if (OpenInvoiceController.this.listener != null) {
                            listener.onComplete();
                        }
                        return true;
                    }
                    context.getMainView().showToast("发票金额不得为0或大于应收金额");
                    return false;
                } else if (OpenInvoiceController.this.listener != null) {
                    listener.onCancel();
                }
                return true;
            }
        });
    }

    /**
     * Shows the smaller 318 dp type page. Unlike showDialog, it does not touch state, and OK
     * completes without any amount check.
     */
    public void showOldDialog() {
        this.confirmPanel = new InvoiceTypePage(this.context, this);
        this.confirmPanel.getView();
        this.confirmPanel.onSelectionChanged(this.invoiceInfo, this.billId);
        this.dialogOld = new ConfirmDialogView2(this.context.getMainView(), "开票信息确认", this.confirmPanel.getView());
        this.dialogOld.setShowCloseButton(true);
        this.dialogOld.setShowDivider(false);
        this.dialogOld.setOnCancel(new Runnable() {
            @Override
            public void run() {
                if (OpenInvoiceController.this.listener != null) {
                    listener.onCancel();
                }
            }
        });
        this.dialogOld.show(context.getHost().dpToPx(600), context.getHost().dpToPx(318), new ClickCallback() {
            @Override
            public boolean onClicked(boolean ok) {
                if (ok) {
                    if (OpenInvoiceController.this.listener != null) {
                        listener.onComplete();
                    }
                } else if (OpenInvoiceController.this.listener != null) {
                    listener.onCancel();
                }
                return true;
            }
        });
    }

    @Override
    public void onProgress(int type) {
        this.state = type;
        if (type != 1) {
            if (type == 2) {
                this.dialog.close();
                showOldDialog();
            }
        } else {
            this.dialogOld.close();
            showDialog();
        }
    }

    /**
     * In state 1 the request carries an electronic detail with the bill id and, if the detailed
     * page exists, its invoice money and goods code and name. Any other state yields only the
     * invoice type; for example, after onProgress(2) the request holds type 2 and no detail.
     */
    public InvoiceInfo2 buildRequest() {
        InvoiceInfo2 request = new InvoiceInfo2();
        if (this.state == 1) {
            InvoiceGoodDetail2 detail = new InvoiceGoodDetail2();
            detail.setBillId(this.billId);
            detail.setBillType(this.state);
            if (this.invoicePanel != null) {
                detail.setFee(this.invoicePanel.buildInvoiceRequest().getInvoiceMoney());
                InvoiceInfo3 invoiceInfo3 = this.invoicePanel.buildInvoiceRequest();
                detail.setGoodsCode(invoiceInfo3.getGoodsCode());
                detail.setGoodsName(invoiceInfo3.getGoodsName());
            }
            request.setElectDetail(detail);
        }
        request.setInvoiceType(this.state);
        return request;
    }
}
