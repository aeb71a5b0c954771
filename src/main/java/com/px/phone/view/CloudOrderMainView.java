/*
 * Builds a tabbed cloud order screen: a top bar of CloudOrderTypeView tabs with a sliding
 * highlight, above a content frame that shows one sub-view at a time. A tab click comes back
 * through onClick, which recolors the tabs, lets onAction swap the content when the tab changes,
 * and animates the highlight to the clicked tab. Sub-views are created on first use and then kept,
 * so client events and setting changes reach only those already built. onShow registers the
 * listeners and selects the start tab, and onClose removes the same listeners, so the two calls
 * must be paired. Order counts from the phone order module become badge numbers on the tabs.
 */
package com.px.phone.view;

import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.util.Saveable;
import com.px.client.db.ClientEventListener;
import com.px.client.db.SetChangeListener;
import com.px.client.db.WebOrderCount;
import com.px.client.db.WebOrderCountChangeListener;
import com.px.client.module.PxClientModuleManager;
import com.px.phone.view.outorder.OutOrderView;
import com.px.phone.view.preordain.PreOrderView;
import com.px.phone.view.thridpre.MDPreordainData;
import com.px.phone.view.thridpre.ThridPreView;
import com.px.preordain.PreordainInfo;
import com.px.view.uis.TopRectPainter;

