/*
 * Lets the user pick a discount and a reason, then sends the reason for audit before applying it.
 * showReasonDialog builds two selectable lists and a free-text field. Discounts come from pay
 * items filtered by type and time window. Reasons come from dictionary type 9, plus an extra
 * "other" entry that unlocks the field. A positive click checks the text, takes a runnable from
 * getPorsche and registers with the client task. doTask dispatches an audit request, and onPass
 * applies the discount and closes the dialog on the host. Types 0 and 1 use separate tracking
 * counters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DiscountReasonDialog implements ClickCallback, TaskHandler, PassListener {
    public final DiscountSelectItem host;
    public final String title;
    public final PayInputView container;
    public final int type;
    /**
     * Unique ID of the chosen discount: seeded from the host, then defaulted to the first listed
     * discount when the host has none.
     */
    public String selectedReasonKey = null;
    public DataListView reasonList;
    public DataListView otherReasonList;

    public WrapperView otherReasonField;

    /**
     * A sentinel compared by identity; when selectedReason == otherReason, the typed text is the
     * reason.
     */
    public NameValuePair otherReason;
    public NameValuePair selectedReason;
    /**
     * Taken from getPorsche on a positive click and handed back in dispatch.
     */
    public Runnable doTask;
    public ModuleRegistry2 context;

    public DiscountReasonDialog(DiscountSelectItem host, int type, String title) {
        this.host = host;
        this.container = host.getPayList();
        this.context = host.getBillModel();
        this.type = type;
        this.title = title;
        // Category 9 matches the dictionary type used for reasons and for the audit request: asks
        // whether the reasons of that type are loaded.
        this.context.getDic().isDutyDay(9);
    }

    /**
     * Sends the current reason text as field discountReasons with dictionary type 9, along with
     * the runnable taken in onClicked. It needs a prior positive click, or the runnable is still
     * null.
     */
    @Override
    public void doTask(ElementFactory host) {
        String text = this.getReasonText();
        AuditClientRequest request = AuditClientRequest.builder().fieldName("discountReasons").value(text).dicType(9).build();
        this.context.getPorsche().dispatch(this, this.doTask, request);
    }

    @Override
    public boolean onClicked(boolean positive) {
        // Both positive branches return false, so the dialog stays open; onPass closes it once the
        // reason passes.
        if (positive) {
            if (this.type == 0) {
                IdRegistry.confirmTypeZero.track();
            } else if (this.type == 1) {
                IdRegistry.confirmTypeOne.track();
            }

            String text = this.getReasonText();
            // Blank text, such as "other" chosen with an empty field, stops here with a message.
            if (TextUtils2.isNullOrBlank(text)) {
                this.host.getBillModel().getMainView().showMessage("折扣原因不能为空");
                return false;
            } else {
                this.doTask = this.context.getPorsche().takeTask();
                this.context.getClientTask().addListener(this);
                return false;
            }
        } else {
            // Cancel records both a cancel event and a dismiss event for the type, then returns
            // true to close.
            if (this.type == 0) {
                IdRegistry.cancelTypeZero.track();
            } else if (this.type == 1) {
                IdRegistry.cancelTypeOne.track();
            }

            if (this.type == 0) {
                IdRegistry.dismissTypeZero.track();
            } else if (this.type == 1) {
                IdRegistry.dismissTypeOne.track();
            }

            return true;
        }
    }

    @Override
    public void onPass() {
        // The text is read before posting, so the posted task applies the value seen when the pass
        // arrives.
        final String text = this.getReasonText();
        this.context.getHost().post(new Runnable() {
            public void run() {
                DiscountReasonDialog.this.host.setDiscount(DiscountReasonDialog.this.selectedReasonKey, text);
                DiscountReasonDialog.this.container.clearPayDialog();
            }
        });
    }

    /**
     * Picking the other entry reads the field; any dictionary reason returns its own value.
     * selectedReason must already be set, which buildReasonItems ensures.
     */
    public final String getReasonText() {
        return this.selectedReason == this.otherReason ? this.otherReasonField.getOwnerText() : this.selectedReason.getValue();
    }

    public void showReasonDialog() {
        if (this.type == 0) {
            IdRegistry.showDialogTypeZero.track();
        } else if (this.type == 1) {
            IdRegistry.showDialogTypeOne.track();
        }

        ViewFactory container = this.container.getRegistry().getHost();
        GroupConfig vf = new GroupConfig(container, Color.WHITE, new Color(-12304302), new Color(-1209085));
        vf.setDefaultSizeDip(150, 30);
        vf.setMarginDip(10, 10);
        this.reasonList = new DataListView(container, "", vf, false, 18, new LayoutParams(0, 0));
        // Both build calls must run before the field setup below, because they set
        // selectedReasonKey, selectedReason and otherReason, which the editable and prefill checks
        // compare.
        List<ViewData> items = this.buildDiscountItems(this.reasonList.getListView(), this.type);
        this.reasonList.setItems(items);
        PanelBuilder panel = container.createColumn();
        PanelBuilder row1 = container.newRowPanel();
        ControllerView label = container.createText("选择折扣：", Color.WHITE, 18);
        row1.add(label);
        ModeView listView = this.reasonList.getPanel();
        LayoutParams layoutParams = new LayoutParams(0, -1);
        layoutParams.setWeight(1);
        row1.insertChild(listView, layoutParams);
        LayoutParams rowLayoutParams = new LayoutParams(-1, 0);
        rowLayoutParams.setWeight(1);
        rowLayoutParams.setMarginsFrom(container, 0, 0, 0, 10);
        panel.insertChild(row1, rowLayoutParams);
        PanelBuilder row = container.newRowPanel();
        label = container.createText("折扣原因：", Color.WHITE, 18);
        row.add(label);
        this.otherReasonList = new DataListView(container, "", vf, false, 18, new LayoutParams(0, 0));
        List<ViewData> reasonItems = this.buildReasonItems(this.otherReasonList.getListView());
        this.otherReasonList.setItems(reasonItems);
        listView = this.otherReasonList.getPanel();
        layoutParams = new LayoutParams(0, -1);
        layoutParams.setWeight(1);
        row.insertChild(listView, layoutParams);
        rowLayoutParams = new LayoutParams(-1, 0);
        rowLayoutParams.setWeight(1);
        rowLayoutParams.setMarginsFrom(container, 0, 0, 0, 10);
        panel.insertChild(row, rowLayoutParams);
        InputField textField = container.createInputField("", "输入其他原因，选中其他原因后输入");
        textField.setFocusListener(new ObserverRegistry() {
            @Override
            public void addObserver(View2 controller) {
            }

            @Override
            public void removeObserver(View2 controller) {
                if (DiscountReasonDialog.this.type == 0) {
                    IdRegistry.otherReasonInputTypeZero.track();
                } else if (DiscountReasonDialog.this.type == 1) {
                    IdRegistry.otherReasonInputTypeOne.track();
                }

            }
        });
        this.otherReasonField = new WrapperView(container, container.getFont(18), 10, textField);
        textField.setSingleLine(true);
        textField.setFont(container.getFont(18));
        // Caps typed reasons at 64 characters.
        this.otherReasonField.setValidator(new MaxLengthValidator(64));
        // The field is editable, and prefilled with the host's current reason, only when other is
        // selected. For example, a host reason "late delivery" that is not in the dictionary
        // selects other and shows that text.
        this.otherReasonField.setEditable(this.selectedReason == this.otherReason);
        textField.setText(this.selectedReason == this.otherReason ? this.host.getDiscountReason() : "");
        PanelBuilder reasonGroup = container.newRowPanel();
        label = container.createText("其他原因：", Color.WHITE, 18);
        LayoutParams pm1 = new LayoutParams();
        pm1.setGravity(16);
        reasonGroup.insertChild(label, pm1);
        View2 editText = this.otherReasonField.getView();
        LayoutParams pm = new LayoutParams(0, -1);
        pm.setGravity(16);
        pm.setWeight(1);
        reasonGroup.insertChild(editText, pm);
        LayoutParams layoutParams1 = new LayoutParams(-1, container.getDimensionPixel(42));
        layoutParams1.setMarginsFrom(container, 0, 0, 0, 10);
        panel.insertChild(reasonGroup, layoutParams1);
        this.container.showDialogPanel(this, panel, this.title, null);
        if (this.otherReasonField.getEditor().isEnable()) {
            this.otherReasonField.hasOwnerText();
        }

        this.container.register(new LogWriter(this.otherReasonField.getEditor()));
    }

    /**
     * Lists enabled promotions of the given type whose start/end window contains now. Each item
     * checks enabled state and the window again when it is asked or clicked, so an item whose
     * window has closed can no longer be chosen.
     */
    public final List<ViewData> buildDiscountItems(DataViewHolder listView, final int type) {
        ModuleRegistry2 registry = this.container.getRegistry();
        this.selectedReasonKey = this.host.getSelectedDiscount();
        List<ViewData> items = new ArrayList();
        final Promotion[] pis = registry.getPay().getPayItems();
        if (pis != null) {
            long now = Clock.now();

            for(int i = 0; i < pis.length; ++i) {
                final Promotion pi = pis[i];
                if (pi != null && pi.isEnable() && pi.getType() == type && now <= pi.getEndTime() && now >= pi.getStartTime()) {
                    BaseItem item = new BaseItem() {
                        public String getContent() {
                            return pi.getName();
                        }

                        public String getState() {
                            return pi.isEnable() ? "" : "已停用";
                        }

                        public boolean isEnable() {
                            if (pi.isEnable()) {
                                long now = Clock.now();
                                return now >= pi.getStartTime() && now <= pi.getEndTime();
                            } else {
                                return false;
                            }
                        }

                        public boolean isSelected() {
                            return pi.getUniqueId().equals(DiscountReasonDialog.this.selectedReasonKey);
                        }

                        public void onClicked(DataView<ViewData> ca) {
                            if (this.isEnable()) {
                                if (type == 0) {
                                    IdRegistry.discountItemTypeZero.track();
                                } else if (type == 1) {
                                    IdRegistry.discountItemTypeOne.track();
                                }

                                DiscountReasonDialog.this.selectedReasonKey = pi.getUniqueId();
                                listView.repaint();
                            }
                        }
                    };
                    // With no discount preselected by the host, the first listed discount becomes
                    // the default.
                    if (item.isEnable() && this.selectedReasonKey == null) {
                        this.selectedReasonKey = pi.getUniqueId();
                    }

                    items.add(item);
                }
            }
        }

        return items;
    }

    /**
     * Selects the reason that matches the host's current reason. If the host has none, the first
     * non-null dictionary reason is chosen and its value becomes the match target. With list [A,
     * B]: an empty host reason selects A, B selects B, and Z matches nothing, so other is
     * selected. When values repeat, the later entry wins.
     */
    public final List<ViewData> buildReasonItems(DataViewHolder listView) {
        ModuleRegistry2 registry = this.container.getRegistry();
        String discountReason = this.host.getDiscountReason();
        List<ViewData> items = new ArrayList();
        NameValuePair[] reasons = registry.getDic().getReasons(9);
        if (reasons != null) {
            for(int i = 0; i < reasons.length; ++i) {
                NameValuePair reason = reasons[i];
                if (reason != null) {
                    if (TextUtils2.isNullOrEmpty(discountReason) || TextUtils2.isNotEmpty(discountReason) && discountReason.equals(reason.getValue())) {
                        this.selectedReason = reason;
                        discountReason = this.selectedReason.getValue();
                    }

                    items.add(this.buildReasonItem(reason, listView));
                }
            }
        }

        // Created after the loop so it never matches a dictionary value; the other entry always
        // ends the list.
        this.otherReason = new NameValuePair("", "其他原因");
        if (this.selectedReason == null) {
            this.selectedReason = this.otherReason;
        }

        items.add(this.buildReasonItem(this.otherReason, listView));
        return items;
    }

    /**
     * Switching to a dictionary reason clears and locks the text field, and switching to other
     * unlocks it. Clicking the item already selected does nothing.
     */
    public final ViewData buildReasonItem(final NameValuePair item, final DataViewHolder listView) {
        return new BaseItem() {
            public String getContent() {
                return item.getValue();
            }

            public boolean isSelected() {
                return DiscountReasonDialog.this.selectedReason == item;
            }

            public void onClicked(DataView<ViewData> ca) {
                if (DiscountReasonDialog.this.selectedReason != item) {
                    if (DiscountReasonDialog.this.type == 0) {
                        IdRegistry.reasonItemTypeZero.track();
                    } else if (DiscountReasonDialog.this.type == 1) {
                        IdRegistry.reasonItemTypeOne.track();
                    }

                    DiscountReasonDialog.this.selectedReason = item;
                    boolean isOther = DiscountReasonDialog.this.selectedReason == DiscountReasonDialog.this.otherReason;
                    if (!isOther) {
                        DiscountReasonDialog.this.otherReasonField.setText("");
                    }

                    DiscountReasonDialog.this.otherReasonField.setEditable(isOther);
                    // reload redraws the list so each isSelected reflects the new choice.
                    listView.reload();
                    if (isOther) {
                        DiscountReasonDialog.this.otherReasonField.hasOwnerText();
                    }

                }
            }
        };
    }
}
