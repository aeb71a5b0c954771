/*
 * Drives a borderless, always-on-top customer screen that shows either an order view or a
 * full-screen image slideshow inside one container, allView. The order view pairs an order-details
 * panel with an ad-image area (with a QR-code overlay) and a three-row price summary. Callers feed
 * it orders through updateOrderFoodInfo and set, which raise or clear the shared hasData flag and
 * restart the idle timer. The same object also runs as a background task whose loop switches to
 * the slideshow after 30 idle seconds. Widget changes are posted to the UI thread with
 * invokeLater. A food's picture is looked up in a local cache first, then fetched from the server.
 */
package com.px.view.dscreen;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.ImagePlayer;
import com.chen.ui.LayoutParams;
import com.chen.util.AndroidWrapTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import unnamed.ElementFactory;
import com.px.client.db.AndroidDoubleScreen;
import com.px.client.db.ClientLocalSet;
import unnamed.TaskHandler;
import com.px.client.db.FindFileTool;
import com.px.client.db.IDoubleScreen;
import com.px.client.db.IScreenSingleOrderItem;
import com.px.client.db.OrderFoodInfo;
import com.px.client.module.PxClientModuleManager;

import java.io.ByteArrayInputStream;
import java.util.Stack;

public class NewDoubleScreenView extends BaseRunTask implements IDoubleScreen {

    private static final String TAG ="NewDoubleScreenView";
    
    private UiBuilder mui;

    /**
     * Builder wrapper sized to the width and height given to the constructor; mui, the raw
     * builder, is what the image players receive.
     */
    private final UiBuilderWrap ui;

    private ILineLayout right;

    private ILineLayout left;

    private ILineLayout view;

    private ILineLayout picView;

    private ILineLayout price;

    private IFrameLayout rightPlay;

    private ILabel priceTotalLabel;

    private ILabel discountMoneyLabel;

    private ILabel realMoneyLabel;

    private final IFrame frame;

    private Color moneyColor;

    private OrderFoodInfoView orderFoodInfoView;

    private ClientLocalSet set;

    private String qrCode;

    private ILayout qrCodeBgPic;

    private ILayout qrCodePic;

    /**
     * Slideshow for the order view's image area, rightPlay; fullPlayer below drives fullPlayFrame
     * in the idle view.
     */
    private ImagePlayer player;

    private ImagePlayer fullPlayer;

    private PxClientModuleManager context;

    /**
     * True while a QR image pushed through showQrCode is on screen; hideQrCode does nothing while
     * it is set.
     */
    private boolean qrShoing = false;
    
    private final String defaultBKImage = "/img/double_back_ground.png";
    
    private boolean enableTrunPlay = false;
    
    private boolean enableOrderTrunPlay = false;
    
    private ILineLayout allView;

    private IFrameLayout fullPlayFrame;

    private LayoutParams allParams;
    
    /**
     * Start of the current idle period in milliseconds; doTask compares it with the clock to
     * decide when 30 seconds have passed.
     */
    private long beiginCurrentTime = 0;
    
    /**
     * Set once doTask has switched to the full-screen slideshow, so later idle periods skip the
     * switch; cleared when settings disable ordering or an order is cleared.
     */
    private boolean threadFullTrunPlay = false;
    
    /**
     * True while allView holds the order view rather than the full-screen frame.
     */
    private boolean noraml = true;
    
    private PicTool picTool;
    
    public NewDoubleScreenView(PxClientModuleManager context ,UiBuilder mui ,int width ,int height) {
        this.mui = mui;
        this.ui = new UiBuilderWrap(mui, width,height);
        this.context = context;
        this.set = context.getClientSetModule().getLocalSet();
        this.frame = ui.newFrame();
        frame.setNoTask();
        frame.setUndecorated(true);
        frame.setAlwaysOnTop(true);
        player = new ImagePlayer(mui, defaultBKImage);
        fullPlayer = new ImagePlayer(mui, defaultBKImage);
        allView = ui.newLineLayout();
        // Shared by whichever child allView currently holds: zero width plus a weight, so that
        // child takes the container's width.
        allParams = new LayoutParams(0 ,-1).setWeight(1024);
        addAllView(mui);
        addFullPlayView(mui);
        // Both views are added here, but the first updateView call in show clears allView and
        // leaves only the order view.
        allView.add(this.view.toJPanel() ,allParams);
        allView.add(this.fullPlayFrame.toJPanel() ,allParams);
        frame.add(allView.toJPanel());
        picTool = new PicTool(context);
        beiginCurrentTime = TimeTool.currentTimeMillis();
    }

