/*
 * Builds and shows a popup for the member cards passed in. The popup has a title, the first card's
 * name and phone, a paged card list, a row with the count and pager info, and a back button that
 * closes it. show() drives construction. buildCardList must run before buildInfoPanel, which takes
 * cardList's view, and before refreshCardCount, which fills cardAdapter and countLabel. show()
 * also stores rootView, which close() later removes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 所有卡列表 列表分页
 */
public class MemberCardPage implements ClickListener3 {
    public final ViewFactory uiFactory;
    public final ModuleRegistry2 context;
    /**
     * cardAdapter, rootView and the labels stay null until show() has built them.
     */
    public DataListView2<CardInfoBinder, MemberCard4> cardAdapter;
    public View2 rootView;
    public ControllerView countLabel;
    public PageInfoView cardList;
    public ControllerView infoLabel;

    /**
     * The cards array must hold at least one element, because buildUserInfo reads cards[0].
     */
    public final MemberCard4[] cards;

    public MemberCardPage(ModuleRegistry2 context, MemberCard4[] cards) {
        this.context = context;
        this.uiFactory = context.getHost();
        this.cards = cards;
    }

    /**
     * The list view uses an OrderGridAdapter bound to this page and is wrapped in a PageInfoView
     * pager. The adapter itself is returned as the panel to place in the layout.
     */
    public View2 buildCardList() {
        ItemLayout<CardInfoBinder> viewBinder = new OrderGridAdapter(context,this);
        cardAdapter = uiFactory.createListView(viewBinder);
        cardList = new PageInfoView(uiFactory, cardAdapter,
                false, true, null,
                uiFactory.scale(50),uiFactory.scale(30)) {
            @Override
            public void onInfoChange() {
                super.onInfoChange();
                // This mirrors the pager's info text into infoLabel. infoLabel is only created in
                // buildInfoPanel, so the callback must not fire before that method has run.
                infoLabel.setText(getInfo().getText());
            }

            @Override
            public void updateInfo(String info) {
                // The hint is blank while the first visible item is index 0, that is, at the top
                // of the list. Once the user scrolls away from the top, the info text is shown as
                // the hint.
                String hint = cardAdapter.getFirstVisible() == 0 ? "" : info;
                getInfo().setHint(hint);
            }
        };
        cardList.setShowButtonAllTime(true);
        // The adapter reports size changes to the pager so its info stays current.
        cardAdapter.setSizeListener(cardList);
        PanelBuilder listPanel = cardAdapter;
        listPanel.pack();
        return listPanel;
    }

    public View2 buildInfoPanel() {
        PanelBuilder panel = uiFactory.createPanel();
        countLabel = uiFactory.createLabel("", uiFactory.textStyle(14));
        infoLabel = uiFactory.createLabel("", uiFactory.textStyle(14));

        // The count label gets a fixed width of 120.
        LayoutParams countLayout = new LayoutParams(uiFactory, 120, -2);
        countLayout.setMarginsFrom(uiFactory, 10, 10, 0, 0);
        panel.insertChild(countLabel, countLayout);

        LayoutParams tipLayout = new LayoutParams(uiFactory, 40, -2);
        tipLayout.setMarginsFrom(uiFactory, 0, 10, 0, 0);
        // Weight 1 lets the info label take the rest of the row after the count label.
        tipLayout.setWeight(1);
        panel.insertChild(infoLabel, tipLayout);

        // This relies on cardList having been created by buildCardList.
        ModeView listView = cardList.getView();
        LayoutParams listLayout = new LayoutParams();
        listLayout.setMarginsFrom(uiFactory, 50, 5, 0, 0);
        panel.insertChild(listView, listLayout);

        panel.pack();
        return panel;
    }

    public View2 buildTitleBar() {
        TextStyle textStyle = uiFactory.textStyle(1, 24);
        PanelBuilder bar = uiFactory.createLayout();
        View2 title = uiFactory.createLabel(getTitle(), textStyle);
        bar.add(title);
        bar.pack();
        return bar;
    }


