package unnamed;

import com.chen.util.NetTool;

/**
 * The more menu's "点餐助手APP" entry (MoreMenu): tells how the ordering assistant on an Android
 * phone connects to this till, with the till's LAN address and a QR code of it for the app to
 * scan, as AndroidPhoneTipsView's scan tips give them; "获取失败" when the till has no LAN address.
 */
public class DownloadAndroidPhoneController {
    public final ModuleRegistry2 context;

    public DownloadAndroidPhoneController(MoreView host) {
        this.context = host.getApp();
    }

    /** Whether a phone cannot reach the till at this address: none, or a loopback one. */
    public boolean isLocalAddress(String address) {
        return TextUtils2.isNullOrEmpty(address) || address.startsWith("127.");
    }

    public void show() {
        ViewFactory factory = this.context.getHost();
        TextStyle textStyle = factory.createTextStyle(16);
        String address = NetTool.getIpAddressesLimit(1);
        ModeView body = factory.newVerticalLineLayout();
        LayoutParams textParams = new LayoutParams(-1, -2);
        textParams.setMarginsFrom(factory, 20, 10, 20, 10);
        body.insertChild(factory.createLabel("将安卓设备和收银机连接在同一个WIFI或局域网，在点餐助手中扫码或输入如下IP地址连接：", textStyle), textParams);
        boolean local = isLocalAddress(address);
        body.insertChild(factory.createLabel(local ? "获取失败" : address, textStyle), textParams);
        if (!local) {
            try {
                int size = factory.dpToPx(260);
                String hint = "请在点餐助手v2.12以上版本的连接失败页扫码连接，低版本请手动输入如下IP地址连接：" + address;
                // As AndroidPhoneTipsView: the UTF-8 bytes of the hint, one char per byte.
                BitmapHolder bitmap = QrCodeUtil.createQrCode(new String(hint.getBytes("utf-8"), "ISO-8859-1"), size);
                LayoutHolder qrCode = factory.createPanel();
                qrCode.setImage(new CachedImage("", bitmap));
                LayoutParams qrParams = new LayoutParams(size, size);
                qrParams.setGravity(1);
                body.insertChild(qrCode, qrParams);
            } catch (Exception e) {
                AppLog.error("DownloadAndroidPhoneController", e);
            }
        }
        body.pack();
        ConfirmDialogView2 dialog = new ConfirmDialogView2(this.context.getMainView(), "点餐助手APP", body);
        dialog.setPositiveOnly("知道了");
        dialog.showSized(600, 500, new ClickCallback() {
            @Override
            public boolean onClicked(boolean ok) {
                return true;
            }
        });
    }
}