public class CloudOrderMainView implements RightViewGeter, ClientEventListener, WebOrderCountChangeListener,
        SetChangeListener {

    public static final long START_DIFF_TIME = 0L;
    private static final int CMD_PHONE_ORDER = 1;
    private static final int CMD_OUT_ORDER = 2;
    private static final int CMD_PRE_ORDER = 3;
    private static final String TAG = "CloudOrderMainView";
    private static final int CMD_THRID_PRE = 4;
    /**
     * The vertical root: the top bar from addTop is added first, then the content frame, which
     * takes the remaining height with weight 1.
     */
    private final ILineLayout mainView;
    private final ILayout view;
    protected IFrameLayout down;
    private CloudOrderTypeView first;
    private CloudOrderTypeView pre;
    /**
     * Draws the highlight under the selected tab; show moves and resizes it.
     */
    private TopRectPainter selectView;
    protected final int option;
    protected final PxClientModuleManager context;

    /**
     * Tabs in display order; index i carries id i + 1, matching the CMD_ constants, so index 0
     * opens phone orders and index 3 the third-party view.
     */
    private CloudOrderTypeView[] typeViews;
    protected OutOrderView outOrderView;

    private IFrameLayout topFrame;
    private PhoneOrderView phoneOrderView;
    private PreOrderView preOrderView;
    private ThridPreView thridPreView;

    public CloudOrderMainView(PxClientModuleManager context, int option) {
        UiBuilder ui = context.getUiBuilder();
        mainView = ui.newVerticalLineLayout();
        view = mainView;
        this.option = option;
        this.context = context;
        initView(option);
        // Must run after initView, because it writes into typeViews, which addTop fills.
        onWebOrderCountChange(context.getClientPhoneOrderModule().getWebOrderCoun());
    }

    public PxClientModuleManager getContext() {
        return context;
    }

    private void initView(int initType) {
        UiBuilder uiBuilder = context.getUiBuilder();
        addTop(uiBuilder, initType);
        down = uiBuilder.newFrameLayout();
        down.setBackGroundColor(0x99ffffff);
        mainView.add(down.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
    }

    private void addTop(UiBuilder ui, int initType) {
        IFrameLayout frame = ui.newFrameLayout();
        frame.setBackGroundColor(0x99415259);
        frame.setBorder(selectView = new TopRectPainter(new Color(0xffededed), new Color(0xfffd8b19),
                ui.scaleFont(5), frame));
        topFrame = frame;
        ILineLayout top = ui.newLineLayout();
        frame.add(top, new LayoutParams(-1, -1));

        String[] types;
        // In snack mode the fourth tab is left out, so typeViews has 3 entries instead of 4.
        if (context.getClientSetModule().getRSet().getSnack()) {
            types = new String[]{"手机点餐", "手机外卖", "网络预订"};
        } else {
            types = new String[]{"手机点餐", "手机外卖", "网络预订", "预点餐"};
        }
        TextStyle font = ui.newScaleFont(18);
        // first is the tab at the index that the start option maps to, or the first tab when that
        // index does not exist, and onShow selects it.
        int currentIndex = getCurrentIndex(initType);
        if (currentIndex >= types.length) {
            currentIndex = 0;
        }
        typeViews = new CloudOrderTypeView[types.length];
        for (int i = 0; i < types.length; i++) {
            CloudOrderTypeView typeView = new CloudOrderTypeView(ui, font, types[i], i + 1, this);
            typeViews[i] = typeView;
            top.add(typeView.getView(), new LayoutParams(ui, 120, -1));
            if (i == currentIndex) {
                first = typeView;
            }
        }
        mainView.add(frame.toJPanel(), new LayoutParams(-1, ui.scaleFont(60)));
    }

    /**
     * On a new x position the translation starts at -diffX, so the highlight is drawn at its old
     * spot and slides to 0, while the scale starts at oldWidth / selectWidth. Example: old x 0
     * width 120, new x 120 width 240 gives a slide from -120 to 0 and a scale from 0.5 to 1. A new
     * width of 0 is divided as 1. At the same x, width and margin are set directly with no
     * animation.
     */
    public void show(int selectStartX, int selectWidth) {
        int oldX = selectView.getxMargin();
        int oldWidth = selectView.getWidth();
        if (oldX != selectStartX) {
            final long animationTime = 400L;
            int diffX = selectStartX - oldX;
            TranslateAnimation translateAnimation =
                    new TranslateAnimation(-diffX, 0f, 0f, 0f);
            translateAnimation.setInterpolator(new OvershootInterpolator());
            ScaleAnimation scaleAnimation = new ScaleAnimation((float) oldWidth / (selectWidth == 0 ? 1 : selectWidth), 1f,
                    1f, 1f);
            AnimationSet animation = new AnimationSet(false);
            scaleAnimation.setDuration(animationTime);
            translateAnimation.setDuration(animationTime);
            animation.addAnimation(translateAnimation);
            animation.addAnimation(scaleAnimation);
            selectView.moveTo(context, selectStartX, selectWidth, animation);
        } else {
            selectView.setWidth(selectWidth);
            selectView.setxMargin(selectStartX);
        }
    }

    @Override
    public void onShow() {
        context.getMainViewModule().setBackGroundImage("/img/di_small.jpg");
        context.getClientEventModule().addListener(159, this);
        context.getClientEventModule().addListener(132, this);
        context.getClientEventModule().addListener(163, this);
        context.getClientEventModule().addListener(307, this);
        context.getClientPhoneOrderModule().addWebOrderCountChangeListener(this);
        context.getClientSetModule().addSetChangeListener(this);
        // pre is still null at this point, so clicking first always builds the start sub-view.
        onClick(first);
    }

    @Override
    public void onClose() {
        context.getClientEventModule().removeListener(159, this);
        context.getClientEventModule().removeListener(132, this);
        context.getClientEventModule().removeListener(163, this);
        context.getClientEventModule().removeListener(307, this);
        context.getClientPhoneOrderModule().removeWebOrderCountChangeListener(this);
        context.getClientSetModule().removeSetChangeListener(this);
    }

    @Override
    public IView getView() {
        return view;
    }

    /**
     * Events with null data are ignored. Each type goes only to the sub-view that handles it, and
     * only if that sub-view exists; type 163 reloads the out-order list just for actions 30101 and
     * 30106.
     */
    @Override
    public void dataChanged(int type, int action, int cid, Saveable data) {
        if (data != null) {
            switch (type) {
                case 132:
                    if (preOrderView != null)
                        preOrderView.onOrderChanged(action, (PreordainInfo) data);
                    break;
                case 159:
                    if (phoneOrderView != null)
                        phoneOrderView.reLoadData();
                    break;
                case 163:
                    if (outOrderView != null && (action == 30101 ||
                            action == 30106))
                        outOrderView.reLoadData();
                    break;
                case 307:
                    if (thridPreView != null)
                        thridPreView.onOrderChanged(action, (PreordainInfo) data);
                    break;
            }
        }
    }

    /**
     * Clicking the selected tab keeps the content and only re-aligns the highlight. A new tab gets
     * the default label color and the previous one goes back to white.
     */
    public void onClick(CloudOrderTypeView view) {
        if (pre != view) {
            if (pre != null)
                pre.setForeground(Color.WHITE);
            view.setForeground(context.getUiBuilder().getDefaultLabelColor());
            pre = view;
            onAction(view.getId());
        }
        show(topFrame.getX(view.getView()), view.getView().getWidth());
    }

    private void onAction(int id) {
        // The frame is emptied before the chosen sub-view adds itself, then laid out and
        // repainted; an unknown id leaves it empty.
        down.removeAll();
        switch (id) {
            case CMD_PHONE_ORDER:
                showPhoneOrderView();
                break;
            case CMD_OUT_ORDER:
                showOutOrderView();
                break;
            case CMD_PRE_ORDER:
                showPreOrderView();
                break;
            case CMD_THRID_PRE:
                showThridPreView();
                break;
        }
        down.doLayout();
        down.repaint();
    }

    /**
     * Each show method builds its view once and reuses it on later visits.
     */
    private void showPhoneOrderView() {
        if (phoneOrderView == null) {
            phoneOrderView = new PhoneOrderView(context);
        }
        phoneOrderView.show(down);
    }

    protected void showOutOrderView() {
        if (outOrderView == null) {
            outOrderView = new OutOrderView(context, option);
        }
        outOrderView.show(down);
    }

    private void showPreOrderView() {
        if (preOrderView == null) {
            preOrderView = new PreOrderView(context);
        }
        preOrderView.show(down);
    }

    private void showThridPreView() {
        if (thridPreView == null) {
            thridPreView = new ThridPreView(context, option);
        }
        thridPreView.show(down);
    }

    /**
     * Opens the detail of one preordain in the third-party view, creating that view if it was
     * never shown.
     */
    protected void showThridPreDetailView(PreordainInfo preordain) {
        if (thridPreView == null) {
            thridPreView = new ThridPreView(context, option);
        }
        thridPreView.showPreordainInfo(new MDPreordainData(context, preordain, thridPreView), down);
    }

    // Maps the start option to the index of the initially selected tab
    private int getCurrentIndex(int option) {
        switch (option) {
            // Example: option 1 gives index 2, the third tab; options 5 to 9 give index 3, which
            // exists only when four tabs are built.
            case 1:
                return 2;
            case 2:
            case 3:
            case 4:
                return 1;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * A null count leaves the badges unchanged; typeViews[3] is touched only when the same snack
     * check as in addTop says the fourth tab exists.
     */
    @Override
    public final void onWebOrderCountChange(WebOrderCount webOrderCount) {
        if (webOrderCount != null) {
            typeViews[2].setNum(webOrderCount.getPreOrdainNum());
            typeViews[0].setNum(webOrderCount.getPhoneNum());
            typeViews[1].setNum(webOrderCount.getOutOrderNum());
            if(!context.getClientSetModule().getRSet().getSnack()){
                typeViews[3].setNum(webOrderCount.getThridOrderNum());
            }
        }
    }

    /**
     * Returns a fresh screen with the same context and option instead of refreshing this one.
     */
    @Override
    public RightViewGeter reLoad() {
        return new CloudOrderMainView(context, option);
    }

    /**
     * Only change type 4 is handled: the current out-order settings are pushed into the out-order
     * view, if it exists.
     */
    @Override
    public void onSetChange(int changeType) {
        switch (changeType) {
            case 4:
                if (outOrderView != null) {
                    outOrderView.setOutOrderSet(context.getClientSetModule().getOutOrderSet());
                }
                break;
        }
    }
}