    private ClientLocalSet getLocalSet() {
        return set;
    }

    private void setLocalSet(ClientLocalSet localset) {
        this.set = localset;
    }
    
    private void addFullPlayView(UiBuilder mui) {
        if (fullPlayFrame == null) {
            fullPlayFrame = ui.newFrameLayout();
            fullPlayFrame.setBackGroundImage(defaultBKImage);
            fullPlayFrame.setBackImageRepeat(false);
            fullPlayFrame.setVisibility(0);
            fullPlayFrame.setBackGroundColor(Color.BLUE.getColorValue());
            fullPlayer.add(fullPlayFrame);
        }
    }
    
    /**
     * Builds the order view once; the null check makes the repeat calls from updateView do nothing
     * after construction.
     */
    private void addAllView(UiBuilder mui) {
        if (this.view == null) {
            this.view = ui.newLineLayout();
            this.rightPlay = ui.newFrameLayout();
            this.rightPlay.setBackImageRepeat(false);
            this.moneyColor = new Color(250 ,140 ,0);
            this.picView = ui.newLineLayout();
            this.priceTotalLabel = ui.newScaleBoldLabel("0.00", new Color(62, 60, 74), 25);
            this.discountMoneyLabel = ui.newScaleBoldLabel("0.00", new Color(62, 60, 74), 25);
            this.realMoneyLabel = ui.newScaleBoldLabel("0.00", moneyColor, 36);
            this.realMoneyLabel.setForeground(moneyColor);
            String defaultImage = this.defaultBKImage;
            this.rightPlay.setBackGroundImage(defaultImage);
            this.rightPlay.setBackImageRepeat(false);
            this.rightPlay.setVisibility(0);
            // The player paints its images onto rightPlay, so the QR overlay added below sits on
            // top of the slideshow.
            this.player.add(this.rightPlay);
            this.left = ui.newVerticalLineLayout();
            this.right = ui.newVerticalLineLayout();
            this.qrCodePic = ui.newFrameLayout();
            this.qrCodePic.setBackImageRepeat(false);
            this.qrCodePic.setBackGroundImage(defaultBKImage);
            this.qrCodeBgPic = ui.newFrameLayout();
            this.qrCodeBgPic.setBackGroundColor(0x85000000);
            // Hidden at build time; qrShoing starts false, so this call does hide it.
            hideQrCode();
            this.rightPlay.add(this.qrCodeBgPic.toJPanel(), new LayoutParams(-1, -1).setGravity(17));
            this.qrCodeBgPic.add(this.qrCodePic.toJPanel(), new LayoutParams(ui.scaleFont(256),ui.scaleFont(256)).setGravity(17));
            initRight(ui, this.right ,this.rightPlay);
            initLeft(ui, this.left);
            // Left and right columns have zero width and split the row by weight, 463 to 543, with
            // a scaled gap after the left column.
            view.add(this.left.toJPanel() ,new LayoutParams(0 ,-1).setWeight(463).setMargins(0, 0, ui.scaleFont(18), 0));
            view.add(this.right.toJPanel() ,new LayoutParams(0 ,-1).setWeight(543));
            view.setBackGroundColor(new Color(236 ,236 ,236).getColorValue());
        }
    }
    
    /**
     * Stops both slideshows and the window, then this task's own loop via the inherited stop.
     */
    public void close() {
        player.stop();
        fullPlayer.stop();
        frame.dispose();
        stop();
    }

