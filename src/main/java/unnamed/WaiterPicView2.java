/*
 * Presents one waiter as a cell of the login waiter list: a panel holding the name label, placed
 * in an outer layout. The icon is not a child view; paintChildren draws the selected or normal
 * bitmap according to the bound entry's isEnabled, and setWaiter and paintChildren color the name
 * by the same test. A press on the panel selects the waiter's account by user name.
 */
package unnamed;

/**
 * 服务员切换界面
 */
public class WaiterPicView2 implements ChildPainter, DataView<PriorityEntry> {
    // /** 组合布局,包含头像和名字 */
    public final LayoutHolder contentLayout;
    // /** 容器 */
    public final LayoutHolder container;
    // /** 服务员名字 */
    public ControllerView nameLabel;
    /**
     * Label colors: selectedColor for an enabled entry, normalColor otherwise.
     */
    public Color normalColor, selectedColor;
    public final BitmapHolder normalIcon, selectedIcon;

    // /** 绑定服务员实例 */
    public PriorityEntry waiter;

    public WaiterPicView2(final ViewFactory factory, final AutoLockLoginView light) {
        this.container = factory.createPanel();
        this.normalColor = new Color(0x414259);
        this.selectedColor = new Color(0xf08914);

        // Through setTheme the panel is given this object, the ChildPainter whose paintChildren
        // draws the icon.
        this.container.setTheme(WaiterPicView2.this);
        // The label holds a single space until setWaiter puts the name in.
        this.nameLabel = factory.createTextLabel(" ", factory.getTextStyle(16));
        nameLabel.setGravity(0);
        nameLabel.setColor(selectedColor);
        View2 _nameLabel = nameLabel;
        // The label is toPixels(60) wide, the same width as both icons.
        LayoutParams elp = new LayoutParams(factory.toPixels(60), -2);
        elp.setMarginsFrom(factory, 0, 70, 0, 0);
        container.insertChild(_nameLabel, elp);
        container.setClickListener(new BaseMouseClickListener() {
            @Override
            public void onPresed(ViewHolderInfo handler) {
                openWaiterChat();
            }

        });
        container.setPadding(12);

        this.contentLayout = factory.createPanel();
        View2 vm = container;
        container.setSpacing(0);
        container.pack();
        contentLayout.setSpacing(0);
        // The panel sits in contentLayout at toPixels(60) by toPixels(91), with a first margin of
        // 28.
        LayoutParams clp = new LayoutParams(factory.toPixels(60), factory.toPixels(91));
        clp.setMarginsFrom(factory, 28, 0, 0, 0);
        contentLayout.insertChild(vm, clp);
        final int p60 = factory.toPixels(60);
        normalIcon = factory.loadBitmap("/img/login/user_normal.png", p60, p60);
        selectedIcon = factory.loadBitmap("/img/login/user_select.png", p60, p60);
    }

    @Override
    public void paintChildren(CanvasPainter g, int w, int h) {
        // Label color is reset on every paint, so a change of isEnabled after binding is applied
        // at the next paint; with no waiter nothing is drawn.
        if (waiter != null) {
            if (waiter.isEnabled()) {
                nameLabel.setColor(selectedColor);
            } else {
                nameLabel.setColor(normalColor);
            }
            BitmapHolder i = getWaiterIcon(waiter);
            if (i != null) {
                g.drawImage(i, 0, 0, null);
            }
        }
    }

    /**
     * selectAccount(name, true) is called only for a non-null waiter and user with a non-empty
     * name; every other case is just logged.
     */
    public final void openWaiterChat() {
        if (waiter != null) {
            User user = waiter.getTask();
            if (user != null) {
                String userName = user.getName();
                if (TextUtils2.isNotEmpty(userName)) {
                    waiter.getHandler().selectAccount(userName, true);
                } else {
                    AppLog.debugFormat("WaiterPicView", "点击服务员:%s ", userName);
                }
            } else {
                AppLog.debug("WaiterPicView", "点击服务员:User对象为空 ");
            }
        } else {
            AppLog.debug("WaiterPicView", "点击服务员:服务员对象为空 ");
        }
    }

    /**
     * @param waiter 绑定模型
     */
    public void setWaiter(PriorityEntry waiter) {
        this.waiter = waiter;
        // A null entry clears the binding but leaves the old name and color on the label;
        // contentLayout is refreshed either way.
        if (waiter != null) {
            User ref = waiter.getTask();
            nameLabel.setText(ref.getName());
            if (waiter.isEnabled()) {
                nameLabel.setColor(selectedColor);
            } else {
                nameLabel.setColor(normalColor);
            }
        }
        contentLayout.refresh();
    }

    /**
     * Packs contentLayout on each call before returning it.
     */
    public View2 getContentLayout() {
        LayoutHolder root = contentLayout;
        root.pack();
        return root;
    }

    /**
     * @return the waiter
     */
    public PriorityEntry getWaiter() {
        return waiter;
    }

    public BitmapHolder getWaiterIcon(PriorityEntry priorityEntry) {
        if (priorityEntry.isEnabled()) {
            return selectedIcon;
        }
        return normalIcon;
    }

    /** As a cell of the login's paged waiter list (UserPagerItem): the icon with its name. */
    @Override
    public View2 getView() {
        return getContentLayout();
    }

    @Override
    public void bindViewData(PriorityEntry data) {
        setWaiter(data);
    }

    @Override
    public PriorityEntry getViewData() {
        return waiter;
    }
}
