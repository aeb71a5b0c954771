/*
 * Shows a confirmation dialog for redeeming group-buy coupons and carries out the redemption in a
 * queued task. run() calls show(), which lays out a title bar, an optional price-change notice and
 * a ticket-shaped panel that buildCountRow fills with a count stepper and the deal details, then
 * opens the dialog with this object as callback. onClicked reads the chosen count, queues the
 * redemption, and on success closes the dialog and posts a CancelGrouponView. show() must run
 * before onClicked, since it creates confirmDialog and countStepper.
 */
package unnamed;

import android.text.InputType;
import android.view.Gravity;

import com.px.cloud.db.groupon.GrouponCode;

import java.util.Arrays;

public class UseGrouponView implements ClickCallback, ClickListener3, Runnable {
    public final QueryContext context;
    public final GrouponCheckResult groupon;
    public final String grouponTitle;
    /**
     * The redemption task closes this dialog only on success.
     */
    public ConfirmDialogView2 confirmDialog;
    public NumberStepper countStepper;
    /**
     * Set in buildCountRow when the check source's isMt flag is true, and again in the task's
     * canRevoke branch, which then posts it instead of context.
     */
    public QueryContext pendingOrder;

    public UseGrouponView(QueryContext context, GrouponCheckResult result, String grouponTitle, long ignored) {
        this.context = context;
        this.groupon = result;
        this.grouponTitle = grouponTitle;
    }

    /**
     * With isButton false this just returns true. With it true, it returns false both when the
     * count is rejected and after the task is queued.
     */
    @Override
    public boolean onClicked(boolean isButton) {
        if (isButton) {
            UiEvents.CONFIRM_USE.fire();
            ModuleRegistry2 registry = context.getOrderDetail();
            // Integer division drops any fraction: a stepper value of 2,000,000 gives 2 coupons,
            // while 500,000 gives 0 and is rejected below.
            long num = countStepper.getValueAsLong() / 1000000;
            if (num < 1) {
                registry.getMainView().showMessage("券消费张数需大于0！");
                return false;
            }
            Runnable dismissProgress = registry.getMainView().showLoading(null, "券消费中...");
            // The work runs in doTask of a queued client task, which captures num, registry and
            // dismissProgress as effectively final locals.
            registry.getClientTask().addItem(new UpgradeTaskCallback() {
                @Override
                public int doTask(ElementFactory factory, int type) {
                    UseGrouponResult payObj = null;
                    try {
                        CouponItem item = context.getHost();
                        ServerOrder order = context.getOrder().getServerOrder();
                        // Without canRevoke, redemption goes through the pay config's openStream
                        // with the check record's type and the cleaned food name; otherwise
                        // through the service data source with a freshly built order.
                        if (!item.canRevoke()) {
                            FoodCheckRecord record = context.getCheckSource();
                            String foodName = TextUtils2.removeSpecialChars(context.getName());
                            payObj = registry.getPay().getPayConfig().openStream(record.getCheckType(), context.getMethodMap()
                                    , grouponTitle, (int) num, context.getOrderId(), context.getIdText(), foodName);
                        } else {
                            CouponItem item2 = buildOrder(item, order);
                            PayPageModel p = new PayPageModel(item2.getPrinter(), item2, context.getOrder());
                            pendingOrder = p;
                            CouponCodesRecord response = factory.getServiceDataSource().loadStatus(grouponTitle, (int) num, pendingOrder.getOrderId());
                            payObj = buildResult(response);
                        }
                        AppLog.debugFormat("UseGrouponView", "result = %s", payObj);
                    } catch (Throwable e) {
                        AppLog.error("UseGrouponView", e);
                    }
                    // Runs on every path after the attempt, so the loading indicator is dismissed
                    // on failure as well as success.
                    dismissProgress.run();
                    boolean isOperateSuccess = false;
                    String errorMsg = "未知错误";
                    // A null payObj keeps the default message, so a missing result shows as an
                    // unknown error; a failed result shows its own message.
                    if (payObj != null) {
                        if (!payObj.isSuccess()) {
                            errorMsg = payObj.getMessage();
                        } else {
                            isOperateSuccess = true;
                        }
                    }
                    if (!isOperateSuccess) {
                        EcoConstants.SET_C_MC_V_F.report();
                        registry.getMainView().showMessage("券消费失败，" + errorMsg);
                    } else {
                        EcoConstants.SET_C_MC_V_S.report();
                        confirmDialog.close();
                        // The same canRevoke test as the branch above picks whether context or
                        // pendingOrder becomes the source of the posted view.
                        if (!context.getHost().canRevoke()) {
                            registry.getHost().post(new CancelGrouponView(context, payObj, true));
                        } else {
                            registry.getHost().post(new CancelGrouponView(pendingOrder, payObj, true));
                        }
                    }
                    return 0;
                }

                @Override
                public void onCancelUpgradePermission(int permission) {
                }
            });
            return false;
        }
        return true;
    }

