/*
 * Upgrade pre-check task that, when run, opens one feature or settings screen of the More page,
 * chosen by action. run marks the task ended and passes action to runFeature. Ids 1 to 3 show
 * permission-upgrade panels for extra cashier, mobile and kitchen devices; ids 4 to 17 each build
 * one screen on host and call a single method on it. Any other id does nothing.
 */
package unnamed;

public class FeatureMenuRunner extends UpgradePreCheckTask {

    public final MoreView host;
    public final int action;

    /**
     * id goes to the superclass, while action alone selects the screen that runFeature opens.
     */
    public FeatureMenuRunner(MoreView host, int id, int action) {
        super(host.getApp(), id);
        this.host = host;
        this.action = action;
    }

    /**
     * Every call constructs a new screen. Cases 1 to 4, 8 and 11 to 14 also pass this task to the
     * screen, and the cases differ in which method they call on it (show, open, register,
     * unregister, refresh or detach).
     */
    public void runFeature(int id){
        // An Android host labels the first option "收银端" instead of "PC端收银".
        boolean full = host.getApp().getHost().isAndroid();
        switch (id) {
            case 1:
                PermissionUpgradePanel checkStand = new PermissionUpgradePanel(host, this, 1, "收银设备", full ? "收银端" : "PC端收银", "可添加多个副收银点。");
                checkStand.show();
                break;
            case 2:
                PermissionUpgradePanel mobile = new PermissionUpgradePanel(host, this, 2, "移动设备", "移动设备", "移动收银端可满足餐厅移动收银需求，可直接刷卡、验团购券、微信、支付宝收银。");
                mobile.show();
                break;
            case 3:
                PermissionUpgradePanel kds = new PermissionUpgradePanel(host, this, 3, "厨房端设备", "厨房端", "餐饮管家厨房端产品满足正餐传菜员划菜需求，降低传菜出错率，提高传菜效率。可使用扫码枪扫码划菜。");
                kds.show();
                break;
            case 4:
                new WxConfigPresenter(host, this).show();
                break;
            case 5:
                new DoubleScreenSettingView(host).show();
                break;
            case 6:
                new ElectronicScaleSettingPage(host).open();
                break;
            case 7:
                new ElectronicMenuPage(host).register();
                break;
            case 8:
                CashBoxView cashBox = new CashBoxView(host, this);
                cashBox.show();
                break;
            case 9:
                new RoundingInfoPresenter(host).unregister();
                break;
            case 10:
                new LocalParamSetView(host).show();
                break;
            case 11:
                new ClearDataView(host, this).show();
                break;
            case 12:
                new ServerConfigView(host, this).show();
                break;
            case 13:
                new PrintTemplateView(host, this).show();
                break;
            case 14:
                new SettingsView(host, this).show();
                break;
            case 15:
                new CardReaderSettings(host).refresh();
                break;
            case 16:
                new PopupReminderSettings(host).detach();
                break;
            case 17:
                new ExtraSettingsView(host).register();
                break;
            default:
                break;
        }
    }

    @Override
    public void run(){
        // end is set before dispatching, so it is already true while the screen opens and stays
        // true even if runFeature throws.
        end = true;
        runFeature(action);
    }
}
