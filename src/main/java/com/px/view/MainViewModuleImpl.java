/*
 * Runs the client's main window module: init installs a global shortcut dispatcher,
 * onAllModuleAdded registers client-event listeners and queues run on the UI thread, and run
 * builds the frame around a frame-layout base. That base holds the ClientMainView plus an
 * on-screen keyboard and its draggable icon. Most display calls (dialogs, toasts, tabs, right
 * views) delegate to mainView, and many re-post themselves through invokeLater when called off the
 * UI thread. switchWindowMode moves the one shared base between a full-screen frame and a windowed
 * frame, each created on first use. The keyboard, login-keyboard and second-screen flags live
 * here, and some are saved through the client's local settings. Methods that touch mainView, base,
 * listener or keyBoardIcon need run to have executed first.
 */
package com.px.view;


import unnamed.Page;
import android.view.MotionEvent;

import unnamed.Dimension;
import unnamed.TextStyle;
import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.event.KeyEvent;
import com.chen.awt.event.WindowEvent;
import com.chen.awt.event.WindowListener;
import com.chen.dir.Path;
import com.chen.iui.CImage;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.TouchEventDispatcher;
import com.chen.module.ModuleManager;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.ui.context.Toast;
import com.chen.ui.reader.FileUiElement;
import com.chen.ui.reader.IntUiElement;
import com.chen.ui.reader.UiElementGroup;
import com.chen.ui.reader.UiElementTool;
import com.chen.ui.reader.UiReaderArg;
import com.chen.ui.reader.ViewReader;
import com.chen.util.AndroidWrapTool;
import com.chen.util.ArrayTool;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import unnamed.HeapDumpUtil;
import unnamed.PlatformUtils2;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.chen.util.thread.ThreadTool;
import com.px.client.db.ClientEventListener;
import com.px.client.db.ClientLocalSet;
import com.px.client.db.IDoubleScreen;
import com.px.client.db.OrderFoodInfo;
import com.px.client.module.MainViewModule;
import com.px.client.module.PxClientModuleManager;
import com.px.client.script.ScriptRuner;
import unnamed.DoubleAccumulator;
import unnamed.KeyBinding;
import com.px.cloud.db.CesMessage;
import com.px.db.CloudAccount;
import com.px.listener.RecordEvent;
import unnamed.CloudPayResult;
import unnamed.PrePayEvent;
import unnamed.PayBill;
import com.px.ui.BaseKeyEventDispatcher;
import com.px.view.dscreen.VellerelDoubleScreen;
import com.px.view.dscreen.NewDoubleScreenView;
import com.px.view.keybarrd.KeyBoard;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Extends WindowListener so every frame built by initFrame reports closing back here, and
 * implements Runnable so onAllModuleAdded can hand the window setup to the UI builder.
 */
public class MainViewModuleImpl extends WindowListener implements MainViewModule, Runnable {
    private static final String TAG = "MainViewModuleImpl";
    /**
     * Both frames are created on demand; frame below points at whichever one currently holds base,
     * and switchWindowMode compares it with windowFrame by identity to pick the target.
     */
    private IFrame fullFrame;
    private IFrame windowFrame;
    private IFrame frame = null;
    private ClientMainView mainView = null;
    private PxClientModuleManager context = null;
    /**
     * Exists only while the second screen is enabled; enableDoubleScreen creates it and sets it
     * back to null on disable.
     */
    private NewDoubleScreenView doubleScreen = null;
    /**
     * Caller-supplied dispatcher; setKeyEventDispatcher keeps at most one of these registered with
     * the UI builder at a time.
     */
    private KeyEventDispatcher keyEventDispatcher = null;
    /**
     * Created in onAllModuleAdded, so setCommanKeyEnable, isCommanKeyEnable and reMapCommanKey
     * fail with a null dispatcher if called before that.
     */
    private BaseKeyEventDispatcher commanKeyEventDispatcher = null;
    private KeyEventDispatcher switchModeKeyEvent;//切换全屏快捷键
    private ILayout keyBoardIcon;
    private KeyBoard keyBoard;
    private IFrameLayout base;
    private WaitView waitView;
    /**
     * Shared by the keyboard icon and any layout passed to setMouseListener; replaced each time
     * initKeyBoardIcon runs.
     */
    private MoveWithMouseListener listener;
    /**
     * Gate for showKeyBoard; set by setKeyBoardVisible and enableKeyBoard, and forced to false on
     * Android by both.
     */
    private boolean keyBoardEnable = false;
    /**
     * Decides whether showLoginKeyBoard may open the keyboard; a hide request goes through either
     * way.
     */
    private boolean loginKeyBoardEnable = false;
    /**
     * Lets enableDoubleScreen skip all work when the requested state equals the current one.
     */
    private boolean doubleScreenEnable = false;
    /**
     * Kept across disable and enable cycles, so each later enable reconnects the same instance.
     */
    private VellerelDoubleScreen ds;
    /**
     * UI descriptions parsed by initUiGroup; getView looks elements up here and stays null if the
     * read fails.
     */
    private UiElementGroup group = null;
    /**
     * The emergency dialog currently on screen, so a newer message can replace it; its close
     * callback clears this field.
     */
    private EmergencyMessageView emergencyMessageView;
    private final AndroidViewTool androidViewTool = new AndroidViewTool();

