package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" screen: a title bar with a back button over a content area that shows the page on
 * top of a stack. The root page is the MoreMenu panel; pushPage shows a page above the current
 * one, back closes the top page and shows the one below. The root page is never popped.
 */
public class MoreView implements Page, ClickListener3, Runnable {
    public final ModuleRegistry2 app;
    /** The limit type the "more" module opened this screen with. */
    public final int limitType;
    public final List<ResultListener2> pages = new ArrayList<ResultListener2>();
    public final ModeView view;
    public final LayoutHolder content;
    public final ControllerView title;
    public final View2 backButton;
    /** The title bar; report pages put their guide entry into it while they show. */
    public final LayoutHolder headerLayout;

    public MoreView(ModuleRegistry2 app, int limitType) {
        this.app = app;
        this.limitType = limitType;
        ViewFactory factory = app.getHost();
        this.view = factory.createColumn();
        LayoutHolder top = factory.createFrame();
        this.backButton = factory.createImageButton("/img/more/return.png", null, null).getIView();
        this.backButton.setClickListener(this);
        top.addChild(this.backButton, new LayoutParams(factory, 100, 41));
        this.title = factory.createLabel("", Color.WHITE, factory.dp(24));
        top.addChild(this.title, new LayoutParams(17));
        // Four quick taps on the title open the hidden server login page (the 2.28 ShowBackListener).
        this.title.setClickListener(new MultiTapDetector(app));
        top.setBackgroundColor(new Color(-1723776423, true));
        this.headerLayout = top;
        this.view.addChild(top, new LayoutParams(-1, factory.dp(60)));
        this.content = factory.createFrame();
        this.content.setBackgroundColor(new Color(-1711276033, true));
        this.view.addChild(this.content, new LayoutParams(-1, 0).setWeight(1));
        // The root menu fills the content area through setPanel; a limit type opens the menu's
        // item of that key above it (the left bar's 报表: 2, 统计分析; 更多: 0, the menu alone).
        MoreMenu menu = new MoreMenu(this);
        menu.initPanel();
        if (limitType != 0) {
            menu.onSelect(limitType);
        }
    }

    public ModuleRegistry2 getApp() {
        return this.app;
    }

    public ActivityHost getMainView() {
        return this.app.getMainView();
    }

    /**
     * A "more" panel (the root menu or one of its sub menus) is shown like any other page.
     */
    public void setPanel(ChoiceStripPresenter panel) {
        pushPage(panel);
    }

    public void pushPage(ResultListener2 page) {
        if (page == null) {
            return;
        }
        this.pages.remove(page);
        this.pages.add(page);
        showTop();
    }

    /**
     * Closes the top page and shows the one below it. Off the UI thread the step is posted there.
     */
    public void back() {
        if (this.app.getHost().isUiThread()) {
            run();
        } else {
            this.app.getHost().post(this);
        }
    }

    @Override
    public void run() {
        if (this.pages.size() <= 1) {
            return;
        }
        ResultListener2 top = this.pages.remove(this.pages.size() - 1);
        top.onClose();
        showTop();
    }

    public final void showTop() {
        ResultListener2 top = this.pages.get(this.pages.size() - 1);
        this.content.removeAll();
        top.deliver(this.content);
        this.title.setText(top.getKey());
        // The back button shows only below the root page.
        this.backButton.setVisibility(this.pages.size() > 1 ? 0 : 8);
        this.content.update();
    }

    @Override
    public void onClick(View2 item) {
        back();
    }

    @Override
    public View2 getView() {
        return this.view;
    }

    @Override
    public void onShow() {
    }

    /**
     * Closing the screen closes every page on the stack, top first.
     */
    @Override
    public void onClose() {
        for (int i = this.pages.size() - 1; i >= 0; i--) {
            this.pages.get(i).onClose();
        }
        this.pages.clear();
    }

    @Override
    public Page reLoad() {
        return new MoreView(this.app, this.limitType);
    }

    /**
     * Swipes on a report page's table panel page its list: a drag whose release lies below its
     * press gives the page's roll(true), one above roll(false); a tap pages nothing. The panel
     * takes every touch.
     */
    public void bindScrollRoll(PanelBuilder panel, final BaseViewController page) {
        panel.setTouchDispatcher(new TouchDispatcher() {
            public float downY;

            @Override
            public boolean dispatchTouchEvent(android.view.MotionEvent event) {
                switch (event.getAction()) {
                    case android.view.MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case android.view.MotionEvent.ACTION_UP:
                        float upY = event.getY();
                        if (upY != downY) {
                            page.roll(upY > downY);
                        }
                        break;
                }
                return true;
            }
        });
    }
}
