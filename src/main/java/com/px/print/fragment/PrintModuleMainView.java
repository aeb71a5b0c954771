/*
 * Builds a printing module page with a row of five tab labels over an animated divider, and a
 * content frame (down) below that shows one sub-page at a time. A tab click goes through
 * onClick(ControllerView), which highlights the tab, moves the divider with show, and passes the
 * tab's id to onAction. onAction clears the frame and opens the matching page, but the settings
 * and spare-printer tabs go through an upgrade pre-check task first. option records the open tab
 * so that reLoad can rebuild on it, and onShow opens the tab chosen at construction. The state,
 * model and task pages are created once and reused, while the settings and spare-printer pages are
 * rebuilt on each visit.
 */
package com.px.print.fragment;

import com.px.print.util.UiHelper;

import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.px.print.view.PrintModelView;

import unnamed.AnimatedDividerView;
import unnamed.AppLog;
import unnamed.Color;
import unnamed.ClickListener3;
import unnamed.ControllerView;
import unnamed.LayoutHolder;
import unnamed.LayoutParams;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.Page;
import unnamed.PanelBuilder;
import unnamed.TextStyle;
import unnamed.UpgradePreCheckTask;
import unnamed.View2;
import unnamed.ViewFactory;

public class PrintModuleMainView implements Page, ClickListener3 {

    public static final String TAG = "PrintModuleMainView";

    public static final long START_DIFF_TIME = 0;
    /**
     * The ids run 1..5 in the same order as the labels in addTop, so each id is the tab position
     * plus one.
     */
    public static final int CMD_PRINT_STATE   = 1;
    public static final int CMD_PRINT_MODEL   = 2;
    public static final int CMD_PRINT_SET     = 3;
    public static final int CMD_SPARE_PRINT   = 4;
    public static final int CMD_MANANGE_PRINT_TASK   = 5;
    public final ModuleRegistry2 context;
    public final PanelBuilder view;
    public final ModeView mainView;

    public ControllerView first;
    public ControllerView pre;
    public LayoutHolder down;
    public LayoutHolder topFrame;

    /**
     * A tab index from 0 to 4, which onAction keeps equal to the tab id minus one.
     */
    public int option;
    public PrintModelView mPrintModelView;
    public AnimatedDividerView selectView;
    public PrintStateMainView printSateView;
    public PrintTaskManageView printTaskManageView;
    public PrintSetView printSetView;

    /**
     * The constructor only builds the layout; no tab content is shown until onShow clicks the
     * first tab.
     */
    public PrintModuleMainView(ModuleRegistry2 context, int option) {
        this.mainView = context.getHost().getRootView();
        // view and mainView refer to the same root object, held under two types.
        view = mainView;
        this.option = option;
        this.context = context;
        initView(option);
    }

    /**
     * widthType is used only to pick which label becomes first; for example, 2 picks the third
     * label, whose id is 3 (CMD_PRINT_SET). A value outside 0..4 leaves first unset.
     */
    private void addTop(ViewFactory system, int widthType) {
        LayoutHolder top = system.newFrameLayout();
        top.setBackgroundColor(UiHelper.color(-1723776423));
        AnimatedDividerView tv = new AnimatedDividerView(new Color(-1184275),
                                                         new Color(-160999),
                                                         system.toPx(5),
                                                         top);
        // The divider is painted by the frame itself rather than added as a child; show later
        // moves it under the clicked tab.
        top.setChildPainter(tv);
        selectView = tv;
        topFrame = top;
        PanelBuilder bar = system.newRow();
        top.insertChild(bar, new LayoutParams(-1, -1));
        String[] args = {
                "打印机管理", "打印模板", "打印设置", "备用打印机", "打印任务管理",};
        TextStyle style = system.getTextStyle(18);
        int w = 120;
        int index = getCurrentIndex(widthType);
        for (int ix = 0; ix < args.length; ix++) {
            ControllerView tx = system.newLabel(args[ix], style);
            tx.setClickListener(this);
            tx.setPadding(12, 12, 12, 12);
            tx.setTextColor(Color.WHITE);
            // the tab id is the CMD_* value handled by onAction
            tx.setId(ix + 1);
            tx.setGravity(0);
            // Every tab is given the same width, w.
            bar.insertChild(tx, new LayoutParams(system, w, -1));
            if (ix == index) {
                this.first = tx;
            }
        }
        top.pack();
        mainView.insertChild(top, new LayoutParams(-1, system.toPx(60)));
    }

    /**
     * Runs an UpgradePreCheckTask for the given permission code. Its run() calls super.run() first
     * and only then doAction(order), so the page opens after the base task's run has finished.
     */
    private void checkPermission(final int order, int code) {
        UpgradePreCheckTask task = new UpgradePreCheckTask(context, code) {
            @Override
            public void run() {
                super.run();
                doAction(order);
            }
        };
        task.doTask();
    }

    /**
     * This is called from the pre-check task, so it clears and lays out down itself. An order
     * outside the four cases leaves down empty.
     */
    private void doAction(int order) {
        down.removeAll();
        switch (order) {
            case CMD_PRINT_STATE:
                showPrintStateView();
                break;
            case CMD_PRINT_MODEL:
                showPrintModelView();
                break;
            case CMD_PRINT_SET:
                showPrintSetView();
                break;
            case CMD_SPARE_PRINT:
                showSparePrintView();
                break;
        }
        down.relayout();
        down.repaint();
    }

    /**
     * The top bar is inserted into mainView before down. down gets a size of 0 with weight 1, so
     * it takes the space the 60-unit bar leaves.
     */
    private void initView(int widthType) {
        ViewFactory system = context.getHost();
        addTop(system, widthType);
        down = system.newFrameLayout();
        down.setBackgroundColor(UiHelper.color(-1711276033));
        down.pack();
        LayoutParams downParams = new LayoutParams(-1, 0);
        downParams.setWeight(1);
        mainView.insertChild(down, downParams);
    }

