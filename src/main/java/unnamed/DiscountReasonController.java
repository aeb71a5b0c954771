/*
 * Builds a dialog panel with a list of the promotions of one type that are active now, plus a
 * reason input, and applies the chosen discount after an audit passes. buildReasons fills the list
 * and sets selectedDiscount, the field the list items and onPass share. On confirm, onClicked
 * requires a non-blank reason, takes a task and registers for client-task events. doTask then
 * sends the reason as an audit request. onPass posts the parent update and closes the panel on the
 * host.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 折扣选择及原因输入
 */
public class DiscountReasonController implements ClickCallback, PassListener, TaskHandler {

    /**
     * Pay page that hosts the dialog panel, registers the text displayer and is cleared once the
     * discount is applied.
     */
    public final PayInputView billPage;
    /**
     * Registry taken from the parent's bill model; it provides the task source, the client task
     * and the host used for posting.
     */
    public ModuleRegistry2 appContext;
    /**
     * Source of the promotions, the current selection and reason, and the target of setDiscount.
     */
    public final DiscountSelectItem parentPage;
    /**
     * Created in buildView; onClicked and doTask read its text, so buildView must run before
     * either.
     */
    public ComboInputView reasonInput;

    /**
     * 优惠类型
     */
    public final int discountType;

    /**
     * 数据列表
     */
    public DataListView items;

    /**
     * 对话框标题
     */
    public final String title;

    /**
     * 当前选中的优惠方式
     */
    public String selectedDiscount = null;

    /**
     * 构建函数
     *
     * @param parentPage   父界面
     * @param discountType 优惠类型
     * @param title        标题
     */
    public DiscountReasonController(DiscountSelectItem parentPage, int discountType, String title) {
        this.parentPage = parentPage;
        this.billPage = parentPage.getPayList();
        this.appContext = parentPage.getBillModel();
        // Promotion type that buildReasons matches against Promotion.getType().
        this.discountType = discountType;
        this.title = title;
    }

    public void buildView() {
        ViewFactory hostFactory = parentPage.getBillModel().getHost();
        GroupConfig buttonFactory = new GroupConfig(hostFactory, Color.WHITE, new Color(0xff444052),
                new Color(0xffed8d03)
        );

        buttonFactory.setDefaultSizeDip(200, 50);
        buttonFactory.setMarginDip(10, 10);
        // The list must exist before buildReasons, because each item's click refreshes it.
        items = new DataListView<>(hostFactory, "", buttonFactory, false, 18, new LayoutParams(0, 0));
        // Also sets selectedDiscount, either from the parent or to the first active promotion.
        List<ViewData> discountList = buildReasons(items, discountType);
        items.setItems(discountList);

        PanelBuilder root = hostFactory.createColumn();

        PanelBuilder valuePanel = hostFactory.newRow();
        valuePanel.add(hostFactory.createLabel("选择折扣：", Color.WHITE, 16));
        LayoutParams valueParams = new LayoutParams(0, -1);
        ModeView valueView = items.getPanel();
        valueParams.setWeight(1);
        valuePanel.insertChild(valueView, valueParams);

        valueParams = new LayoutParams(-1, 0);
        valueParams.setWeight(1);
        valueParams.setMarginsFrom(hostFactory, 0, 0, 0, 10);
        root.insertChild(valuePanel, valueParams);

        PanelBuilder reasonPanel = hostFactory.newRow();
        reasonPanel.add(hostFactory.createLabel("折扣原因：", Color.WHITE, 16));

        // Reason choices come from dictionary type 9, the same type sent in the audit request.
        NameValuePair[] reasons = parentPage.getBillModel().getDic().getItems(9);
        // Prefilled with the parent's current discount reason.
        reasonInput = ComboInputView.create(
                hostFactory, reasons, parentPage.getDiscountReason(),
                "输入其他折扣原因", 200, 50, 8, 8, false
        );
        reasonInput.setItems(reasons);
        reasonInput.setListener(new DiscountFoodAction.ReasonInputListener());
        PanelBuilder reasonView = reasonInput.getView();
        LayoutParams reasonViewParam = new LayoutParams(0, -1);
        reasonViewParam.setWeight(1);
        reasonPanel.insertChild(reasonView, reasonViewParam);

        LayoutParams reasonParams = new LayoutParams(-1, 0);
        reasonParams.setWeight(1);
        reasonParams.setMarginsFrom(hostFactory, 0, 0, 0, 10);
        root.insertChild(reasonPanel, reasonParams);
        // This controller is passed as the dialog's click callback, so its onClicked handles the
        // confirm and cancel buttons.
        billPage.showDialogPanel(this, root, title, null);
        reasonInput.focusLater();
        billPage.register(new TextDisplayer(reasonInput));
    }

