/*
 * Edits one member's labels in a confirm dialog with two paged lists: on the left the labels the
 * member has, on the right the hotel labels not yet given to the member. show builds both lists
 * and the dialog, then queues a background task that loads the member's labels before the hotel
 * labels, so the right list can skip ids already on the left. Clicks on list items call
 * deleteLabel or selectLabel, which move copies between the two backing lists and keep
 * selectedLabels in step. Confirming queues this object as a client task, and its doTask sends the
 * left list to the server.
 */
package com.px.vip.view;

import unnamed.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.crmvip.CRMModifyLabel;
import com.px.cloud.db.crmvip.CRMModifyLabelArg;
import com.px.cloud.db.crmvip.CloudHotelLabelRet;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.SimpleViewFactory;
import com.px.vip.Vip;
import com.px.vip.VipLabelInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the click target for the frame, the confirm handler for the dialog and the task that
 * saves the labels.
 */
public class VipLabelView implements ClickListener, ConfirmListener, UpgradeTaskCallback {
    private static final String TAG = "VipLabelView";

    private final PxClientModuleManager context;
    private final UiBuilder ui;
    private final Vip vip;
    private final VipMainView vipMainView;
    private ConfirmDialogView dialog;
    private ILineLayout allView;
    private PageViewWithButton<VipLabelInfoView, ViplabelData> itemsLeft;
    private PageViewWithButton<VipLabelInfoView, ViplabelData> itemsRight;//待选的会员标签
    /**
     * Backing list for the left page; deleteLabel and selectLabel change it in place and push it
     * back with setDatas.
     */
    private List<ViplabelData> selVipLabelData = new ArrayList<ViplabelData>();//选中的会员标签信息
    /**
     * Backing list for the right page, kept apart from the left one by moving copies between them.
     */
    private List<ViplabelData> unSelVipLabelData = new ArrayList<ViplabelData>();//待选的会员标签信息
    private ValidateInput nameInput;
    private IFrameLayout midSplitLine;
    private VipLabelInfo[] labelInfos;//已选会员标签
    private CloudHotelLabelRet[] hotelLabelInfos;//待选会员标签
    /**
     * Label ids now on the left side, filled by setLabelInfoDatas and used to filter the hotel
     * labels shown on the right.
     */
    private final Set<Long> selectedLabels;
    /**
     * Returned by showWaiting when saving starts and run by onCancelUpgradePermission.
     */
    private Runnable waitView;

    public VipLabelView(PxClientModuleManager context, VipMainView vipMainView, Vip vip) {
        this.context = context;
        this.ui = context.getUiBuilder();
        this.vipMainView = vipMainView;
        this.vip = vip;
        this.selectedLabels = new HashSet<Long>();
    }

    public void show() {
        IFrameLayout view = this.ui.newFrameLayout();
        view.setOnClickListener(this);
        this.allView = this.ui.newLineLayout();
        IView leftView = initLeft();
        this.midSplitLine = this.ui.newFrameLayout();
        // One-pixel-wide vertical split line drawn between the two lists.
        this.midSplitLine.add(this.ui.newSplitLine(5, 3, Color.LIGHT_GRAY, this.ui.getDefaultLabelColor()), new LayoutParams(1, -1).setGravity(16).setScaleMargins(this.ui, 0, -10, 0, 20));
        IView rightView = initRight();
        // 左侧部分
        this.allView.add(leftView, new LayoutParams(0, -1).setWeight(1).setScaleMargins(this.ui, 0, 0, 0, 10));
        this.allView.add(this.midSplitLine, new LayoutParams(2, -1).setScaleMargins(this.ui, 20, 10, 10, 0));
        // 右侧部分
        this.allView.add(rightView, new LayoutParams(0, -1).setWeight(1).setScaleMargins(this.ui, 0, 0, 0, 10));
        view.add(this.allView, new LayoutParams(-1, -1).setScaleMargins(this.ui, 20, 10, 20, 10));
        this.dialog = new ConfirmDialogView(this.context.getMainViewModule(), getTitle(), view.toJPanel()).setScalexMargin(40);
        // getCenterView has already set itemsLeft and itemsRight by this point, which the loading
        // task needs when it fills the pages.
        this.updatePageViewData();
        showDialog();
    }

    @Override
    public void onClick(IView view) {
        Log.d(TAG, "点击会员标签界面 %d", view.getId());
    }