    @Override
    public void run() {
        show();
    }

    public void show() {
        AppLog.debugFormat("UseGrouponView", "show UseGrouponView %s", groupon);
        ModuleRegistry2 registry = context.getOrderDetail();
        ViewFactory v = registry.getHost();
        PanelBuilder v1 = v.createColumn();
        PanelBuilder topV = v.newLayout();
        topV.setSpacing(0xffececee);

        ControllerView titleNV = v.createText(InputFormatter.formatWithSpaces(grouponTitle), v.createTextStyle(26));
        LayoutParams h2lParam = new LayoutParams(-1, -2);
        h2lParam.setGravity(Gravity.CENTER_VERTICAL);
        h2lParam.setMarginsFrom(v, 20, 0, 20, 0);
        topV.insertChild(titleNV, h2lParam);
        topV.pack();
        LayoutParams p2 = new LayoutParams(v, -1, 70);
        v1.insertChild(topV, p2);

        // An absent groupon info gives an empty tip rather than a null text.
        String tips = groupon.getGrouponInfo() != null ? groupon.getGrouponInfo().getMessage() : "";
        // The tinted notice row is added only when the rank equals the CHANGE_PRICE code.
        if (groupon.getRank() == GrouponCode.CHANGE_PRICE.getCode()) {
            PanelBuilder l = v.newLayout();
            l.setColor(new Color(0xfffff7e8));
            View2 ll = v.createText(tips, v.createTextStyle(15));
            ll.setColor(new Color(0xffff6a41));
            LayoutParams k2 = new LayoutParams(-1, -2);
            k2.setGravity(Gravity.CENTER);
            k2.setMarginsFrom(v, 135, 0, 135, 0);
            l.insertChild(ll, k2);
            l.pack();
            LayoutParams k3 = new LayoutParams(v, -1, 25);
            v1.insertChild(l, k3);
        }

        PanelBuilder banner = v.newRow();
        PanelBuilder img = v.newLayout();
        img.setVisible(false);
        img.setTitle("/img/bill/ok.png");
        img.pack();
        banner.insertChild(img, new LayoutParams(v, 43, 43));
        ControllerView okV = v.createColoredText("查询成功", new Color(0xfff08914), 28);
        LayoutParams h3lp = new LayoutParams(Gravity.CENTER_VERTICAL);
        h3lp.setMarginsFrom(v, 20, 0, 0, 0);
        banner.insertChild(okV, h3lp);
        LayoutParams hp2 = new LayoutParams(Gravity.CENTER_HORIZONTAL);
        hp2.setMarginsFrom(v, 0, 25, 0, 25);
        v1.insertChild(banner, hp2);

        PanelBuilder ticketV = v.createColumn();
        // bigSize is the diameter of the side cut-outs and miniSize shifts the cut line below the
        // middle.
        final int bigSize = v.dpToPx(50);
        final int miniSize = v.dpToPx(10);
        int border = v.getStrokeWidth(1);
        final int borderColor = 0xffd2d2d7;
        // Ticket outline: half circles cut into both sides, joined by a dashed line.
        ticketV.setTheme(new BorderPainter(new Color(borderColor), border) {

            // Draws the border first, then over it the side arcs, the dashed line and the white
            // inner arcs, all centred on one horizontal line.
            @Override
            public void paintChildren(CanvasPainter painter, int w, int h) {
                if (w <= 0 || h <= 0) {
                    return;
                }
                super.paintChildren(painter, w, h);
                painter.setColor(getDrawable());
                painter.setAntiAlias(true);
                int radius = bigSize / 2;
                // For h = 240 and miniSize = 10 the cut line is at y = 130, miniSize below the
                // centre.
                int centerY = h / 2 + miniSize;
                // Each arc is half of a circle of diameter bigSize centred on an edge: x = -radius
                // centres it on the left edge, x = w - radius on the right edge.
                painter.drawArc(0 - bigSize / 2, centerY - radius, bigSize, bigSize, -90, 180);
                painter.drawArc(w - radius, centerY - radius, bigSize, bigSize, 90, 180);
                int bw = this.getBorderWidth();
                if (bw < 2) {
                    bw = 2;
                }
                // With bw at its minimum of 2, dashes start 4 past the left arc, are 8 long and
                // repeat every 14, leaving 6 between them.
                int bx = bw * 2;
                int dl = bw * 4;
                int step = bw * 7;
                int endx = w - radius;
                // Example: with radius 50, bw 2 and w 540, dashes start at 54, 68, 82 and so on
                // while x stays below 490; Math.min trims the last dash so it stops at the right
                // arc.
                for (int x = radius + bx; x < endx; x += step) {
                    painter.fillRect(x, centerY - bw / 2, Math.min(endx - x, dl), bw);
                }
                painter.setColor(Color.WHITE);
                int bsmall = bigSize - bw;
                int mm = bsmall / 2;
                painter.drawArc(0 - mm, centerY - mm, bsmall, bsmall, -90, 180);
                painter.drawArc(w - mm, centerY - mm, bsmall, bsmall, 90, 180);
            }

        });
        ticketV.pack();


        LayoutParams ll = new LayoutParams(v, -1, 240);
        v1.insertChild(ticketV, ll);
        buildCountRow(v, ticketV, groupon);

        PanelBuilder l1 = v.newLayout();
        v1.pack();
        LayoutParams p3p = new LayoutParams(v, 540, -2);
        p3p.setGravity(Gravity.CENTER);
        l1.insertChild(v1, p3p);
        l1.pack();
        ActivityHost host = registry.getMainView();
        // This dialog subclass replaces the button row with one wide confirm button and a warning
        // line beneath it.
        ConfirmDialogView2 dialog = new ConfirmDialogView2(host, "团购券验证", l1) {

            @Override
            public void addButtonRow(ViewFactory factory, PanelBuilder layoutActivity) {
                View2 okButton = createButtonWithId(factory, "/img/pay_yes.png"
                        , "确认消费", factory.createTextStyle(24), Color.WHITE, 2);
                okButton.setId(2);
                okButton.setClickListener(this);
                LayoutParams okLP = new LayoutParams(factory, -1, 60);
                okLP.setMarginsFrom(factory, 30, 0, 30, 0);
                layoutActivity.insertChild(okButton, okLP);
                ControllerView v2 = factory.createColoredText("（只有确认消费后，才能真正消费，验证后不可撤销）", new Color(0xfff08914), 14);
                LayoutParams llp = new LayoutParams(Gravity.CENTER_HORIZONTAL);
                llp.setMarginsFrom(factory, 0, 10, 0, 20);
                layoutActivity.insertChild(v2, llp);
            }
        };
        dialog.setShowCloseButton(true);
        dialog.setShowDivider(false);
        confirmDialog = dialog;
        confirmDialog.showWithHeight(610, this);
    }

