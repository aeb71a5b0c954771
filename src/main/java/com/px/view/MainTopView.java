/*
 * Builds the top bar of the main window: the hotel name on the left, an avatar, user name and
 * drop-down arrow on the right, and, when the showTopAction setting is on, a centred row of action
 * icons. A press on the right panel, the user name, the avatar or the arrow opens a TopActionView
 * placed just below the user name. The class listens for setting changes and refreshes both names,
 * then defers a relayout to the UI thread through run(). When canMove is set, dragging the bar
 * moves the main frame.
 */
package com.px.view;

import unnamed.Color;
import com.chen.iui.IFrame;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.LayoutListener;
import com.chen.iui.listener.MouseClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.px.client.db.SetChangeListener;
import com.px.client.module.PxClientModuleManager;

/**
 * 顶部功能区，酒店名称，用户名称区域
 */
public class MainTopView implements SetChangeListener, Runnable, MouseClickListener, ClickListener {
    private static final String TAG = "MainTopView";

    private static final int CMD_SET = 1;
    private static final int CMD_VIEW = 2;
    private static final int CMD_FULL = 3;

    private final PxClientModuleManager context;
    private final ILayout layout;
    private final ILabel hotelNameLabel, userNameLabel;
    private TopActionView topActionView;

    public MainTopView(PxClientModuleManager context, boolean canMove) {
        this.context = context;

        final UiBuilder ui = context.getUiBuilder();
        layout = ui.newFrameLayout();
        layout.setBackGroundColor(0);
        if (canMove) {
            // One listener object takes both press events, to record the start point, and drag
            // events, to move the frame.
            MoveFrameWithMouseListener listener = new MoveFrameWithMouseListener(context.getMainViewModule().getFrame());
            layout.setMouseMoveListener(listener);
            layout.setMouseClickListener(listener);
        }

        ILineLayout rightCenter = ui.newLineLayout();
        topActionView = null;

        hotelNameLabel = ui.newBoldLabel(context.getClientSetModule().getHotelName(), Color.WHITE, ui.scaleFont(24));
        final String displayName = context.getClientSetModule().getCurrentUserDisplayName();
        // When the display name is "管理员", the login name is shown instead; onSetChange applies the
        // same rule.
        userNameLabel = ui.newLabel("管理员".equals(displayName) ? context.getClientSetModule().getCurrentUserName() : displayName, new Color(0xccffffff, true), ui.scaleFont(14));

        layout.add(hotelNameLabel, new LayoutParams().setGravity(16));

        final int size = ui.scaleFont(32);
        rightCenter.add(newLabel(ui, "yonghutouxiang.png"), new LayoutParams(size, size));
        rightCenter.add(userNameLabel, new LayoutParams().setGravity(16));
        rightCenter.add(newLabel(ui, "yonghuxiala.png"), new LayoutParams(ui, 9, 8).setMargins(ui.scaleWidth(8), 0, 0, 0).setGravity(16));

        rightCenter.setCursor(12);
        ILayout right = ui.newFrameLayout();
        right.setBackGroundColor(0);
        layout.add(right.toJPanel(), new LayoutParams(-2, -1).setGravity(5).setScaleMargins(ui, 0, 0, 0, 4));
        right.add(rightCenter, new LayoutParams(16).setScaleMargins(ui, 15, 0, 15, 0));
        initAction(right);

        // The icon row is built only when this stored setting is true; it defaults to false.
        if (context.getClientSetModule().getSetDb().getBoolean("showTopAction", false)) {
            ILayout actions = ui.newLineLayout();
            actions.setBackGroundColor(0);
            final int actionSize = ui.scaleFont(32);
            addAction(ui, actions, "/img/top/view.png", CMD_VIEW, actionSize);
            addAction(ui, actions, "/img/top/set.png", CMD_SET, actionSize);
            addAction(ui, actions, "/img/top/full.png", CMD_FULL, actionSize);
            layout.add(actions.toJPanel(), new LayoutParams(17));
        }
    }