    /**
     * A new spare-printer page is built on every visit and is not kept, so onClose does not reach
     * it.
     */
    private void showSparePrintView() {
        new SparePrinterSetView(context).show(down);
    }

    private void showPrintSetView() {
        // The page shown before is closed, so it no longer listens for event 405.
        if (printSetView != null) {
            printSetView.onClose();
        }
        printSetView = new PrintSetView(context);
        printSetView.show(down);
    }

    private void onAction(int order) {
        // only down's own children go: the tabs' views are kept and shown again (clearChildren
        // would empty them too, and the printer list came back blank)
        down.removeAll();
        // option keeps the tab index that reLoad() opens again
        switch (order) {
            case CMD_MANANGE_PRINT_TASK:
                option = 4;
                showPrintTaskModelView();
                break;
            case CMD_PRINT_STATE:
                option = 0;
                showPrintStateView();
                break;
            case CMD_PRINT_MODEL:
                option = 1;
                showPrintModelView();
                break;
            case CMD_PRINT_SET:
                option = 2;
                // option is set before the check, so it changes even if the pre-check never opens
                // the page.
                checkPermission(order, 1200002001);
                break;
            case CMD_SPARE_PRINT:
                option = 3;
                checkPermission(order, 1200003001);
                break;
        }
        // This runs right after the switch; for the two checked tabs, doAction lays the content
        // out again once it runs.
        down.relayout();
        down.repaint();
    }

    @Override
    public View2 getView() {
        return view;
    }

    @Override
    public void onClick(View2 v) {
        // The click listener is set only on the tab labels in addTop, which is why the cast to
        // ControllerView holds.
        onClick((ControllerView) v);
    }

    private int getCurrentIndex(int widthType) {
        // This is the identity mapping: option n selects the label at position n.
        return widthType;
    }


    /**
     * Moves the selection divider to offset with width maxSize. On a new offset, the divider
     * starts shifted by -(offset - current offset) and slides back to 0 with an overshoot, while
     * its x scale grows from size/maxSize to 1; both animations last 400 ms. For example, current
     * offset 0, size 120, new offset 2 and maxSize 240 give a translate from -2 and a scale from
     * 0.5. With the same offset, the new values are stored without animation.
     */
    public void show(int offset, int maxSize) {
        AnimatedDividerView avp = selectView;
        int things = avp.getOffset();
        int size = avp.getMaxSize();
        if (things != offset) {
            TranslateAnimation translateAnimation = new TranslateAnimation(-(offset - things), 0, 0, 0);
            translateAnimation.setInterpolator(new OvershootInterpolator());
            // A maxSize of 0 is replaced by 1 so the division cannot be by zero, and the cast
            // makes it a float division.
            ScaleAnimation animation = new ScaleAnimation((float) size / (maxSize == 0 ? 1 : maxSize),
                                                          1,
                                                          1,
                                                          1);
            // AnimationSet(false) does not share an interpolator, so only the translate uses the
            // overshoot.
            AnimationSet set = new AnimationSet(false);
            animation.setDuration(400);
            translateAnimation.setDuration(400);
            set.addAnimation(translateAnimation);
            set.addAnimation(animation);
            avp.start(context, offset, maxSize, set);
        } else {
            avp.setMaxSize(maxSize);
            avp.setOffset(offset);
        }
    }


    public ModuleRegistry2 getContext() {
        return context;
    }

    /**
     * Clicking the tab already selected skips onAction, so its page is not rebuilt, but show still
     * runs for the divider. The previous tab goes back to white, and the new one takes the host's
     * selected color.
     */
    public final void onClick(ControllerView param) {
        AppLog.debugFormat(TAG, "点击 %s", new Object[]{param.getTitle()});
        if (pre != param) {
            if (pre != null) {
                pre.setTextColor(Color.WHITE);
            }
            param.setColor(context.getHost().getSelectedColor());
            pre = param;
            onAction(param.getId());
        }
        show(topFrame.indexOfChild(param), param.getWidth());
    }

    @Override
    public void onClose() {
        // The views are created lazily, so any may still be null. Only these three get onClose.
        if (printSateView != null) {
            printSateView.onClose();
        }
        if (printSetView != null) {
            printSetView.onClose();
        }
        if (mPrintModelView != null) {
            mPrintModelView.onClose();
        }
    }

    @Override
    public void onShow() {
        context.getMainView().setBackgroundImage("/img/di_small.jpg");
        // On the first show pre is null, so this click always runs onAction for the tab picked
        // from option.
        onClick(first);
    }

    @Override
    public Page reLoad() {
        // The new instance opens on option, which is the last tab opened through onAction.
        return new PrintModuleMainView(context, option);
    }

    /**
     * The state page is created on first use and reused afterwards; later visits only reattach it
     * with show(down).
     */
    private void showPrintStateView() {
        if (printSateView == null){
            printSateView = new PrintStateMainView(context);

        }
        printSateView.show(down);
    }
    private void showPrintTaskModelView() {

        if (printTaskManageView == null){
            printTaskManageView = new PrintTaskManageView(context);
        }
        printTaskManageView.show(down);
    }

    /**
     * On first use, the model view receives down in its constructor and show is not called here;
     * later visits call show(down) on the kept instance.
     */
    private void showPrintModelView() {
        if (mPrintModelView == null) {
            mPrintModelView = new PrintModelView(context, down);
        } else {
            mPrintModelView.show(down);
        }
    }

}