    /**
     * Fills the ticket with an upper column holding the count text and stepper and a lower column
     * listing description, price and expiry; it also sets countStepper and sometimes pendingOrder.
     */
    public final void buildCountRow(ViewFactory v, PanelBuilder ticketV, GrouponCheckResult groupon) {
        PanelBuilder mainV = v.createColumn();
        PanelBuilder layoutV = v.createColumn();
        // Zero heights with weights 13 and 11 split the ticket 13:11, so in the 240-high panel the
        // upper column gets 130 and the lower 110.
        LayoutParams mvp = new LayoutParams(-1, 0);
        mvp.setWeight(13);
        ticketV.insertChild(mainV, mvp);
        LayoutParams lvp = new LayoutParams(-1, 0);
        lvp.setWeight(11);
        ticketV.insertChild(layoutV, lvp);
        PanelBuilder countRow = v.newRow();
        TextStyle textStyle = v.createTextStyle(18);
        ControllerView tipsV = v.createText("当前有", textStyle);
        LayoutParams lp1 = new LayoutParams(80);
        lp1.setMarginsFrom(v, 0, 0, 1, 3);
        countRow.insertChild(tipsV, lp1);
        ControllerView numV = v.createColoredText(String.valueOf(groupon.getNum()), new Color(0xfff08914), 24);
        countRow.addChild(numV);
        tipsV = v.createText("张可消费的券，请选择张数", textStyle);
        lp1 = new LayoutParams(80);
        lp1.setMarginsFrom(v, 1, 0, 0, 3);
        countRow.insertChild(tipsV, lp1);
        LayoutParams p3 = new LayoutParams(Gravity.CENTER_HORIZONTAL);
        p3.setMarginsFrom(v, 0, 16, 0, 0);
        mainV.insertChild(countRow, p3);

        PanelBuilder stepperRow = v.newRow();
        int startValue;
        // For isMt check sources the start count comes from a PayPageModel built from the host and
        // server order and kept in pendingOrder; otherwise the context answers.
        if (context.getCheckSource().isMt()) {
            CouponItem item = buildOrder(context.getHost(), context.getOrder().getServerOrder());
            pendingOrder = new PayPageModel(item.getPrinter(), item, context.getOrder());
            startValue = pendingOrder.queryHost(groupon.getNum());
        } else {
            startValue = context.queryHost(groupon.getNum());
        }
        InputField acceptNumEntry = v.createInputField();
        acceptNumEntry.setText(String.valueOf(startValue));
        acceptNumEntry.setSingleLine(true);
        acceptNumEntry.setStyle(v.createTextStyle(38));
        // With TYPE_NULL the field takes no keyboard input type, so the count changes through the
        // stepper buttons rather than by typing.
        acceptNumEntry.setInputType(InputType.TYPE_NULL);
        final InputField acceptNumEntryC = acceptNumEntry;
        final LayoutParams acceptNumEntryP = new LayoutParams(v, 80, 40);
        acceptNumEntryP.setGravity(Gravity.CENTER_VERTICAL);
        acceptNumEntryP.setMarginsFrom(v, 20, 0, 20, 0);
        // The listener reads countStepper, which is assigned only after this constructor returns;
        // its handlers run on later presses, when the field is set.
        countStepper = new NumberStepper(v, acceptNumEntry
                , acceptNumEntryP, true, v.dpToPx(40), 0, false
                , new NumberStepper.StepListener() {

            @Override
            public void onDecrement(int idt, RangeValidator v, boolean b) {
                EcoConstants.SET_C_MC_W.send();
                double newV = NumericUtils.parseLeadingDouble(countStepper.getText());
                updateValue(v, b, newV - idt, acceptNumEntryC);
            }

            @Override
            public void onIncrement(int idt, RangeValidator v, boolean b) {
                EcoConstants.SET_C_MC_X.send();
                double newV = NumericUtils.parseLeadingDouble(countStepper.getText());
                updateValue(v, b, newV + idt, acceptNumEntryC);
            }

            public final void updateValue(RangeValidator v, boolean isInteger, double newV, InputField entry) {
                double minValue = v.getMinValue();
                double maxValue = v.getMaxValue();
                // Clamps to the validator's range: with minimum 0, a decrement from 0 gives -1 and
                // is set back to 0; anything above the maximum becomes the maximum.
                if (newV < minValue) {
                    newV = minValue;
                } else {
                    newV = Math.min(newV, maxValue);
                }
                // Integer mode truncates, so 2.7 shows as 2; otherwise the value is rounded
                // through MoneyUtil.
                String newEntryV = (isInteger ? String.valueOf((int) newV) : String.valueOf(MoneyUtil.roundFloatUnits((float) newV)));
                entry.setText(newEntryV);
                entry.setPadding(entry.getText().length(), entry.getText().length());
            }
        }) {
            @Override
            public void applyStep(boolean on) {
                if (on) {
                    UiEvents.STEPPER_ON.fire();
                } else {
                    UiEvents.STEPPER_OFF.fire();
                }
                super.applyStep(on);
            }
        };
        PanelBuilder x = countStepper.getContainer();
        LayoutParams zlp = new LayoutParams();
        zlp.setMarginsFrom(v, 20, 0, 20, 0);
        stepperRow.insertChild(x, zlp);
        countStepper.setMin(0.0);
        countStepper.setValue((double) startValue);
        LayoutParams lp2 = new LayoutParams(Gravity.CENTER_HORIZONTAL);
        lp2.setMarginsFrom(v, 0, 20, 0, 0);
        mainV.insertChild(stepperRow, lp2);

        Color l1Color = new Color(0xff9899a5);
        LayoutParams tlp = new LayoutParams();
        tlp.setMarginsFrom(v, 30, 4, 30, 4);
        View2 tv = createLabel(v, textStyle, l1Color, groupon.getDesc());
        LayoutParams firstLp = new LayoutParams();
        firstLp.setMarginsFrom(v, 30, 14, 30, 4);
        layoutV.insertChild(tv, firstLp);
        tv = createLabel(v, textStyle, l1Color, "价格：￥" + NumericUtils.formatTwoDecimalsNoNegZero(groupon.getValue()));
        layoutV.insertChild(tv, tlp);
        tv = createLabel(v, textStyle, l1Color, "到期时间：" + groupon.getTime());
        layoutV.insertChild(tv, tlp);
    }

