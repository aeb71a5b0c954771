/*
 * Shows a modal waiting overlay with an animated logo and one or more message lines, and closes it
 * on its own after an operation timeout. start either updates the message of the overlay already
 * on screen or opens a new one. For a new overlay it creates a WaitOpTimeOut closer, detaches the
 * main view's key dispatcher and registers a close callback that reattaches it. showWaiting adds
 * the progress panel and message labels, then gives the painter a per-frame task that runs the
 * closer once the timeout has passed. Message labels are kept in a list and reused across updates.
 */
package com.px.view;

import unnamed.Color;
import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;
import com.px.client.module.PxClientModuleManager;

import java.util.ArrayList;
import java.util.List;

public class WaitView implements ClickListener {

    private static final String TAG = "WaitView";

    /**
     * Volatile because the close callback resets it, possibly from a different thread than the one
     * calling start.
     */
    private volatile boolean showIng = false;

    private final List<ILabel> labels = new ArrayList();

    private final PxClientModuleManager context;

    private final ClientMainView mainView;

    private final ILineLayout view;

    private final IView dialog;

    private ImageProgressPainter painter;

    private final ILayout main;

    /**
     * The closer for the overlay currently shown; a repeated start returns it instead of creating
     * another.
     */
    private WaitOpTimeOut closer = null;

    private final ILayout progress;

    public WaitView(PxClientModuleManager context, ClientMainView mainView) {
        this.context = context;
        this.mainView = mainView;
        UiBuilder ui=context.getUiBuilder();
        view= ui.newVerticalLineLayout();

        // The overlay starts transparent; showWaiting darkens it only when the animation actually
        // appears.
        view.setBackGroundColor(0x00000000);
        main=ui.newFrameLayout();
        main.setBackGroundColor(0);

        main.add(view.toJPanel(),new LayoutParams(ui.scaleFont(600), ui.scaleFont(260)).setGravity(17));

        dialog = main.toJPanel();
        dialog.setOnClickListener(this);

        painter = new ImageProgressPainter(ui, view, ui.loadImage("/img/LOGO.png", ui.scaleFont(93), ui.scaleFont(88)), 12);

        progress=ui.newFrameLayout();
        progress.setBackGroundColor(0);
        progress.setBorder(painter);
    }

    /**
     * 更改等待界面的文字
     */
    private void updateLabel(String msg) {
        for (int i = 0; i < labels.size(); i++) {
            view.remove(labels.get(i));
        }
        showMsg(context.getUiBuilder(),msg);
        view.doLayout();
    }

    /**
     *
     * 显示一个等待界面
     *
     * @param msg           提示文字
     * @param opTimeOut     自动关闭时间
     * @return              线程体
     */
    public synchronized Runnable start(String img, final String msg, long waitTime, long opTimeOut) {
        WaitOpTimeOut mcloser;
        if (showIng) {
            Log.d(TAG, "showWaiting showIng newMsg = %s", msg);
            if (!labels.isEmpty()) {
                if (context.getUiBuilder().isUiThread()) {
                    updateLabel(msg);
                } else {
                    context.getUiBuilder().invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            updateLabel(msg);
                        }
                    });
                }
            }
            mcloser = closer;
        } else {
            showIng = true;
            mcloser = new WaitOpTimeOut(this, msg, waitTime, dialog, opTimeOut);
            final WaitOpTimeOut out=mcloser;
            closer = mcloser;
            // Key handling is detached while waiting; the close callback restores the old
            // dispatcher only if nobody installed another one meanwhile.
            final KeyEventDispatcher oldKeyEvent=context.getMainViewModule().getKeyEventDispatcher();
            context.getMainViewModule().setKeyEventDispatcher(null);
            main.setBackGroundColor(0);
            view.removeAll();
            labels.clear();

            mainView.showDialog(dialog, new LayoutParams(-1, -1), true, false, new Runnable() {
                @Override
                public void run() {
                    showIng = false;
                    out.setEnd(true);
                    painter.stop();
                    if(context.getMainViewModule().getKeyEventDispatcher()==null) {
                        context.getMainViewModule().setKeyEventDispatcher(oldKeyEvent);
                    }
                }
            });

            // With a positive waitTime the closer runs on a worker thread and the animation is not
            // shown here; otherwise the animation starts immediately.
            if (waitTime > 0) {
                ThreadTool.excute(mcloser,1);
            } else {
                showWaiting(closer);
            }
        }
        return mcloser;
    }

    private ILabel newLabel(UiBuilder ui,String text){
         ILabel label = ui.newScaleBoldLabel(text, Color.WHITE, 20);
         label.setHorizontalAlignment(0);
        return label;
    }

    /**
     * Labels are reused by line index and only created when more lines are needed. For "A\nB" it
     * adds two labels with bottom margins of 5 and 20; surplus cached labels stay in the list but
     * are not added.
     */
    private void showMsg(UiBuilder ui,String msg){
        int i=msg.indexOf('\n');
        if(i>=0){
            String[] msgs=msg.split("\n");
            for (int j=0;j<msgs.length;j++){
                String s=msgs[j];
                ILabel label;
                if (labels.size() <= j) {
                    label=newLabel(ui,s);
                    labels.add(label);
                }else{
                    label=labels.get(j);
                    label.setText(s);
                }
                view.add(label, new LayoutParams(-1, -2).setScaleMargins(ui,8,0,8, j==msgs.length-1?20:5));
            }
        }else{
            ILabel label ;
            if (labels.isEmpty()) {
                label=newLabel(ui,msg);
                labels.add(label);
            }else{
                label = labels.get(0);
                label.setText(msg);
            }
            view.add(label, new LayoutParams(-1, -2).setScaleMargins(ui,8,0,8,20));
        }
    }

    /**
     * 显示等待动画
     * @param closer 关闭线程体
     */
    public synchronized void showWaiting(final WaitOpTimeOut closer) {
        final long time=TimeTool.localTime();
        final String msg=closer.getMsg();
        Log.d(TAG, "showWaiting ... %s end=%s time=%d", msg,closer.isEnd(),time);
        UiBuilder ui=context.getUiBuilder();

        final int size=ui.scaleFont(150);
        view.add( progress.toJPanel(),new LayoutParams(size,size).setGravity(1).setMargins(0,0,0, ui.scaleFont(20)));

        showMsg(ui,msg);

        main.setBackGroundColor(0x77000000);

        view.doLayout();

        painter.setAddTask(new Runnable() {
            // Flag so the timeout closes the overlay and shows "operation timed out!" only once,
            // even if more frames run before the painter stops.
            boolean timeOut=false;
            @Override
            public void run() {
                if(!timeOut&&(TimeTool.localTime()-time)>=closer.getOpTimeOut()) {
                    timeOut=true;
                    Log.e(TAG, "wait Time > %dms close waitView", closer.getOpTimeOut());
                    closer.run();
                    context.getMainViewModule().showMessage("操作超时！");
                }
            }
        });

       // The painter runs on the client runtime module and calls the timeout task as it animates;
       // the close callback stops it.
       context.getClientRuntimeModule().excute(painter);
    }

    @Override
    public void onClick(IView panel) {
      //给个空实现
    }

    public PxClientModuleManager getContext() {
        return context;
    }

    /**
     * Replaces the painter and the progress border; the close callback reads the field, so it
     * stops the current painter.
     */
    public void reLoad(){
        UiBuilder ui=context.getUiBuilder();
        painter = new ImageProgressPainter(ui, view, ui.loadImage("/img/LOGO.png", ui.scaleFont(93), ui.scaleFont(88)), 12);
        progress.setBorder(painter);
    }
}