    private IView initLeft() {
        return getCenterView(true);
    }

    private IView getCenterView(final boolean left) {
        PageViewWithButton<VipLabelInfoView, ViplabelData> pageView;
        // Cells on the left are 160 wide and on the right 120; each cell gets this view as its
        // listener, so clicks reach deleteLabel or selectLabel.
        SimpleViewFactory<VipLabelInfoView> factory = new SimpleViewFactory<VipLabelInfoView>(this.ui, left ? 160 : 120, 40, 20, 20) {
            @Override
            public VipLabelInfoView newView() {
                return new VipLabelInfoView(VipLabelView.this.ui, left, VipLabelView.this);
            }
        };
        pageView = new PageViewWithButton<VipLabelInfoView, ViplabelData>(this.ui, left ? "已选标签" : "待选标签", factory, true, this.ui.scaleFont(18), new LayoutParams(1).setScaleMargins(this.ui, 20, 10, 0, 20));
        PageInfoView pageInfoView = pageView.getPageInfoView();
        if (pageInfoView != null) {
            pageInfoView.setShowButtonAllTime(true);
        }
        LayoutParams lp = pageView.getPageInfoLayoutParams();
        if (lp != null) {
            lp.setGravity(left ? 5 : 3);
            lp.rightMargin = left ? this.ui.scaleFont(15) : 0;
        }
        // Keeps the page view in a field, which deleteLabel, selectLabel, the loading task and
        // doTask all use.
        if (left)
            itemsLeft = pageView;
        else
            itemsRight = pageView;
        return pageView.getView();
    }

    private IView initRight() {
        return getCenterView(false);
    }

    private void showDialog() {
        this.dialog.show(this.ui.scaleFont(1010), this.ui.scaleFont(520), this);
    }

    private String getTitle() {
        return "会员标签";
    }

    @Override
    public boolean onClicked(boolean ok) {
        // Only a confirmation starts a save; the dialog stays open while the task runs, and doTask
        // closes it on success.
        if (ok) {
            this.waitView = this.context.getMainViewModule().showWaiting(null, "会员标签保存中...");
            this.context.getClientTaskModule().addClientTask(this);
        }
        return true;
    }

    @Override
    public int doTask(ElementFactory pc, int taskId) {
        // Stays -1 unless the server reports success.
        int result = -1;
        CRMModifyLabelArg arg = new CRMModifyLabelArg();
        arg.setHotelId(context.getClientSetModule().getRSet().getHotelId());
        arg.setMemberId(vip.getMemberId());
        arg.setMemberName(vip.getName());
        // The labels saved are whatever the left page holds, so the request replaces the member's
        // label set with the current selection.
        List<ViplabelData> labelDatas = itemsLeft.getViewDatas();
        // An empty selection yields null here, so the request carries null labels rather than an
        // empty array.
        CRMModifyLabel[] reqLabels = transform(labelDatas);
        arg.setLabels(reqLabels);
        CloudOpRet ret = pc.getVipClient().addOrModifyLabelInfos(arg);
        int err = pc.getCount();
        // On this branch the waiting view is not run; the other branch runs it before any toast is
        // shown.
        if (pc.isSupportedCode(err)) {
            this.context.getMainViewModule().showToast("会员标签修改失败，" + ErrorMessages.getErrorMessage(err));
        } else {
            onCancelUpgradePermission(taskId);
            if (err != 0) {
                this.context.getMainViewModule().showToast("会员标签修改失败，" + ErrorMessages.getErrorMessage(err));
            } else if (ret != null) {
                if (ret.isSuccess()) {
                    dialog.close();
                    this.context.getMainViewModule().showToast("会员标签修改成功");
                    this.vipMainView.onVipOpOK();
                    result = 0;
                } else {
                    this.context.getMainViewModule().showToast("会员标签修改失败，" + ret.getErrorMsg());
                }
            }
        }
        return result;
    }

    @Override
    public void onCancelUpgradePermission(int taskId) {
        if (waitView != null) {
            waitView.run();
        }
    }

