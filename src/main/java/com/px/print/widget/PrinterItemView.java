/*
 * Shows one printer as a selectable row with four labels and opens a management popup for it.
 * bindViewData stores the PrinterVO that doTask and onClick later read, so it must run before
 * either. doTask asks the print service for that printer's status by id. Row colours come from the
 * printer's selection and status, and any click marks the printer selected on PrintStateMainView
 * before acting.
 */
package com.px.print.widget;

import com.px.print.util.UiHelper;

import com.px.print.dialog.PrintStateActionView;
import com.px.print.fragment.PrintStateMainView;
import com.px.print.vo.PrinterVO;
import com.sankuai.erp.core.bean.DriverStatus;

import unnamed.AppLog;
import unnamed.BaseViewController;
import unnamed.Color;
import unnamed.DataView;
import unnamed.ElementFactory;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.PopupView;
import unnamed.TextItem;
import unnamed.TextUtils2;
import unnamed.UpgradeTaskCallback;
import unnamed.View2;
import unnamed.ViewFactory;

public class PrinterItemView extends BaseViewController implements DataView<PrinterVO>, UpgradeTaskCallback {

    public static final String TAG = "PrintStateController";

    public PrinterVO printerVO;
    /**
     * initData fills these in the order name, connection type, related POS, status, which is the
     * order bindViewData builds its four strings in.
     */
    public TextItem[] labels;

    public final PrintStateMainView printStateMainView;

    public PrinterItemView(ModuleRegistry2 context, PrintStateMainView printStateMainView) {
        super(context);
        this.printStateMainView = printStateMainView;
    }


    @Override
    public int doTask(ElementFactory elementService, int taskId) {
        // Returns whatever queryStatus gives for the bound printer's id, so printerVO must already
        // be set by bindViewData.
        return elementService.getPrintService().queryStatus(printerVO.getPrinterId());
    }

    @Override
    public void initData() {
        int[] ids = {R.id.print_state_print_name_label, R.id.print_state_type_content_label, R.id.print_state_port_broad_label, R.id.print_state_status_label};
        labels = new TextItem[ids.length];
        int labelsLength = labels.length;
        for (int i = 0; i < labelsLength; i++) {
            // One entry is looked up per id; bindViewData skips any that come back null.
            labels[i] = viewTool.asTextField(ids[i]);
        }
    }

    @Override
    public void onClick(View2 v) {
        // Every click first selects this printer and refreshes the page, whichever id was hit.
        printStateMainView.setSelected(printerVO);
        printStateMainView.updatePage(true);
        switch (v.getId()) {
            case R.id.print_state_control_ll:
                AppLog.debugFormat(TAG, "点击 打印机: %s", printerVO.getName());
                break;
            case R.id.print_state_control_tv:
                AppLog.debugFormat(TAG, "点击 管理 打印机: %s", printerVO.getName());
                // The popup width is 350 scaled by the host. Its left edge is indexOfView(v) minus
                // that width plus v's width: with indexOfView 600, v width 100 and scaled width
                // 350, it starts at 350. Its top sits 12 below v's bottom.
                int pop_width = context.getHost().scaledSize(350);
                PopupView popupView = context.getMainView().getCurrentFrame();
                PrintStateActionView actionView = new PrintStateActionView(printerVO, printStateMainView, context);
                // The height passed is a third of this row view's height.
                actionView.showView(
                        popupView.indexOfView(v) - pop_width + v.getWidth(),
                        popupView.positionOf(v) + v.getHeight() + 12,
                        pop_width,
                        view.getHeight()/3
                );
                break;
        }
    }

    @Override
    public void bindViewData(PrinterVO printerVO) {
        this.printerVO = printerVO;
        getView();
        PanelBuilder panel = view.getContainer();
        ViewFactory host = context.getHost();
        // Text uses the text colour when the status is OK and white otherwise. Selection
        // overrides this with the text colour and its own background.
        Color textColor = this.printerVO.getStatus() == DriverStatus.OK.getCode() ? host.getTextColor() : Color.WHITE;
        // Selected rows get 0x8AFFFFFF and the host text colour. Unselected rows get 0xCCCE3043
        // when the status differs from DriverStatus.OK and 0 when it matches.
        if (this.printerVO.isSelected()) {
            panel.setBackgroundColor(UiHelper.color(0x8AFFFFFF));
            textColor = host.getTextColor();
        } else {
            if (this.printerVO.getStatus() != DriverStatus.OK.getCode()) {
                panel.setBackgroundColor(UiHelper.color(0xCCCE3043));
            } else {
                panel.setBackgroundColor(UiHelper.color(0));
            }
        }
        String posName = this.printerVO.getRelatedPosStr();
        // An empty related POS string shows 服务器 instead, and a disabled printer shows 已停用 in place
        // of its status string.
        String[] dt = new String[]{
                this.printerVO.getName(),
                "连接方式：" + this.printerVO.getCommTypeStr(),
                "关联收银点：" + (TextUtils2.equalsNullSafe(posName, "") ? "服务器" : posName),
                "状态：" + (this.printerVO.isEnable() ? this.printerVO.getStatusStr() : "已停用")
        };
        // Indexes labels with the same i as dt's four entries, relying on initData having built
        // exactly four labels.
        for (int i = 0; i < dt.length; i++) {
            TextItem field = labels[i];
            if (field != null) {
                field.setHint(dt[i]);
                field.setTextColor(textColor);
            }
        }
    }

    @Override
    public PrinterVO getViewData() {
        return printerVO;
    }

    @Override
    public void onCancelUpgradePermission(int taskId) {
    }

    @Override
    public String getUiPath() {
        return "/print/PrintState.ui";
    }
}
