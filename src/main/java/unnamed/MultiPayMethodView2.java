/*
 * Shows a popup for splitting one payment across several pay methods. show builds one
 * PayMethodDesk per usable method and adds a paged list, a clear button, an input box and the
 * totals labels, then opens everything through the PayInputView's coupon panel. Every change
 * reported by the pay controller, and every refresh requested by a desk, recomputes the entered
 * total and the remaining amount. The input box stamps the time of each text change so that
 * onClicked can ignore a number confirmation arriving within 50 ms of it, which is how a scanner's
 * Enter shows up. show must run before anything that touches items or the labels.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MultiPayMethodView2 implements ClickCallback, ClickListener3, PayInputProvider {
    public final PaymentPage payContext;       // 支付上下文
    public final String title;
    public final PayInputView payController;   // 支付控制器
    public final List<PayItem2> methods;       // 支付方式列表
    public DataListView2<PayMethodView, Desk> list;
    public List<Desk> items;
    public ModeView panel;
    public ControllerView totalLabel;
    public ControllerView remainLabel;
    public WrapperView adapter;
    /**
     * Millisecond time of the last text change in the input box, read by onClicked. It stays 0
     * until the first change.
     */
    public long lastScanTime = 0;
    public MultiPayMethodView2(PaymentPage payContext, List<PayItem2> methods, String title) {
        this.payContext = payContext;
        this.payController = payContext.getPayList();
        this.methods = methods;
        this.title = title;
        // The listener reaches refreshTotals, which needs items and the labels that show creates.
        // A pay change reported before show would therefore hit null fields.
        payController.addPayChangeListener(new PayChangeListener() {
            @Override
            public void onPayChanged() {
                updateFrom(MultiPayMethodView2.this);
            }
        });
    }

    public static void updateFrom(MultiPayMethodView2 view) {
        view.updatePayAmount();
    }

    public double getRemainAmount() {
        // Parses the text that refreshTotals wrote. The label starts empty after show, and
        // BigDecimal rejects an empty string, so refreshTotals must have run first.
        BigDecimal a = new BigDecimal(remainLabel.getTitle());
        return a.doubleValue();
    }

    public final void clearItems() {
        // Clears each desk, then recomputes the totals and redraws the list.
        int count = items.size();
        for (int i = 0; i < count; i++) {
            Desk desk = items.get(i);
            desk.clear();
        }
        refreshTotals();
        list.requestLayout();
        list.repaint();
    }

    public void recordScanTime() {
        lastScanTime = Clock.now();
    }

    /**
     * 更新界面上的支付金额
     */
    public final void updatePayAmount() {
        payController.setAmountText(calcPayText());
        refreshTotals();
    }

    @Override
    public void onClick(View2 component) {
        IdRegistry.clearPayment.record();
        AppLog.debug("MultiPayMethodSelectView", "点击 清除支付");
        clearItems();
    }

    /**
     * 支付控制器回调。扫码枪刚输入过时不处理数字输入
     */
    @Override
    public boolean onClicked(boolean number) {
        // A number confirmation within 50 ms of the last text change is dropped. For example, a
        // change at t=1000 and an Enter at t=1030 gives 30 < 50, so the method returns false
        // without applying anything. Otherwise the desks' records are applied to the payment
        // context. Non-number clicks go straight to the final record and return true.
        if (number) {
            if (Clock.now() - lastScanTime < 50) {
                AppLog.debug("MultiPayMethodSelectView", "扫码枪触发回车事件");
                return false;
            } else {
                IdRegistry.applyPayInput.record();
                payContext.applyPayRecords(items);
            }
        }
        IdRegistry.payInputClick.record();
        return true;
    }
    /**
     * 显示多种支付方式的选择界面
     */
    public void show() {
        ViewFactory vf = payController.getModuleRegistry().getViewFactory();
        ButtonStyleBuilder btnBuilder = new ButtonStyleBuilder(vf, Color.WHITE, new Color(0xff444052),
                new Color(0xffed8d03));
        btnBuilder.setDefaultSize(187, 60);
        btnBuilder.setMargins(10, 10);
        list = vf.createListView(btnBuilder);
        items = buildItems(methods);
        list.setData(items);

        TextStyle ts = vf.createTextStyle(16);
        adapter = new WrapperView(vf, ts, 20, WrapperView.createDefault(vf, ts));
        // The validator accepts every change; it is used only to stamp lastScanTime.
        adapter.setValidator(new MaxLengthValidator(0) {
            @Override
            public boolean checkChange(String orig, String toBe) {
                recordScanTime();
                return true;
            }
        });

        //设置布局管理器
        PanelBuilder builder = vf.createRootPanel();
        LayoutParams ls2 = new LayoutParams(-1, 0);
        ls2.setWeight(1);
        builder.insertChild(list, ls2);

        PageInfoView pi = new PageInfoView(vf, list, true, true, null);
        pi.getInfo().setTextColor(Color.WHITE);
        list.setInfoListener(pi);

        //分页按钮
        PanelBuilder pb = vf.createRow();
        pb.insertChild(pi.getInfo(),
                new LayoutParams(-2, -1));
        LayoutHolder panel1 = vf.createPanel();
        LayoutParams ls51 = new LayoutParams();
        ls51.setWeight(1);
        pb.insertChild(panel1, ls51);
        pb.insertChild(pi.getPrePageButton(), new LayoutParams(vf.toPx(50), vf.toPx(30)));
        pb.insertChild(pi.getNextPageButton(), new LayoutParams(vf.toPx(50), vf.toPx(30)));

        //创建清除按钮
        ControllerView clear = vf.createLabel("清 除", vf.createTextStyle(16));
        clear.setGravity(0);
        clear.setBackgroundColor(new Color(0xffdddddd));
        clear.setListener(this);
        PanelBuilder clearB = vf.createPanel();
        clearB.insertChild(clear, new LayoutParams(vf.toPx(140), vf.toPx(25)));
        PanelBuilder panel1_1 = vf.createRow();
        LayoutParams ls = new LayoutParams(-2, -2);
        ls.setWeight(1);
        panel1_1.insertChild(pb, ls);
        LayoutParams ls1_1 = new LayoutParams(-2, -2);
        ls1_1.setGravity(16);
        panel1_1.insertChild(clearB, ls1_1);

        //创建输入框
        builder.insertChild(MemberCardPanel.buildInfoRow(vf, ts, "", false, 10, 20, adapter.getView()),
                new LayoutParams(0, 0));

        //创建金额合计
        panel = vf.createRow();
        Color yellow = new Color(0xfffff1df);
        panel.insertChild(vf.createBoldLabel("合计：￥", yellow, 14), new LayoutParams(-2, -1));
        totalLabel = vf.createColoredLabel(" ", yellow, 14);
        panel.insertChild(totalLabel, new LayoutParams(-2, -1));
        ControllerView controllerViewAt1 = vf.createBoldLabel("还需付：¥", yellow, 14);
        LayoutParams ls13 = new LayoutParams(-2, -1);
        ls13.setMargins(20, 0, 0, 0);
        panel.insertChild(controllerViewAt1, ls13);
        remainLabel = vf.createColoredLabel("", yellow, 22);
        panel.insertChild(remainLabel, new LayoutParams(-2, -1));

        LayoutHolder panel2 = vf.createPanel();
        LayoutParams ls2_1 = new LayoutParams(-2, -1);
        ls2_1.setMargins(0, 0, 10, 0);
        ls2_1.setWeight(1);
        panel2.insertChild(panel, ls2_1);

        //显示弹窗
        payController.showCouponPanel(this, builder, title, calcPayText(), panel2, panel1_1, null, false);
        refreshTotals();
    }

    /**
     * 计算需要支付的金额，并生成文字显示
     */
    public final String calcPayText() {
        // The payable amount is recomputed from the context on each call and rounded to two
        // decimals as plain text.
        double amount = payController.calcPayable(payContext);
        return "(需支付：￥" + NumericUtils.roundToTwoPlainString(amount) + ")";
    }

    /**
     * 创建多种支付方式的界面列表
     */
    public final List<Desk> buildItems(List<PayItem2> methods) {
        List<PayOrderItem> items = payContext.getPayItems();
        List<Desk> result = new ArrayList<Desk>();
        if (null != methods) {
            int len = methods.size();
            for (int i = 0; i < len; i++) {
                PayItem2 pm = methods.get(i);
                // Null and inactive methods are skipped. A method with rtype 9 is also skipped
                // when the special discount is below 0.005, which is treated as no discount.
                if (pm == null || !pm.isActive()) {
                    continue;
                }
                if (pm.getRtype() == 9 && payController.getSpecialDiscount() < 0.005) {
                    continue;
                }
                // Every desk gets the same order item list and this view as its PayInputProvider.
                PayMethodDesk desk = new PayMethodDesk(payController.getModuleRegistry(), pm, items, this);
                result.add(desk);
            }
        }
        return result;
    }

    @Override
    public void refreshTotals() {
        // 计算已支付金额
        double totalPay = 0;
        // Sums getDiscount over every desk to get the amount already entered.
        int len = items.size();
        for (int i = 0; i < len; i++) {
            Desk desk = items.get(i);
            double amount = desk.getDiscount();
            totalPay += amount;
        }
        totalLabel.setText(NumericUtils.roundToTwoPlainString(totalPay));

        // 更新剩余金额
        double totalRemain = payController.calcPayable(payContext);
        totalRemain = NumericUtils.subtractRounded(totalRemain, totalPay);
        // The negated test clamps both negative results and NaN to 0. For example, payable 100.00
        // minus entered 30.50 gives 69.5, while entered 120 gives -20, which is shown as 0.0.
        if (!(totalRemain > 0)) {
            totalRemain = 0;
        }
        // Double.toString gives text such as "69.5", not padded to two decimals, and
        // getRemainAmount parses this same text back.
        remainLabel.setText(Double.toString(totalRemain));
        panel.layout();
        adapter.hasOwnerText();
    }

    @Override
    public PayInputView getPayController() {
        return payController;
    }

    public PaymentPage getContext() {
        return payContext;
    }
}
