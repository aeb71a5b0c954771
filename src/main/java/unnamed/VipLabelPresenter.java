/*
 * Drives the member label dialog. show builds two list panels, one for labels the member already
 * has and one for labels still available, opens a confirm dialog and loads both lists from the
 * remote client on a client task. Loaded data reaches the panels through runOnUi. Moving items
 * updates the two item lists and selectedIds. Confirming queues this presenter as a client task
 * whose doTask sends the selected panel's labels for the member and hotel.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VipLabelPresenter implements ClickListener3, ClickCallback, UpgradeTaskCallback
{
    public LayoutHolder holder;
    public ModeView listPanel;
    public final VipMemberListView membership;
    public final MemberCard4 userInfo;
    public ConfirmDialogView2 dialog;
    public final ModuleRegistry2 context;
    public final ViewFactory resources;
    public DataListView<VipLabelView, NamedItem4> selectedPanel;
    public DataListView<VipLabelView, NamedItem4> unselectedPanel;
    /**
     * Ids of labels on the member's side; used to keep already attached labels out of the
     * available list.
     */
    public final Set<Long> selectedIds;
    public List<NamedItem4> selectedItems;
    public List<NamedItem4> unselectedItems;
    public MemberLabel[] selectedTags;
    public LabelBean[] unselectedTags;
    /**
     * Dismisses the saving indicator; set by onClicked and run by onCancelUpgradePermission.
     */
    public Runnable cancelCallback;
    
    public VipLabelPresenter(final ModuleRegistry2 context, final VipMemberListView membership, final MemberCard4 userInfo) {
        this.selectedItems = new ArrayList<NamedItem4>();
        this.unselectedItems = new ArrayList<NamedItem4>();
        this.context = context;
        this.resources = context.getHost();
        this.membership = membership;
        this.userInfo = userInfo;
        this.selectedIds = new HashSet<>();
    }
    
    /**
     * The status is read from the task context after the send, not from the result object.
     */
    @Override
    public int doTask(final ElementFactory taskContext, final int n) {
        // Labels come from the selected panel's current items; an empty panel sends null labels,
        // because toLabelInfos returns null for an empty list.
        final HotelMemberData memberData = new HotelMemberData();
        memberData.setHotelId(this.context.getSet().getShopConfig().getHotelId());
        memberData.setMemberId(this.userInfo.getMemberId());
        memberData.setMemberName(this.userInfo.getName());
        memberData.setLabels(this.toLabelInfos(this.selectedPanel.getItems()));
        final CallNumberResult result = taskContext.getVipRemoteClient().sendLabels(memberData);
        final int resultCode = taskContext.getCount();
        // Codes accepted by isSupportedCode end the task at once with a failure toast and -1.
        if (taskContext.isSupportedCode(resultCode)) {
            this.context.getMainView().showToast("会员标签修改失败，" + ErrorMessages.getErrorMessage(resultCode));
            return -1;
        }
        // Dismisses the saving indicator before any outcome is shown.
        this.onCancelUpgradePermission(n);
        if (resultCode == 0) {
            if (result != null) {
                if (result.isSuccess()) {
                    KeyDescriptors.descriptor148.send();
                    this.dialog.close();
                    this.context.getMainView().showToast("会员标签修改成功");
                    this.membership.refreshIfRemote();
                    return 0;
                }
                // A result that is not successful shows its own message; a null result returns -1
                // with no toast.
                this.context.getMainView().showToast("会员标签修改失败，" + result.getMessage());
            }
            return -1;
        }
        this.context.getMainView().showToast("会员标签修改失败，" + ErrorMessages.getErrorMessage(resultCode));
        return -1;
    }
    
    @Override
    public void onCancelUpgradePermission(final int n) {
        final Runnable cancelCallback = this.cancelCallback;
        if (cancelCallback != null) {
            cancelCallback.run();
        }
    }
    
    @Override
    public void onClick(final View2 view) {
        AppLog.debugFormat("VipLabelView", "点击会员标签界面 %d", view.getId());
    }
    
    /**
     * b true means confirm: show a loading indicator, keep its cancel handle and queue this
     * presenter so doTask runs. Both branches return true.
     */
    @Override
    public boolean onClicked(final boolean b) {
        if (b) {
            KeyDescriptors.descriptor152.send();
            this.cancelCallback = this.context.getMainView().showLoading(null, "会员标签保存中...");
            this.context.getClientTask().addItem(this);
        }
        else {
            KeyDescriptors.descriptor151.send();
        }
        return true;
    }
    
    /**
     * Order matters: buildPanel fills selectedPanel and unselectedPanel, which the layout,
     * loadData's updates and later item moves all use. The layout is packed before the dialog
     * wraps it.
     */
    public void show() {
        final LayoutHolder layout = this.resources.createLayout();
        layout.setClickListener(this);
        this.listPanel = this.resources.createRow();
        final View2 buildSelectedPanel = this.buildSelectedPanel();
        this.holder = this.resources.createLayout();
        this.holder.insertChild(this.resources.createSeparator(5, 3, Color.LIGHT_GRAY, this.resources.getTheme()), new LayoutParams(1, -1).setGravity(16).setMarginsFrom(this.resources, 0, -10, 0, 20));
        final View2 buildUnselectedPanel = this.buildUnselectedPanel();
        // The selected panel, the separator column and the available panel are added to the row in
        // that order.
        this.listPanel.insertChild(buildSelectedPanel, new LayoutParams(0, -1).setWeight(1).setMarginsFrom(this.resources, 0, 0, 0, 10));
        this.listPanel.insertChild(this.holder, new LayoutParams(2, -1).setMarginsFrom(this.resources, 20, 10, 10, 0));
        this.listPanel.insertChild(buildUnselectedPanel, new LayoutParams(0, -1).setWeight(1).setMarginsFrom(this.resources, 0, 0, 0, 10));
        layout.insertChild(this.listPanel, new LayoutParams(-1, -1).setMarginsFrom(this.resources, 20, 10, 20, 10));
        final ActivityHost mainView = this.context.getMainView();
        final String title = this.getTitle();
        layout.pack();
        (this.dialog = new ConfirmDialogView2(mainView, title, layout)).setSpacing(40);
        this.loadData();
        this.showDialog();
    }
    
    public final View2 buildSelectedPanel() {
        return this.buildPanel(true);
    }
    
    public final View2 buildUnselectedPanel() {
        return this.buildPanel(false);
    }
    
    /**
     * Fetches the member's labels, then all hotel labels with 0 and Integer.MAX_VALUE as bounds; a
     * null answer leaves that panel untouched.
     */
    public final void loadData() {
        this.context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(final ElementFactory taskContext) {
                VipLabelPresenter.this.selectedTags = taskContext.getVipRemoteClient().queryMemberTags(VipLabelPresenter.this.userInfo.getMemberId(), VipLabelPresenter.this.context.getSet().getShopConfig().getHotelId());
                if (VipLabelPresenter.this.selectedTags != null) {
                    VipLabelPresenter.this.loadSelectedTags(VipLabelPresenter.this.selectedTags);
                }
                // loadSelectedTags has already posted its UI update, which fills selectedIds that
                // this list is filtered against.
                VipLabelPresenter.this.unselectedTags = taskContext.getVipRemoteClient().queryLabels(0, Integer.MAX_VALUE, VipLabelPresenter.this.context.getSet().getShopConfig().getHotelId());
                if (VipLabelPresenter.this.unselectedTags != null) {
                    VipLabelPresenter.this.loadUnselectedTags(VipLabelPresenter.this.unselectedTags);
                }
            }
        });
    }
    
    /**
     * Adds an enabled copy at the top of the selected list, records its id and removes the
     * original from the available list; the removal depends on NamedItem4 equality. Both panels
     * refresh even if cloning fails.
     */
    public void selectItem(final NamedItem4 item) {
        try {
            final NamedItem4 copy = (NamedItem4)item.clone();
            copy.setEnabled(true);
            this.selectedItems.add(0, copy);
            this.selectedPanel.setItems(this.selectedItems);
            this.selectedIds.add(item.getId());
            this.unselectedItems.remove(item);
            this.unselectedPanel.setItems(this.unselectedItems);
        }
        catch (CloneNotSupportedException ex) {
            AppLog.error("VipLabelView", ex);
        }
        this.selectedPanel.refresh();
        this.unselectedPanel.refresh();
    }
    
    /**
     * Mirrors selectItem: the item leaves the selected list and selectedIds first, then a disabled
     * copy goes to the top of the available list.
     */
    public void unselectItem(final NamedItem4 item) {
        this.selectedItems.remove(item);
        this.selectedPanel.setItems(this.selectedItems);
        this.selectedIds.remove(item.getId());
        try {
            final NamedItem4 copy = (NamedItem4)item.clone();
            copy.setEnabled(false);
            this.unselectedItems.add(0, copy);
            this.unselectedPanel.setItems(this.unselectedItems);
        }
        catch (CloneNotSupportedException ex) {
            AppLog.error("VipLabelView", ex);
        }
        this.selectedPanel.refresh();
        this.unselectedPanel.refresh();
    }
    
    /**
     * Copies each item's id and name into a LabelInfo in list order; null or empty input gives
     * null, not an empty array.
     */
    public final LabelInfo[] toLabelInfos(final List<NamedItem4> list) {
        if (list != null && !list.isEmpty()) {
            final LabelInfo[] array = new LabelInfo[list.size()];
            for (int i = 0; i < list.size(); ++i) {
                final LabelInfo labelInfo = new LabelInfo();
                array[i] = labelInfo;
                labelInfo.setLabelId(list.get(i).getId());
                labelInfo.setLabelName(list.get(i).getName());
            }
            return array;
        }
        return null;
    }
    
    public final String getTitle() {
        return "会员标签";
    }
    
    /**
     * b true builds the selected panel, with 160 as the first BaseButtonView size, title "已选标签"
     * and a right margin. b false builds the available panel with 120, "待选标签" and no right margin.
     * The list view is stored in the matching field and its panel is returned.
     */
    public final View2 buildPanel(final boolean b) {
        final ViewFactory resources = this.resources;
        int n;
        if (b) {
            n = 160;
        }
        else {
            n = 120;
        }
        final BaseButtonView<VipLabelView> simpleViewFactory = new BaseButtonView<VipLabelView>(resources, n, 40, 20, 20) {
            @Override
            public VipLabelView newView() {
                // Each row view is told its side through b and receives this presenter.
                return new VipLabelView(VipLabelPresenter.this.resources, b, VipLabelPresenter.this);
            }
        };
        final ViewFactory resources2 = this.resources;
        String s;
        if (b) {
            s = "已选标签";
        }
        else {
            s = "待选标签";
        }
        final DataListView listView = new DataListView<>(resources2, s, simpleViewFactory, true, this.resources.dimen(18), new LayoutParams(1).setMarginsFrom(this.resources, 20, 10, 0, 20));
        final PageInfoView scrollHelper = listView.getScrollHelper();
        if (scrollHelper != null) {
            scrollHelper.setShowButtonAllTime(true);
        }
        final LayoutParams layoutParams = listView.getLayoutParams();
        if (layoutParams != null) {
            int gravity;
            if (b) {
                gravity = 5;
            }
            else {
                gravity = 3;
            }
            layoutParams.setGravity(gravity);
            if (b) {
                layoutParams.rightMargin = this.resources.dimen(15);
            }
            else {
                layoutParams.rightMargin = 0;
            }
        }
        if (b) {
            this.selectedPanel = listView;
        }
        else {
            this.unselectedPanel = listView;
        }
        return listView.getPanel();
    }
    
    /**
     * The dialog is sized from dimen(1010) by dimen(520), with this presenter as its callback.
     */
    public final void showDialog() {
        this.dialog.show(this.resources.dimen(1010), this.resources.dimen(520), this);
    }
    
    /**
     * Builds the items on the calling thread; on the UI thread it then records every label id in
     * selectedIds and replaces selectedItems and the panel's items.
     */
    public final void loadSelectedTags(final MemberLabel[] array) {
        final List<NamedItem4> list = new ArrayList<NamedItem4>();
        for (final MemberLabel memberLabel : array) {
            list.add(new NamedItem4(memberLabel.getLabelId(), memberLabel.getLabelName(), true));
        }
        this.resources.runOnUi(new Runnable() {
            @Override
            public void run() {
                for (final MemberLabel memberLabel : array) {
                    VipLabelPresenter.this.selectedIds.add(memberLabel.getLabelId());
                }
                VipLabelPresenter.this.selectedItems = list;
                VipLabelPresenter.this.selectedPanel.setItems(list);
                VipLabelPresenter.this.selectedPanel.refresh();
            }
        });
    }
    
    /**
     * Builds the list on the UI thread, skipping ids in selectedIds. With member labels {1, 4} and
     * hotel labels {1, 2, 3, 4}, the panel shows 2 and 3.
     */
    public final void loadUnselectedTags(final LabelBean[] array) {
        this.resources.runOnUi(new Runnable() {
            @Override
            public void run() {
                final List<NamedItem4> list = new ArrayList<NamedItem4>();
                for (final LabelBean labelBean : array) {
                    // Labels already attached to the member are not offered again
                    if (!VipLabelPresenter.this.selectedIds.contains(labelBean.getLabelId())) {
                        list.add(new NamedItem4(labelBean.getLabelId(), labelBean.getLabelName(), false));
                    }
                }
                VipLabelPresenter.this.unselectedItems = list;
                VipLabelPresenter.this.unselectedPanel.setItems(list);
                VipLabelPresenter.this.unselectedPanel.refresh();
            }
        });
    }
}
