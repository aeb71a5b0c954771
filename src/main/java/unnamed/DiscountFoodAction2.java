package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiscountFoodAction2 extends TableItemHolder implements Counter, TaskHandler, PassListener {

    public ModuleRegistry2 context;
    public GridRenderer reasonList;
    public int discountRate;//0-100
    public String discountReason;
    public boolean otherSelected;
    public DataListView reasonSelector;
    public DataListView2<BaseItemView, ViewData> reasonGroup;
    public InputField discountInput;
    public WrapperView priceInput;
    public WrapperView reasonInput;
    public ConfirmDialogView2 dialog;
    public NameValuePair[] reasonItems;
    public Runnable pendingTask;
    public OperationLogEntry discountSettings = new OperationLogEntry();
    public CallbackHost upgradeInfo = null;

    public DiscountFoodAction2(ModuleRegistry2 context, ServerOrder cart, OrderItemData item, TableOrderInfo table) {
        super(context, cart, item, table);
        this.context = context;
        this.reasonItems = this.context.getDic().getReasons(9);
    }

    public static DiscountDetail getDiscount(DiscountFoodAction2 action) {
        return action.buildDiscount();
    }

    public static ModuleRegistry2 getContext(DiscountFoodAction2 action) {
        return action.context;
    }

    public static double computeRateFor(DiscountFoodAction2 action, DiscountDetail discount, OrderItemData food) {
        return action.computeDiscountRate(discount, food);
    }

    public static boolean isDiscountUnchanged(DiscountFoodAction2 action, DiscountDetail left, DiscountDetail right) {
        return action.isSameDiscount(left, right);
    }

    public static String getDiscountReason(DiscountFoodAction2 action) {
        return action.discountReason;
    }

    public static ConfirmDialogView2 getDialog(DiscountFoodAction2 action) {
        return action.dialog;
    }

    @Override
    public void doTask(ElementFactory factory) {
        if (TextUtils2.isNullOrEmpty(discountReason)) {
            AuditClientRequest.AuditClientRequestBuilder builder = AuditClientRequest.builder();
            builder.fieldName("discountReasons");
            builder.value(discountReason);
            builder.dicType(9);
            AuditClientRequest request = builder.build();
            context.getPorsche().dispatch(this, pendingTask, request);
        } else {
            IoUtils2.runSafely(pendingTask);
            onPass();
        }
    }

    @Override
    public boolean onClicked(boolean discount) {
        if (discount) {
            IdRegistry.DISCOUNT_FOOD_SUBMIT.record();
            pendingTask = context.getPorsche().takeTask();
            context.getClientTask().addListener((TaskHandler) this);
            return false;
        } else {
            IdRegistry.DISCOUNT_FOOD_CANCEL.record();
        }
        return true;
    }

    @Override
    public void onPass() {
        ViewFactory factory = context.getHost();
        factory.runOnUi(new DiscountConfirm(this));
    }

    public void show() {
        IdRegistry.DISCOUNT_FOOD_SHOW.record();
        final ViewFactory factory = context.getHost();

        PanelBuilder titlePb = factory.createPanel();

        GridRenderer boxRenderer = new GridRenderer(factory);

        TextStyle textStyle = factory.createTextStyle(18);
        View2 titleTv = factory.createLabel("折 扣",textStyle);
        titlePb.addChild(titleTv);

        reasonGroup = factory.createListView(boxRenderer);

        final DiscountDetail user = config.getSelectedDiscount();
        if (user == null) {
            this.discountRate = 100;
        } else {
            this.discountRate = user.isPrice() ? 0 : user.getDiscount();
        }

        LayoutParams groupParams = new LayoutParams(0, -1);
        groupParams.setWeight(1);
        groupParams.setMarginsFrom(factory, 20, 0, 0, 0);
        titlePb.insertChild(reasonGroup, groupParams);
        ArrayList itemList = new ArrayList();

        for (int percent = 100; percent >= 40; percent -= 10) {
            itemList.add(new PercentItem(percent, this));
        }

        PanelBuilder panel = factory.createBox();
        PanelBuilder inputBox = factory.createBox();
        inputBox.setTitle("/img/input+.png");
        inputBox.setAlpha((byte) 1);

        discountInput = factory.createInputField();
        LayoutParams params1 = new LayoutParams(factory, 80, -2);
        params1.setGravity(17);
        params1.setMarginsFrom(factory,0,5,0,5);
        inputBox.insertChild(discountInput, params1);

        inputBox.setBackgroundColor(Color.WHITE);
        inputBox.pack();

        panel.insertChild(inputBox, new LayoutParams(-1, -1));
        itemList.add(new PercentItem(0,this,panel));

        discountInput.setStyle(factory.createStyle(1, 20));
        discountInput.setAlignment(0);
        discountInput.setSingleLine(true);
        discountInput.setText(discountRate > 0 ? String.valueOf(discountRate) : "");
        discountInput.setValidator(new RangeValidator(0, 0.0, 100.0) {

            @Override
            public boolean checkChange(String beforeText, String afterText) {
                boolean checkResult = super.checkChange(beforeText, afterText);
                if (checkResult) {
                    if (priceInput != null) {
                        priceInput.setText("");
                    }
                    discountRate = NumericUtils.parseLeadingInt(afterText);
                    reasonGroup.notifyDataChanged();
                    reasonGroup.repaint();
                }
                return checkResult;
            }
        });
        discountInput.setFocusListener(new ObserverRegistry() {
            @Override
            public void removeObserver(View2 v) {
                IdRegistry.DISCOUNT_FOOD_INPUT_DISCOUNT.record();
            }

            @Override
            public void addObserver(View2 v) {
            }
        });

        this.reasonGroup.setData(itemList);

        PanelBuilder vertical = factory.createBox();

        PanelBuilder column = factory.createColumn();
        int itemHeight = factory.toPx(50);
        int groupHeight = itemHeight * 2 + factory.toPx(20);

        //折扣所在的按钮组
        column.insertChild(titlePb, new LayoutParams(-1, groupHeight));

        if (!config.isCombo()) {//组合无法改价
            PanelBuilder pricePanel = buildPriceEditor(factory, user);
            LayoutParams params = new LayoutParams(-1, itemHeight);
            params.setMarginsFrom(factory, 0, 20, 303, 0);

            column.insertChild(pricePanel, params);
        }
        buildReasonPanel(column);

        LayoutParams columnParams = new LayoutParams(-1, -1);
        columnParams.setMarginsFrom(factory, 30, 20, 30, 25);
        vertical.insertChild(column, columnParams);

        String itemSum = config.getPriceLabel();
        try {
            if (config.isCombo()) {
                ComboFood combo = (ComboFood) config.getOrderItem();
                itemSum = NumericUtils.formatCentsAsString(combo.getComboInfo().getVipPrice());
            }
        } catch (Exception e) {
            AppLog.error("DiscountFoodAction", e.toString());
        }

        int dialogHeight;
        if (config.isCombo()) {//组合
            dialogHeight = 380;
        } else {
            dialogHeight = 430;
        }
        if (!hasFewReasons()) {
            dialogHeight += 150;
        } else {
            dialogHeight += 80;
        }

        dialog = new ConfirmDialogView2(context.getMainView(), "折　扣", vertical);
        dialog.showSizedWithMessage(800, dialogHeight, this, config.formatPriceText(itemSum));
    }


    /**
     * 获取折扣原因选择框的高度
     *
     * @return 原因选择框的高度
     */
    public final int getReasonHeight() {
        int height = reasonList.getDefaultHeight();
        int padding = context.getHost().toPx(20);

        return hasFewReasons() ? height : height * 2 + padding;
    }

    /**
     * 判断是否有少量的原因
     *
     * @return true 当有少量原因时 （3个或更少原因）
     */
    public final boolean hasFewReasons() {
        return this.reasonItems == null || this.reasonItems.length <= 3;
    }

    /**
     * 创建原因面板
     *
     * @param parent 包含原因面板的box控件
     */
    public final void buildReasonPanel(PanelBuilder parent) {
        final ViewFactory factory = context.getHost();
        // The other-reason input is an item whose data supplies its own view, which BaseItemView
        // shows in place of the label.
        this.reasonList = new GridRenderer(factory, 140, 50, 16);
        //创建控件容器
        PanelBuilder panel = factory.createPanel();

        int titleWidth = factory.toPx(18);

        LayoutParams titleParams = new LayoutParams();
        titleParams.setMarginsFrom(factory, 0, 0, 20, 0);
        reasonSelector = new DataListView<>(factory, "原 因", reasonList, false, titleWidth, titleParams);

        //设置原因项目
        View2 reasonView = reasonSelector.getPanel();
        int reasonHeight = this.getReasonHeight();
        panel.insertChild(reasonView, new LayoutParams(-1, reasonHeight));
        ArrayList<ViewData> items = buildReasonItems();
        reasonSelector.setItems(items);
        reasonSelector.getPanel().setObserver(new ObserverRegistry() {
            @Override
            public void removeObserver(View2 v) {
                IdRegistry.DISCOUNT_FOOD_SELECT_REASON.record();
            }

            @Override
            public void addObserver(View2 v) {
            }
        });

        //打包
        panel.pack();

        LayoutParams panelParams = new LayoutParams(-1, -2);
        panelParams.setMarginsFrom(factory, 0, 20, 0, 25);
        parent.insertChild(panel, panelParams);
    }

    public final ArrayList<ViewData> buildReasonItems() {
        //获取折扣信息
        DiscountDetail user = config.getSelectedDiscount();

        // 重置折扣原因
        if (user != null) {
            this.discountReason = user.getDiscountReason();
        }

        //构造项目
        ArrayList<ViewData> items = new ArrayList<ViewData>();
        List<String> reasonNames = getReasonNames(this.reasonItems);//构造折扣原因

        otherSelected = !reasonNames.contains(this.discountReason);

        // 输入其它折扣原因排在最前
        items.add(buildViewItem(buildOtherReasonInput()));
        for (String reason : reasonNames) {
            items.add(buildReasonItem(reason));
        }

        return items;
    }

    /**
     * 构建折扣原因
     *
     * @param reason 折扣原因
     * @return 折扣原因列表项
     */
    public final ViewData buildReasonItem(final String reason) {
        return new BaseItem() {
            @Override
            public String getContent() {
                return reason;
            }// 显示折扣原因名称

            @Override
            public boolean isSelected() {

                return TextUtils2.equalsNullSafe(discountReason, reason);
            }// 是否选中折扣原因选项

            @Override
            public void onClicked(DataView<ViewData> viewDataCallback) {//单击折扣原因
                IdRegistry.DISCOUNT_FOOD_CLICK_PRESET_REASON.record();
                reasonInput.setText("");//清空其它原因输入框
                otherSelected = false;
                if (!TextUtils2.equalsNullSafe(discountReason, reason)) {
                    discountReason = reason;
                    reasonSelector.refresh();
                }// 重绘原因选择面板
            }
        };
    }

    /**
     * 构建显示指定视图的列表项
     *
     * @param view 显示的视图
     * @return 列表项
     */
    public final ViewData buildViewItem(final View2 view) {
        return new BaseItem() {
            @Override
            public String getContent() {
                return "";
            }

            @Override
            public boolean isSelected() {
                return false;
            }

            @Override
            public View2 getView() {
                return view;
            }// 显示其它折扣原因输入框

            @Override
            public void onClicked(DataView<ViewData> viewDataCallback) {
                reasonInput.getEditor().requestFocus();
            }
        };
    }

    // 创建改价编辑器
    public final PanelBuilder buildPriceEditor(ViewFactory factory, DiscountDetail detail) {
        PanelBuilder panel = factory.createRow();

        TextStyle textStyle = factory.createTextStyle(18);
        //标题
        View2 titleTv = factory.createLabel("改 价",textStyle);
        panel.insertChild(titleTv, new LayoutParams(16));

        InputField priceEditor = WrapperView.create(factory, textStyle);

        priceEditor.setHint("改价输入框");
        if (detail != null && detail.isPrice()) {
            //Set data
            priceEditor.setText(NumericUtils.formatCentsTrimmed(detail.getPrice()));
        }

        priceInput = new WrapperView(factory, textStyle, 10, priceEditor);
        priceInput.setListener(new RangeValidator(2, 0.0, RangeValidator.MAX_VALUE_BIG) {
            @Override
            public boolean checkChange(String beforeText, String afterText) {
                boolean checkResult = super.checkChange(beforeText, afterText);
                if (checkResult && afterText.length() > 0) {
                    discountRate = 0;
                    discountInput.setText("");
                    reasonGroup.notifyDataChanged();
                    reasonGroup.repaint();
                }
                return checkResult;
            }
        });
        priceInput.getView().setObserver(new ObserverRegistry() {
            @Override
            public void removeObserver(View2 v) {
                IdRegistry.DISCOUNT_FOOD_INPUT_PRICE.record();
            }

            @Override
            public void addObserver(View2 v) {
            }
        });

        //排列
        View2 priceView = priceInput.getView();
        LayoutParams params = new LayoutParams(0, -1);
        params.setWeight(1);
        params.setMarginsFrom(factory, 20, 0, 14, 0);
        panel.insertChild(priceView, params);
        panel.insertChild(factory.createLabel("元",textStyle), new LayoutParams(16));

        return panel;
    }

    public final DiscountDetail buildDiscount() {
        String priceText = priceInput != null ? priceInput.getText() : null;

        if (TextUtils2.isNullOrEmpty(priceText)) {
            loadPermissionData(context, discountSettings);
            DiscountDetail discount = new DiscountDetail("", discountRate, discountReason);
            discount.setMergerId(config.getSpec());
            discount.setFoodOpInfo(discountSettings);
            return discount;
        } else {
            DiscountDetail discount = new DiscountDetail();

            discount.setDiscount(100);
            discount.setIsPrice(true);
            loadPermissionData(context, discountSettings);
            discount.setPrice(NumericUtils.parseCents(priceText));
            discount.setDiscountReason(discountReason);
            discount.setFoodOpInfo(config.getOrderItem().getDiscountOpInfo());
            discount.setFoodOpInfo(discountSettings);
            return discount;
        }
    }

    public static void loadPermissionData(ModuleRegistry2 context, OperationLogEntry log) {
        SettingsStore settings = context.getSet();

        String tenant = settings != null ? settings.getTenant() : "";
        UserModule repository = context.getUser();
        User user = repository != null ? repository.findUser(tenant) : null;
        if (user != null) {
            log.setOpTime(Clock.now());
            log.setOpId(user.getNumberId());
            log.setPrivilegeName(user.getDisplayName());
        }
    }

    public final boolean isSameDiscount(DiscountDetail left, DiscountDetail right) {
        return left == null ?
                right == null :
                right != null && left.isPrice() == right.isPrice() &&
                        (right.isPrice() ?
                                //改价
                                right.getPrice() == left.getPrice() :
                                //否则折扣
                                right.getDiscount() == left.getDiscount() &&
                                        right.getDiscountReason().equals(left.getDiscountReason())
                                        && right.getMergerId().equals(left.getMergerId())
                        );
    }

    public final double computeDiscountRate(DiscountDetail discount, OrderItemData food) {
        if (discount == null) {//无折扣
            return 100;
        } else if (discount.isPrice()) {
            // 改价
            long cent = NumericUtils.parseCents(food.getPriceText());
            if (cent == 0) return 100;
            SoldOutFood[] additions = food.getOrderItem().getFoodAdditions();
            double total = (additions == null ? 0 : OrderDetail2.sumAdditionsInt(additions)) + discount.getPrice();
            return total * 100.0 / NumericUtils.parseCents(food.getPriceText());
        } else {
            return discount.getDiscount();
        }
    }

    @Override
    public int getCount() {
        return this.discountRate;
    }

    @Override
    public void setCount(int newCount) {
        IdRegistry.DISCOUNT_FOOD_SET_DISCOUNT.record();
        if (this.discountRate != newCount) {
            this.discountInput.setText(String.valueOf(newCount));
        }
    }

    public static boolean isWithinLimit(ModuleRegistry2 context, String username, double discount) {
        if (!"root".equalsIgnoreCase(username)) {
            UserModule repository = context.getUser();
            User user = repository.findUser(username);

            if (user == null) {
                return true;
            }
            long[] groups = user.getGroups();

            if (groups != null) {
                for (int i = 0; i < groups.length; i++) {
                    if (context.getUser().getAt(groups[i]).getDiscountLimit() <= 0.001 + discount) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }

    public final View2 buildOtherReasonInput() {
        final ViewFactory factory = context.getHost();

        PanelBuilder panel = factory.createBox();

        InputField reasonEditor = factory.createInputField(otherSelected ? discountReason : null, "输入其它折扣原因");
        reasonEditor.setSingleLine(true);
        reasonEditor.setStyle(factory.createTextStyle(14));
        reasonInput = new WrapperView(factory, factory.createTextStyle(14), 10, reasonEditor);
        reasonInput.setListener(new MaxLengthValidator(64) {
            @Override
            public boolean checkChange(String beforeText, String afterText) {
                boolean flag;
                if (!(flag = super.checkChange(beforeText, afterText))) {
                    return flag;
                }
                discountReason = afterText;
                if (TextUtils2.isNotEmpty(afterText) && !otherSelected) {
                    otherSelected = true;
                    reasonSelector.refresh();
                }
                return true;
            }
        });
        panel.insertChild(reasonInput.getView(), new LayoutParams(-1, -1));

        return panel;
    }

    public final List<String> getReasonNames(NameValuePair[] items) {
        if (items == null) {
            return Collections.emptyList();
        } else {
            List<String> names = new ArrayList<String>();
            for (NameValuePair item : items) {
                if (item != null) {
                    names.add(item.getValue());
                }
            }
            return names;
        }
    }
}