    /**
     * Name and phone come from the first card only. An empty array throws
     * ArrayIndexOutOfBoundsException here.
     */
    public View2 buildUserInfo() {
        TextStyle textStyle = uiFactory.textStyle(16);
        PanelBuilder bar = uiFactory.createPanel();

        ControllerView nameLabel = uiFactory.createLabel("姓名：" + cards[0].getName(), textStyle);
        ControllerView phoneLabel = uiFactory.createLabel("手机号：" + cards[0].getPhone(), textStyle);

        LayoutParams nameLayout = new LayoutParams(uiFactory, 180, -2);
        nameLayout.setMarginsFrom(uiFactory, 90, 10, 0, 10);

        bar.insertChild(nameLabel, nameLayout);

        LayoutParams phoneLayout = new LayoutParams(uiFactory, 180, -2);
        phoneLayout.setMarginsFrom(uiFactory, 40, 10, 0, 10);
        bar.insertChild(phoneLabel, phoneLayout);

        bar.pack();
        return bar;
    }

    /**
     * Any view that registers this page as its click listener closes the popup. In the code shown,
     * that is only the back button.
     */
    @Override
    public void onClick(View2 v) {
        close();
    }


    public void close() {
        AppLog.debug("VipSelectCard", "点击 关闭");
        // rootView is the popup root that show() assigned.
        context.getMainView().closePopup(rootView);
        context.log(this, "已有会员卡信息页面");
    }

    /**
     * Children are added top to bottom in this order. Column items use centred gravity for the
     * title and the button.
     */
    public void show() {
        PanelBuilder root = uiFactory.createLayout();
        PanelBuilder col = uiFactory.createColumnPanel();

        View2 title = buildTitleBar();
        LayoutParams lp = new LayoutParams();
        lp.setGravity(1);
        col.insertChild(title, lp);
        View2 userInfo = buildUserInfo();
        col.add(userInfo);
        View2 cardListPanel = buildCardList();
        // The list gets full width and a fixed height of 160.
        col.insertChild(cardListPanel, new LayoutParams(uiFactory, -1, 160));

        View2 info = buildInfoPanel();
        col.insertChild(info, new LayoutParams(uiFactory, -1, -2));

        View2 backBtn = buildBackButton(uiFactory, "/img/pay_yes.png", "返回", uiFactory.textStyle(16), Color.WHITE, 0);
        LayoutParams btn = new LayoutParams(uiFactory, 170, 44);
        btn.setGravity(1);
        btn.setMarginsFrom(uiFactory, 0, 20, 0, 20);
        col.insertChild(backBtn, btn);

        LayoutParams clp = new LayoutParams(-1, -2);
        clp.setMarginsFrom(uiFactory, 30, 20, 30, 0);
        root.insertChild(col, clp);
        ActivityHost parent = context.getMainView();
        root.pack();
        // rootView is assigned before showing so that close() can remove the same view.
        rootView = root;
        parent.showView(rootView, uiFactory.scale(600), uiFactory.scale(380));
        // The count is refreshed only after the adapter and labels exist and the view is on
        // screen.
        refreshCardCount();
    }


    public View2 buildBackButton(ViewFactory hostUi, String normalId, String text, TextStyle font, Color color,
                                 int minWidth) {
        LayoutHolder backButton = hostUi.createLayout();
        // The image path is passed to setTitle.
        backButton.setTitle(normalId);
        backButton.setVisible(false);
        View2 label = hostUi.createLabel(text, font);
        label.setTextColor(color);
        backButton.insertChild(label, new LayoutParams(17));
        backButton.setSpacing(12);
        backButton.setMinWidth(minWidth);
        // Registering this page as the listener routes the button's clicks to onClick, and from
        // there to close().
        backButton.setClickListener(this);
        backButton.pack();
        return backButton;
    }


    /**
     * Each call copies the array into a new list, hands it to the adapter and updates the count
     * text. For example, three cards give "共有3张卡". The main view is then asked to redraw.
     */
    public void refreshCardCount() {
        List<MemberCard4> data = new ArrayList<>();
        data.addAll(Arrays.asList(cards));
        cardAdapter.setData(data);
        countLabel.setText("共有" + (data.isEmpty() ? 0 : data.size()) + "张卡");
        context.getMainView().updateView();
    }


    public String getTitle() {
        return "已有会员卡信息";
    }
}
