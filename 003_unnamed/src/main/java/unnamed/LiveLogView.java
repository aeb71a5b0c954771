package unnamed;

public class LiveLogView extends BaseToolPage {

    public CurrentLogView logView;

    public LiveLogView(ViewContext context) {
        super(context, "实时日志", "/img/info.png", true);
    }

    @Override
    public void layout(PanelBuilder contentArea) {
        ViewFactory uiFactory = getViewFactory();
        // A repeated layout first closes the previous log view, so only one CurrentLogView stays
        // open.
        releaseView();
        this.logView = new CurrentLogView(getHost());
        PanelBuilder logContext = logView.getView();
        logContext.setTitle("/drawable/bk2.jpg");
        logContext.pack();
        LayoutParams params = new LayoutParams(uiFactory, -1, -1);
        params.setMarginsPx(0, 0, 1, 1);
        contentArea.add(logContext, params);
    }

    @Override
    public void pause() {
        super.pauseDefault();
    }

    @Override
    public void releaseView() {
        if(this.logView != null){
            this.logView.onClose();
            this.logView = null;
        }
    }

    @Override
    public void showView() {
        // This does nothing before layout or after releaseView has cleared the view.
        if(this.logView != null){
            this.logView.onShow();
        }
    }
}