    public final View2 createLabel(ViewFactory v, TextStyle textStyle, Color color, String tips) {
        View2 tv = v.createText(tips, textStyle);
        tv.setTextColor(color);
        return tv;
    }

    /**
     * Returns null when either input is null; a null pay array becomes an empty list, so
     * CouponItem receives a list in every case.
     */
    public CouponItem buildOrder(CouponItem c, ServerOrder serverOrder) {
        if (c == null || serverOrder == null) {
            return null;
        }
        PayOrderItem[] pays_2 = serverOrder.getPays();
        if (pays_2 == null) {
            pays_2 = new PayOrderItem[0];
        }
        CouponItem item = new CouponItem(context.getOrderDetail(), buildItem(), Arrays.asList(pays_2)
                , serverOrder.getPrePays(), c.getCart());
        return item;
    }

    /**
     * Builds the pay entry of type 6 from the check result, with the deal id converted to text as
     * its id.
     */
    public PayItem2 buildItem() {
        PayItem2 item = new PayItem2();
        item.setName(groupon.getDesc());
        // Unlike show(), this reads getGrouponInfo() without a null check, so the info must be
        // present.
        item.setId(groupon.getGrouponInfo().getDealId() + "");
        item.setType(6);
        item.setValue((float) groupon.getValue());
        item.setPrice((float) groupon.getDiscount());
        FoodCheckRecord g = new FoodCheckRecord();
        boolean isMt = groupon.getGrouponInfo().isVoucher();
        // The tags array must not be null: the voucher branch stores it as is and the other branch
        // reads its length.
        String[] ids = (groupon.getTags());
        // Vouchers (a deal whose tags are the dishes it does not pay for) get type 1 and exclude
        // all tag ids. Others get type 2 and only the first tag as the food id, or "" when there
        // are no tags.
        g.setMt(true);
        g.setCheckType(1);
        g.setType(!isMt ? 2 : 1);
        if (isMt) {
            g.setExcludeFoodIds(ids);
        } else {
            g.setFoodId(ids.length > 0 ? ids[0] : "");
        }
        item.setGrouponInfo(g);
        return item;
    }

    /**
     * A null response yields null, which onClicked reports as an unknown error; otherwise the
     * success flag, message and coupon codes are copied over.
     */
    public UseGrouponResult buildResult(CouponCodesRecord response) {
        if (response == null) {
            return null;
        }
        UseGrouponResult result = new UseGrouponResult();
        result.setSuccess(response.isSuccess());
        result.setMessage(response.getMessage());
        result.setCouponCodes(response.getCouponCodes());
        return result;
    }

    /**
     * Clicks arriving through ClickListener3 are ignored; redemption is driven by onClicked.
     */
    @Override
    public void onClick(View2 view) {
    }
}
