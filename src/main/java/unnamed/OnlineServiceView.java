/*
 * Shows a popup with a QR code linking to an online customer-service page, and rebuilds the code
 * when the logged-in user changes. initData swaps in its own key dispatcher and keeps the previous
 * one in popup; close and the popup's dismiss callback put it back. Once registered as a
 * client-task listener, doTask compares the current user id with lastAccessToken and regenerates
 * the code, whose URL buildServiceUrl assembles from that id, OS properties and the app tag.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;

public class OnlineServiceView extends BaseViewController implements ClickListener3, ActionListener, TaskHandler {
    /**
     * Starts as "0", the same value doTask ignores, so the first code carries token 0 until a real
     * user id arrives.
     */
    public String lastAccessToken = "0";
    public ItemMatcher popup;
    public ViewFactory dimens;

    public OnlineServiceView(ModuleRegistry2 context) {
        super(context);
        this.dimens = context.getHost();
    }

    public final void close() {
        context.getMainView().setKeyEventDispatcher(this.popup);
        context.getMainView().removeView(this.view);
    }

    @Override
    public void onClick(View2 view) {
        if (view != null) {
            switch (view.getId()) {
                // Only view 10485 closes the popup; other ids and a null view do nothing.
                case 10485:
                    close();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onAction(boolean area) {
        close();
    }

    @Override
    public void show() {
        loadView();
        context.getMainView().showPopup(view,
            dimens.toPx(360),
            dimens.toPx(400),
            true,
            new Runnable() {
                @Override
                public void run() {
                    // restore the popup that was active before this view opened
                    context.getMainView().setKeyEventDispatcher(getPopup(OnlineServiceView.this));
                }
            });
    }

    @Override
    public void initData() {
        // Saved before being replaced on the next line; reversing the order would store the new
        // dispatcher and lose the one to restore.
        this.popup = context.getMainView().getKeyEventDispatcher();
        context.getMainView().setKeyEventDispatcher(
            new ConfirmKeyDispatcher(context.getMainView().getContext(), this, "在线客服二维码"));

        PanelBuilder pnlCode = viewTool.getContentView(10484);
        loadQrCode(pnlCode);
        context.getClientTask().addListener(this);
    }

    public final void loadQrCode(PanelBuilder container) {
        String url = buildServiceUrl(this.lastAccessToken);
        int qrCodeSize = dimens.toPx(325);
        BitmapHolder bmpHolder = QrCodeUtil.createCroppedQrCode(url, qrCodeSize, qrCodeSize);
        container.setLayoutParams(new CachedImage("", bmpHolder));
    }

    public final String buildServiceUrl(String accessToken) {
        // The city is fixed; if encoding fails, the values stay as they were read, raw and
        // unencoded.
        Properties props = System.getProperties();
        String cityName = "1_上海";
        String sysName = props.getProperty("os.name");
        String sysVer = props.getProperty("os.version");
        try {
            cityName = URLEncoder.encode("1_上海", "UTF-8");
            sysName = URLEncoder.encode(sysName, "UTF-8");
            sysVer = URLEncoder.encode(sysVer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLog.error("OnlineServiceView", "URL encoding error\n");
        }
        // isDevHost picks the test host over plain HTTP; otherwise the HTTPS host is used.
        return (!context.getSet().isDevHost() ? "https://support.example" : "http://support-test.example")
            + "/csCenter/access/saas_pos_shouyin_page?accessToken=" + accessToken
            + "&sysName=" + sysName
            + "&sysVer=" + sysVer
            + "&appVer=" + context.getRuntime().getTag()
            + "&appName=" + "domainPos"
            + "&locCity=" + cityName;
    }

    @Override
    public String getUiPath() {
        return "/main/OnlineService.ui";
    }

    @Override
    public void doTask(ElementFactory ctx) {
        // The logged-in user's account (SettingsStore.getUserId, the id users are found by).
        String currentId = context.getSet().getUserId();
        // Rebuilds only on a non-empty id other than "0" that differs from the last one; for
        // example, ids 0, 7, 7, 9 in turn trigger rebuilds at 7 and at 9.
        if (!TextUtils2.isNullOrEmpty(currentId) && !currentId.equals("0") && !currentId.equals(lastAccessToken)) {
            this.lastAccessToken = currentId;
            PanelBuilder pnlCode = viewTool.getContentView(10484);
            loadQrCode(pnlCode);
            pnlCode.repaint();
        }
    }

    public static ItemMatcher getPopup(OnlineServiceView view) {
        return view.popup;
    }
}
