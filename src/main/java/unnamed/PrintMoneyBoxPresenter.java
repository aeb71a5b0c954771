/*
 * Opens the cash drawer of the printer passed to onResult through PrintMoneyBoxImpl. On success it
 * resets the view; on failure it shows the error message as a toast.
 */
package unnamed;

import com.px.print.api.to.PrintMoneyBoxTO;

public class PrintMoneyBoxPresenter extends BasePresenter<FinishCallback> implements TaskListener {
    public ModuleRegistry2 app;
    public PrinterMoneyBoxApi model;

    public PrintMoneyBoxPresenter(FinishCallback view, ModuleRegistry2 app) {
        super(view);
        this.app = app;
        model = new PrintMoneyBoxImpl();
    }

    @Override
    public void onResult(PrinterVO2 vo) {
        PrintMoneyBoxTO to = new PrintMoneyBoxTO();
        to.setPrinterId(vo.getPrinterId());
        to.setPrinterName(vo.getName());
        model.openMoneyBox(app, to, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Success resets the view through executeOnMain, while onError shows its toast
                // directly on whatever thread calls it.
                app.getHost().executeOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.reset();
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                mView.showToast(msg);
            }
        });
    }
}