    /**
     * 构建可选折扣列表
     */
    public final List<ViewData> buildReasons(final DataListView items, int promotionType) {
        // Keeps non-null, enabled promotions of the given type whose start and end times include
        // now, both ends included. Example: with no parent selection and promotions P1 expired, P2
        // and P3 active, the list is [P2, P3] and P2 is preselected.
        ModuleRegistry2 context = parentPage.getBillModel();
        selectedDiscount = parentPage.getSelectedDiscount();
        List<ViewData> result = new ArrayList<ViewData>();
        final Promotion[] promotions = context.getPay().getPromotions();

        if (promotions != null) {
            long now = Clock.now();

            for (int i = 0; i < promotions.length; ++i) {
                final Promotion promotion = promotions[i];
                // 匹配折扣类型&开始、结束时间
                if (promotion != null && promotion.isEnable() && promotion.getType() == promotionType && now <= promotion.getEndTime() && now >= promotion.getStartTime()) {
                    // Each item re-checks enablement and time on every call, so a promotion that
                    // ends while the dialog is open becomes unclickable.
                    BaseItem item = new BaseItem() {

                        @Override
                        public String getContent() {
                            return promotion.getName();
                        }

                        @Override
                        public String getState() {
                            if (promotion.isEnable()) {
                                return "";
                            }
                            return "已停用";
                        }

                        @Override
                        public boolean isEnable() {
                            if (!promotion.isEnable()) {
                                return false;
                            }
                            long current = Clock.now();
                            return current >= promotion.getStartTime() && current <= promotion.getEndTime();
                        }

                        @Override
                        public boolean isSelected() {
                            // Compares with the shared field, so a click on another item changes
                            // which item reports selected after the refresh.
                            return promotion.getUniqueId().equals(selectedDiscount);
                        }

                        @Override
                        public void onClicked(DataView<ViewData> control) {
                            // A click selects the promotion only if it is still active, then
                            // refreshes the list to redraw the selection.
                            if (isEnable()) {
                                // 设置优惠
                                selectedDiscount = promotion.getUniqueId();
                                items.refresh();
                            }
                        }
                    };

                    // Only the first active promotion is preselected, and only when the parent had
                    // no selection.
                    if (item.isEnable() && selectedDiscount == null) {
                        selectedDiscount = promotion.getUniqueId();
                    }
                    result.add(item);
                }
            }
        }
        return result;
    }

    @Override
    public boolean onClicked(boolean confirm) {
        // A blank reason shows a message and keeps the dialog open. A valid confirm starts the
        // audit and also returns false; onPass closes the panel later. Cancel returns true.
        if (confirm) {
            if (TextUtils2.isNullOrBlank(reasonInput.getDisplayText())) {
                parentPage.getBillModel().getMainView().showMessage("折扣原因不能为空");
                return false;
            }
            // Kept so doTask can hand it back with the audit request.
            submitTask = appContext.getPorsche().takeTask();
            appContext.getClientTask().addListener(this);
            return false;
        }
        return true;
    }

    public Runnable submitTask;

    @Override
    public void doTask(ElementFactory hostFactory) {
        // The reason is read again when the request is sent, not when confirm was pressed.
        String discountReason = reasonInput.getDisplayText();
        AuditClientRequest.AuditClientRequestBuilder builder = AuditClientRequest.builder();
        builder.fieldName("discountReasons");
        builder.value(discountReason);
        builder.dicType(9);
        AuditClientRequest req = builder.build();
        // Sends the audit request with this controller as handler; a passing check leads to
        // onPass.
        appContext.getPorsche().dispatch(this, submitTask, req);
    }

    @Override
    public void onPass() {
        // The reason is read before posting; the parent update and panel close then run on the
        // host.
        final String discountReason = reasonInput.getDisplayText();
        // 验证成功
        appContext.getHost().post(new Runnable() {
            @Override
            public void run() {
                parentPage.setDiscount(selectedDiscount, discountReason);
                billPage.clearPayDialog();
            }
        });

    }
}
