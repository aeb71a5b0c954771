/*
 * Shows a dialog that lists pay methods as selectable items and, when OK is pressed, hands the
 * chosen one to a listener. show stores the initial choice, builds the paged item view, fills it
 * from the card list or the third-party list according to action, then opens the dialog with this
 * object as its ConfirmListener. The field selected is shared state: each item's isSelected reads
 * it, item clicks write it, and onClicked passes it on. payItems is created while the centre view
 * is built, so that step must come before the data is loaded.
 */
package com.px.view.vip;

import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;
import com.px.vip.VipRechargePayMethod;
import com.px.vip.VipRechargePayMethodData;

import java.util.ArrayList;
import java.util.List;

public class VipPayMethodView implements ConfirmListener {

    private static final String TAG = "VipPayMethodView";
    /**
     * Supplies the UiBuilder and the main view module that the dialog is attached to.
     */
    private final PxClientModuleManager context;
    private final UiBuilder ui;
    private final VipPayListener payListener;
    private final VipRechargePayMethodData rechargePayMethodData;
    /**
     * Chooses the list to show: CMD_CARD shows card pays, while CMD_THIRD and any other value show
     * third-party pays.
     */
    private final int action;
    private PageViewWithButton<PaintSelectItemView, SelectItemData> payItems;
    private ConfirmDialogView dialog;
    private ILineLayout centerView;
    public static final int CMD_THIRD = 1;
    public static final int CMD_CARD = 2;
    /**
     * Current choice, compared by identity. It starts as the value given to show, or as the first
     * non-null method in the list if that value is null.
     */
    private VipRechargePayMethod selected;

    public VipPayMethodView(PxClientModuleManager context, VipPayListener mainView,
            VipRechargePayMethodData rechargePayMethodData, int action) {
        this.context = context;
        this.ui = context.getUiBuilder();
        this.payListener = mainView;
        this.rechargePayMethodData = rechargePayMethodData;
        this.action = action;
    }

    public void show(VipRechargePayMethod selected){
        this.selected = selected;
        IFrameLayout view = ui.newFrameLayout();
        // Must run before updatePageViewData, because getCenterView is where payItems is created.
        centerView = initCenterView();
        view.add(centerView, new LayoutParams(-1, -1).setScaleMargins(ui, 20,10,20,10));
        dialog = new ConfirmDialogView(context.getMainViewModule(), getTitle(), view.toJPanel()).setScalexMargin(40);
        updatePageViewData();
        // The dialog size is scaled from 800 by 520 with the same scaling used for fonts.
        dialog.show(ui.scaleFont(800),ui.scaleFont(520), this);
        payItems.updatePageView();
    }

    private ILineLayout initCenterView(){
        ILineLayout layout = ui.newVerticalLineLayout();
        layout.add(getCenterView(), new LayoutParams(-1,0).setWeight(1).setScaleMargins(ui,20,20,20,20));
        return layout;
    }

    private IView getCenterView() {
        PaintDicViewFactory factory = new PaintDicViewFactory(ui, 120,40,18);
        factory.setScaleMargin(20, 20);
        // Kept in a field because the item click handlers and updatePageViewData refresh it later.
        payItems = new PageViewWithButton<PaintSelectItemView, SelectItemData>(ui,"", factory, true, 0,
                null, true);
        PageInfoView pageInfoView = payItems.getPageInfoView();
        // Only configured when the page view actually has a page info part.
        if (pageInfoView != null){
            pageInfoView.setShowButtonAllTime(true);
            payItems.getPageInfoLayoutParams().setGravity(5);
        }
        return payItems.getView();
    }

    private String getTitle(){
        return "支付方式";
    }

    @Override
    public boolean onClicked(boolean isOK) {
        // Cancel, a missing choice or a missing listener passes nothing on. The method returns
        // true in every case.
        if (isOK && selected != null && payListener != null){
            payListener.setSelectedPayMethod(selected);
        }
        return true;
    }


    private void updatePageViewData(){
        if (rechargePayMethodData != null) {
            List<VipRechargePayMethod> pays;
            switch (action){
                case CMD_CARD:
                    pays = rechargePayMethodData.getCardPays();
                    break;
                case CMD_THIRD:
                default:
                    pays = rechargePayMethodData.getThirdPartyPays();
                    break;
            }
            // If the chosen list is null, the items stay as they were, but the view is still
            // refreshed below.
            Log.d(TAG, "pays=%s", pays);
            if (pays != null) {
                List<SelectItemData> datas = new ArrayList<SelectItemData>();
                for (int i = 0; i < pays.size(); i++) {
                    final VipRechargePayMethod pay = pays.get(i);
                    if (pay != null) {
                        // Gives a default choice. For example, with the list [null, A, B] and
                        // nothing passed to show, A becomes selected, because null entries are
                        // skipped and get no item.
                        if (selected == null) selected = pay;
                        datas.add(new BaseSelectItemData() {

                            @Override
                            public boolean isSelected() {
                                // Identity match, so only the very instance from this list shows
                                // as selected.
                                return selected == pay;
                            }

                            @Override
                            public String getContent() {
                                return pay.getPayMethodName();
                            }

                            @Override
                            public void onClicked(ViewItem<SelectItemData> item) {
                                // Clicking the item that is already selected does nothing.
                                // Otherwise the whole page is redrawn so that the old item loses
                                // its mark.
                                if (!isSelected()){
                                    selected = pay;
                                    payItems.updatePageView();
                                }
                            }
                        });
                    }
                }
                payItems.setDatas(datas);
            }
            payItems.updatePageView();
        }
    }

}
