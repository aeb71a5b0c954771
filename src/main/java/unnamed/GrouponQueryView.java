/*
 * Shows a dialog with an on-screen numeric keypad for entering a group-buying coupon code, checks
 * the code's length when the user confirms, and queries the code on a client task. show builds the
 * dialog and registers this object as both the key listener and the dialog callback, so onClick
 * edits the input text and onClicked starts GroupQueryTask. The task writes its result into the
 * shared coupon and queryResult fields, then shows a failure message, posts a mismatch
 * confirmation, or posts UseGrouponView. isMtType3 on the check source picks the query path: one
 * loads a CouponInfo by key and converts it with toCoupon, the other gets a GrouponCheckResult
 * from the codec. show must run before any key press, because it creates inputField and
 * suggestAdapter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GrouponQueryView implements ClickCallback, ClickListener3 {

    /**
     * Source of the order, order detail, pay checker and check source that every step reads;
     * released when the user cancels.
     */
    public final QueryContext context;
    public InputField inputField;
    /**
     * Formatter that applyInput runs every edit through; assigned in show.
     */
    public InputFormatter suggestAdapter;
    /**
     * Codec result, or the converted CouponInfo on the other path; reset to null at the start of
     * each query and read later by the mismatch dialogs.
     */
    public GrouponCheckResult coupon;
    /**
     * Result of the key lookup path; stays null on the codec path.
     */
    public CouponInfo queryResult;
    /**
     * Dialog opened by show; the task closes it once a query succeeds.
     */
    public ConfirmDialogView2 dialog;
    /**
     * Taken at construction, so UseGrouponView gets the time since the view was created rather
     * than since the confirm press.
     */
    public final long startTime;

    /**
     * Sends two page-view events before storing the context.
     */
    public GrouponQueryView(QueryContext easyOrderParam) {
        super();
        EcoConstants.SET_A_PV.send();
        EcoConstants.SET_C_PV.send();
        context = easyOrderParam;
        startTime = Clock.now();
    }

    public void show() {
        AppLog.debugFormat("GrouponQueryView", "show GrouponQueryView %s", context.getOrder());
        ViewFactory presenter = context.getOrderDetail().getHost();
        PanelBuilder panel = presenter.createColumn();
        panel.setSpacing(-1250066);

        PanelBuilder inputPanel = presenter.newLayout();
        // Empty initial text; the second argument is shown as the placeholder.
        this.inputField = presenter.newInputField("", "请输入团购券验证码");
        LayoutParams params = new LayoutParams(-1, -2);
        params.setGravity(16);
        params.setMarginsFrom(presenter, 20, 0, 20, 0);
        inputPanel.insertChild(this.inputField, params);
        this.inputField.setGravity3(1);
        this.inputField.setSingleLine(true);
        TextStyle inputStyle = presenter.createTextStyle(26);
        this.inputField.setStyle(inputStyle);

        InputField inputField = this.inputField;
        ProtocolCodec protocolCodec = context.getPayChecker();
        FoodCheckRecord checkRecord = context.getCheckSource();
        // The code length for this check type comes from readCount and sizes the formatter.
        int couponLength = protocolCodec.readCount(checkRecord.getCheckType());
        InputFormatter adapter = new InputFormatter(presenter, inputField, couponLength);
        // The assignment inside the call stores the same formatter in suggestAdapter, which
        // applyInput depends on.
        inputField.setValidator(suggestAdapter = adapter);

        inputField = this.inputField;
        // Gaining focus does nothing; losing it only reports an event.
        inputField.setFocusListener(new ObserverRegistry() {

            @Override
            public void addObserver(View2 item) {

            }

            @Override
            public void removeObserver(View2 item) {
                IdRegistry.INPUT_OBSERVER_REMOVED.report();
            }
        });

        params = new LayoutParams(presenter, -1, 70);
        panel.insertChild(inputPanel, params);

        // One unit converted to pixels serves as the gap between keys and below each row.
        int spacing = presenter.toPx(1);
        int rowMargin = spacing;
        params = new LayoutParams(presenter, -1, 90);
        params.setMargins(spacing, 0, spacing, rowMargin);
        TextStyle labelStyle = presenter.createTextStyle(32);
        int keySpacing = spacing;
        // Rows start at 1, 4 and 7 for the digits 1 to 9; start value 0 builds the bottom row of
        // blank cell, 0 and delete.
        addKeypadRow(presenter, panel, params, labelStyle, keySpacing, 1);
        addKeypadRow(presenter, panel, params, labelStyle, keySpacing, 4);
        addKeypadRow(presenter, panel, params, labelStyle, keySpacing, 7);
        addKeypadRow(presenter, panel, params, labelStyle, keySpacing, 0);

        PanelBuilder wrapper = presenter.newLayout();
        panel.pack();
        params = new LayoutParams(presenter, 540, -2);
        params.setGravity(17);
        wrapper.insertChild(panel, params);
        // The cancel button reads "cancel" when the host can revoke, otherwise "no verification
        // needed".
        String cancelText = context.getHost().canRevoke() ? "取消" : "不需要验证";
        ActivityHost activityHost = context.getOrderDetail().getMainView();
        wrapper.pack();
        ConfirmDialogView2 dialog = new ConfirmDialogView2(activityHost, "团购券验证", wrapper);
        dialog.setShowCloseButton(true);
        dialog.setButtonTexts(cancelText, "立即验证");
        dialog.setShowDivider(false);
        this.dialog = dialog;
        // Passing this routes both buttons to onClicked.
        dialog.showWithHeight(610, this);
        // Focus is requested after the dialog is shown.
        this.inputField.requestFocus();
    }

    /**
     * The id is stored on the key and read back in onClick; digit keys use their value plus one,
     * so digit 0 gets id 1 and no key uses id 0, which onClick ignores.
     */
    public final ControllerView createKeyButton(ViewFactory presenter, TextStyle style, String label, int index) {
        ControllerView key = presenter.newLabel(label, style);
        key.setId(index);
        key.setBackgroundColor(Color.WHITE);
        key.setTextSize(12);
        key.setGravity(0);
        key.setListener(this);
        return key;
    }

    /**
     * Adds one row of three equally weighted cells to the panel, all sharing the row layout params
     * passed in.
     */
    public final void addKeypadRow(ViewFactory presenter, PanelBuilder panel, LayoutParams params, TextStyle style, int spacing, int startValue) {
        PanelBuilder row = presenter.newRow();
        panel.insertChild(row, params);
        for (int i = 0; i < 3; i++) {
            View2 key;
            if (startValue == 0) {
                if (i == 0) {
                    // The bottom-left cell is an empty frame with no listener, so it ignores taps.
                    LayoutHolder layout = presenter.newFrameLayout();
                    key = layout;
                    layout.pack();
                } else if (i == 1) {
                    // Digit 0 gets id 1, which onClick turns back into "0".
                    key = createKeyButton(presenter, style, "0", 1);
                } else {
                    LayoutHolder layout = presenter.newFrameLayout();
                    key = layout;
                    // Id 100 marks the delete key for onClick.
                    layout.setId(100);
                    layout.setTextSize(12);
                    layout.setClickListener(this);
                    PanelBuilder content = presenter.newLayout();
                    content.setAlpha((byte) 1);
                    content.setTitle("/img/bill/del.png");
                    content.pack();
                    LayoutParams contentParams = new LayoutParams(presenter, 46, 38);
                    contentParams.setGravity(17);
                    layout.setContent(content, contentParams);
                    layout.pack();
                }
            } else {
                // For example, start value 4 at i = 2 gives label "6" and id 7.
                int value = startValue + i;
                key = createKeyButton(presenter, style, String.valueOf(value), value + 1);
            }
            // Zero width with weight 1 splits the row evenly; only the middle cell gets side
            // margins, so there is a gap on each side of it.
            LayoutParams keyParams = new LayoutParams(0, -1);
            keyParams.setWeight(1);
            if (i == 1) {
                keyParams.setMargins(spacing, 0, spacing, 0);
            }
            row.insertChild(key, keyParams);
        }
    }

    /**
     * Returns null and leaves the field untouched when the formatter rejects the text; otherwise
     * writes the filtered text and returns it.
     */
    public final String applyInput(String value) {
        String filtered = suggestAdapter.filterInput(value);
        if (filtered != null) {
            inputField.setText(filtered);
        }
        return filtered;
    }

    @Override
    public void onClick(View2 item) {
        int keyIndex = item.getId();
        if (keyIndex > 0 && keyIndex < 11) {
            // getGravity and getMaxLength are read here as the selection start and end.
            int cursor = inputField.getGravity();
            int selectionEnd = inputField.getMaxLength();
            String current = inputField.getText();
            String digit = String.valueOf(keyIndex - 1);
            String next;
            if (cursor == selectionEnd) {
                // With no selection, a cursor past the end or negative appends the digit;
                // otherwise the digit is inserted at the cursor.
                if (cursor >= current.length() || cursor < 0) {
                    next = current + digit;
                } else {
                    next = current.substring(0, cursor) + digit + current.substring(cursor);
                }
            } else {
                // A selected range is replaced by the digit.
                next = current.substring(0, cursor) + digit + current.substring(selectionEnd);
            }
            String applied = applyInput(next);
            // A rejected edit leaves text and cursor unchanged.
            if (applied == null) {
                return;
            }
            int newCursor;
            // A cursor at the old end moves to the new end. Elsewhere it advances by 2 when cursor
            // % 5 is 4, else by 1, capped at the new length: cursor 4 goes to 6, cursor 3 to 4.
            if (cursor == current.length()) {
                newCursor = applied.length();
            } else {
                int step = cursor % 5 == 4 ? 2 : 1;
                newCursor = Math.min(cursor + step, applied.length());
            }
            // Both arguments get the same value, which collapses the selection at newCursor.
            inputField.setPadding(newCursor, newCursor);
        } else if (keyIndex == 100) {
            // Delete only acts on non-empty text; any exception in the index arithmetic is logged
            // and the press is dropped.
            String current = inputField.getText();
            if (current.length() > 0) {
                try {
                    int cursor = inputField.getGravity();
                    int selectionEnd = inputField.getMaxLength();
                    if (cursor == selectionEnd) {
                        // A collapsed cursor at 0 has nothing before it, so nothing is deleted.
                        if (cursor > 0) {
                            // A space before the cursor is stepped over, so the digit before it is
                            // removed instead: in "1234 5" with the cursor at 5, cursor becomes 4
                            // and next is "123" + " 5".
                            if (current.charAt(cursor - 1) == ' ') {
                                cursor--;
                            }
                            String next = current.substring(0, cursor - 1) + current.substring(cursor);
                            String applied = applyInput(next);
                            if (applied == null) {
                                return;
                            }
                            // The cursor lands one before the adjusted position, capped at the new
                            // length; 3 in the example above.
                            int newCursor = Math.min(cursor - 1, applied.length());
                            inputField.setPadding(newCursor, newCursor);
                        }
                    } else {
                        // A selection is removed and the cursor is placed at its start.
                        String next = current.substring(0, cursor) + current.substring(selectionEnd);
                        String applied = applyInput(next);
                        if (applied == null) {
                            return;
                        }
                        inputField.setPadding(cursor, cursor);
                    }
                } catch (Throwable throwable) {
                    AppLog.error("GrouponQueryView", throwable);
                }
            }
        }
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            EcoConstants.SET_C_MC_R.send();
            long startTime = Clock.now();
            // Spaces are removed before the length checks and the query.
            String id = inputField.getText().replace(" ", "");
            AppLog.debugFormat("GrouponQueryView", "id=%s", id);
            ModuleRegistry2 registry = context.getOrderDetail();
            ProtocolCodec protocolCodec = context.getPayChecker();
            FoodCheckRecord checkRecord = context.getCheckSource();
            // The upper limit comes from getStatus for the check type, the lower limit is fixed at
            // 4: with a limit of 12, both "123" and a 13-digit code are rejected.
            int maxLength = protocolCodec.getStatus(checkRecord.getCheckType());
            if (id.length() < 4) {
                registry.getMainView().showMessage("验证码长度不能小于4");
                IdRegistry.INVALID_CODE_LENGTH.report();
                return false;
            }
            if (id.length() > maxLength) {
                registry.getMainView().showMessage("验证码长度不能大于" + maxLength);
                IdRegistry.INVALID_CODE_LENGTH.report();
                return false;
            }
            EcoConstants.SET_C_MC_Y.send();
            // showLoading returns the runnable that hides the indicator; the task runs it when the
            // query ends.
            Runnable hideProgress = registry.getMainView().showLoading(null, "查询中...");
            // The query runs on the client task with its own start time, which is used for the
            // duration event.
            registry.getClientTask().addItem(new GroupQueryTask(this, registry, id, protocolCodec, checkRecord, startTime, hideProgress));
            return false;
        }
        EcoConstants.SET_C_MC_Q.send();
        // On cancel, the group-buying notice appears unless the check source is MtType3, and then
        // the context is released.
        if (!context.getCheckSource().isMtType3()) {
            CouponItem.showGrouponNotice(context.getOrderDetail());
        }
        context.release();
        return true;
    }

    // Queries the entered coupon code in the background and opens the redemption view on success.
    private final class GroupQueryTask implements UpgradeTaskCallback {

        private final GrouponQueryView view;
        private final ModuleRegistry2 appContext;
        private final String couponId;
        private final ProtocolCodec codec;
        private final FoodCheckRecord checkRecord;
        private final long startTime;
        private final Runnable hideProgress;

        GroupQueryTask(GrouponQueryView view, ModuleRegistry2 appContext, String couponId, ProtocolCodec codec, FoodCheckRecord checkRecord, long startTime, Runnable hideProgress) {
            this.view = view;
            this.appContext = appContext;
            this.couponId = couponId;
            this.codec = codec;
            this.checkRecord = checkRecord;
            this.startTime = startTime;
            this.hideProgress = hideProgress;
        }

        @Override
        public int doTask(ElementFactory factory, int mode) {
            // The flag chosen here decides both the query path and how the result is read below.
            boolean vipType = getContext(view).getCheckSource().isMtType3();
            // Both fields are cleared, so a result left from an earlier attempt cannot pass the
            // check after a failed query.
            view.coupon = null;
            view.queryResult = null;
            try {
                // The pay rules get the current view amount before either query runs.
                appContext.getPay().getPayRules().setAmount(getContext(view).getView().getValue());
                if (vipType) {
                    view.queryResult = factory.getServiceDataSource().loadByKey(couponId);
                    AppLog.debugFormat("GrouponQueryView", "result=%s", view.queryResult);
                } else {
                    Map<String, String> params = appContext.getPay().getPayExtras(checkRecord.getCheckType());
                    view.coupon = codec.openChannel(checkRecord.getCheckType(), params, couponId);
                    AppLog.debugFormat("GrouponQueryView", "result=%s", view.coupon);
                }
                JsonObject2 data = new JsonObject2();
                data.putLong("GroupBuying_duration", Clock.now() - startTime);
                data.putObject("GroupBuying_result", view.queryResult);
                data.putString("GroupBuying_id", couponId);
                EcoConstants.SET_A_MV.sendWithParams(data);
            } catch (Throwable throwable) {
                AppLog.error("GrouponQueryView", throwable);
            }
            // The loading indicator is hidden before any message or dialog appears.
            hideProgress.run();
            // && binds tighter than ||. On the lookup path coupon is still null here, so each path
            // is judged by its own result field.
            if (vipType && view.queryResult != null || view.coupon != null) {
                if (vipType) {
                    if (!view.queryResult.isSuccess()) {
                        EcoConstants.SET_C_MV_T.send();
                        // The failure text selects an extra event: one for a wrong code, another
                        // for an already used code; the message is shown either way.
                        if (view.queryResult.getMessage().contains("券码错误")) {
                            EcoConstants.SET_C_MC_N.send();
                        } else if (view.queryResult.getMessage().contains("已使用")) {
                            EcoConstants.SET_C_MC_O.send();
                        }
                        appContext.getMainView().showMessage("券查询失败，" + view.queryResult.getMessage());
                    } else {
                        ServerOrder order = getContext(view).getOrder().getServerOrder();
                        String errorMessage = "";
                        int couponType = view.queryResult.getCouponType();
                        // Type 2 needs the order to contain the coupon's food; type 1 needs the
                        // order to contain a paid food outside the coupon's list. Other types skip
                        // both checks.
                        if (couponType == 2) {
                            if (!applyMatchingFood(view.queryResult, order)) {
                                EcoConstants.SET_C_MC_P.send();
                                errorMessage = "券适用菜品为 " + view.queryResult.getFoodListText() + "\n当前订单不包含需支付的此菜品！";
                            }
                        } else if (couponType == 1) {
                            if (!hasExcludedFood(view.queryResult, order)) {
                                EcoConstants.SET_C_MC_P.send();
                                errorMessage = "券不适用菜品为 " + view.queryResult.getFoodListText() + "\n当前订单只包含这些需支付菜品！";
                            }
                        }
                        // A non-blank error shows a dialog and returns at once; the query dialog
                        // stays open so the code can be changed.
                        if (!TextUtils2.isNullOrBlank(errorMessage)) {
                            IdRegistry.COUPON_NOT_APPLICABLE.report();
                            appContext.getMainView().showMessageDialog("券不可用", errorMessage, new ClickCallback() {

                                @Override
                                public boolean onClicked(boolean ok) {
                                    return true;
                                }
                            });
                            return 0;
                        } else {
                            EcoConstants.SET_A_PD.send();
                            EcoConstants.SET_C_PD.send();
                            getDialog(view).close();
                            // The lookup result is converted so UseGrouponView gets the same
                            // result type as the codec path.
                            view.coupon = view.toCoupon(view.queryResult);
                            EcoConstants.SET_C_MV_U.send();
                            appContext.getHost().post(new UseGrouponView(getContext(view), view.coupon, couponId, getStartTime(view)));
                        }
                    }
                } else if (!view.coupon.isSuccess()) {
                    appContext.getMainView().showMessage("券查询失败，" + view.coupon.getErrMsg());
                } else {
                    getDialog(view).close();
                    // For types other than 2, the coupon value must match the view amount within
                    // 0.001: 50.00 against 49.99 differs by 0.01 and opens the amount mismatch
                    // dialog.
                    if (getContext(view).getCheckSource().getType() != 2) {
                        double balance = getContext(view).getView().getValue() - view.coupon.getValue();
                        if (balance > 0.001 || balance < -0.001) {
                            getContext(view).getOrderDetail().getHost().post(new AmountMismatchDialog(this));
                            return 0;
                        }
                    } else {
                        // For type 2, the name of the food registered for the view must equal the
                        // coupon description, or the food mismatch dialog opens.
                        String foodName = appContext.getFood().getFoodName(getContext(view).getView().getGrouponInfo().getFoodId());
                        AppLog.debugFormat("GrouponQueryView", "foodName='%s' desc=%s", foodName, view.coupon.getDesc());
                        if (!TextUtils2.equalsNullSafe(foodName, view.coupon.getDesc())) {
                            getContext(view).getOrderDetail().getHost().post(new FoodMismatchDialog(this));
                            return 0;
                        }
                    }
                    appContext.getHost().post(new UseGrouponView(getContext(view), view.coupon, couponId, getStartTime(view)));
                }
            } else {
                IdRegistry.QUERY_FAILED.report();
                appContext.getMainView().showMessage("券查询失败，未知错误");
            }
            // Runs hideProgress once more through onCancelUpgradePermission before returning.
            onCancelUpgradePermission(mode);
            return 0;
        }

        @Override
        public void onCancelUpgradePermission(int mode) {
            hideProgress.run();
        }

        /**
         * Asks whether to continue when the coupon description does not match the registered food;
         * only the confirm button posts UseGrouponView with the stored coupon.
         */
        private final class FoodMismatchDialog implements Runnable {

            private final GroupQueryTask task;

            FoodMismatchDialog(GroupQueryTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                ViewFactory app = getContext(task.view).getOrderDetail().getHost();
                PanelBuilder panel = app.newPanel();
                TextItem message = app.newLabel("", app.getTextStyle(16));
                message.setGravity(0);
                message.setHint("已选择的券类型与券内容不匹配,是否继续验券?");
                LayoutParams params = new LayoutParams(-1, 0);
                params.setWeight(1);
                params.setMarginsFrom(app, 0, 10, 0, 12);
                panel.insertChild(message, params);
                ConfirmDialogView2 dialog = new ConfirmDialogView2(getContext(task.view).getOrderDetail().getMainView(), "提 示", panel);
                dialog.setShowCloseButton(true);
                dialog.setButtonTexts("取消", "确定");
                dialog.setShowDivider(false);
                // Either button returns true from the confirm callback; only confirm continues.
                dialog.showWithHeight(300, new FoodMismatchConfirm(this));
            }

            private final class FoodMismatchConfirm implements ClickCallback {

                private final FoodMismatchDialog task1;

                FoodMismatchConfirm(FoodMismatchDialog task) {
                    task1 = task;
                }

                @Override
                public boolean onClicked(boolean ok) {
                    if (ok) {
                        task1.task.appContext.getHost().post(new UseGrouponView(getContext(task1.task.view), task1.task.view.coupon, task1.task.couponId, getStartTime(task1.task.view)));
                    }
                    return true;
                }
            }
        }

        /**
         * Asks whether to continue when the coupon value differs from the registered amount,
         * showing the value with two decimals.
         */
        private final class AmountMismatchDialog implements Runnable {

            private final GroupQueryTask task;

            AmountMismatchDialog(GroupQueryTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                ViewFactory app = getContext(task.view).getOrderDetail().getHost();
                PanelBuilder panel = app.newPanel();
                TextItem message = app.newLabel("", app.getTextStyle(16));
                message.setGravity(0);
                message.setHint("券面值为" + NumericUtils.formatTwoDecimalsNoNegZero(task.view.coupon.getValue()) + "与系统登记不符，是否继续验券？");
                LayoutParams params = new LayoutParams(-1, 0);
                params.setWeight(1);
                params.setMarginsFrom(app, 0, 10, 0, 12);
                panel.insertChild(message, params);
                ConfirmDialogView2 dialog = new ConfirmDialogView2(getContext(task.view).getOrderDetail().getMainView(), "券金额不匹配", panel);
                dialog.setShowCloseButton(true);
                dialog.setButtonTexts("取消", "确定");
                dialog.setShowDivider(false);
                dialog.showWithHeight(300, new AmountMismatchConfirm(this));
            }

            private final class AmountMismatchConfirm implements ClickCallback {

                private final AmountMismatchDialog task1;

                AmountMismatchConfirm(AmountMismatchDialog task) {
                    task1 = task;
                }

                @Override
                public boolean onClicked(boolean ok) {
                    if (ok) {
                        AppLog.debug("GrouponQueryView", "券金额不匹配并点击确定");
                        task1.task.appContext.getHost().post(new UseGrouponView(getContext(task1.task.view), task1.task.view.coupon, task1.task.couponId, getStartTime(task1.task.view)));
                    }
                    return true;
                }
            }
        }

    }

    /**
     * Static accessors let the nested task and dialog classes read the outer view's fields.
     */
    public static ConfirmDialogView2 getDialog(GrouponQueryView view) {
        return view.dialog;
    }

    public static long getStartTime(GrouponQueryView view) {
        return view.startTime;
    }

    public static QueryContext getContext(GrouponQueryView view) {
        return view.context;
    }

    /**
     * Returns true when the order has a paid item (not gift, not refund) or combo whose name is
     * missing from the coupon's comma-separated food list, and then refreshes the coupon's food
     * ids. A list "A,B" with order items A and C leaves [C] and returns true; items A and B leave
     * nothing and return false. A null coupon or order returns false.
     */
    public boolean hasExcludedFood(CouponInfo coupon, ServerOrder order) {
        if (null != coupon && null != order) {
            ArrayList<String> excludeFood = ArrayUtils3.toNonNullList(coupon.getFoodListText().split(","));
            OrderDetail2[] selectedOrdered = order.getFoods();
            List<String> orderedFood = new ArrayList<String>();
            if (null != selectedOrdered && selectedOrdered.length > 0) {
                for (int i = 0; i < selectedOrdered.length; i++) {
                    if (!selectedOrdered[i].isGift() && !selectedOrdered[i].isRefund()) {
                        orderedFood.add(selectedOrdered[i].getFoodInfo().getName());
                    }
                }
            }
            ComboFood[] comboFoods = order.getComboFoods();
            if (null != comboFoods && comboFoods.length > 0) {
                for (int i = 0; i < comboFoods.length; i++) {
                    if (!comboFoods[i].isGift() && !comboFoods[i].isRefund()) {
                        orderedFood.add(comboFoods[i].getComboInfo().getName());
                    }
                }
            }
            // removeAll drops every occurrence of each listed name, so repeated items are removed
            // too.
            orderedFood.removeAll(excludeFood);
            if (!orderedFood.isEmpty()) {
                refreshExcludeFoodId(coupon, order);
                return true;
            }
        }
        return false;
    }

    /**
     * For each coupon food, looks up the id registered under its name and replaces the coupon's id
     * when the lookup is non-empty and differs. Does nothing for an empty food list or a null
     * order.
     */
    public final void refreshExcludeFoodId(CouponInfo coupon, ServerOrder order) {
        FoodInfo2[] orderedFoods = coupon.getFoodList();
        if (ArrayUtils3.sizeOfObjects(orderedFoods) != 0 && order != null) {
            ModuleRegistry2 registry = context.getOrder().getAppContext();
            for (FoodInfo2 orderedFood : orderedFoods) {
                String foodId = registry.getFood().findFoodId(orderedFood.getFoodName());
                if (TextUtils2.isNotEmpty(foodId) && !foodId.equals(orderedFood.getFoodId())) {
                    AppLog.debugFormat("GrouponQueryView", "groupCoupon ExcludeFoodId refresh, %s change to %s", orderedFood.getFoodId(), foodId);
                    orderedFood.setFoodId(foodId);
                }
            }
        }
    }

    /**
     * Matches only the first name in the coupon's list, checking regular items before combos. The
     * first paid item with that name has its id reconciled and the method returns true; no match,
     * or a null coupon or order, returns false.
     */
    public boolean applyMatchingFood(CouponInfo coupon, ServerOrder order) {
        if (null != coupon && null != order) {
            OrderDetail2[] selectedOrdered = order.getFoods();
            String food = coupon.getFoodListText().split(",")[0];
            // With no food ids, an empty string is compared instead.
            String foodId = coupon.getFoodIds().isEmpty() ? "" : coupon.getFoodIds().get(0);
            if (null != selectedOrdered && selectedOrdered.length > 0) {
                for (int i = 0; i < selectedOrdered.length; i++) {
                    OrderDetail2 orderDetail = selectedOrdered[i];
                    if (null != orderDetail && !orderDetail.isGift() && !orderDetail.isRefund()
                            && TextUtils2.equalsNullSafe(orderDetail.getName(), food)) {
                        updateFoodId(orderDetail, coupon, foodId);
                        return true;
                    }
                }
            }
            ComboFood[] comboFoods = order.getComboFoods();
            if (null != comboFoods && comboFoods.length > 0) {
                for (int i = 0; i < comboFoods.length; i++) {
                    OrderDetail2 orderDetail = comboFoods[i];
                    if (null != orderDetail && !orderDetail.isGift() && !orderDetail.isRefund()
                            && TextUtils2.equalsNullSafe(orderDetail.getName(), food)) {
                        updateFoodId(orderDetail, coupon, foodId);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * When the order item's food id differs from the given id, the first coupon food takes the
     * order item's item id; the coupon's food list must then have at least one entry.
     */
    public final void updateFoodId(OrderDetail2 orderDetail, CouponInfo coupon, String foodId) {
        if (!orderDetail.getFoodId().equals(foodId)) {
            AppLog.debugFormat("GrouponQueryView", "groupCoupon foodId refresh, %s change to %s", foodId, orderDetail.getFoodId());
            coupon.getFoodList()[0].setFoodId(orderDetail.getFoodInfo().getItemId());
        }
    }

    /**
     * Builds the codec-style result from a lookup result. Value, price and discount are divided by
     * 100 (2990 becomes 29.9), while the DealInfo keeps the undivided amounts; the deal counts as
     * a voucher only for coupon type 1.
     */
    public GrouponCheckResult toCoupon(CouponInfo coupon) {
        GrouponCheckResult item = new GrouponCheckResult();
        item.setDesc(coupon.getDealTitle());
        item.setNum(coupon.getMaxCount());
        item.setValue(coupon.getDealValue() / 100f);
        item.setPrice(coupon.getDealPrice() / 100f);
        item.setDiscount(coupon.getRealMoney() / 100f);
        item.setTime(Clock.formatTime(coupon.getCouponEndTime()));
        item.setTags(coupon.getFoodIds().toArray(new String[coupon.getFoodIds().size()]));
        item.setRank(coupon.getCode());
        DealInfo dealInfo = new DealInfo();
        dealInfo.setCount(coupon.getMaxCount());
        dealInfo.setCouponBuyPrice(coupon.getDealPrice());
        dealInfo.setCouponCode(coupon.getCouponCode());
        dealInfo.setCouponEndTime(Clock.formatTime(coupon.getCouponEndTime()));
        dealInfo.setDealBeginTime(Clock.formatTime(coupon.getDealBeginTime()));
        dealInfo.setDealId(coupon.getDealId());
        dealInfo.setDealPrice(coupon.getDealPrice());
        dealInfo.setDealTitle(coupon.getDealTitle());
        dealInfo.setDealValue(coupon.getDealValue());
        dealInfo.setMessage(coupon.getMessage());
        dealInfo.setMinConsume(coupon.getMinConsume());
        dealInfo.setVoucher(coupon.getCouponType() == 1);
        item.setGrouponInfo(dealInfo);
        return item;
    }


}