    /**
     * Order matters: the view and settings are prepared before the window appears, then set(null)
     * marks "no data" and starts the idle timer, and only then is the idle loop started on the
     * runtime module.
     */
    public void show(ClientLocalSet set) {
        updateView(true);
        updateSet(set);
        boolean firstScreen =  context.getClientSetModule().getSetDb().getBoolean("doubleScreenFirst", false);
        // With the doubleScreenFirst setting off, x is the primary screen's width, which places
        // the window just to the right of the primary screen.
        frame.setBounds(firstScreen ? 0 : ui.getScreenSize().width, 0 ,ui.getWindowWidth() ,ui.getWindowHeight());
        frame.setVisible(true);
        set(null);
        this.context.getClientRuntimeModule().excute(this);
    }

    @Override
    public void updateSet(ClientLocalSet set) {
        // Reloads the QR path and slideshows from the new settings; with ordering disabled it
        // restores the default image, returns to the order view and clears threadFullTrunPlay so
        // the idle switch can run again.
        setLocalSet(set);
        this.qrCode = set.getQrcodePath();
        updateQrCode();
        enableTrunPlay = set.isOrderFood();
        if (enableTrunPlay) {
            hideQrCode();
            updatePlayer(set);
        } else {
            setPlayBackGroundDefualtImage();
            updateView(true);
            this.threadFullTrunPlay = false;
        }
    }

    /**
     * Posted to the UI thread so the swap never runs on the caller's thread; exactly one of the
     * two views is left inside allView.
     */
    private void updateView(boolean isNormal) {
        ui.invokeLater(new Runnable() {
            @Override
            public void run() {
                addAllView(mui);
                addFullPlayView(mui);
                if (isNormal) {
                    allView.removeAll();
                    allView.add(view.toJPanel(), allParams);
                    allView.doLayout();
                    allView.repaint();
                    noraml = true;
                } else {
                    // The slideshow's images are reloaded from the current settings each time the
                    // full-screen view is entered.
                    updateFullPlayer(getLocalSet());
                    allView.removeAll();
                    allView.add(fullPlayFrame.toJPanel(), allParams);
                    allView.doLayout();
                    allView.repaint();
                    noraml = false;
                }
            }
        });
    }

    public void setPlayBackGroundImage(String picfile) {
        player.clearImage();
        rightPlay.setBackGroundImage(picfile);
        rightPlay.repaint();
    }

    /**
     * Unlike the String overload, this one also hides the QR overlay unless a pushed QR is
     * showing.
     */
    public void setPlayBackGroundImage(CImage picfile) {
        player.clearImage();
        rightPlay.setBackGroundImage(picfile);
        hideQrCode();
        rightPlay.repaint();
    }

    public void setPlayBackGroundDefualtImage() {
        player.clearImage();
        hideQrCode();
        rightPlay.setBackGroundImage(defaultBKImage);
        rightPlay.repaint();
    }

    /**
     * Loads the order-view slideshow only when ordering is enabled and an ad directory is set;
     * either way the full-screen slideshow is then reloaded too.
     */
    private void updatePlayer(ClientLocalSet set) {
        player.clearImage();
        player.setSpeed(set.getSwitchImageTime());
        boolean trunImg = set.isOrderFood();
        if (trunImg) {
            String dir = set.getAdImageDir();
            if (StringTool.isNotEmpty(dir)) {
                player.addFiles(FindFileTool.findImages(false ,dir));
            }
        }
        updateFullPlayer(set);
    }

    private void updateFullPlayer(ClientLocalSet set) {
        this.fullPlayer.clearImage();
        this.fullPlayer.setSpeed(set.getSwitchImageTime());
        boolean trunImg = set.isUnOrderFood();
        if (trunImg) {
            String dir = set.getAdImageDir();
            if (StringTool.isNotEmpty(dir)) {
                this.fullPlayer.addFiles(FindFileTool.findImages(false ,dir));
            }
        }
        // Each reload submits fullPlayer to the runtime module to run.
        this.context.getClientRuntimeModule().excute(this.fullPlayer);
    }
    
    @Override
    public ImagePlayer getPlayer() {
        return player;
    }
    
