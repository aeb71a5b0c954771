/*
 * Shows a dialog for choosing why a bill is made free. The dialog lists the reasons of dictionary
 * type 8 plus a final "other" entry, whose text field is enabled only while that entry is
 * selected. initView calls buildItems, lays out the panels and shows the dialog. On confirm,
 * onClicked works out the reason text and rejects blank text or an Enter pressed within 50 ms of a
 * text change. It then takes a callback and registers for onPass. doTask dispatches the reason
 * with that callback, and onPass posts freeBill and clears the dialog.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class FreeReasonView implements ClickCallback, TaskHandler, PassListener {
    private final PayInputView presenter;
    private final CouponPaymentHandler host;
    private final String title;
    /**
     * Items are compared by reference, so selectedReason == otherReason means the free-text field
     * supplies the reason.
     */
    private NameValuePair otherReason, selectedReason;
    private InputField otherReasonInput;
    private ModuleRegistry2 reasonRepository;
    WrapperView reasonList;
    DataListView reasonListView;
    /**
     * Seeded from host.getCreditId() in buildItems, replaced by the resolved text on confirm, then
     * read by doTask and onPass.
     */
    private String freeReason = null;
    /**
     * 最近一次输入变化的时间，用于过滤扫码枪触发的回车
     */
    private long lastScanTime = 0;
    /**
     * Set in onClicked from takeTask and passed to dispatch in doTask.
     */
    private Runnable submitCallback;

    public FreeReasonView(CouponPaymentHandler host, String title) {
        this.host = host;
        this.presenter = host.getPayList();
        this.title = title;
        this.reasonRepository = host.getBillModel();
    }

    @Override
    public void doTask(ElementFactory context) {
        AuditClientRequest.AuditClientRequestBuilder builder = AuditClientRequest.builder();
        builder.fieldName("freeReasons");
        builder.value(freeReason);
        // The same dictionary type 8 that buildItems loads the reason list from.
        builder.dicType(8);
        AuditClientRequest arguments = builder.build();
        PreOrderCallback porsche = reasonRepository.getPorsche();
        porsche.dispatch(this, submitCallback, arguments);
    }

    /**
     * A confirm returns false in every case, while a cancel returns true.
     */
    @Override
    public boolean onClicked(boolean isOk) {
        if (isOk) {
            freeReason = "";
            // With no selection this gives an empty string, the "other" entry gives the typed
            // text, and any listed entry gives its value even if text was typed.
            freeReason = selectedReason != null ? (selectedReason == otherReason) ?
                    otherReasonInput.getText() : selectedReason.getValue() : "";
            // A text change 30 ms before the press gives 30 < 50, so the Enter is treated as
            // coming from a scanner and ignored. Because lastScanTime starts at 0, a first press
            // is not blocked.
            if (Clock.now() - lastScanTime < 50) {
                AppLog.debug("FreeReasonSelectView", "扫码枪触发回车事件");
                return false;
            }
            if (TextUtils2.isNullOrBlank(freeReason)) {
                host.getBillModel().getMainView().showMessage("免单原因不能为空");
                return false;
            }
            // Stores the callback that doTask later dispatches with, then registers this view to
            // receive onPass.
            submitCallback = reasonRepository.getPorsche().takeTask();
            reasonRepository.getClientTask().addListener(this);
            return false;
        } else return true;
    }

    @Override
    public void onPass() {
        // Posted through the host rather than run inline. It frees the bill with the submitted reason, then
        // clears the pay dialog.
        reasonRepository.getHost().post(new Runnable() {
            @Override
            public void run() {
                host.freeBill(freeReason);
                presenter.clearPayDialog();
            }
        });
    }

    /**
     * Called by both text validators, so any edit refreshes the time that onClicked checks.
     */
    public void updateScanTime() {
        lastScanTime = Clock.now();
    }

    public void initView() {
        ViewFactory factory = host.getBillModel().getHost();
        GroupConfig config = new GroupConfig(factory, Color.WHITE, new Color(0xff444052), new Color(0xffed8d03));
        config.setDefaultSizeDip(240, 55);
        config.setMarginDip(9, 5);
        reasonListView = new DataListView(factory, "", config, true, 18, null);
        List<ViewData> items = buildItems();
        reasonListView.setItems(items);
        TextStyle style = factory.getTextStyle(16);
        reasonList = new WrapperView(factory, style, 20, WrapperView.create(factory, style));
        // checkChange is overridden without calling super, so every change is accepted and only
        // the time is recorded.
        reasonList.setListener(new MaxLengthValidator(0) {
            @Override
            public boolean checkChange(String newText, String oldText) {
                updateScanTime();
                return true;
            }
        });

        PanelBuilder rootPanel = factory.createVerticalPanel();
        LayoutParams listLayoutParams = new LayoutParams(-1, 0);
        listLayoutParams.setWeight(1);
        rootPanel.insertChild(reasonListView.getPanel(), listLayoutParams);
        otherReasonInput = factory.createEditText("", "其他原因，选中其他原因后输入");
        otherReasonInput.setSingleLine(true);
        otherReasonInput.setStyle(factory.getTextStyle(20));
        // Records the edit time, then leaves acceptance to the MaxLengthValidator(64) check in
        // super.
        otherReasonInput.setValidator(new MaxLengthValidator(64) {
            @Override
            public boolean checkChange(String newText, String oldText) {
                updateScanTime();
                return super.checkChange(newText, oldText);
            }
        });
        // Stays disabled until "other" is selected, either below or by clicking that entry.
        otherReasonInput.setEnable(false);

        PanelBuilder otherReasonInputPanel = factory.createPanel();
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.setGravity(17);
        layoutParams.setMarginsFrom(factory, 8, 0, 0, 0);
        otherReasonInputPanel.insertChild(otherReasonInput, layoutParams);
        otherReasonInputPanel.insertChild(MemberCardPanel.buildInfoRow(factory,
                style, "", false, 10, 20, reasonList.getView()), new LayoutParams(0, 0));
        otherReasonInputPanel.setStyle(Color.LIGHT_GRAY, 2);
        otherReasonInputPanel.pack();
        LayoutParams reasonLayoutParams = new LayoutParams(-1, factory.dipToPx(40));
        reasonLayoutParams.setMarginsFrom(factory, 0, 0, 0, 10);
        rootPanel.insertChild(otherReasonInputPanel, reasonLayoutParams);

        // Still null if the dictionary gave no usable items, or if a non-empty stored reason
        // matched none of them. In that case the reason is treated as custom text: "other" is
        // selected and its field is prefilled.
        if (selectedReason == null) {
            selectedReason = otherReason;
            otherReasonInput.setEnable(true);
            if (StringUtils.isNotEmpty(freeReason)) otherReasonInput.setText(freeReason);
        }
        presenter.showDialogPanel(this, rootPanel, title, null);
        if (selectedReason == otherReason)
            otherReasonInput.requestFocus();
        else
            reasonList.getEditor().requestFocus();

        presenter.register(new LogWriter(otherReasonInput));
    }

    /**
     * Must run before the rest of initView, which relies on otherReason and the preselection set
     * here.
     */
    public final List<ViewData> buildItems() {
        ModuleRegistry2 appContext = host.getBillModel();
        freeReason = host.getCreditId();

        ArrayList<ViewData> list = new ArrayList<ViewData>();
        NameValuePair[] items = appContext.getDic().getReasons(8);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                final NameValuePair item = items[i];
                if (item == null) continue;
                // With no stored reason, the first non-null item is preselected. With a stored
                // reason, an item whose value equals it is chosen, and a later match overrides an
                // earlier one.
                if (selectedReason == null) {
                    if (TextUtils2.isNullOrEmpty(freeReason))
                        selectedReason = item;
                }
                list.add(createItem(item));
                if (item.getValue().equals(freeReason)) selectedReason = item;
            }
        }

        // Always appended last and identified by reference, not by value.
        otherReason = new NameValuePair("", "其他原因");
        list.add(createItem(otherReason));

        return list;
    }

    /**
     * The item reports itself selected by comparing selectedReason to its own pair by reference. A
     * click selects it, enables the text field only for "other", moves focus, and refreshes the
     * list so the marks redraw.
     */
    public final ViewData createItem(final NameValuePair item) {
        return new BaseItem() {
            @Override
            public String getContent() {
                return item.getValue();
            }

            @Override
            public boolean isSelected() {
                return selectedReason == item;
            }

            @Override
            public void onClicked(DataView<ViewData> listener) {
                if (this.isEnable()) {
                    selectedReason = item;
                    otherReasonInput.setEnable(selectedReason == otherReason);
                    if (otherReasonInput.isEnable()) {
                        otherReasonInput.requestFocus();
                    } else {
                        reasonList.getEditor().requestFocus();
                    }
                    reasonListView.refresh();
                }
            }
        };
    }
}
