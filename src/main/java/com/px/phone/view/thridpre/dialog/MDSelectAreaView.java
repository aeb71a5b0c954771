/*
 * Shows a confirm dialog with a paged list of areas so the user can pick one for a preordain, then
 * sends the choice to the server. show builds the layout and feeds one MDAreaData per non-null
 * Area to the page view, which gets its MDAreaView cells from this factory's newView. Cell clicks
 * come back through setSelectedArea and updatePageView. Confirming queues this object as a client
 * task, whose doTask writes the area name into the order, sends the preordain and, on success,
 * switches to the cloud order view.
 */
package com.px.phone.view.thridpre.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILayout;
import com.chen.iui.IPageView;
import com.chen.iui.UiBuilder;
import unnamed.ClientSession;
import com.chen.ui.LayoutParams;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.PhoneOrder;
import com.px.order.ServerOrder;
import com.px.preordain.PreordainInfo;
import unnamed.Area;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 选择区域列表
 */
public class MDSelectAreaView extends SimpleViewFactory<MDAreaView> implements ConfirmListener, UpgradeTaskCallback {
    private static final String TAG = "MDSelectAreaView";
    private final PxClientModuleManager context;
    private final PreordainInfo preordain;
    private PageViewWithButton areasView;// 区域视图组合
    private Area[] areas;// 所有区域
    private Area selectedArea;// 选中的区域
    private TextStyle big, small;
    private Color borderColor;
    private int bkColor;
    private int action;// 操作行为(2:备注，其他:开单）
    /**
     * The visible paged list of area cells. It is created in show, so updatePageView must not run
     * before show.
     */
    private IPageView<MDAreaView, MDAreaData> mdAreaView;

    public PreordainInfo getPreordain() {
        return preordain;
    }

    public MDSelectAreaView(PxClientModuleManager context, PreordainInfo preordain, Area[] areas, int action, int[] bounds) {
        // bounds must hold at least four values, which are passed in order to the base factory.
        super(context.getUiBuilder(), bounds[0], bounds[1], bounds[2], bounds[3]);
        this.context = context;
        this.preordain = preordain;
        this.areas = areas;
        this.action = action;
    }

    public void show() {
        UiBuilder ui = context.getUiBuilder();
        ILayout view = ui.newFrameLayout();
        ILayout center = ui.newVerticalLineLayout();
        view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 35, 25, 35, 35));
        // big, small, borderColor and bkColor are read by newView, so they are all set before
        // setDatas creates the cells.
        big = ui.newScaleFont(1, 16);
        small = ui.newScaleFont(14);
        borderColor = new Color(0xfff08913);
        LayoutParams labelParams = new LayoutParams(0, 0);
        areasView = new PageViewWithButton<>(ui, "", this, true, 18, labelParams);
        mdAreaView = ui.newPageView(this);
        List<MDAreaData> datas = getAreaDatas();
        String title;
        bkColor = 0xffffffff;
        title = "选择制菜区域（打印等叫单）";
        center.add(mdAreaView, new LayoutParams(-1, 0).setWeight(1));
        mdAreaView.setDatas(datas);
        // Paging controls bound to the list. They are registered as its listener so the page info
        // follows page changes.
        PageInfoView bts = new PageInfoView(ui, mdAreaView, true, true, null, ui.scaleHeight(60), ui.scaleHeight(30));
        bts.getLabelLayoutParams().setWeight(1).setMargins(22, 0, 0, 0);
        bts.getInfo().setFont(ui.newScaleFont(16));
        mdAreaView.setPageViewListener(bts);
        view.add(bts.getView(), new LayoutParams(-1, -2).setMargins(0, 0, 35, 0).setGravity(85));
        ConfirmDialogView dialogView = new ConfirmDialogView(context.getMainViewModule(), title, view).setScalexMargin(40).setHaveSplitLine(false);
        dialogView.setBackGroundColor(bkColor);
        // Passing this as the listener routes the OK and cancel buttons to onClicked.
        dialogView.showScale(560, this);
    }

    @Override
    public boolean onClicked(boolean ok) {
        // If no area is chosen, a hint is shown and false is returned. Cancel returns true without
        // queuing any task.
        if (ok) {
            if (selectedArea == null) {
                context.getMainViewModule().showToast("请先选择打印区域！");
                return false;
            }
            // The server request runs as a client task through doTask, not inside this click
            // handler.
            context.getClientTaskModule().addClientTask(this);
        }
        return true;
    }

    @Override
    public int doTask(ElementFactory pc, int action) {
        ServerOrder order = null;
        PhoneOrder pOrder = null;
        if (preordain != null) {
            order = preordain.getOrder();
            pOrder = preordain.getPhoneOrder();
        }
        // The area name is copied into the order only when the preordain carries both a server
        // order and a phone order. selectedArea is non-null here because onClicked checks it
        // before queuing.
        if (order != null && pOrder != null) {
            order.setAreaName(selectedArea.getName());
        }
        ClientSession client = pc.getRow();
        if (client != null) {
            // Sends the whole preordain, encoded with the session's version, and gets back an
            // error code where 0 means success.
            int err = client.requestErrorCode(32, 0x00a2, 31, preordain.toBase64WithVersion(client.getVersion()));
            if (err == 0) {
                context.getMainViewModule().showToast("操作成功！");
                // The order view is switched directly when already on the UI thread; otherwise the
                // switch is posted to the UI thread with invokeLater.
                if (context.getUiBuilder().isUiThread()) {
                    // The view index passed is the preordain state plus 5; for example, state 1
                    // gives 6.
                    context.getWebOrderViewModule().showCloudOrderView(preordain.getState() + 5);
                } else {
                    context.getUiBuilder().invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            context.getWebOrderViewModule().showCloudOrderView(preordain.getState() + 5);
                        }
                    });
                }
            } else {
                context.getMainViewModule().showToast("操作失败！" + ErrorMessages.getErrorMessage(err));
            }
        } else
            context.getMainViewModule().showToast("未连接到服务器！");
        // The result is 0 in every branch, and failures are reported only by toast.
        return 0;
    }

    @Override
    public void onCancelUpgradePermission(int action) {
    }

    @Override
    public MDAreaView newView() {
        return new MDAreaView(context.getUiBuilder(), big, small, bkColor, borderColor, action);
    }

    private List<MDAreaData> getAreaDatas() {
        List<MDAreaData> ret = new ArrayList<>();
        if (areas != null)
            for (int i = 0; i < areas.length; i++) {
                Area area = areas[i];
                // Null entries in areas are skipped, so the list can be shorter than the array.
                if (area != null)
                    ret.add(new MDAreaData(area, this));
            }
        return ret;
    }

    public Area getSelectedArea() {
        return selectedArea;
    }

    public void setSelectedArea(Area area) {
        this.selectedArea = area;
        // Refreshes the button page view. MDAreaData.onClick follows this with updatePageView to
        // redraw the visible list.
        areasView.updatePageView();
        areasView.getView().repaint();
    }

    public void updatePageView() {
        // Lays the list out again before repainting so the cells reflect the new selection.
        mdAreaView.doLayout();
        mdAreaView.repaint();
    }
}
