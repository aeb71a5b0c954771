/*
 * Popup that explains how to link an Android phone to the cash register, filled by initData
 * according to mode. In mode 1 it shows a prompt to join the same WIFI or LAN, the register's
 * current WIFI name and a legend image. In mode 3 it shows the address and a QR code holding a
 * connection hint plus that address, or the text "获取失败" (retrieval failed) when ipChecker treats
 * the address as local. initData leaves the view unchanged for other modes. Any click closes the
 * popup, and show opens it at 600 by 500 host-scaled units.
 */
package unnamed;

public class AndroidPhoneTipsView extends BaseViewController {

    public final int mode;
    public final DownloadAndroidPhoneController ipChecker;
    public final String address;
    public String currentWifi;

    public AndroidPhoneTipsView(ModuleRegistry2 context, DownloadAndroidPhoneController ipChecker, int mode, String address, String currentWifi) {
        super(context);
        this.mode = mode;
        this.ipChecker = ipChecker;
        this.address = address;
        this.currentWifi = currentWifi;
    }

    @Override
    public void initData() {
        if(mode == 1){
            viewTool.setText(10000, "查看图例");
            StringBuilder wifiText = new StringBuilder();
            wifiText.append("将安卓设备和收银机连接在同一个WIFI或局域网");
            // The WIFI name is kept only when it is non-empty and does not contain "unknown ssid";
            // otherwise it is cleared, so element 10631 shows nothing and the prompt ends without
            // the trailing "current WIFI is" clause.
            if(!currentWifi.isEmpty() && !currentWifi.contains("unknown ssid")){
                wifiText.append("，收银端当前WIFI是");
            }else {
                currentWifi = "";
            }
            viewTool.setText(10630, wifiText.toString());
            viewTool.setText(10631, currentWifi);
            viewTool.setImage(10628, "/img/more/gengduo/viewLegend.png");
            viewTool.setImage(10629, "");
        }
        if(mode == 3){
            viewTool.setText(10000, "扫码免输入");
            viewTool.setText(10630,"仅点餐助手v2.12及以上版本的支持扫码，低版本请手动输入IP地址链接：");
            viewTool.setImage(10628, "");
            int dp = getUiBuilder().dpToPx(310);
            if(ipChecker.isLocalAddress(address)){
                viewTool.setText(10631, "获取失败");
            }else {
                try {
                    viewTool.setText(10631, address);
                    String ipWithHint = "请在点餐助手v2.12以上版本的连接失败页扫码连接，低版本请手动输入如下IP地址连接：" + address;
                    // The UTF-8 bytes are re-read as ISO-8859-1, so each UTF-8 byte becomes one
                    // char of the string handed to createQrCode; dp, 310 dp in pixels, is the size
                    // passed for the code.
                    BitmapHolder bitmap = QrCodeUtil.createQrCode(new String(ipWithHint.getBytes("utf-8"), "ISO-8859-1"), dp);
                    CachedImage img = new CachedImage("", bitmap);
                    viewTool.findPanel(10629).setImage(img);
                } catch (Exception e) {
                    AppLog.debug("DownLoadAndroidPhoneTipsController", e.getMessage());
                }
            }
        }
    }

    @Override
    public String getUiPath() {
        return "/more/DownLoadAndroidPhoneTips.ui";
    }

    @Override
    public void onClick(View2 curView) {
        context.getMainView().closePopup(getView());
    }

    @Override
    public void show() {
        int width = context.getHost().scale(600);
        int height = context.getHost().scale(500);
        context.getMainView().showView(getView(), width, height);
    }
}