    /**
     * Each icon is a frame whose background image does not repeat; its id is the command code that
     * onClick(IView) dispatches on.
     */
    private void addAction(UiBuilder ui, ILayout actions, String img, int action, int actionSize) {
        final ILayout frame = ui.newFrameLayout();
        frame.setBackGroundImage(img);
        frame.setBackImageRepeat(false);
        frame.setId(action);
        frame.setOnClickListener(this);
        frame.setCursor(12);
        actions.add(frame.toJPanel(), new LayoutParams(actionSize, actionSize).setScaleMargins(ui, 5, 0, 5, 0));
    }

    /**
     * Must run after userNameLabel is assigned. Registering here means later changes to the hotel
     * or user name reach onSetChange.
     */
    private void initAction(ILayout right) {
        right.setMouseClickListener(this);
        userNameLabel.setMouseClickListener(this);
        context.getClientSetModule().addSetChangeListener(this);
    }

    @Override
    public void onSetChange(int cmd) {
        // Command 1 refreshes the hotel name and command 2 the user name; other codes are ignored.
        // In both handled cases, doLayout is posted through invokeLater so the new text is
        // measured again.
        switch (cmd) {
        case 1:
            hotelNameLabel.setText(context.getClientSetModule().getHotelName());
            context.getUiBuilder().invokeLater(this);
            break;
        case 2:
            if ("管理员".equals(context.getClientSetModule().getCurrentUserDisplayName())) {
                userNameLabel.setText(context.getClientSetModule().getCurrentUserName());
            } else {
                userNameLabel.setText(context.getClientSetModule().getCurrentUserDisplayName());
            }

            context.getUiBuilder().invokeLater(this);
            break;
        }
    }

    @Override
    public void run() {
        layout.doLayout();
    }

    /**
     * The avatar and arrow images also get this class as click listener, so pressing them opens
     * the drop-down just like the name does.
     */
    private IView newLabel(UiBuilder uiBuilder, String img) {
        ILayout ret = uiBuilder.newLayoutLabel("/img/top/" + img);
        ret.setMouseClickListener(this);
        return ret.toJPanel();
    }

    private void showActionView() {
        Log.d(TAG, "点击用户姓名，显示功能界面");
        // The action view is created on the first press and reused after that.
        if (topActionView == null)
            topActionView = new TopActionView(context);
        final int w = context.getUiBuilder().scaleFont(110);
        final int h = topActionView.getHeight();
        final IFrame frame = context.getMainViewModule().getFrame();
        // The top margin places the drop-down 2 px below the name label; for example, a label at
        // frame y 20 that is 24 px high gives a margin of 46.
        int y = frame.getY(userNameLabel) + userNameLabel.getHeight() + 2;
        final LayoutParams lp = new LayoutParams(w, h) //
                .setMargins(0, y, 10, 0).setGravity(5);
        topActionView.showView(lp, false);

        topActionView.updateKeyBoardLabel();

        if (!context.getUiBuilder().isAndroid()) {
            // Outside Android, each relayout works out the margin again and writes it into the
            // same LayoutParams, so the drop-down stays under the name if the bar moves or
            // resizes.
            layout.setLayoutListener(new LayoutListener() {
                @Override
                public void onSizeChange(int oldWidth, int oldHeight, int newWidth, int newHeight) {
                }

                @Override
                public void onReLayout() {
                    int y = frame.getY(userNameLabel) + userNameLabel.getHeight() + 2;
                    lp.topMargin = y;
                }
            });
        }
    }

    public IView getView() {
        return layout.toJPanel();
    }

    @Override
    public void onClick(CMouseEvent e) {

    }

    /**
     * The drop-down opens on press, not on click.
     */
    @Override
    public void onPresed(CMouseEvent e) {
        showActionView();
    }

    @Override
    public void onReleased(CMouseEvent e) {

    }

    @Override
    public void mouseEntered(CMouseEvent e) {

    }

    @Override
    public void mouseExited(CMouseEvent e) {

    }

    @Override
    public void onCancel(CMouseEvent e) {

    }

    /**
     * These ids come only from the icons added by addAction. VIEW prints the layout, SET swaps in
     * a new MainView as the full view, and FULL toggles window mode.
     */
    @Override
    public void onClick(IView view) {
        switch (view.getId()) {
        case CMD_VIEW:
            context.getMainViewModule().printLayout();
            break;
        case CMD_SET:
            context.getMainViewModule().setFullView(new MainView(context));
            break;
        case CMD_FULL:
            context.getMainViewModule().switchWindowMode();
            break;

        }
    }
}
