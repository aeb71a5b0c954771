/*
 * Builds and shows a panel that lists the non-root users passed in, lets the operator pick one,
 * and reports the choice to the host RechargeView. show must run first. It builds the list panel,
 * which creates userListView and inputField, and then the header, which reuses inputField's view
 * and creates titleLabel and countLabel. It then hands the panel to the main view and fills the
 * list. Picking a row or pressing back pushes selectedUser to the host through setVipInfo, while
 * confirm sends it through showCommissionUser and removes the panel.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class VipSelectDialog implements ClickListener3 {
    public final ModuleRegistry2 context;
    public final ViewFactory uiFactory;
    public final RechargeView dialogHost;
    public PageInfoView inputField;
    public DataListView2<BaseItemView, ViewData> userListView;
    public ControllerView countLabel;
    public ControllerView titleLabel;
    public final User[] users;
    public View2 rootView;
    public User selectedUser;
    public User pendingUser;

    public VipSelectDialog(RechargeView dialog, User[] data) {
        dialogHost = dialog;
        context = dialog.getRegistry();
        uiFactory = context.getHost();
        users = data;
    }

    /**
     * Needs buildInputPanel to have run first, since it embeds inputField's view. It also creates
     * titleLabel and countLabel, which refreshUserList and the page listener write to.
     */
    public final View2 buildHeader() {
        PanelBuilder headerPanel = uiFactory.createHorizontalPanel();
        titleLabel = uiFactory.createLabel("", uiFactory.createTextStyle(14));
        countLabel = uiFactory.createLabel("", uiFactory.createTextStyle(14));
        LayoutParams titleParams = new LayoutParams(uiFactory, 120, -2);
        titleParams.setMarginsFrom(uiFactory, 10, 10, 0, 0);
        headerPanel.insertChild(titleLabel, titleParams);
        LayoutParams countParams = new LayoutParams(uiFactory, 40, -2);
        countParams.setMarginsFrom(uiFactory, 0, 10, 0, 0);
        headerPanel.insertChild(countLabel, countParams);
        ModeView inputView = inputField.getView();
        LayoutParams inputParams = new LayoutParams(-2);
        inputParams.setMarginsFrom(uiFactory, 224, 5, 0, 0);
        headerPanel.insertChild(inputView, inputParams);
        headerPanel.pack();
        return headerPanel;
    }

    /**
     * Produces the bold title block that show inserts first into the content panel.
     */
    public final View2 buildFooter() {
        TextStyle titleStyle = uiFactory.createTextStyle(1, 24);
        PanelBuilder footerPanel = uiFactory.createVerticalPanel();
        footerPanel.insertChild(uiFactory.createLabel(getCommissionTitle(), titleStyle));
        footerPanel.pack();
        return footerPanel;
    }

    /**
     * Stops the host's card-list loading state and detaches rootView from the main view. It leaves
     * selectedUser untouched, so onClick sets the user itself before or after calling it.
     */
    public final void close() {
        AppLog.debug("VipSelectCard", "点击 关闭");
        dialogHost.setCardListLoading(false);
        ActivityHost mainView = context.getMainView();
        mainView.removeView(rootView);
        context.log(this, "已有操作员信息页面");
    }

    /**
     * The ids come from createButton: 0 is the back button and 1 is the confirm button; other ids
     * are ignored.
     */
    @Override
    public void onClick(View2 itemView) {
        switch (itemView.getId()) {
            case 0:
                close();
                // Back restores pendingUser, the user given to setPendingUser, which undoes any
                // pick made in the list.
                setSelectedUser(pendingUser);
                break;
            case 1:
                KeyDescriptors.descriptor56.send();
                // Confirm hands the current selection to the host before the panel is removed.
                dialogHost.showCommissionUser(selectedUser);
                close();
                break;
        }
    }

    /**
     * Order matters here: buildInputPanel must run before buildHeader, and refreshUserList runs
     * last because it writes to titleLabel and fills userListView.
     */
    public void show() {
        PanelBuilder rootPanel = uiFactory.createVerticalPanel();
        PanelBuilder contentPanel = uiFactory.createFramePanel();
        View2 titleView = buildFooter();
        LayoutParams titleParams = new LayoutParams();
        titleParams.setGravity(1);
        contentPanel.insertChild(titleView, titleParams);
        Separator separator = context.getHost().createSeparator(8, 1, Color.DARK_GRAY);
        LayoutParams separatorParams = new LayoutParams(-1, 1);
        separatorParams.setMarginsFrom(context.getHost(), 3, 5, 3, 0);
        contentPanel.insertChild(separator, separatorParams);
        View2 inputPanel = buildInputPanel();
        LayoutParams inputParams = new LayoutParams(uiFactory, -1, 160);
        inputParams.setMarginsFrom(uiFactory, 0, 20, 0, 0);
        contentPanel.insertChild(inputPanel, inputParams);
        contentPanel.insertChild(buildHeader());
        View2 backButton = createButton(uiFactory, "/img/pay_yes.png", "返回", uiFactory.createTextStyle(16), Color.WHITE, 0);
        View2 confirmButton = createButton(uiFactory, "/img/pay_yes.png", "确定", uiFactory.createTextStyle(16), Color.WHITE, 1);
        PanelBuilder buttonPanel = uiFactory.createHorizontalPanel();
        buttonPanel.insertChild(backButton, new LayoutParams(uiFactory, 150, 50));
        LayoutParams confirmParams = new LayoutParams(uiFactory, 150, 50);
        confirmParams.setMarginsFrom(uiFactory, 20, 0, 0, 0);
        buttonPanel.insertChild(confirmButton, confirmParams);
        LayoutParams buttonPanelParams = new LayoutParams(1);
        buttonPanelParams.setMarginsFrom(uiFactory, 0, 20, 0, 0);
        contentPanel.insertChild(buttonPanel, buttonPanelParams);
        LayoutParams contentParams = LayoutParams.obtain();
        contentParams.setMarginsFrom(uiFactory, 30, 20, 30, 10);
        rootPanel.insertChild(contentPanel, contentParams);
        ActivityHost mainView = context.getMainView();
        rootPanel.pack();
        rootView = rootPanel;
        // The panel size of 600 by 380 is converted through toPx before showing.
        mainView.showPanel(rootPanel, uiFactory.toPx(600), uiFactory.toPx(380));
        refreshUserList();
    }

    /**
     * Creates userListView with a grid renderer and the paging control inputField, which is
     * registered as the list's info listener. The anonymous overrides copy the page info into
     * countLabel and blank it while the first visible item is 0.
     */
    public final View2 buildInputPanel() {
        GridRenderer renderer = new GridRenderer(uiFactory, 123, 48);
        renderer.setBtFont(uiFactory.createTextStyle(1, 20));
        renderer.setBorderSize(3);
        renderer.setScaleMargin(10, 30);
        userListView = uiFactory.createListView(renderer);
        inputField = new PageInfoView(uiFactory, userListView,
                false, true, null,
                uiFactory.toPx(40), uiFactory.toPx(30)) {
            @Override
            public void onInfoChange() {
                super.onInfoChange();
                countLabel.setText(getInfo().getText());
            }

            @Override
            public void updateInfo(String info) {
                // On the first page the info text is cleared, so countLabel then shows nothing.
                if (userListView.getFirstVisible() == 0) {
                    info = "";
                }
                getInfo().setText(info);
            }
        };
        inputField.setShowButtonAllTime(true);
        userListView.setInfoListener(inputField);
        PanelBuilder listPanel = userListView;
        listPanel.pack();
        return listPanel;
    }

    /**
     * Sets both the current selection and the fallback that the back button restores, then informs
     * the host.
     */
    public void setPendingUser(User user) {
        pendingUser = user;
        selectedUser = user;
        dialogHost.setVipInfo(selectedUser);
    }

    /**
     * Builds a rounded, clickable panel with a label. The id passed in is the value onClick
     * switches on, and this dialog is the click listener.
     */
    public View2 createButton(ViewFactory uiFactory, String backgroundImage, String label, TextStyle textStyle, Color textColor, int id) {
        ModeView button = uiFactory.createVerticalPanel();
        button.setTitle(backgroundImage);
        button.setAlpha((byte) 1);
        View2 labelView = uiFactory.createLabel(label, textStyle);
        labelView.setTextColor(textColor);
        button.insertChild(labelView, new LayoutParams(17));
        button.setRadius(12);
        button.setId(id);
        button.setClickListener(this);
        button.pack();
        return button;
    }

    /**
     * Wraps each non-root user in a list item whose selected state is computed from selectedUser
     * whenever it is asked. Changing selectedUser and relaying out the list is therefore enough to
     * move the highlight.
     */
    public void refreshUserList() {
        final List dataList = new ArrayList();
        for (int i = 0; i < users.length; i += 1) {
            final User user = users[i];
            if (!user.isRoot()) {
                BaseItem item = new BaseItem() {
                    @Override
                    public String getContent() {
                        return user.getDisplayName();
                    }

                    @Override
                    public boolean isSelected() {
                        // Users are matched by id rather than by reference, so a different User
                        // object with the same id still shows as selected.
                        return selectedUser != null && user.getId() == selectedUser.getId();
                    }

                    @Override
                    public void onClicked(DataView<ViewData> view) {
                        setSelectedUser(user);
                        // The relayout makes every row read isSelected again after the selection
                        // changes.
                        userListView.doLayout();
                    }
                };
                dataList.add(item);
            }
        }

        userListView.setData(dataList);
        // The count excludes root users, so three users of which one is root show 2.
        titleLabel.setText("共有" + (dataList.isEmpty() ? "0" : dataList.size()) + "用户");
        context.getMainView().updateView();
    }

    /**
     * Every selection change is pushed to the host through setVipInfo, including null when back is
     * pressed and no pending user was ever set.
     */
    public void setSelectedUser(User selectedUser) {
        this.selectedUser = selectedUser;
        dialogHost.setVipInfo(this.selectedUser);
    }

    public final String getCommissionTitle() {
        return "提成人信息";
    }
}
