/*
 * Shows a list of pay methods above a text input and tracks which one is chosen. show() builds the
 * panel and hands this object to the navigator as its click callback. buildItems wraps each method
 * as a list item and sets the starting choice from the host's chosen name or the first enabled
 * method. Clicking an item updates selectedId and selectedMethod. onClicked then copies selectedId
 * back to the host, unless the input was just changed by a scan or a special-A method must open
 * the kickback input first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PayMethodSelector implements ClickCallback {

    public final PayMethodItem host;
    public final PayInputView navigator;
    public final List<PayItem2> methods;
    public final String title;
    public String selectedId = null;
    public PayItem2 selectedMethod = null;
    /**
     * Set to Clock.now() on every change in the input field; onClicked compares against it to spot
     * a scanner's enter key.
     */
    public long lastScanTime = 0L;
    public WrapperView inputView;

    public PayMethodSelector(PayMethodItem hostView, List<PayItem2> payInfos, String titleText) {
        this.host = hostView;
        this.navigator = hostView.getPayList();
        this.methods = payInfos;
        this.title = titleText;
    }

    public void recordScanTime() {
        this.lastScanTime = Clock.now();
    }

    @Override
    public boolean onClicked(boolean barcodeMode) {
        if (barcodeMode) {
            // An enter within 50 ms of the last input change counts as the scanner finishing its
            // text. For example, a change at 1000 and enter at 1030 give 30 < 50, so it returns
            // false before any event is sent.
            if (Clock.now() - this.lastScanTime < 50L) {
                AppLog.debug("PayMethodSelectView", "扫码枪触发回车事件");
                return false;
            }

            IdRegistry.registryEntry150.send();
            // A special-A method opens the kickback input instead of being saved to the host.
            if (this.selectedMethod != null && this.selectedMethod.isRtypeSpecialA()) {
                new KickbackInputView(this.host).initView();
                return false;
            }

            this.host.setChosenName(this.selectedId);
        }

        IdRegistry.registryEntry151.send();
        return true;
    }

    public void show() {
        IdRegistry.registryEntry148.send();
        ViewFactory viewFactory = this.navigator.getModuleRegistry().getHost();
        GroupConfig dataViewFactory = new GroupConfig(viewFactory, Color.WHITE, new Color(-12304302), new Color(-1209085));
        dataViewFactory.setDefaultSizeDip(250, 55);
        dataViewFactory.setMarginDip(20, 20);
        DataListView listView = new DataListView(viewFactory, "", dataViewFactory, true, 18, new LayoutParams(0, 0));
        listView.setItems(this.buildItems(listView.getListView(), this.methods));
        TextStyle textStyle = viewFactory.getTextStyle(16);
        this.inputView = new WrapperView(viewFactory, textStyle, 20, WrapperView.createEditor(viewFactory, textStyle));
        // The listener accepts every change and only records the time, so a fast burst of scanned
        // characters keeps lastScanTime fresh.
        this.inputView.setListener(new MaxLengthValidator(0) {
            @Override
            public boolean checkChange(String text, String numText) {
                PayMethodSelector.this.recordScanTime();
                return true;
            }
        });
        PanelBuilder panelBuilder = viewFactory.createColumn();
        ModeView listPanel = listView.getPanel();
        // Height 0 with weight 1 gives the list the space that the input row leaves.
        LayoutParams layout = new LayoutParams(-1, 0);
        layout.setWeight(1);
        panelBuilder.insertChild(listPanel, layout);
        panelBuilder.insertChild(MemberCardPanel.buildInfoRow(viewFactory, textStyle, "", false, 10, 20, this.inputView.getView()), new LayoutParams(0, 0));
        this.navigator.showInputPanel(this, panelBuilder, this.title);
        this.inputView.hasOwnerText();
    }

    public final List<ViewData> buildItems(final DataViewHolder dataListView, List<PayItem2> payItemList) {
        // Starts from the host's chosen name; if that is null, the first enabled method becomes
        // the choice, so states 1, 0, 0 pick the second method. selectedMethod changes only
        // through that default or a click.
        this.selectedId = this.host.getChosenName();
        ArrayList items = new ArrayList();
        if (payItemList != null) {
            int payInfoSize = payItemList.size();

            for (int i = 0; i < payInfoSize; ++i) {
                final PayItem2 payInfo = payItemList.get(i);

                if (payInfo != null) {
                    BaseItem baseItem = new BaseItem() {
                        @Override
                        public String getContent() {
                            return payInfo.getName();
                        }

                        @Override
                        public String getState() {
                            // State 0 means usable; any other state shows a non-empty label and
                            // makes the item ignore clicks.
                            if (payInfo.getState() == 0) {
                                return "";
                            }
                            return "已停用";
                        }

                        @Override
                        public boolean isEnable() {
                            return payInfo.getState() == 0;
                        }

                        @Override
                        public boolean isSelected() {
                            return payInfo.getId().equals(PayMethodSelector.this.selectedId);
                        }

                        @Override
                        public void onClicked(DataView<ViewData> clickEventDataView) {
                            if (host.getPayType() == 7) {
                                IdRegistry.registryEntry149.send();
                            }

                            if (isEnable()) {
                                if (payInfo.isRtypeSpecialA()) {
                                    new KickbackInputView(PayMethodSelector.this.host).initView();
                                } else {
                                    PayMethodSelector.this.selectedMethod = payInfo;
                                    PayMethodSelector.this.selectedId = payInfo.getId();
                                    // Reloading makes every item re-run isSelected against the new
                                    // selectedId.
                                    dataListView.reload();
                                }
                            }
                        }
                    };

                    if (baseItem.isEnable() && this.selectedId == null) {
                        this.selectedId = payInfo.getId();
                        this.selectedMethod = payInfo;
                    }

                    items.add(baseItem);
                }
            }
        }

        return items;
    }

}