    private void updatePageViewData() {
        this.context.getClientTaskModule().addClientTask(new TaskHandler() {

            @Override
            public void doTask(ElementFactory pc) {
                // Must be loaded before the hotel labels, because setLabelInfoDatas fills
                // selectedLabels, which setHotelLabelInfoDatas reads to filter.
                labelInfos = pc.getVipClient().getLabelInfoById(vip.getMemberId(), context.getClientSetModule().getRSet().getHotelId());
                if (labelInfos != null) {
                    setLabelInfoDatas(labelInfos);
                }
                // Asks from offset 0 with Integer.MAX_VALUE as the limit, so the whole hotel label
                // list comes back in one call.
                hotelLabelInfos = pc.getVipClient().getHotelLabelInfo(0, Integer.MAX_VALUE, context.getClientSetModule().getRSet().getHotelId());
                if (hotelLabelInfos != null) {
                    setHotelLabelInfoDatas(hotelLabelInfos);
                }
            }
        });
    }

    private void setLabelInfoDatas(VipLabelInfo[] labelInfos) {
        List<ViplabelData> datas = new ArrayList<ViplabelData>();
        for (VipLabelInfo info : labelInfos) {
            datas.add(new ViplabelData(info.getLabelId(), info.getLabelName(), true));
            this.selectedLabels.add(info.getLabelId());
        }
        this.selVipLabelData = datas;
        // The page update is handed to the UI through invokeLater instead of being made directly
        // from the task.
        this.ui.invokeLater(new Runnable() {

            @Override
            public void run() {
                itemsLeft.setDatas(datas);
                itemsLeft.updatePageView();
            }
        });
    }

    private void setHotelLabelInfoDatas(CloudHotelLabelRet[] hotelLabelInfos) {
        List<ViplabelData> datas = new ArrayList<ViplabelData>();
        for (CloudHotelLabelRet info : hotelLabelInfos) {
            // A label the member already has is left off the right list; if the member's labels
            // failed to load, selectedLabels is empty and every hotel label appears here.
            if (!this.selectedLabels.contains(info.getLabelId())) {
                datas.add(new ViplabelData(info.getLabelId().longValue(), info.getLabelName(), false));
            }
        }
        this.unSelVipLabelData = datas;
        this.ui.invokeLater(new Runnable() {

            @Override
            public void run() {
                itemsRight.setDatas(datas);
                itemsRight.updatePageView();
            }
        });
    }

    /**
     * Moves a label from left to right: the original is removed by equality, and a copy marked
     * unselected goes to the front of the right list.
     */
    public void deleteLabel(ViplabelData data) {
        this.selVipLabelData.remove(data);
        itemsLeft.setDatas(this.selVipLabelData);
        this.selectedLabels.remove(data.getLabelId());
        try {
            ViplabelData cloData = (ViplabelData) data.clone();
            cloData.setSelected(false);
            this.unSelVipLabelData.add(0, cloData);
            itemsRight.setDatas(this.unSelVipLabelData);
        } catch (CloneNotSupportedException e) {
            Log.e(TAG, e);
        }
        // Both pages are redrawn after the data change, whether or not the copy succeeded.
        itemsLeft.updatePageView();
        itemsRight.updatePageView();

    }

    /**
     * Mirror of deleteLabel: for example, picking label 7 puts a selected copy at the front of the
     * left list, adds 7 to selectedLabels and removes the original from the right list.
     */
    public void selectLabel(ViplabelData data) {
        try {
            ViplabelData cloData = (ViplabelData) data.clone();
            cloData.setSelected(true);
            this.selVipLabelData.add(0, cloData);
            itemsLeft.setDatas(this.selVipLabelData);
            this.selectedLabels.add(data.getLabelId());
            this.unSelVipLabelData.remove(data);
            itemsRight.setDatas(this.unSelVipLabelData);
        } catch (CloneNotSupportedException e) {
            Log.e(TAG, e);
        }
        itemsLeft.updatePageView();
        itemsRight.updatePageView();
    }

    /**
     * Maps each selected item to a request label, keeping order, with getContent as the name; for
     * two items the array has two entries, and for a null or empty list it returns null.
     */
    private CRMModifyLabel[] transform(List<ViplabelData> labelDatas) {
        CRMModifyLabel[] labels = null;
        if (labelDatas != null && !labelDatas.isEmpty()) {
            labels = new CRMModifyLabel[labelDatas.size()];
            for (int i = 0; i < labelDatas.size(); i++) {
                CRMModifyLabel reqLabel = new CRMModifyLabel();
                labels[i] = reqLabel;
                reqLabel.setLabelId(labelDatas.get(i).getLabelId());
                reqLabel.setLabelName(labelDatas.get(i).getContent());
            }
        }
        return labels;
    }
}