    private void initRight(UiBuilderWrap ui ,ILineLayout right ,IFrameLayout rightPlay) {
        TextStyle labelFont = ui.newScaleFont(20);
        this.price = ui.newVerticalLineLayout();
        Color symboColor = new Color(62, 60, 74);
        Color priceColor = new Color(228, 228, 228);
        addLine(labelFont, "消费合计:", ui.newScaleBoldLabel("\u00a5", symboColor, 25), this.priceTotalLabel,this.price,60);
        this.price.add(ui.newSplitLine(1, 0, priceColor),new LayoutParams(-1,1));
        addLine(labelFont, "优惠金额:", ui.newScaleBoldLabel("\u00a5", symboColor, 25), this.discountMoneyLabel,this.price,60);
        this.price.add(ui.newSplitLine(1, 0, priceColor),new LayoutParams(-1,1));
        // The due-amount row gets 120 units against 60 for the other two, so the three rows fill
        // the 240 given to the price block below, plus two 1-pixel split lines.
        addLine(labelFont, "应付金额:", ui.newScaleBoldLabel("\u00a5", this.moneyColor, 36), this.realMoneyLabel,this.price,120);
        ILineLayout color = ui.newLineLayout();
        // The image area has zero height and weight 1, so it takes whatever height the spacer and
        // price block leave.
        right.add(rightPlay.toJPanel() , new LayoutParams(-1, 0).setWeight(1));
        right.add(color.toJPanel() ,new LayoutParams(-1,ui.scaleFont(20)));
        right.add(this.price, new LayoutParams(-1, ui.scaleFont(240)).setMargins(ui.scaleFont(0), 0, 0, ui.scaleFont(0)));
        right.setBackGroundColor(Color.WHITE.getColorValue());
        color.setBackGroundColor(new Color(236 ,236 ,236).getColorValue());
    }

    private void initLeft(UiBuilderWrap ui, ILineLayout left) {
        this.orderFoodInfoView = new OrderFoodInfoView(ui);
        left.add(this.orderFoodInfoView.getView(), new LayoutParams(-1, -1));
    }

    public void updateOrderFoodMemoInfo(OrderFoodInfo info) {
        if (orderFoodInfoView != null) {
            orderFoodInfoView.setMemo(info.getAllMethod());
            orderFoodInfoView.memoDoLayout();
        }
    }

    /**
     * A null info resets every label to zero text and the memo prompt and clears
     * threadFullTrunPlay; otherwise the due amount is the real money minus the coupon, e.g. 50.0 −
     * 5.0 shows 45.
     */
    public void updateOrderFoodInfo(OrderFoodInfo info) {
        if (orderFoodInfoView != null) {
            orderFoodInfoView.updateOrderFoodInfo(info);
            // Updates hasData and the idle timer before the labels change.
            this.set(info);
            if (info != null) {
                setPriceTotalLabel(NumTool.floatString(info.getNeedMoney()));
                setDiscountMoneyLabel(NumTool.floatString(info.getDiscountMoney()));
                setRealMoneyLabel(NumTool.floatString(info.getRealMoney()-info.getCouponMoney()));
                orderFoodInfoView.setMemo(info.getAllMethod());
                this.price.doLayout();
                if(this.getLocalSet().isDynamicOrderImg()){
                    // With dynamic order images on, the picture follows the last food added to the
                    // order.
                    setPicPath(info);
                } 
            } else {
                setPriceTotalLabel("0.00");
                setDiscountMoneyLabel("0.00");
                setRealMoneyLabel("0.00");
                orderFoodInfoView.setMemo("整单备注:");
                this.price.doLayout();
                if(this.getLocalSet().isDynamicOrderImg()){
                    setPlayBackGroundDefualtImage();
                }
                threadFullTrunPlay = false;
            }
        }
    }
            
    
    /**
     * Any call returns to the order view first. Null info or an empty food stack clears hasData
     * and restarts the idle timer; a non-empty stack sets hasData without touching the timer, so
     * the 30-second count starts again only when the order empties.
     */
    public void set (OrderFoodInfo info) {
        if (!noraml) {
            updateView(true);
        }
        if (info == null) {
            this.setBeiginCurrentTime(TimeTool.currentTimeMillis());
            setHasData(false);
            beiginCurrentTime = TimeTool.currentTimeMillis();
        } else {
            if (info.getFoodStack().isEmpty()) {
                setHasData(false);
                beiginCurrentTime = TimeTool.currentTimeMillis();
            } else {
                if (info.getFoodStack().size() > 0) {
                    setHasData(true);
                }
            }
        }
    }
    
