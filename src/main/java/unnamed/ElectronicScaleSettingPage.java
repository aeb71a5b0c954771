/*
 * Settings page for electronic scales. deliver builds the scale list, two enable/disable rows, a
 * live weight card and setup notes, then runs this object on a background thread. That thread
 * reads the selected scale every 800 ms and hands each result to showStatus, which posts the view
 * update through the host, until onClose sets closed. Button clicks reach onSelectChange and list
 * clicks reach each item's onClicked; both fetch the device's ScaleSettings, change one value and
 * store it back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ElectronicScaleSettingPage implements ResultListener2, SelectChangeListener, Runnable {
    /**
     * Set by refreshScaleList or a list click; null makes the polling loop skip reading.
     */
    public ElectronicScale selectedScale = null;
    /**
     * Volatile so the polling thread sees the value onClose writes; the loop then ends within one
     * pass and one sleep.
     */
    public volatile boolean closed = false;
    public InputField weightView;
    public ControllerView errorLabel;
    public DataListView listView;
    /**
     * Counts failed reads since the error was last cleared; a good read resets it only while the
     * error is shown.
     */
    public int errorCount = 0;
    public final MoreView host;

    public ElectronicScaleSettingPage(MoreView host) {
        this.host = host;
    }

    /**
     * Opens the page by passing it to the host's pushPage.
     */
    public void open() {
        host.pushPage(this);
    }

    @Override
    public void onClose() {
        this.closed = true;
    }

    @Override
    public void onSelectChange(int groupId, int value) {
        // Ids 1 and 2 come from the order row and 3 and 4 from the reweigh row built in deliver; 5
        // and 6 set mode 0 or 1. Other ids change nothing, but the settings are still stored back.
        ScaleSettings cfg = host.getApp().getDevice().getSortSpec();
        switch (value) {
            case 1: cfg.setOrderEnabled(true); break;
            case 2: cfg.setOrderEnabled(false); break;
            case 3: cfg.setReweighEnabled(true); break;
            case 4: cfg.setReweighEnabled(false); break;
            case 5: cfg.setMode(0); break;
            case 6: cfg.setMode(1); break;
            default: break;
        }
        host.getApp().getDevice().setSortSpec(cfg);
    }

    @Override
    public void run() {
        StringBuilder sb = new StringBuilder();
        boolean errorShown = false;
        // Poll the selected scale until the page is closed
        while (!this.closed) {
            // Copied to a local so the null check and the read use the same scale even if a click
            // changes the field meanwhile.
            ElectronicScale scale = this.selectedScale;
            if (scale != null) {
                // readWeight appends, so the shared builder must be emptied before each read.
                sb.setLength(0);
                if (scale.readWeight(sb)) {
                    // The first good read after the failure state passes true, so that call hides
                    // the error label again (4). Other good reads update just the text.
                    if (errorShown) {
                        this.errorCount = 0;
                        String weightStr = sb.toString();
                        showStatus(weightStr, 4, true);
                        errorShown = false;
                    } else {
                        String weightStr = sb.toString();
                        showStatus(weightStr, 0, false);
                    }
                } else {
                    // Failures add up until the error shows: with errorCount at 4, the next
                    // failure makes 5, passing the > 4 test, so the field shows 0.000 and the
                    // label's visibility becomes 0 once; errorShown stops this repeating.
                    this.errorCount++;
                    if (this.errorCount > 4 && !errorShown) {
                        String weightStr = "0.000";
                        showStatus(weightStr, 0, true);
                        errorShown = true;
                    }
                }
            }
            IoUtils.sleepQuietly(800L);
        }
        AppLog.debug("ElectronicScalesSetView", "end TestScales Thread");
    }

    @Override
    public void deliver(LayoutHolder content) {
        ViewFactory factory = host.getApp().getHost();
        PanelBuilder contentPanel = factory.createColumnPanel();

        // Sizes go through toPixels, and the grid renderer below returns these fixed values for
        // every index.
        int cellWidth = factory.toPixels(160);
        int itemHeight = factory.toPixels(40);

        GridRenderer layout = new GridRenderer(factory) {
            @Override
            public int getItemHeight(int index, int count) {
                return itemHeight;
            }

            @Override
            public int getItemWidth(int index, int count) {
                return cellWidth;
            }
        };
        layout.setScaleMargin(factory.isCompact() ? 10 : 30, 10);

        LayoutParams listParams = new LayoutParams(factory, 180, -2);
        listParams.setMarginsFrom(factory, 0, 8, 0, 0);
        // Must exist before refreshScaleList runs further down, since that fills this view.
        this.listView = new DataListView(factory, "支持电子秤品牌及型号", layout, false, factory.toPixels(16), listParams, false);
        ModeView list = this.listView.getPanel();
        LayoutParams listPanelParams = new LayoutParams(factory, -1, 50);
        listPanelParams.setMarginsFrom(factory, 0, 10, 120, 10);
        contentPanel.insertChild(list, listPanelParams);

        LayoutParams rowParams = new LayoutParams(-2, itemHeight);
        rowParams.setMarginsFrom(factory, 0, 20, 0, 0);
        int itemWidth = factory.toPixels(160);

        ScaleSettings cfg = host.getApp().getDevice().getSortSpec();
        contentPanel.insertChild(buildSwitchRow(factory, "点菜时是否启用电子秤", itemWidth, 1, 2, cfg.isOrderEnabled()), rowParams);
        contentPanel.insertChild(buildSwitchRow(factory, "改重时是否启用电子秤", itemWidth, 3, 4, cfg.isReweighEnabled()), rowParams);

        // Creates weightView and errorLabel, which showStatus uses, before the polling thread
        // starts at the end of this method.
        View2 view = this.buildWeightPanel(factory);
        LayoutParams weightParams = new LayoutParams(factory, 530, 240);
        weightParams.setMarginsFrom(factory, 140, 60, 0, 0);
        contentPanel.insertChild(view, weightParams);

        this.refreshScaleList();

        PanelBuilder descPanel = factory.createColumnPanel();
        descPanel.setSpacing(-729918);
        ControllerView desc1 = factory.label("配置电子秤前，请将电子秤调整为“应答式发送”，只需调整一次（具体方式查看电子秤说明书）", factory.font(16));
        ControllerView desc2 = factory.label("大华电子秤按[清除]+6进入通讯设置，输入3为应答式发送，按[累计]完成设置。", factory.font(16));
        ControllerView desc3 = factory.label("凯士电子秤按[清除]+0进入通讯设置，输入3为应答式发送，按[去皮]完成设置，支持电子秤品牌及型号请选择[大华ACS-30Ab]", factory.font(16));
        LayoutParams desc1Params = new LayoutParams();
        desc1Params.setMarginsFrom(factory, 20, 14, 0, 0);
        descPanel.insertChild(desc1, desc1Params);
        LayoutParams desc2Params = new LayoutParams();
        desc2Params.setMarginsFrom(factory, 20, 6, 0, 0);
        descPanel.insertChild(desc2, desc2Params);
        LayoutParams desc3Params = new LayoutParams();
        desc3Params.setMarginsFrom(factory, 20, 6, 0, 0);
        descPanel.insertChild(desc3, desc3Params);
        descPanel.pack();
        content.addChild(descPanel, new LayoutParams(factory, -1, 95));

        LayoutParams contentParams = new LayoutParams(1);
        contentParams.setMarginsFrom(factory, 0, 104, 0, 0);
        content.addChild(contentPanel, contentParams);

        AppLog.info("ElectronicScalesSetView-excute", "showOn(IFrameLayout) - this");
        // Started last, once every view the loop touches exists.
        ThreadTool.executeRunnable(this);
    }

    public final View2 buildSwitchRow(ViewFactory factory, String title, int itemWidth, int onId, int offId, boolean onSelected) {
        return buildOptionRow(factory, title, "启用", "停用", itemWidth, onId, offId, onSelected);
    }

    /**
     * Both buttons share one SelectButtonGroup whose listener is this page, so a click calls
     * onSelectChange with that button's id; onId starts selected when onSelected is true, offId
     * otherwise.
     */
    public final View2 buildOptionRow(ViewFactory factory, String title, String onText, String offText, int itemWidth, int onId, int offId, boolean onSelected) {
        PanelBuilder row = factory.createRowPanel();
        PanelBuilder options = factory.createRowPanel();
        SelectButtonGroup group = new SelectButtonGroup();
        group.setSelectChangeListener(this);
        View2 onView = addOptionButton(group, factory, onText, onId, onSelected);
        LayoutParams onParams = new LayoutParams(itemWidth, -1);
        onParams.setMarginsFrom(factory, 0, 0, 30, 0);
        options.insertChild(onView, onParams);
        View2 offView = addOptionButton(group, factory, offText, offId, !onSelected);
        options.insertChild(offView, new LayoutParams(itemWidth, -1));

        ControllerView label = factory.label(title, factory.font(16));
        LayoutParams labelParams = new LayoutParams(factory, 180, -2);
        labelParams.setMarginsFrom(factory, 0, 20, 0, 0);
        labelParams.setGravity(16);
        row.insertChild(label, labelParams);
        row.insertChild(options, new LayoutParams(-2, -1));
        return row;
    }

    public final View2 addOptionButton(SelectButtonGroup group, ViewFactory factory, String text, int id, boolean selected) {
        SelectButton2 button = new SelectButton2(factory, new Color(-1209085), text, id, -2171160, factory.getResources());
        group.addButton(button);
        // Only true is applied; false leaves the state the button's constructor gives it.
        if (selected) {
            button.setSelected(true);
        }
        return button.getView();
    }

    public final View2 buildWeightPanel(ViewFactory factory) {
        // a frame: the title at its top, the error below it, the weight in its middle and the
        // hint at its bottom, each by its gravity
        PanelBuilder card = factory.createFramePanel();
        card.setSpacing(-570425345);
        ControllerView title = factory.label("电子秤称重计数：", factory.font(16));
        LayoutParams titleParams = new LayoutParams();
        titleParams.setMarginsFrom(factory, 25, 20, 0, 0);
        card.insertChild(title, titleParams);
        ControllerView desc = factory.colorLabel("请在电子秤上放置物品，查看上方读数是否与电子秤读数一致。", Color.GRAY, 16);
        LayoutParams descParams = new LayoutParams(81);
        descParams.setMarginsFrom(factory, 0, 0, 0, 25);
        card.insertChild(desc, descParams);
        this.errorLabel = factory.colorLabel("读取电子秤失败，请检查电子秤连接是否正常，和电子秤读数是否非负数且稳定。", new Color(-43691), 14);
        LayoutParams errorParams = new LayoutParams(1);
        errorParams.setMarginsFrom(factory, 0, 50, 0, 0);
        card.insertChild(this.errorLabel, errorParams);
        // Starts at visibility 8; only a showStatus call with a true flag changes it.
        this.errorLabel.setVisibility(8);

        PanelBuilder weightRow = factory.createColumnPanel();
        weightRow.setSpacing(-2895144);
        weightRow.pack();
        LayoutParams weightParams = new LayoutParams(factory, 290, 80);
        weightParams.setGravity(17);
        card.insertChild(weightRow, weightParams);
        // Not focusable; it is the readout showStatus writes, starting at 0.000.
        this.weightView = factory.createInputField("0.000");
        this.weightView.setFocusable(false);
        this.weightView.setBackgroundColor(new Color(-12500647));
        this.weightView.setSingleLine(true);
        this.weightView.setFont(factory.font(64));
        this.weightView.setInputType(0);
        LayoutParams weightInputParams = new LayoutParams(-1, -2);
        weightInputParams.setGravity(16);
        weightRow.insertChild(this.weightView, weightInputParams);
        card.pack();
        return card;
    }

    /**
     * With no selection yet the first non-null scale is taken, and any later scale whose type
     * matches the saved type replaces it, so the last match wins. Example: A (type 1), B (2), C
     * (2) with saved type 2 end on C; with saved type 3 they end on A, and its type 1 is then
     * saved.
     */
    public final void refreshScaleList() {
        List<ViewData> items = new ArrayList();
        ChainedModule device = this.host.getApp().getDevice();
        ElectronicScale[] scales = device.getItems();
        int type = device.getSortSpec().getType();
        // A null array keeps the current selection and gives the list no items.
        if (scales != null) {
            for (int i = 0; i < scales.length; i++) {
                ElectronicScale scale = scales[i];
                if (scale != null) {
                    if (this.selectedScale == null || scale.getType() == type) {
                        this.selectedScale = scale;
                    }
                    items.add(this.createScaleItem(scale));
                }
            }

            // Saves the selected scale's type when none matched, so settings follow the selection.
            if (this.selectedScale != null && this.selectedScale.getType() != type) {
                this.applyScaleType(this.selectedScale);
            }
        }

        this.listView.setItems(items);
    }

    public final ViewData createScaleItem(ElectronicScale scale) {
        return new BaseItem() {
            @Override
            public String getContent() {
                return scale.getName();
            }

            @Override
            public boolean isSelected() {
                // Compared by identity, so after each refresh the highlight follows selectedScale.
                return ElectronicScaleSettingPage.this.selectedScale == scale;
            }

            @Override
            public void onClicked(DataView<ViewData> view) {
                // Clicking the selected scale again does nothing; a new choice saves its type and
                // refreshes the list so the highlight moves.
                if (ElectronicScaleSettingPage.this.selectedScale == scale) {
                    return;
                } else {
                    ElectronicScaleSettingPage.this.selectedScale = scale;
                    ElectronicScaleSettingPage.this.applyScaleType(scale);
                    ElectronicScaleSettingPage.this.listView.refresh();
                }
            }
        };
    }

    public final void applyScaleType(ElectronicScale scale) {
        // Only the type is changed on the fetched settings object before it is stored again.
        ScaleSettings cfg = this.host.getApp().getDevice().getSortSpec();
        cfg.setType(scale.getType());
        this.host.getApp().getDevice().setSortSpec(cfg);
    }

    /**
     * Called from the polling thread, the view changes are deferred through the host's post.
     * Visibility changes only when val is true, so ordinary readings update just the text.
     */
    public final void showStatus(String weightText, int visibility, boolean val) {
        this.host.getApp().getHost().post(new Runnable() {
            @Override
            public void run() {
                ElectronicScaleSettingPage.this.weightView.setText(weightText);
                if (val) {
                    ElectronicScaleSettingPage.this.errorLabel.setVisibility(visibility);
                }
            }
        });
    }

    public void register() {
        this.host.pushPage(this);
    }

    @Override
    public String getKey() {
        return "电子秤设置";
    }
}
