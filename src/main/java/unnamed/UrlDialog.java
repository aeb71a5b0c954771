package unnamed;

public class UrlDialog extends ConfirmPanel implements Runnable, ClickCallback {
    public final AlertInfo linkInfo;

    public UrlDialog(ModuleRegistry2 moduleRegistry2, AlertInfo info) {
        super(moduleRegistry2);
        this.linkInfo = info;
        this.title = info.getTitle();
        this.hint = info.getMessage();
    }

    public void show() {
        this.context.getHost().post(this);
    }

    @Override
    public void onCancel() {
        String url = this.linkInfo.getUrl();
        // Any other scheme, or an empty URL, is ignored.
        if (TextUtils2.isNotEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            this.context.getHost().openUrl(url);
        }
    }

    @Override
    public void run() {
        ViewFactory host = this.context.getHost();
        ControllerView label = super.createLabel(host, host.getFont(16), new Color(-12040614), this.hint, 2);
        label.setAlignment(0);
        label.setOnClickListener(new ClickListener3() {
            @Override
            public void onClick(View2 view) {
                UrlDialog.this.onCancel();
            }
        });
        new ConfirmDialogView2(this.context.getMainView(), this.title, label).showWithHeight(320, this);
    }

    @Override
    public boolean onClicked(boolean z) {
        // Both branches return true, and only a true argument opens the link.
        if (z) {
            onCancel();
            return true;
        }
        return true;
    }
}
