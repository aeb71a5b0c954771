/*
 * Builds the device-management panel's entries and handles a selection. Each handled position
 * sends its own view-id event, except position 7, which sends none. Each then runs a
 * FeatureMenuRunner with a fixed numeric code. The position numbers given in fillItems are exactly
 * the values that onSelect switches on, so changing one requires changing the other.
 */
package unnamed;

import java.util.List;

public class DeviceManagementMenu extends MorePanelBase {
    public DeviceManagementMenu(MoreView moreView) {
        super(moreView);
    }

    @Override
    public String getPanelTitle() {
        return "设备管理";
    }

    @Override
    public void onSelect(int position) {
        // Each case sends its event before it runs the runner. Positions outside the handled set
        // do nothing.
        switch (position) {
            case 1:
                ViewIdTable.ecoMcU.send();
                new FeatureMenuRunner(this.host, 800003002, position).doTask();
                return;
            case 2:
                ViewIdTable.ecoMcT.send();
                new FeatureMenuRunner(this.host, 800003006, position).doTask();
                return;
            case 3:
                ViewIdTable.ecoMcS.send();
                new FeatureMenuRunner(this.host, 800003010, position).doTask();
                return;
            case 4:
                ViewIdTable.ecoMcR.send();
                new FeatureMenuRunner(this.host, 800003013, position).doTask();
                return;
            case 5:
                ViewIdTable.ecoMcQ.send();
                new FeatureMenuRunner(this.host, 800003015, position).doTask();
                return;
            case 6:
                ViewIdTable.ecoMcP.send();
                new FeatureMenuRunner(this.host, 800003018, position).doTask();
                return;
            case 7:
                // Position 7 sends no event and passes code 0. fillItems adds no entry with this
                // position.
                new FeatureMenuRunner(this.host, 0, position).doTask();
                return;
            case 8:
                ViewIdTable.ecoMcO.send();
                new FeatureMenuRunner(this.host, 800003023, position).doTask();
                return;
            default:
                switch (position) {
                    // Positions 14 and 15 reuse the codes of positions 5 and 6 but send different
                    // events.
                    case 14:
                        ViewIdTable.ecoMcN.send();
                        new FeatureMenuRunner(this.host, 800003015, position).doTask();
                        return;
                    case 15:
                        ViewIdTable.ecoMcM.send();
                        new FeatureMenuRunner(this.host, 800003018, position).doTask();
                        return;
                    default:
                        return;
                }
        }
    }

    @Override
    public void fillItems(List<IdentifiedEntry> items) {
        ModuleRegistry2 app = this.host.getApp();
        String key = "/shebeiguanli/";
        // Only the first entry depends on the platform: its icon and label switch between the
        // Android and PC variants. All icons share the key prefix.
        boolean android = app.getHost().isAndroid();
        String deviceIcon = key + (android ? "androidshouyin.png" : "pcduanshouyin.png");
        String deviceName = android ? "收银端" : "PC端收银";
        items.add(createMoreItem(this, deviceIcon, 1, deviceName));
        items.add(createMoreItem(this, key + "yidongshebei.png", 2, "移动设备"));
        items.add(createMoreItem(this, key + "chufangduan.png", 3, "厨房端"));
        items.add(createMoreItem(this, key + "diancaibaojizhan.png", 4, "点菜宝基站"));
        items.add(createMoreItem(this, key + "shuangpingshezhi.png", 5, "双屏设置"));
        items.add(createMoreItem(this, key + "dianzicheng.png", 6, "电子秤设置"));
        items.add(createMoreItem(this, key + "qianxiang.png", 8, "钱箱"));
        items.add(createMoreItem(this, key + "cxt.png", 14, "厨信通"));
        items.add(createMoreItem(this, key + "dukaqi.png", 15, "读卡器设置"));
    }
}