    /**
     * A null stack changes nothing; an empty stack shows the default image; the top item is the
     * one shown. An empty id only logs and keeps the current image.
     */
    private void setPicPath(OrderFoodInfo info){
        Stack<IScreenSingleOrderItem> foodStack = info.getFoodStack();
        if(foodStack!=null){
            if(foodStack.isEmpty()){
                setPlayBackGroundDefualtImage();   
            }else{
                IScreenSingleOrderItem lastFood = foodStack.peek();
                if(lastFood!=null){
                    String id = lastFood.getId();
                    if(!StringTool.isNotEmpty(id)){
                        Log.i(TAG, "setPicPath Food id is null");
                    }else{
                       this.setPicPath(id);
                    }
                }
            }
        }
        
    }
    
    private void updateQrcode(BufferedImage img) {
        qrCodePic.setVisibility(0);
        qrCodeBgPic.setVisibility(0);
        qrCodePic.setBackGroundImage(new CImage("", img));
    }

    @Override
    public void showQrCode(final BufferedImage img) {
        // A null image is ignored. The flag is raised before the update is applied, so hideQrCode
        // calls made in the meantime leave the overlay alone.
        if (img != null) {
            qrShoing = true;
            if (ui.isUiThread()) {
                updateQrcode(img);
            } else {
                ui.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        updateQrcode(img);
                    }
                });
            }
        }
    }
    
    @Override
    public void closeQrCode() {
        // Only acts after showQrCode. The flag is cleared before hideQrCode because that method
        // skips hiding while the flag is set.
        if (qrShoing) {
            qrShoing = false;
            qrCodePic.setBackGroundImage(defaultBKImage);
            this.updatePlayer(getLocalSet());
            hideQrCode();
            qrCodePic.repaint();
        }
    }

    /**
     * Shows the QR image configured in settings and clears the slideshow's images; an empty path
     * leaves the overlay as it was.
     */
    private void updateQrCode() {
        Log.i(TAG, "updateQrCode:" + this.qrCode);
        if (StringTool.isNotEmpty(qrCode)) {
            player.clearImage();
            qrCodePic.setVisibility(0);
            qrCodeBgPic.setVisibility(0);
            qrCodePic.setBackGroundImage(qrCode);
        }
    }

    /**
     * Adds one row to view: caption, currency symbol and amount side by side, at a scaled height
     * of addHeight.
     */
    private void addLine(TextStyle labelFont, String leftLabel, ILabel symbolView, ILabel momeyView,ILineLayout view ,int addHeight) {
        ILayout leftLayout = ui.newLineLayout();
        leftLayout.add(ui.newLabel(leftLabel, labelFont), new LayoutParams(16).setMargins(38, 0, 0, 0));
        leftLayout.add(symbolView, new LayoutParams(16).setMargins(35, 0, 0, 0));
        leftLayout.add(momeyView, new LayoutParams(16).setMargins(1, 0, 0, 0));
        view.add(leftLayout.toJPanel(), new LayoutParams(-1, ui.scaleFont(addHeight)));
    }

    public void setPriceTotalLabel(String value) {
        priceTotalLabel.setText(value);
    }

    public void setDiscountMoneyLabel(String value) {
        discountMoneyLabel.setText(value);
    }

    public void setRealMoneyLabel(String value) {
        realMoneyLabel.setText(value);
    }

    /**
     * Returns the order view's panel, not allView.
     */
    public IView getView() {
        return view.toJPanel();
    }

    /**
     * The local cache is checked first; only a cache miss fetches from the server, and that result
     * arrives later on the UI thread.
     */
    public void setPicPath(String foodid) {
        CImage image = findPic(foodid);
        if(image != null){
            this.setPlayBackGroundImage(image);
        }else{
            findPicByteByFoodId(foodid);
        }
    }
    
    /**
     * The byte read runs in a client task; decoding, saving and showing are handed back to the UI
     * thread.
     */
    public void findPicByteByFoodId(final String foodId){
        context.getClientTaskModule().addClientTask(new TaskHandler() {
            @Override
            public void doTask(ElementFactory pc) {
                Log.i(TAG, "从服务器获取byte信息 foodid = %s",foodId);
                final byte[] foodPicByte = pc.getByteSource().readBytes(foodId);
                context.getUiBuilder().invokeLater(new Runnable() {                             
                    @Override
                    public void run() {
                        saveImage(foodId ,foodPicByte);
                    }
                });
            }
        });
    }
    
    public CImage findPic(String foodId) {
        return this.picTool.findCImage(foodId);
    }
    
    /**
     * Bytes are decoded before they are cached, so bytes that cannot be decoded are never saved;
     * both a decode failure and null bytes fall back to the default image.
     */
    private void saveImage(String foodId ,byte[] foodPicByte){
        if (foodPicByte != null) {
            BufferedImage img;
            try {
                img = AndroidWrapTool.read(new ByteArrayInputStream(foodPicByte));
            } catch (Throwable e) {
                Log.e(TAG, e);
                setPlayBackGroundDefualtImage();
                return;
            }
            picTool.saveFile(foodId, foodPicByte);
            setPlayBackGroundImage(new CImage("", img));
        } else {
            Log.i(TAG, "从服务器获取byte信息 foodid = %s ,byte信息为空，显示默认图片。", foodId);
            setPlayBackGroundDefualtImage();
        }
    }
    
    /**
     * Skipped while a pushed QR is showing, so slideshow and settings updates cannot hide it.
     */
    private void hideQrCode() {
        if (!qrShoing) {
            Log.d(TAG, "hideQrCode");
            qrCodePic.setVisibility(4);
            qrCodeBgPic.setVisibility(4);
        }
    }

    /**
     * Switches to the full-screen player once no order data has been shown for 30 seconds.
     */
    public void doTask(ElementFactory pc) {
        // Runs while the inherited stoped flag is false. With order data present it polls every 50
        // ms and never starts the idle count.
        while (!stoped) {
            if (isHasData()) {
                IOTool.safeSleep(50);
                continue;
            }

            long currentTime = TimeTool.currentTimeMillis();
            // Example: a period begun at 10,000 ms reaches 40,000 ms, the difference is 30,000 and
            // the view switches. The timer is reset to 40,000 before the check, so a skipped
            // switch still starts a new period. Math.abs also counts a clock that moves backwards.
            if (Math.abs(currentTime - this.getBeiginCurrentTime()) >= 30000) {
                this.setBeiginCurrentTime(currentTime);
                if (threadFullTrunPlay) {
                    continue;
                }
                updateView(false);
                // Settings are reapplied on the UI thread after the switch; when either ordering
                // mode enables the slideshow, both players are reloaded.
                ui.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        setLocalSet(set);
                        qrCode = set.getQrcodePath();
                        updateQrCode();
                        enableTrunPlay = set.isUnOrderFood();
                        enableOrderTrunPlay = set.isOrderFood();
                        if (!enableTrunPlay && !enableOrderTrunPlay) {
                            setPlayBackGroundDefualtImage();
                        } else {
                            hideQrCode();
                            updatePlayer(set);
                        }
                    }
                });
                // Set right after the switch is posted, so later idle periods skip it until an
                // order is cleared or settings turn ordering off.
                threadFullTrunPlay = true;
            }
            IOTool.safeSleep(500);
        }
    }

    /**
     * The accessors for the timer and hasData are synchronized because the idle loop reads them on
     * its own thread while callers set them.
     */
    public synchronized long getBeiginCurrentTime() {
        return beiginCurrentTime;
    }

    public synchronized void setBeiginCurrentTime(long beiginCurrentTime) {
        this.beiginCurrentTime = beiginCurrentTime;
    }

    public synchronized boolean isHasData() {
        return hasData;
    }

    public synchronized void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    private boolean hasData = false;    
    
    @Override
    protected void subRun() {
        // Entry point when show hands this task to the runtime module; the loop never reads the
        // factory, so null is passed.
        doTask(null);
    }
    
    @Override
    public String getThreadName() {
        return "双屏线程";
    }

    @Override
    public AndroidDoubleScreen getAndroidDoubleScreen() {
        return null;
    }

    @Override
    public ILayout getAllView() {
        return this.allView;
    }
    
    @Override
    public boolean isHave(){
        return true;
    }
    
}
