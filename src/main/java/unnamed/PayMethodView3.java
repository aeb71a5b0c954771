/*
 * Shows a dialog for choosing a payment method. show records the starting choice, builds a panel
 * with the method list and a red warning tip, wraps it in a confirm dialog, fills the list from
 * the EntryScanner, and then opens the dialog with this object as its click callback. Each list
 * item reads and writes selectedPay through the static helpers. onClicked reports selectedPay to
 * the PayMethodChangeListener on confirm, or initialPay on cancel.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PayMethodView3 implements ClickCallback {
    public DataListView<BaseItemView, ViewData> payMethodList;
    public ModeView payView;
    public ConfirmDialogView2 dialog;
    public final ModuleRegistry2 context;
    public final ViewFactory uiFactory;
    public final PayMethodChangeListener callback;
    public final EntryScanner payChannels;
    //付款方式model
    public ItemRecord3 selectedPay;
    public ItemRecord3 initialPay;
    /**
     * viewType 1 also sets the dialog title. viewType 2 loads getType1Items, and any other value
     * loads getType8Items.
     */
    public final int viewType; // 1：第三方

    public PayMethodView3(ModuleRegistry2 context, PayMethodChangeListener callback,
                         EntryScanner pays, int type) {
        this.context = context;
        this.uiFactory = context.getHost();
        this.callback = callback;
        this.payChannels = pays;
        this.viewType = type;
    }

    @Override
    public boolean onClicked(boolean clo) {
        // On confirm, a result is sent only when both selectedPay and callback are non-null.
        // Otherwise initialPay is sent. Both branches return true.
        if (clo) {
            if (this.selectedPay != null) {
                if (this.callback != null) {
                    this.callback.onResult(this.selectedPay);
                }
            }
        } else {
            this.callback.onResult(initialPay);
        }
        return true;
    }

    public void show(ItemRecord3 m) {
        // Both start as the given method. Clicks change selectedPay, while initialPay stays as the
        // value a cancel reports.
        this.selectedPay = m;
        this.initialPay = m;
        PanelBuilder l = uiFactory.createPanelBuilder();
        // createPanel creates payMethodList, which loadPayMethods and the refresh below need, so
        // this must run first.
        this.payView = this.createPanel();
        LayoutParams param = new LayoutParams(-1, -1);
        param.setMarginsFrom(this.uiFactory, 20, 10, 20, 100);
        l.insertChild(this.payView, param);
        String title;
        if (viewType == 1) {
            title = "第三方记账";
        } else {
            title = getPayMethodTitle();
        }
        ViewFactory host = this.uiFactory;
        View2 tip = host.createTextView("提示：此支付方式为记账模式，请注意查收是否已收到钱款", host.createFont(1, 27));
        tip.setTextColor(Color.RED);
        param = new LayoutParams(-1, 45);
        param.setGravity(80);
        param.setMarginsFrom(host, 50, 0, 20, 85);
        l.insertChild(tip, param);
        ActivityHost activity = context.getMainView();
        l.pack();
        ConfirmDialogView2 k = new ConfirmDialogView2(activity, title, l);
        k.setSpacing(40);
        this.dialog = k;
        // The items are loaded after the dialog exists but before it is shown, and the list is
        // refreshed once it is on screen.
        this.loadPayMethods();
        this.dialog.show(host.px(800), host.px(520), this);
        this.payMethodList.refresh();
    }

    public final ModeView createPanel() {
        ModeView p = uiFactory.createModeView();
        View2 pk = this.createPayMethodList();
        LayoutParams param = new LayoutParams(-1, 0);
        param.setWeight(1);
        param.setMarginsFrom(uiFactory, 20, 20, 20, 20);
        p.insertChild(pk, param);
        return p;
    }

    public final View2 createPayMethodList() {
        GridRenderer o = new GridRenderer(uiFactory, 120, 40, 18);
        o.setScaleMargin(20, 20);
        this.payMethodList = new DataListView<>(uiFactory, "", o, true, 0, null, true);
        PageInfoView s = payMethodList.getScrollHelper();
        if (s != null) {
            s.setShowButtonAllTime(true);
            payMethodList.getLayoutParams().setGravity(5);
        }
        return payMethodList.getPanel();
    }

    public final void loadPayMethods() {
        EntryScanner d = this.payChannels;
        if (d != null) {
            List<ItemRecord3> pays;
            if (viewType != 2) {
                pays = d.getType8Items();
            } else {
                pays = d.getType1Items();
            }
            AppLog.debugFormat("VipPayMethodView", "pays=%s", pays);
            if (pays != null) {
                List<ViewData> payItems = new ArrayList<>();
                for (int i = 0; i < pays.size(); i++) {
                    ItemRecord3 pf = pays.get(i);
                    if (pf != null) {
                        // When show was passed null, the first non-null method becomes selected.
                        if (this.selectedPay == null) {
                            this.selectedPay = pf;
                        }
                        final int j = i;
                        final List<ItemRecord3> k0 = pays;
                        payItems.add(new BaseItem() {
                            @Override
                            public String getContent() {
                                return pf.getItemName();
                            }

                            @Override
                            public boolean isSelected() {
                                if (getSelectedPay(PayMethodView3.this) == pf) {
                                    return true;
                                }
                                // The item at index 0 takes the selection when the current choice
                                // is not in this list, for example a method passed to show that
                                // the scanner no longer returns. It writes selectedPay and
                                // refreshes the list during the check itself.
                                if (j == 0 && !k0.contains(getSelectedPay(PayMethodView3.this))) {
                                    setSelectedPay(PayMethodView3.this, pf);
                                    getPayMethodList(PayMethodView3.this).refresh();
                                    return true;
                                }
                                return false;
                            }

                            @Override
                            public void onClicked(DataView<ViewData> dv) {
                                // Clicking an already selected item does nothing. Otherwise the
                                // item becomes selectedPay and the list redraws to move the
                                // highlight.
                                if (!isSelected()) {
                                    setSelectedPay(PayMethodView3.this, pf);
                                    getPayMethodList(PayMethodView3.this).refresh();
                                }
                            }
                        });
                    }
                }
                this.payMethodList.setItems(payItems);
            }
            // This refresh also runs when pays is null, so the list keeps its previous items.
            this.payMethodList.refresh();
        }
    }

    /**
     * Static accessors used by the anonymous list items to reach this view's state.
     */
    public static ItemRecord3 setSelectedPay(PayMethodView3 p0, ItemRecord3 p1) {
        p0.selectedPay = p1;
        return p1;
    }

    public static DataListView getPayMethodList(PayMethodView3 p0) {
        return p0.payMethodList;
    }

    public static ItemRecord3 getSelectedPay(PayMethodView3 p0) {
        return p0.selectedPay;
    }

    public final String getPayMethodTitle() {
        return "支付方式";
    }
}