    @Override
    public void updateView() {
        // Without mainView, run has not executed yet and frame may still be null, so the call does
        // nothing.
        if (null != mainView) {
            mainView.getView().doLayout();
            frame.repaint();
        }
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public int init(ModuleManager mm) {
        // The manager is kept as PxClientModuleManager; every later module lookup in this class
        // goes through it.
        context = (PxClientModuleManager) mm;
        // Looks only at key events with ID 401 while Ctrl is held, and always returns false so the
        // event still reaches the other dispatchers.
        switchModeKeyEvent = new KeyEventDispatcher() {

            @Override
            public boolean dispatchKeyEvent(KeyEvent e) {
                if (e.getID() == 401 && e.isControlDown()) {
                    switch (e.getKeyCode()) {
                        case 139:
                            if (e.isAltDown()) {
                                try {
                                    // Names the dump after the time of day, e.g. 14:05:09 gives
                                    // user_14-05-09.hprof; two dumps in the same second get the
                                    // same name.
                                    String file = "user_" + new SimpleDateFormat("HH-mm-ss").format(
                                            new Date(TimeTool.currentTimeMillis())) + ".hprof";
                                    HeapDumpUtil.dumpHeap("cjars", file);
                                } catch (Throwable e1) {
                                    Log.e(TAG, e1);
                                }
                            }
                            break;
                        case 141:
                            switchWindowMode();
                            break;
                        case 142:
                            printLayout();
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }

        };
        // Returns 0 in every case; the window itself is only built later in run.
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {
        // The frames are only dropped here, not disposed; closeMainView is what disposes the
        // current frame.
        frame = null;
        fullFrame = null;
        windowFrame = null;
        // save=false turns the second screen off without changing the stored setting.
        enableDoubleScreen(false, false);
        showKeyBoard(false);
        showLoginKeyBoard(false);
        androidViewTool.removeActivityListener(context);
        UiBuilder uiBuilder = context.getUiBuilder();
        // Unregisters each of the three dispatchers this module may have added to the UI builder.
        uiBuilder.removeKeyEventDispatcher(switchModeKeyEvent);
        uiBuilder.removeKeyEventDispatcher(keyEventDispatcher);
        uiBuilder.removeKeyEventDispatcher(commanKeyEventDispatcher);
    }

    @Override
    public String getType() {
        return "MainView";
    }

    @Override
    public String getName() {
        return "主界面";
    }

    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {

    }

    @Override
    public void setCommanKeyEnable(boolean enable) {
        commanKeyEventDispatcher.setEnable(enable);
    }

    @Override
    public void onAllModuleAdded() {
        // Created here rather than in init, once every module has been added, and registered with
        // the UI builder right away.
        commanKeyEventDispatcher = new CommanKeyEventDispatcher(context);
        context.getUiBuilder().addKeyEventDispatcher(commanKeyEventDispatcher);
        // Queues run on the UI thread to build and show the window; until it runs mainView is
        // null, and the listeners below that check it ignore their events.
        context.getUiBuilder().invokeLater(this);
        context.getClientEventModule()
                .addListener(309, new ClientEventListener() {
                    @Override
                    public void dataChanged(int type, int action, int cid, Saveable data) {
                        if (null != data && null != mainView) {
                            CesMessage msg = (CesMessage) data;
                            if (!msg.isRead()) {
                                context.getUiBuilder().invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        showEmergencyMessage(msg);
                                    }
                                });
                            }
                        }
                    }
                });
        // Event 135 data is turned into the view's CloudPayResult via toAo and readObject before
        // mainView shows it.
        context.getClientEventModule().addListener(135, new ClientEventListener() {
            @Override
            public void dataChanged(int type, int action, int cid, Saveable data) {
                if (null != data && null != mainView) {
                    // The server pushes the 2.28 record, in the program's CloudPayResult layout.
                    mainView.showNewWebCloudPay(CloudPayResult.PROTOTYPE.readObject(((com.px.pay.CloudPayResult) data).toAo()));
                }
            }
        });
        // Event 130 data is a RecordEvent whose record is the PrePayEvent handed to mainView.
        context.getClientEventModule().addListener(130, new ClientEventListener() {
            @Override
            public void dataChanged(int type, int action, int cid, Saveable data) {
                if (null != data && null != mainView) {
                    mainView.showNewPrePayEvent((PrePayEvent) ((RecordEvent<?>) data).getRecord());
                }
            }
        });
        // Event 303 is handled even before mainView exists: when the changed CloudAccount is the
        // signed-in user, the client shows a notice, waits, returns to login, then closes the
        // connection and stops event listening, in that order.
        context.getClientEventModule().addListener(303, new ClientEventListener() {
            @Override
            public void dataChanged(int type, int action, int cid, Saveable data) {
                if (data != null) {
                    CloudAccount ca = (CloudAccount) data;
                    if (StringTool.equals(ca.getUser(), context.getClientSetModule().getCurrentUserName())) {
                        context.getMainViewModule().showToast("密码已修改，请重新登录！");
                        // Pauses this listener's thread for one second between the notice and the
                        // switch to the login view.
                        IOTool.safeSleep(1000L);
                        context.getLoginViewModule().showLoginView();
                        context.getClientTaskModule().closeConnection();
                        context.getClientEventModule().stopListener();
                    }
                }
            }
        });
        // Event 306 data becomes a PayBill through the same toAo and readObject conversion.
        context.getClientEventModule().addListener(306, new ClientEventListener() {
            @Override
            public void dataChanged(int type, int action, int cid, Saveable data) {
                if (null != data && null != mainView) {
                    // The server pushes the 2.28 record, in the program's PayBill layout.
                    mainView.showNewTableCodePayEvent(PayBill.INSTANCE.readObject(((com.px.pay.TableCodePayInfo) data).toAo()));
                }
            }
        });
    }

    /**
     * Builds a new KeyBoard and draggable icon and adds both to base; switchWindowMode calls it
     * again after clearing base, so each call replaces keyBoard, keyBoardIcon and listener.
     */
    private void initKeyBoardIcon(UiBuilder ui) {
        keyBoard = new KeyBoard(ui);
        IView keyBoardView = keyBoard.getView();
        // The icon is a square whose side is 36 scaled by the UI builder, pushed right by a scaled
        // margin of 70.
        int size = ui.scaleFont(36);
        keyBoardIcon = ui.newLayoutLabel("/img/keyboard/Home_Btn.png");
        LayoutParams keyBoardIconLayoutParams = new LayoutParams(size, size)
                .setMargins(ui.scaleFont(70), 0, 0, 0);
        // Keeps the icon placed when base changes size, and reports the new size to the UI builder
        // before the default handling runs.
        LocationLayoutListener layoutListener = new LocationLayoutListener(keyBoardIconLayoutParams) {
            @Override
            public void onSizeChange(int oldWidth, int oldHeight, int newWidth, int newHeight) {
                ui.onWindowSizeChange(newWidth, newHeight);
                super.onSizeChange(oldWidth, oldHeight, newWidth, newHeight);
            }
        };
        // One listener both drags the icon and opens or closes the keyboard, and gets this module
        // as a callback.
        listener = new MoveWithMouseListener(base, keyBoardIconLayoutParams, layoutListener, keyBoard, this);
        keyBoard.setKeyBoardListener(listener);
        keyBoardIcon.setMouseMoveListener(listener);
        keyBoardIcon.setMouseClickListener(listener);
        keyBoardIcon.setCursor(12);
        base.setLayoutListener(layoutListener);
        base.add(keyBoardIcon.toJPanel(), keyBoardIconLayoutParams);
        LayoutParams keyBoardLayoutParams;
        // The keyboard uses 1026 by 250 in the UI builder's scaled units with gravity 81 and a
        // scaled bottom margin of 5, and has its own drag listener, separate from the icon's.
        keyBoardLayoutParams = new LayoutParams(
                ui, 1026, 250)
                .setGravity(81)
                .setMargins(0, 0, 0, ui.scaleFont(5));
        base.add(keyBoardView, keyBoardLayoutParams);
        YMoveWithMouseListener yListeneer = new YMoveWithMouseListener(base, keyBoardLayoutParams);
        keyBoardView.setMouseMoveListener(yListeneer);
        keyBoardView.setMouseClickListener(yListeneer);
        // The icon's starting visibility follows the saved isKeyBoard setting.
        keyBoardIcon.setVisibility(context.getClientSetModule().getLocalSet().isKeyBoard() ? 0
                : 4);
    }

    /**
     * Lets another layout drag the keyboard icon the same way; listener must already be set by
     * initKeyBoardIcon.
     */
    public void setMouseListener(ILayout layout) {
        layout.setMouseMoveListener(listener);
        layout.setMouseClickListener(listener);
        layout.setCursor(12);
    }

    @Override
    public void setKeyBoardIcon(boolean show) {
        // Swaps the icon image to show whether the keyboard is open, then lays out base again.
        if (show) {
            keyBoardIcon.setBackGroundImage("/img/keyboard/Home_Btn.png");
        } else {
            keyBoardIcon.setBackGroundImage("/img/keyboard/Home_Btn_close.png");
        }
        base.doLayout();
    }

    /**
     * Reads OEM_Pic/Company.txt as GBK text and appends end; e.g. file text ABC with end XY gives
     * ABCXY. Without that file the default is returned unchanged.
     */
    public static String getTitle(String defaultValue, String end) {
        File f = new File("OEM_Pic" + File.separatorChar + "Company.txt");
        return f.isFile() ? FileTool.readString(f, "GBK") + end : defaultValue;
    }

    /**
     * Both frames come from here; they differ only in their bounds, and neither can be resized.
     */
    private IFrame initFrame(UiBuilder ui, boolean full) {
        IFrame mFrame = ui.newFrame();
        mFrame.setUndecorated(true);
        mFrame.setTitle(getTitle("餐饮管家收银端", "收银端"));
        mFrame.addWindowListener(this);
        mFrame.setDefaultCloseOperation(2);
        mFrame.setIconImage(context.getUiBuilder().loadImage(PlatformUtils2.isMac() ? "/drawable/icon.png" : "/drawable/icon_small.png"));
        // On Android the frame always covers the whole screen, even when full is false; on desktop
        // a windowed frame is centered at 1024x768.
        if (full || context.getClientRuntimeModule().isAndroid()) {
            Dimension size = context.getUiBuilder().getScreenSize();
            mFrame.setBounds(0, 0, size.width, size.height);
        } else {
            ui.center(mFrame, 1024, 768);
        }
        mFrame.setResizable(false);
        return mFrame;
    }

    /**
     * Queued by onAllModuleAdded and executed on the UI thread; it sets every field the other
     * methods rely on.
     */
    @Override
    public void run() {
        // Loads the UI description group before any view is built.
        initUiGroup();
        androidViewTool.enableInputMethod(context, false);
        androidViewTool.addActivityListener(context);
        // The fullScreen setting falls back to true when absent, so the first start is full
        // screen.
        boolean initFull = context.getClientSetModule().getSetDb()
                .getBoolean("fullScreen", true);
        UiBuilder ui = context.getUiBuilder();
        IFrame mFrame = this.initFrame(ui, initFull);
        // The first frame fills whichever of fullFrame or windowFrame matches the start mode; the
        // other stays null until switchWindowMode needs it.
        this.frame = mFrame;
        if (initFull) {
            fullFrame = mFrame;
        } else {
            windowFrame = mFrame;
            // A windowed start reports the fixed 1024x768 size to the UI builder, the same size
            // initFrame gives such a frame on desktop.
            ui.onWindowSizeChange(1024, 768);
        }
        base = ui.newFrameLayout();
        mainView = new ClientMainView(context, mFrame, !initFull);
        // Add order differs by platform: on Android the main view goes into base before the
        // keyboard layer, on desktop after it.
        if (context.getUiBuilder().isAndroid()) {
            base.add(mainView.getView().toJPanel(), new LayoutParams(-1, -1));
            initKeyBoardIcon(ui);
            base.setTouchEventDispatcher(new TouchEventDispatcher() {
                @Override
                public boolean dispatchTouchEvent(MotionEvent ev) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Any finger-down on base hides the system keyboard; returning false
                            // lets the touch carry on to the views.
                            context.getUiBuilder().setShowKeyBoard(false);
                            break;
                    }
                    return false;
                }
            });
        } else {
            initKeyBoardIcon(ui);
            base.add(mainView.getView().toJPanel(), new LayoutParams(-1, -1));
        }
        mFrame.add(base);
        // The login view is requested before the frame is made visible.
        context.getLoginViewModule().showLoginView();
        mFrame.setVisible(true);
        // On Mac, a full-screen start is also requested as a full-screen window through the UI
        // builder.
        if (initFull && PlatformUtils2.isMac()) {
            ui.setFullScreenWindow(mFrame);
        }
        // The shortcut dispatcher is registered only now, when frame and mainView exist for
        // switchWindowMode and printLayout.
        ui.addKeyEventDispatcher(switchModeKeyEvent);
        ui.onUiShow();
        // Startup scripts run last, against the finished main view.
        ScriptRuner.runScript(context, mainView.getView());
    }

    @Override
    public void printLayout() {
        StringBuilder sb = new StringBuilder(1024);
        // Dumps the whole view tree to the debug log; mainView must exist.
        printView(mainView.getView(), sb, "");
        Log.d(TAG, "layout=\n%s\n", sb);
    }

    /**
     * Recurses over sub-views, indenting four spaces per level; a leaf ends in a semicolon and a
     * parent wraps its children in braces, e.g. a root with one leaf child prints root(1){, then
     * the indented child(2); line, then }.
     */
    private void printView(IView view, StringBuilder sb, String pre) {
        if (view != null) {
            sb.append(pre).append(view)
                    .append("(").append(view.getId()).append(")");
            List<IView> subs = view.getSubViews();
            if (subs == null || subs.isEmpty()) {
                sb.append(";");
            } else {
                sb.append("{\n");
                for (int i = 0; i < subs.size(); i++) {
                    printView(subs.get(i), sb, pre + "    ");
                    sb.append("\n");
                }
                sb.append(pre).append("}");
            }
        }
    }

    /**
     * Synchronized so two switches cannot move base at once. When frame is windowFrame it goes
     * full screen, otherwise windowed, creating the target frame on first use.
     */
    @Override
    public synchronized void switchWindowMode() {
        Log.d(TAG, "%s switchMode frmae=%s", this, frame);
        IFrame dstFrame;
        if (frame == windowFrame) {
            if (fullFrame == null) {
                fullFrame = initFrame(context.getUiBuilder(), true);
            }
            dstFrame = fullFrame;
        } else {
            if (windowFrame == null) {
                windowFrame = initFrame(context.getUiBuilder(), false);
            }
            dstFrame = windowFrame;
        }
        // base is the single content layer; it is moved between frames, not rebuilt.
        IView view = base;

        // base is taken out of the old frame before it goes into the new one, so it has one parent
        // at a time.
        frame.remove(view);
        frame.setVisible(false);
        frame = dstFrame;
        frame.add(view);
        frame.setVisible(true);
        frame.repaint();
        if (PlatformUtils2.isMac()) {
            // On Mac, passing null leaves full-screen mode when switching to the windowed frame.
            context.getUiBuilder().setFullScreenWindow(dstFrame == fullFrame ? dstFrame : null);
        }
        // Final copy of the target for the queued task, since the frame field may change again
        // before it runs.
        final IFrame frame = dstFrame;
        context.getUiBuilder().invokeLater(new Runnable() {

            @Override
            public void run() {
                // Later on the UI thread, base is cleared and refilled, which also recreates the
                // keyboard and icon, in the same platform order as run.
                base.removeAll();
                if (!context.getUiBuilder().isAndroid()) {
                    initKeyBoardIcon(context.getUiBuilder());
                    base.add(mainView.getView().toJPanel(), new LayoutParams(-1,
                            -1));
                } else {
                    base.add(mainView.getView().toJPanel(), new LayoutParams(-1,
                            -1));
                    initKeyBoardIcon(context.getUiBuilder());
                }
                // mainView reloads in its windowed layout when the target is windowFrame.
                mainView.reLoad(windowFrame == frame);
                base.doLayout();
                // waitView exists only after the first showWaiting call, so it is reloaded only
                // then.
                if (waitView != null) {
                    waitView.reLoad();
                }

            }
        });

    }

    @Override
    public void setRightView(RightViewGeter view) {
        mainView.setRightView(view);
    }

    @Override
    public void windowClosing(WindowEvent e) {
        Log.d(TAG, "window closing");
        if (context != null) {
            context.getClientRuntimeModule().setQuited(true);
        }
    }

    @Override
    public void setBackGroundImage(CImage img) {
        mainView.setBackGroundImage(img);
    }

    @Override
    public void setBackGroundImage(String imgPath) {
        // A background path saved in the local settings wins; imgPath is used only when the saved
        // path is empty.
        ClientLocalSet set = context.getClientSetModule().getLocalSet();
        String s = StringTool.isNotEmpty(set.getBkImagePath()) ? set.getBkImagePath() : imgPath;
        mainView.setBackGroundImage(context.getUiBuilder().loadCImage(s));
    }

    @Override
    public void updateView(ILayout layout) {

        // A null layout lays out the whole main view instead.
        if (null != mainView) {
            if (null != layout) {
                layout.doLayout();
            } else {
                mainView.doLayout();
            }

            frame.repaint();
        }
    }

    @Override
    public int getXOnDeskTop() {
        // Position comes from whichever frame currently holds base.
        return frame.getX();
    }

    @Override
    public int getYOnDeskTop() {
        return frame.getY();
    }

    @Override
    public IFrame getFrame() {
        return frame;
    }

    @Override
    public void showFullDialog(IView view) {
        mainView.showFullDialog(view, null);
    }

    @Override
    public void showDialog(IView view, LayoutParams layoutParams, boolean emptyBackGround,
                           boolean canTouchOther) {
        mainView.showDialog(view, layoutParams, emptyBackGround, canTouchOther, null);
    }

    @Override
    public void showDialog(IView view, LayoutParams layoutParams, boolean emptyBackGround,
                           boolean canTouchOther, Runnable closeCallBack) {
        mainView.showDialog(view, layoutParams, emptyBackGround, canTouchOther, closeCallBack);
    }

    @Override
    public void showCenterDialog(IView view, int width, int height) {
        mainView.showCenterDialog(view, width, height, false, null);
    }

    @Override
    public void closeDialog(IView view) {
        // Null views are ignored; off the UI thread the close is queued instead of run directly.
        if (null != view) {
            if (context.getUiBuilder().isUiThread()) {
                mainView.closeDialog(view);
            } else {
                context.getUiBuilder().invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        mainView.closeDialog(view);
                    }
                });
            }
        }
    }

    @Override
    public synchronized Runnable showWaiting(String img, String msg, long waitTime, long opTimeOut) {
        // One WaitView is created on first use and reused; the returned Runnable comes from its
        // start call.
        if (null == waitView) {
            waitView = new WaitView(context, mainView);
        }
        return waitView.start(img, msg, waitTime, opTimeOut);
    }

    @Override
    public synchronized Runnable showWaiting(String img, String msg, long waitTime) {
        // Uses a default operation timeout of 61000 ms.
        return this.showWaiting(img, msg, waitTime, 61000L);
    }

    @Override
    public synchronized Runnable showWaiting(String img, String msg) {
        // Uses defaults of 1000 ms wait time and 61000 ms operation timeout.
        return this.showWaiting(img, msg, 1000L, 61000L);
    }

    /**
     * Builds a scaled 500x200 centered dialog with a title row, an optional icon and the message,
     * then schedules its own close. It touches views directly, so showToast routes it onto the UI
     * thread.
     */
    private void doShowToast(final String img, final String msg,
                             final Runnable toastEndCallBack) {
        Log.d(TAG, "doShowToast %s %s %s", img, toastEndCallBack, msg);
        UiBuilder ui = context.getUiBuilder();
        ILineLayout view = ui.newVerticalLineLayout();
        view.add(ui.newLabel("提示", ui.newScaleFont(1, 20)),
                new LayoutParams().setGravity(1)
                        .setScaleMargins(ui, 0, 10, 0, 10));
        ILayout msgView = ui.newFrameLayout();
        ILayout center = ui.newLineLayout();
        if (null != img) {
            CImage mimg = ui.loadCImage(img);
            // The icon is added only if the image loads and is more than one pixel wide.
            if (mimg != null && mimg.getWidth() > 1) {
                ILayout imgLayout = ui.newFrameLayout();
                imgLayout.setBackGroundImage(mimg);
                imgLayout.setBackImageRepeat(false);
                center.add(imgLayout.toJPanel(), new LayoutParams(ui, 40, 28)
                        .setGravity(16).setMargins(0, 0, ui.scaleFont(10), 0));
            }
        }
        center.add(getDataView(ui, msg, ui.newScaleFont(16)), new LayoutParams()
                .setGravity(16));
        msgView.add(center, new LayoutParams().setGravity(17));
        // Zero height with weight 1 makes the message area take all vertical space left under the
        // title.
        view.add(msgView, new LayoutParams(-1, 0).setWeight(1)
                .setScaleMargins(ui, 8, 0, 8, 20));
        final IView dialog = view.toJPanel();
        mainView.showCenterDialog(dialog, ui.scaleFont(500), ui.scaleFont(200), false,
                toastEndCallBack);
        // first run sleeps off-thread, then re-posts itself to the UI thread to close the toast
        context.getClientRuntimeModule().excute(new BaseRunTask() {

            // Tells the two runs of this one task apart as it passes from the worker thread to the
            // UI thread.
            private boolean close = false;

            @Override
            public void subRun() {
                if (!close) {
                    // The toast stays up for 1.5 seconds before its close is queued.
                    IOTool.safeSleep(1500L);
                    close = true;
                    context.getUiBuilder().invokeLater(this);
                } else {
                    Log.d(TAG, "closeToast %s %s %s", img, toastEndCallBack, msg);
                    mainView.closeDialog(dialog);
                }
            }

            @Override
            public String getThreadName() {
                return "自动关闭提示消息(" + msg + ")线程";
            }

        });
    }

    @Override
    public void showToast(String msg) {
        this.showToast(null, msg, null);

    }

    @Override
    public void showToast(String img, String msg) {
        this.showToast(img, msg, null);

    }

    /**
     * Can be called from any thread; off the UI thread the build is queued with invokeLater.
     */
    @Override
    public void showToast(final String img, final String msg, final Runnable toastEndCallBack) {
        if (context.getUiBuilder().isUiThread()) {
            doShowToast(img, msg, toastEndCallBack);
        } else {
            context.getUiBuilder().invokeLater(new Runnable() {
                @Override
                public void run() {
                    doShowToast(img, msg, toastEndCallBack);
                }
            });
        }
    }

    @Override
    public void setKeyEventDispatcher(KeyEventDispatcher keyEventDispatcher) {
        // Swaps the registered dispatcher: the old one is removed and the new one added. Passing
        // the same one does nothing, and passing null only removes the old one.
        KeyEventDispatcher old = this.keyEventDispatcher;
        UiBuilder ui = context.getUiBuilder();
        if (old != keyEventDispatcher) {
            if (old != null) {
                ui.removeKeyEventDispatcher(old);
            }
            this.keyEventDispatcher = keyEventDispatcher;
            if (keyEventDispatcher != null) {
                ui.addKeyEventDispatcher(keyEventDispatcher);
            }
        }
    }

    @Override
    public void miniWindow() {
        // Does nothing until run has created a frame.
        if (frame != null) {
            frame.setExtendedState(1);
        }
    }

    @Override
    public void restoreWindow() {
        if (frame != null) {
            frame.setExtendedState(0);
        }
    }

    @Override
    public void setFullView(RightViewGeter view) {
        mainView.setFullView(view);
    }

    @Override
    public CImage getBackGroundImage() {
        return mainView.getBackGroundImage();
    }

    @Override
    public void showConfirmDialog(String title, String msg,
                                  ConfirmListener confirmListener) {
        this.showConfirmDialog(title, msg, 600, 300, confirmListener);
    }

    /**
     * Text with a line break after its first character becomes a vertical stack of labels, one per
     * line, each with 5-pixel top and bottom margins. Otherwise it is one label. E.g. a, break, b
     * gives labels a and b; text that starts with a break stays one label. msg must not be null.
     */
    private IView getDataView(UiBuilder ui, String msg, TextStyle font) {
        int off = msg.indexOf('\n');
        IView dataView;
        if (off > 0) {
            ILayout msgView = ui.newVerticalLineLayout();
            String[] msgs = msg.split("\n");
            for (int i = 0; i < msgs.length; i++) {
                ILabel label = ui.newLabel(msgs[i], font);
                msgView.add(label, new LayoutParams(1)
                        .setMargins(0, 5, 0, 5));
            }
            dataView = msgView;
        } else {
            dataView = ui.newLabel(msg, font);
        }
        return dataView;
    }

    @Override
    public void showConfirmDialog(String title, String msg, int width, int height,
                                  ConfirmListener confirmListener) {
        // Fills in the default cancel and OK texts; off the UI thread the whole build is queued.
        if (context.getUiBuilder().isUiThread()) {
            showConfirmDialog(title, msg, width, height, confirmListener, "取消", "确定");
        } else {
            context.getUiBuilder().invokeLater(new Runnable() {
                @Override
                public void run() {
                    showConfirmDialog(title, msg, width, height, confirmListener, "取消", "确定");
                }
            });
        }
    }

    @Override
    public void showConfirmDialog(String title, String msg, int width, int height,
                                  ConfirmListener confirmListener, String cancelStr, String okStr) {
        // Builds the dialog with no thread check, so callers must already be on the UI thread.
        UiBuilder ui = context.getUiBuilder();
        ILayout view = ui.newFrameLayout();
        TextStyle font = ui.newScaleFont(18);
        IView dataView = getDataView(ui, msg, font);
        view.add(dataView, new LayoutParams().setGravity(
                17));
        new ConfirmDialogView(context.getMainViewModule(), title, view)
                .setButton(cancelStr, okStr).showScale(width, height, confirmListener);
    }

    @Override
    public void closeMainView() {
        // Captures the current frame so the queued dispose acts on it even if switchWindowMode
        // changes frame first.
        final IFrame mframe = frame;
        if (mframe != null) {
            context.getUiBuilder().invokeLater(new Runnable() {

                @Override
                public void run() {
                    mframe.dispose();
                }
            });
        }

    }

    @Override
    public boolean isDialogShowing(IView view) {
        return mainView.isDialogShowing(view);
    }

    @Override
    public void onShowTable() {
        onShowTab(1);
    }

    @Override
    public KeyEventDispatcher getKeyEventDispatcher() {
        return keyEventDispatcher;
    }

    @Override
    public void onShowTab(int type) {
        onShowTab(type, 0);
    }

    @Override
    public void changeTab(final int type) {
        // Off the UI thread the tab change is queued rather than done directly.
        if (context.getUiBuilder().isUiThread()) {
            mainView.changeTab(type);
        } else {
            context.getUiBuilder().invokeLater(new Runnable() {

                @Override
                public void run() {
                    mainView.changeTab(type);
                }
            });
        }
    }

    @Override
    public void setRightView(final RightViewGeter view, long waitTime) {
        // A positive waitTime sleeps on a ThreadTool worker, then applies the view on the UI
        // thread. Zero or negative applies it at once on the calling thread.
        if (waitTime > 0) {
            ThreadTool.excute(new Runnable() {

                @Override
                public void run() {
                    IOTool.safeSleep(waitTime);
                    context.getUiBuilder().invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            setRightView(view);
                        }
                    });
                }
            });
        } else {
            setRightView(view);
        }
    }

    @Override
    public void updatePrintSate(boolean printOk) {
        mainView.updatePrintSate(printOk);
    }

    @Override
    public void showKeyBoard(boolean show) {
        // Does nothing unless the keyboard is enabled; otherwise opens or closes it and swaps the
        // icon image to match.
        if (keyBoardEnable) {
            listener.showKeyBoard(show);
            setKeyBoardIcon(show);
        }
    }

    @Override
    public void showLoginKeyBoard(boolean show) {
        // On Android every request turns into a hide. When the login keyboard is disabled, only
        // hide requests reach the listener.
        if (context.getUiBuilder().isAndroid()) {
            show = false;
        }
        if (loginKeyBoardEnable) {
            listener.showKeyBoard(show);
        } else {
            if (!show) {
                listener.showKeyBoard(false);
            }
        }
    }

    @Override
    public void enableLoginKeyBoard(boolean enable) {
        // Shows or hides the keyboard to match enable on every call, but writes the setting only
        // when the flag changes and the stored value differs.
        if (context.getUiBuilder().isAndroid()) {
            enable = false;
        }
        listener.showKeyBoard(enable);
        if (loginKeyBoardEnable != enable) {
            loginKeyBoardEnable = enable;
            ClientLocalSet set = context.getClientSetModule().getLocalSet();
            if (set.isLoginKeyBoard() != enable) {
                set.setLoginKeyBoard(enable);
                context.getClientSetModule().setLocalSet(set);
            }
        }

    }

    @Override
    public void setKeyBoardVisible(boolean enable) {
        // Unlike enableKeyBoard, sets the flag and icon without saving anything, and always shows
        // or hides the keyboard itself.
        if (context.getUiBuilder().isAndroid()) {
            enable = false;
        }
        keyBoardEnable = enable;
        keyBoardIcon.setVisibility(enable ? 0 : 4);
        listener.showKeyBoard(keyBoardEnable);
    }

    @Override
    public void enableKeyBoard(boolean enable) {
        // Android forces disable. On a change, the new value is saved to the local settings before
        // the flag and icon visibility are updated.
        if (context.getUiBuilder().isAndroid()) {
            enable = false;
        }
        if (keyBoardEnable != enable) {
            ClientLocalSet set = context.getClientSetModule().getLocalSet();
            set.setKeyBoard(enable);
            context.getClientSetModule().setLocalSet(set);
            keyBoardEnable = enable;
            keyBoardIcon.setVisibility(enable ? 0 : 4);
            if (!enable) {
                showKeyBoard(false);
            }
        }

    }

    @Override
    public boolean isHaveDialog() {
        return false;
    }

    @Override
    public boolean isCommanKeyEnable() {
        return commanKeyEventDispatcher.isEnable();
    }

    @Override
    public void reMapCommanKey() {
        commanKeyEventDispatcher.reMap();
    }

    @Override
    public void enableDoubleScreen(boolean enable, boolean save) {
        // Acts only on a change of state; with save set, the choice is also written to the local
        // settings.
        if (doubleScreenEnable != enable) {
            if (save) {
                ClientLocalSet set = context.getClientSetModule().getLocalSet();
                set.setDoubleScreen(enable);
                context.getClientSetModule().setLocalSet(set);
            }
            doubleScreenEnable = enable;
            if (enable) {
                // Enabling sizes the view to the second screen, shows it with the local settings
                // and starts its player on a runtime worker before connecting ds.
                Dimension secondSize = AndroidWrapTool.getSecondScreenSize();
                doubleScreen = new NewDoubleScreenView(context, context.getUiBuilder(), secondSize.width,
                        secondSize.height);
                doubleScreen.show(context.getClientSetModule().getLocalSet());
                context.getClientRuntimeModule().excute(doubleScreen.getPlayer());
                try {
                    // ds is created once and reused; connect and run happen on every enable, and a
                    // failure there is only logged, leaving the view shown.
                    if (ds == null) {
                        ds = new VellerelDoubleScreen(context.getUiBuilder().getAndroidContext(), context);
                    }
                    ds.connect();
                    ds.run();
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            } else {
                // ds is disconnected only when a view existed to close; doubleScreen is cleared
                // either way.
                if (null != doubleScreen) {
                    doubleScreen.close();
                    try {
                        if (ds != null) {
                            ds.disconnect();
                        }
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
                doubleScreen = null;
            }
        }
    }

    @Override
    public void updateOrderFoodInfo(OrderFoodInfo orderFoodInfo) {
        DoubleAccumulator display =
                context.getDeviceModule().getCustomerDisplay();
        // The customer display is fed only on desktop and only when isJniOk is true: a non-null
        // order adds its real money, and null resets it.
        if (display != null && !context.getUiBuilder().isAndroid()) {
            if (context.getClientRuntimeModule().isJniOk()) {
                if (orderFoodInfo != null) {
                    display.add(orderFoodInfo.getRealMoney());
                } else {
                    display.reset();
                }
            }
        }
        // The second screen gets the same info, null included, when it is enabled.
        if (null != doubleScreen && doubleScreenEnable) {
            doubleScreen.updateOrderFoodInfo(orderFoodInfo);
        }
    }

    @Override
    public IDoubleScreen getDoubleScreen() {
        return doubleScreen;
    }

    @Override
    public UiBuilder getUiBuilder() {
        return context.getUiBuilder();
    }

    @Override
    public List<KeyBinding> getDialogQuicks() {
        return context.getClientSetModule().getQuickKeyManager().getKeysByType(2);
    }

    @Override
    public MessageView getMessageView() {
        return mainView.getMessageView();
    }

    @Override
    public void onShowTab(final int type, final int option) {
        if (context.getUiBuilder().isUiThread()) {
            mainView.onShowTab(type, option);
        } else {
            context.getUiBuilder().invokeLater(new Runnable() {
                @Override
                public void run() {
                    mainView.onShowTab(type, option);
                }
            });
        }
    }

    @Override
    public void showSetView() {
        context.getMainViewModule().setFullView(new MainView(context));
    }

    @Override
    public void showQuitConfirmView() {
        showQuitConfirmViewNew();
    }

    public void showQuitConfirmViewNew() {
        // OK minimizes the window and marks the client as quitting; the other button opens tab 5.
        // It uses the private overload with its own cancel text and a close button.
        showConfirmDialog("安全退出提示", "确定安全退出？", 600, 300, new ConfirmListener() {

            @Override
            public boolean onClicked(boolean ok) {
                if (ok) {
                    context.getMainViewModule().miniWindow();
                    context.getClientRuntimeModule().setQuited(true);
                } else {
                    context.getMainViewModule().onShowTab(5);
                }
                return true;
            }
        }, "去交班");
    }

    /**
     * Lays out the message the same way getDataView does, but fixes the OK text, adds a close
     * button and performs no thread check.
     */
    private void showConfirmDialog(String title, String msg,
                                   int width, int height, ConfirmListener confirmListener, String cancel) {
        UiBuilder ui = context.getUiBuilder();
        ILayout view = ui.newFrameLayout();
        int off = msg.indexOf('\n');
        TextStyle font = ui.newScaleFont(18);
        IView dataView;
        if (off > 0) {
            ILayout msgView = ui.newVerticalLineLayout();
            String[] msgs = msg.split("\n");
            for (int i = 0; i < msgs.length; i++) {
                ILabel label = ui.newLabel(msgs[i], font);
                msgView.add(label, new LayoutParams(1)
                        .setMargins(0, 5, 0, 5));
            }
            dataView = msgView;
        } else {
            dataView = ui.newLabel(msg, font);
        }
        view.add(dataView, new LayoutParams().setGravity(
                17));
        new ConfirmDialogView(context.getMainViewModule(), title, view)
                .setButton(cancel, "是").setHaveCloseButton(true).showScale(width, height, confirmListener);
    }

    @Override
    public void updateOrderFoodMemoInfo(OrderFoodInfo orderFoodInfo) {
        if (null != doubleScreen && doubleScreenEnable) {
            // Null info is ignored here, while updateOrderFoodInfo passes null on.
            if (orderFoodInfo != null) {
                doubleScreen.updateOrderFoodMemoInfo(orderFoodInfo);
            }
        }
    }

    @Override
    public void showConfirmDialog(String title, String msg,
                                  int width, int height, ConfirmListener confirmListener, String cancelStr, String okStr, boolean rever) {
        // rever is passed on to ConfirmDialogView; off the UI thread the entire build is queued.
        if (context.getUiBuilder().isUiThread()) {
            UiBuilder ui = context.getUiBuilder();
            ILayout view = ui.newFrameLayout();
            TextStyle font = ui.newScaleFont(18);
            IView dataView = getDataView(ui, msg, font);
            view.add(dataView, new LayoutParams().setGravity(
                    17));
            new ConfirmDialogView(context.getMainViewModule(), title, view, rever)
                    .setButton(cancelStr, okStr).showScale(width, height, confirmListener);
        } else {
            context.getUiBuilder().invokeLater(new Runnable() {
                @Override
                public void run() {
                    UiBuilder ui = context.getUiBuilder();
                    ILayout view = ui.newFrameLayout();
                    TextStyle font = ui.newScaleFont(18);
                    IView dataView = getDataView(ui, msg, font);
                    view.add(dataView, new LayoutParams().setGravity(
                            17));
                    new ConfirmDialogView(context.getMainViewModule(), title, view, rever)
                            .setButton(cancelStr, okStr).showScale(width, height, confirmListener);
                }
            });

        }

    }

    @Override
    public void showEmergencyMessage(CesMessage message) {
        UiBuilder ui = context.getUiBuilder();
        // Closes any emergency dialog still open before showing the new one; the close callback
        // clears the field so the next message sees no old dialog.
        if (null != emergencyMessageView) {
            context.getMainViewModule().closeDialog(emergencyMessageView.getView());
        }
        emergencyMessageView = new EmergencyMessageView(context, message);
        mainView.showCenterDialog(emergencyMessageView.getView(), ui.scaleFont(500), ui.scaleFont(200),
                false, new Runnable() {

                    @Override
                    public void run() {
                        emergencyMessageView = null;
                    }
                });
    }

    @Override
    public void showSuccessToast(String msg, boolean handClose) {

    }

    @Override
    public void showErrToast(String msg, boolean handClose) {

    }

    @Override
    public void showToast(String msg, boolean handClose) {

    }

    @Override
    public void showToast(Toast toast) {

    }

    @Override
    public IView getView(UiReaderArg arg, String uiPath) {
        // Looks uiPath up in the group loaded by initUiGroup; a missing element passes null to
        // ViewReader. group must be non-null, which needs initUiGroup's read to succeed.
        FileUiElement element = group.findIntUiElement(uiPath);
        IntUiElement element1 = element == null ? null : element.getIntElement();
        return new ViewReader(context.getUiBuilder()).readView(element1, arg);
    }

    @Override
    public void show(Page controller) {

    }

    @Override
    public int getX(IView view) {
        // Coordinates are measured relative to base.
        return base.getX(view);
    }

    @Override
    public int getY(IView view) {
        return base.getY(view);
    }

    private void initUiGroup() {
        try {
            // Prefers uisInt.db in the source tree under Path.ROOT_DIR and falls back to the
            // /uisInt.db resource only when that read returns null.
            String filePath = Path.ROOT_DIR + "AllPxClient/LibPxClientModule/src/main/resources/uisInt.db";
            byte[] data = FileTool.readFileF(filePath);
            if (data == null) {
                String path = "/uisInt.db";
                data = IOTool.readInputStream(context.getUiBuilder().getResourceAsStream(path));
            }
            Log.d(TAG, "uiData size=%d", ArrayTool.arrayLength(data));
            group = UiElementTool.readGroup(data);
            // A failed parse is only logged, so group stays null; thrown exceptions are also just
            // logged below.
            if (group == null) {
                Log.e(TAG, "read uiData fail");
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }
}
