/*
 * Shows a list of payment methods with a text input in the host's input panel, and writes the
 * chosen method's id back to the host when the user confirms. buildView creates the list through
 * buildItems, which takes the selection from the host's current choice or, failing that, from the
 * first enabled method. Item clicks change selectedId and selectedMethod and refresh the list.
 * Each text change stamps lastScanTime, so onClicked can drop a confirm that arrives right after
 * typing; the log message calls this a scanner's Enter key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PayMethodSelectView implements ClickCallback {
    public final PayInputView layoutHelper;
    public final PayMethodItem host;
    public final String title;
    public final List<PayItem2> methods;
    public WrapperView inputView;
    /**
     * Id of the highlighted method. Each item's isSelected compares against it, and a confirm
     * writes it to the host.
     */
    public String selectedId = null;
    /**
     * Set only by an item click or by the first-enabled seeding, so it stays null when the host
     * already had a stored choice.
     */
    public PayItem2 selectedMethod = null;
    /**
     * Clock.now() of the last text change in inputView; it stays 0 until the first edit.
     */
    public long lastScanTime = 0;

    public PayMethodSelectView(PayMethodItem host, List<PayItem2> payMethods, String str) {
        this.host = host;
        this.layoutHelper = host.getPayList();
        this.methods = payMethods;
        this.title = str;
    }

    public void resetScanTime() {
        this.lastScanTime = Clock.now();
    }

    @Override
    public boolean onClicked(boolean confirm) {
        if (confirm) {
            // A confirm within 50 of the last text change is treated as a scanner's Enter and
            // ignored. For example, an edit at 1000 and a confirm at 1030 give 30 < 50, so the
            // method returns false without committing.
            if (Clock.now() - this.lastScanTime < 50) {
                AppLog.debug("AndroidPayMethodSelectView", "扫码枪触发回车事件");
                return false;
            } else if (this.selectedMethod != null && this.selectedMethod.isRtypeSpecialA()) {
                KickbackInputView kickbackInputView = new KickbackInputView(this.host);
                kickbackInputView.initView();
                return false;
            } else {
                // Stores the id, not the display name, as the host's chosen name; buildItems reads
                // it back through getChosenName.
                this.host.setChosenName(this.selectedId);
            }
        }
        return true;
    }

    public void buildView() {
        IdRegistry.registryEntry148.sendDefault();

        ViewFactory factory = this.layoutHelper.getModuleRegistry().getHost();
        GroupConfig buttonViewFactory = new GroupConfig(factory, Color.WHITE, new Color(-12304302), new Color(-1209085));
        buttonViewFactory.setDefaultSizeDip(250, 55);
        buttonViewFactory.setMarginDip(20, 20);
        LayoutParams layoutParams = new LayoutParams(0, 0);
        DataListView dataListView = new DataListView(factory, "", buttonViewFactory, true, 18, layoutParams);
        // buildItems also reloads selectedId from the host, so rebuilding the view drops any click
        // that was not yet confirmed.
        dataListView.setItems(buildItems(dataListView, this.methods));

        TextStyle textStyle = factory.getTextStyle(16);
        this.inputView = new WrapperView(factory, textStyle, 20, WrapperView.createEditor(factory, textStyle));
        // The validator accepts every change and is used only to stamp lastScanTime on each text
        // change.
        this.inputView.setListener(new MaxLengthValidator(0) {
            @Override
            public boolean checkChange(String str, String afterChange) {
                PayMethodSelectView.this.resetScanTime();
                return true;
            }
        });

        // Both branches put the same input row under the list. They differ only in container and
        // sizing: a column with the list at weight 1, or the factory panel with the list at -1,-1
        // and a bottom margin of 10.
        if (dataListView.isListReady()) {
            PanelBuilder panel = factory.createColumn();
            ModeView listView = dataListView.getPanel();
            LayoutParams layoutParams2 = new LayoutParams(-1, 0);
            layoutParams2.setWeight(1);
            panel.insertChild(listView, layoutParams2);
            panel.insertChild(MemberCardPanel.buildInfoRow(factory, textStyle, "", false, 10, 20, this.inputView.getView()), new LayoutParams(0, 0));
            this.inputView.hasOwnerText();
            this.layoutHelper.showInputPanel(this, panel, this.title);
        } else {
            PanelBuilder panel2 = factory.getPanel();
            ModeView listView2 = dataListView.getPanel();
            LayoutParams layoutParams3 = new LayoutParams(-1, -1);
            layoutParams3.setMarginsFrom(factory, 0, 0, 0, 10);
            panel2.insertChild(listView2, layoutParams3);
            panel2.insertChild(MemberCardPanel.buildInfoRow(factory, textStyle, "", false, 10, 20, this.inputView.getView()), new LayoutParams(0, 0));
            this.inputView.hasOwnerText();
            this.layoutHelper.showInputPanel(this, panel2, this.title);
        }
    }

    public final List<ViewData> buildItems(final DataListView dataListView, List<PayItem2> payMethods) {
        // Starts from the host's stored id. If that is null, the first enabled method in list
        // order becomes the selection. Null entries are skipped, and a null list gives an empty
        // result.
        this.selectedId = this.host.getChosenName();
        ArrayList<ViewData> list = new ArrayList<>();

        if (payMethods != null) {
            int size = payMethods.size();

            for (int i = 0; i < size; i++) {
                final PayItem2 method = payMethods.get(i);

                if (method != null) {
                    BaseItem item = new BaseItem() {
                        @Override
                        public String getContent() {
                            return method.getName();
                        }

                        @Override
                        public String getState() {
                            // State 0 means enabled; any other value disables the item and shows
                            // the 已停用 label.
                            return method.getState() == 0 ? "" : "已停用";
                        }

                        @Override
                        public boolean isEnable() {
                            return method.getState() == 0;
                        }

                        @Override
                        public boolean isSelected() {
                            return method.getId().equals(PayMethodSelectView.this.selectedId);
                        }

                        @Override
                        public void onClicked(DataView<ViewData> dataView) {
                            // Clicks on disabled items are ignored. Special-type methods open the
                            // kickback input at once and never change the selection.
                            if (isEnable()) {
                                if (method.isRtypeSpecialA()) {
                                    KickbackInputView kickbackInputView = new KickbackInputView(PayMethodSelectView.this.host);
                                    kickbackInputView.initView();
                                } else {
                                    PayMethodSelectView.this.selectedMethod = method;
                                    PayMethodSelectView.this.selectedId = method.getId();
                                    // Refreshes after selectedId changes, since each item's
                                    // isSelected reads that field live.
                                    dataListView.refresh();
                                }
                            }
                        }
                    };

                    // Runs as each item is built, so seeding happens at most once. For example,
                    // methods with states 1, 0, 0 seed the second one.
                    if (item.isEnable() && this.selectedId == null) {
                        this.selectedId = method.getId();
                        this.selectedMethod = method;
                    }

                    list.add(item);
                }
            }
        }

        return list;
    }
}
