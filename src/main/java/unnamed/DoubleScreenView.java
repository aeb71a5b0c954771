/*
 * Drives a second, customer-facing window that switches between an order panel (item list, totals,
 * a photo area with a QR overlay) and a background panel fed by an advertising image player. The
 * constructor builds both panels once through the null-guarded initViews and createBackgroundView
 * and mounts them in a popup window. show then places the window, applies settings and starts this
 * object as a task whose execute loop, while not paused, checks at most every 30 seconds whether
 * to swap to the background panel. updateOrderSummary and onOrderChanged push order data in and
 * pause or resume that loop depending on whether the order has items. Food photos come from local
 * storage, then a background lookup, then the server, and are compressed and posted back to the
 * host thread.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class DoubleScreenView extends BaseRunTask implements ViewHost, DataChangeListener {

    /**
     * Creates every widget used here and queues work through postTask; where isFlagSet is true,
     * callers run their UI work directly instead of queuing it.
     */
    public final UiBuilderWrapper uiFactory;
    public final FoodPicStorage imageLoader;
    public final PopupView displayWindow;
    /**
     * Player bound to photoView in initViews; its file list is emptied whenever a single picture,
     * a QR code or the default image takes over the photo area.
     */
    public ImagePlayerThread bannerView;
    /**
     * Player bound to backgroundView in createBackgroundView; showAdBanner hands it to a new
     * runtime thread on every call.
     */
    public ImagePlayerThread adBannerView;
    public ModeView rootPanel;
    public LayoutParams layoutParams;
    public ViewFactory context;
    public LayoutHolder backgroundView;
    public LayoutHolder photoView;
    public ModeView orderPanel;
    public Color priceColor;
    public ControllerView totalLabel;
    public ControllerView discountLabel;
    public ControllerView payableLabel;
    public ModeView headerPanel;
    public ModeView dividerPanel;
    public ModeView summaryPanel;
    public PanelBuilder qrCodeView;
    public PanelBuilder qrOverlay;
    /**
     * Path taken from the settings' QR code path; updateQrCode acts only when it is non-empty.
     */
    public String qrCodeText;
    public ModuleRegistry2 app;
    public LocalSetting currentOrder;
    public OrderDetailPanel orderListView;
    /**
     * True from a setCallback with a non-null bitmap until clearPendingQr runs; while true,
     * hideQrCode does nothing, so the payment code stays up through banner and picture changes.
     */
    public boolean qrPending = false;
    public boolean hasFoodImage = false;
    public boolean hasQrPayment = false;
    /**
     * Basis of the 30-second check in execute, which reads it through the synchronized getter;
     * onOrderChanged pushes it forward to delay the next idle swap.
     */
    public long lastUpdateTime = 0L;
    /**
     * Once true, execute skips the idle swap on every later check; setListener (non-food branch)
     * and updateOrderSummary with a null settlement clear it again.
     */
    public boolean orderLoaded = false;
    /**
     * True while the order panel is mounted and false while the background panel is;
     * onOrderChanged uses it to remount the order panel when an order arrives during idle.
     */
    public boolean shouldRefresh = true;
    /**
     * Set true by onOrderChanged when the order has items; execute then only polls every 50 ms and
     * never swaps screens.
     */
    public boolean paused = false;
    /**
     * Used as a concurrent set of food ids being compressed: putIfAbsent claims an id and
     * storeFoodImage's finally releases it, so a second request for the same id during compression
     * is dropped.
     */
    public ConcurrentHashMap<String, String> loadingFoodIds = new ConcurrentHashMap<>();
    /**
     * Set in setCallback; dataChanged subtracts it from the bill record's time to get the reported
     * duration.
     */
    public long startTime;

    public DoubleScreenView(ModuleRegistry2 app, ViewFactory context, int width, int height) {
        this.context = context;
        uiFactory = new UiBuilderWrapper(context, width, height);
        this.app = app;
        currentOrder = app.getSet().getSettingsBean();
        imageLoader = new FoodPicStorage(app.getStorage().getPicDir());
        displayWindow = uiFactory.getImageLoader();
        displayWindow.setCancelable(true);
        displayWindow.setScrollable(true);
        bannerView = new ImagePlayerThread(context, "/img/double_back_ground.png");
        adBannerView = new ImagePlayerThread(context, "/img/double_back_ground.png");
        rootPanel = uiFactory.getRoot();
        // One shared params object mounts both the order panel and the background panel, each with
        // weight 1024.
        LayoutParams params = new LayoutParams(0, -1);
        params.setWeight(1024);
        layoutParams = params;
        // Both builders must run before the mounts below, which dereference orderPanel and
        // backgroundView.
        initViews(context);
        createBackgroundView(context);
        PanelBuilder root = rootPanel;
        PanelBuilder order = orderPanel;
        order.pack();
        root.insertChild(order, layoutParams);
        PanelBuilder rootAgain = rootPanel;
        PanelBuilder background = backgroundView;
        background.pack();
        rootAgain.insertChild(background, layoutParams);
        PanelBuilder content = rootPanel;
        content.pack();
        displayWindow.setChild(content);
        // Starting the timer here means the first idle swap in execute can come no earlier than 30
        // seconds after construction.
        lastUpdateTime = Clock.now();
    }

    public void show(LocalSetting currentOrder) {
        updateOrderPanel(true);
        setListener(currentOrder);
        // When this stored flag is true the window starts at x 0 and is made draggable; otherwise
        // it is shifted right by the width reported by uiFactory.getFont().
        boolean onFirstScreen = app.getSet().getSettingsStore().getBoolean("doubleScreenFirst", false);
        displayWindow.setBounds(onFirstScreen ? 0 : uiFactory.getFont().width, 0, uiFactory.getWidth(), uiFactory.getHeight());
        if (onFirstScreen) {
            DragMoveListener dragListener = new DragMoveListener(displayWindow);
            rootPanel.setClickListener((ClickListener) dragListener);
            rootPanel.setTouchListener((ItemListener) dragListener);
        }
        displayWindow.setVisible(true);
        // A null settlement resets the timer and unpauses, so the loop starts in idle-check mode.
        onOrderChanged((SettlementInfo) null);
        // Starts this task on its own thread; runTask then enters the execute loop.
        app.getRuntime().newThread(this);
    }

    /**
     * Stops both image players before dismissing the window, then stops the task itself.
     */
    public void close() {
        bannerView.stop();
        adBannerView.stop();
        displayWindow.dismiss();
        stop();
    }

    /**
     * All work is posted through postTask; the two builder calls are no-ops after the first build.
     * True mounts the order panel, false restarts the ad banner with the current settings and
     * mounts the background panel, and shouldRefresh records which one is showing.
     */
    public final void updateOrderPanel(final boolean show) {
        uiFactory.postTask(new Runnable() {
            @Override
            public void run() {
                initViews(context);
                createBackgroundView(context);
                if (show) {
                    rootPanel.removeAllChildren();
                    PanelBuilder root = rootPanel;
                    PanelBuilder child = orderPanel;
                    child.pack();
                    root.insertChild(child, layoutParams);
                    rootPanel.layout();
                    rootPanel.repaint();
                    DoubleScreenView.this.shouldRefresh = true;
                } else {
                    showAdBanner(getCurrentOrder());
                    rootPanel.removeAllChildren();
                    PanelBuilder root = rootPanel;
                    PanelBuilder child = backgroundView;
                    child.pack();
                    root.insertChild(child, layoutParams);
                    rootPanel.layout();
                    rootPanel.repaint();
                    DoubleScreenView.this.shouldRefresh = false;
                }
            }
        });
    }

    /**
     * Receives event 301, registered in setCallback. For a BillRecord2 it reports the time since
     * startTime with the bill id; for example startTime 1000 and record time 6000 give a duration
     * of 5000. Any exception is logged, not rethrown.
     */
    @Override
    public void dataChanged(int event, int position, int count, Saveable2<? extends Saveable2<?>> data) {
        try {
            if (data instanceof BillRecord2) {
                BillRecord2 record = (BillRecord2) data;
                JsonObject2 json = new JsonObject2();
                json.putLong("GroupBuying_duration", record.getTime() - startTime);
                json.putString("GroupBuying_result", "成功");
                json.putString("order_id", record.getBillId());
                EventTracker.DEFAULT.report(json);
            }
        } catch (Exception e) {
            AppLog.error("NewDoubleScreenView", "Exception =%s", new Object[]{e});
        }
    }

    /**
     * Runs until the stopped flag is set, sleeping 500 ms between checks when active.
     */
    public void execute() {
        while (!stopped) {
            if (isPaused()) {
                IoUtils.sleepQuietly(50L);
                continue;
            }
            long now = Clock.now();
            // the idle screen is re-checked at most every 30 seconds
            if (Math.abs(now - getLastUpdateTime()) >= 30000L) {
                setLastUpdateTime(now);
                // After the first idle swap, later 30-second checks only move the timer forward
                // until orderLoaded is cleared.
                if (orderLoaded) {
                    continue;
                }
                updateOrderPanel(false);
                // Re-applies the current settings on the UI side: the QR path, then either the
                // default image (both food flags false) or the food banner with the QR hidden.
                uiFactory.postTask(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentOrder(currentOrder);
                        qrCodeText = currentOrder.getQrcodePath();
                        updateQrCode();
                        hasFoodImage = currentOrder.isUnOrderFood();
                        hasQrPayment = currentOrder.isOrderFood();
                        if (!hasFoodImage && !hasQrPayment) {
                            showDefaultImage();
                        } else {
                            hideQrCode();
                            showOrderBanner(currentOrder);
                        }
                    }
                });
                // Set on the loop thread right after posting, so it is already true before the
                // posted task runs.
                orderLoaded = true;
            }
            IoUtils.sleepQuietly(500L);
        }
    }

    /**
     * Loads images from the ad directory into the photo banner only when isOrderFood is true and
     * the directory is non-empty, and always ends by restarting the ad banner through
     * showAdBanner.
     */
    public final void showOrderBanner(LocalSetting setting) {
        bannerView.clearImageFiles();
        bannerView.setIntervalMs(setting.getSwitchImageTime());
        if (setting.isOrderFood()) {
            String imageDir = setting.getAdImageDir();
            if (TextUtils2.isNotEmpty(imageDir)) {
                bannerView.addImageFiles(ImageFiles.listImages(false, imageDir));
            }
        }
        showAdBanner(setting);
    }

    @Override
    public PanelBuilder getRootView() {
        return rootPanel;
    }

    /**
     * Stops listening for bill events and clears a pending QR code, directly when isFlagSet is
     * true, otherwise through postTask.
     */
    @Override
    public void release() {
        app.getEvent().unregister(301, this);
        if (uiFactory.isFlagSet()) {
            clearPendingQr();
        } else {
            uiFactory.postTask(new Runnable() {
                @Override
                public void run() {
                    clearPendingQr();
                }
            });
        }
    }

    @Override
    public String getTaskName() {
        return "双屏线程";
    }

    @Override
    public ImagePlayerThread getRenderer() {
        return bannerView;
    }

    /**
     * Applies settings: the QR path first, then either the food banner (isOrderFood) or the
     * default image with the order panel mounted and orderLoaded cleared so the idle loop may swap
     * again later.
     */
    @Override
    public void setListener(LocalSetting setting) {
        setCurrentOrder(setting);
        qrCodeText = setting.getQrcodePath();
        updateQrCode();
        hasFoodImage = setting.isOrderFood();
        if (hasFoodImage) {
            hideQrCode();
            showOrderBanner(setting);
        } else {
            showDefaultImage();
            updateOrderPanel(true);
            orderLoaded = false;
        }
    }

    /**
     * Records the start time and registers for event 301 on every call. A non-null bitmap also
     * sets qrPending before showing it, so later hideQrCode calls leave it visible; a null bitmap
     * changes no views.
     */
    @Override
    public void setCallback(final BitmapHolder bitmap) {
        startTime = Clock.now();
        app.getEvent().register(301, this);
        if (bitmap != null) {
            qrPending = true;
            if (uiFactory.isFlagSet()) {
                showQrCode(bitmap);
            } else {
                uiFactory.postTask(new Runnable() {
                    @Override
                    public void run() {
                        showQrCode(bitmap);
                    }
                });
            }
        }
    }

    public void setTotalText(String text) {
        totalLabel.setText(text);
    }

    public void setDiscountText(String text) {
        discountLabel.setText(text);
    }

    public void setPayableText(String text) {
        payableLabel.setText(text);
    }

    @Override
    public StubOperations getLayoutSpec() {
        return null;
    }

    /**
     * Tries the stored compressed image first (original false); on a miss the search continues
     * asynchronously in findFoodImage.
     */
    public void showFoodImage(String foodId) {
        CachedImage image = loadImage(foodId, false);
        if (image != null) {
            setPicture(image);
        } else {
            findFoodImage(foodId);
        }
    }

    /**
     * Empties the banner's file list, then places the image in photoView; hideQrCode here still
     * leaves a pending payment QR up.
     */
    public void setPicture(CachedImage image) {
        bannerView.clearImageFiles();
        photoView.setLayoutParams(image);
        hideQrCode();
        photoView.repaint();
    }

    /**
     * An empty path leaves the QR views as they were; a non-empty one empties the banner and shows
     * both QR views with that image.
     */
    public final void updateQrCode() {
        AppLog.info("NewDoubleScreenView", "updateQrCode:" + qrCodeText);
        if (TextUtils2.isNotEmpty(qrCodeText)) {
            bannerView.clearImageFiles();
            qrCodeView.setVisibility(0);
            qrOverlay.setVisibility(0);
            qrCodeView.setImagePath(qrCodeText);
        }
    }

    public void showDefaultImage() {
        bannerView.clearImageFiles();
        hideQrCode();
        photoView.setImagePath("/img/double_back_ground.png");
        photoView.repaint();
    }

    /**
     * Needs a non-null settlement whenever orderListView exists.
     */
    public void refreshOrderList(SettlementInfo settlement) {
        if (orderListView != null) {
            orderListView.setRemark(settlement.getRemark());
            orderListView.getRootPanel().update();
        }
    }

    /**
     * Binds the order, updates pause state through onOrderChanged, then fills the labels. The
     * payable label shows payable minus paid: payable 100.00 with 30.00 paid shows 70.00. A null
     * settlement zeroes all three labels and clears orderLoaded so the idle loop can run again.
     */
    public void updateOrderSummary(SettlementInfo settlement) {
        if (orderListView != null) {
            orderListView.bindOrder(settlement);
            onOrderChanged(settlement);
            if (settlement != null) {
                setTotalText(NumericUtils.formatTwoDecimalsNoNegZero(settlement.getTotalAmount()));
                setDiscountText(NumericUtils.formatTwoDecimalsNoNegZero(settlement.getDiscountAmount()));
                setPayableText(NumericUtils.formatTwoDecimalsNoNegZero(settlement.getPayableAmount() - settlement.getPaidAmount()));
                orderListView.setRemark(settlement.getRemark());
                summaryPanel.layout();
                // With dynamic order images on, the photo area follows the top item of the order.
                if (getCurrentOrder().isDynamicOrderImg()) {
                    showFirstFoodImage(settlement);
                }
            } else {
                setTotalText("0.00");
                setDiscountText("0.00");
                setPayableText("0.00");
                orderListView.setRemark("整单备注:");
                summaryPanel.layout();
                if (getCurrentOrder().isDynamicOrderImg()) {
                    showDefaultImage();
                }
                orderLoaded = false;
            }
        }
    }

    /**
     * Clearing qrPending before hideQrCode is needed, because hideQrCode does nothing while the
     * flag is set. The QR image is reset and the order banner restored.
     */
    public final void clearPendingQr() {
        if (qrPending) {
            qrPending = false;
            qrCodeView.setImagePath("/img/double_back_ground.png");
            showOrderBanner(getCurrentOrder());
            hideQrCode();
            qrCodeView.repaint();
        }
    }

    /**
     * Runs on a worker thread: looks for the original image (original true); if found and no other
     * thread holds the id, it is compressed and shown, otherwise the bytes are requested from the
     * server.
     */
    public final void findFoodImage(final String foodId) {
        AppLog.info("NewDoubleScreenView-excute", "findOriginalImage - saveCompressImage - findPicByteByFoodId");
        ThreadTool.executeRunnable(new Runnable() {
            @Override
            public void run() {
                CachedImage image = loadImage(foodId, true);
                if (image != null) {
                    if (loadingFoodIds.putIfAbsent(foodId, foodId) == null) {
                        storeFoodImage(foodId, image);
                    }
                } else {
                    fetchFoodImageBytes(foodId);
                }
            }
        });
    }

    /**
     * Moves the view change onto the host thread, since callers run on worker or task threads.
     */
    public final void postShowDefaultImage() {
        app.getHost().post(new Runnable() {
            @Override
            public void run() {
                showDefaultImage();
            }
        });
    }

    /**
     * A null image is ignored; otherwise setPicture runs on the host thread.
     */
    public final void postPicture(final CachedImage image) {
        if (image == null) {
            return;
        }
        app.getHost().post(new Runnable() {
            @Override
            public void run() {
                setPicture(image);
            }
        });
    }

    /**
     * Adds a handler to the client task; when it runs it reads the bytes for the food id from the
     * byte source and passes them on, so a null result ends in the default image.
     */
    public void fetchFoodImageBytes(final String foodId) {
        app.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory factory) {
                AppLog.infoFormat("NewDoubleScreenView", "从服务器获取byte信息 foodid = %s", foodId);
                byte[] bytes = factory.getByteSource().readBytes(foodId);
                saveFoodImage(foodId, bytes);
            }
        });
    }

    /**
     * Null bytes or a decode failure fall back to the default image. After decoding, the image is
     * compressed and shown only if the id is not already claimed, but the raw bytes are saved
     * through imageLoader in either case.
     */
    public final void saveFoodImage(final String foodId, final byte[] bytes) {
        if (bytes == null) {
            AppLog.infoFormat("NewDoubleScreenView", "从服务器获取byte信息 foodid = %s ,byte信息为空，显示默认图片。", foodId);
            postShowDefaultImage();
            return;
        }
        AppLog.info("NewDoubleScreenView-excute", "saveImage - saveCompressImage");
        ThreadTool.executeRunnable(new Runnable() {
            @Override
            public void run() {
                BitmapHolder bitmap;
                try {
                    bitmap = AndroidWrapTool.decodeStream(new ByteArrayInputStream(bytes));
                } catch (Throwable e) {
                    AppLog.error("NewDoubleScreenView", e);
                    postShowDefaultImage();
                    return;
                }
                CachedImage image = new CachedImage("", bitmap);
                if (loadingFoodIds.putIfAbsent(foodId, foodId) == null) {
                    storeFoodImage(foodId, image);
                }
                imageLoader.savePicture(foodId, bytes, true);
            }
        });
    }

    /**
     * Null image or id returns at once. The image is compressed to 543 by 511 through imageLoader
     * and posted for display; the finally block releases the id even when compression throws.
     */
    public final void storeFoodImage(final String foodId, final CachedImage image) {
        if (image == null || foodId == null) {
            return;
        }
        try {
            // keeps the IOException catch below valid
            if (false) {
                throw (IOException) null;
            }
            CachedImage compressed = imageLoader.compressPicture(foodId, 543, 511, image);
            postPicture(compressed);
        } catch (IOException e) {
            AppLog.error("NewDoubleScreenView", e);
        } finally {
            loadingFoodIds.remove(foodId);
        }
    }

    /**
     * Builds the background panel once; binding adBannerView here lets the ad player draw onto it.
     */
    public final void createBackgroundView(ViewFactory context) {
        if (backgroundView == null) {
            backgroundView = uiFactory.getCanvas();
            backgroundView.setImagePath("/img/double_back_ground.png");
            backgroundView.setOpaque(false);
            backgroundView.setVisibility(0);
            backgroundView.setBackground(Color.BLUE.getColorValue());
            adBannerView.addListener(backgroundView);
        }
    }

    /**
     * Builds the order panel once. orderPanel holds headerPanel (the order list, weight 463,
     * scaled right margin 18) and dividerPanel (photo, spacer and summary, weight 543); photoView
     * holds qrOverlay, which holds qrCodeView.
     */
    public final void initViews(ViewFactory context) {
        if (orderPanel == null) {
            orderPanel = uiFactory.getRoot();
            photoView = uiFactory.getCanvas();
            photoView.setOpaque(false);
            priceColor = new Color(250, 140, 0);
            uiFactory.getRoot();
            // The three amount labels must exist before buildSummaryPanel below inserts them into
            // its rows.
            totalLabel = uiFactory.createLabel("0.00", new Color(62, 60, 74), 25);
            discountLabel = uiFactory.createLabel("0.00", new Color(62, 60, 74), 25);
            payableLabel = uiFactory.createLabel("0.00", priceColor, 36);
            payableLabel.setTextColor(priceColor);
            photoView.setImagePath("/img/double_back_ground.png");
            photoView.setOpaque(false);
            photoView.setVisibility(0);
            bannerView.addListener(photoView);
            headerPanel = uiFactory.getPanel();
            dividerPanel = uiFactory.getPanel();
            qrCodeView = uiFactory.getCanvas();
            qrCodeView.setOpaque(false);
            qrCodeView.setImagePath("/img/double_back_ground.png");
            qrOverlay = uiFactory.getCanvas();
            qrOverlay.setBackgroundColor(new Color(-2063597568, true));
            // qrPending is still false during the first build, so both QR views start hidden.
            hideQrCode();
            PanelBuilder photo = photoView;
            PanelBuilder overlay = qrOverlay;
            overlay.pack();
            LayoutParams overlayParams = new LayoutParams(-1, -1);
            overlayParams.setGravity(17);
            photo.insertChild(overlay, overlayParams);
            // QR side is 400 before scaling on a large screen, 256 otherwise.
            int qrSize = uiFactory.scale(app.getHost().isLargeScreen() ? 400 : 256);
            PanelBuilder overlayHolder = qrOverlay;
            PanelBuilder qrCode = qrCodeView;
            qrCode.pack();
            overlayHolder.insertChild(qrCode, new LayoutParams(qrSize, qrSize, 17));
            buildSummaryPanel(uiFactory, dividerPanel, photoView);
            buildOrderList(uiFactory, headerPanel);
            PanelBuilder order = orderPanel;
            PanelBuilder header = headerPanel;
            header.pack();
            LayoutParams headerParams = new LayoutParams(0, -1);
            headerParams.setWeight(463);
            headerParams.setMargins(0, 0, uiFactory.scale(18), 0);
            order.insertChild(header, headerParams);
            PanelBuilder orderAgain = orderPanel;
            PanelBuilder divider = dividerPanel;
            divider.pack();
            LayoutParams dividerParams = new LayoutParams(0, -1);
            dividerParams.setWeight(543);
            orderAgain.insertChild(divider, dividerParams);
            orderPanel.setBackground(new Color(236, 236, 236).getColorValue());
        }
    }

    /**
     * Does nothing while a payment QR is pending.
     */
    public final void hideQrCode() {
        if (!qrPending) {
            AppLog.debug("NewDoubleScreenView", "hideQrCode");
            qrCodeView.setVisibility(4);
            qrOverlay.setVisibility(4);
        }
    }

    /**
     * Shows both QR views regardless of qrPending and places the bitmap in qrCodeView.
     */
    public final void showQrCode(BitmapHolder bitmap) {
        qrCodeView.setVisibility(0);
        qrOverlay.setVisibility(0);
        qrCodeView.setLayoutParams(new CachedImage("", bitmap));
    }

    /**
     * Loads ad images only when isUnOrderFood is true and the directory is non-empty; each call
     * then hands adBannerView to a new runtime thread.
     */
    public final void showAdBanner(LocalSetting setting) {
        adBannerView.clearImageFiles();
        adBannerView.setIntervalMs(setting.getSwitchImageTime());
        if (setting.isUnOrderFood()) {
            String imageDir = setting.getAdImageDir();
            if (TextUtils2.isNotEmpty(imageDir)) {
                adBannerView.addImageFiles(ImageFiles.listImages(false, imageDir));
            }
        }
        app.getRuntime().newThread(adBannerView);
    }

    /**
     * Stacks three rows into summaryPanel: total and discount (60 before scaling) and payable
     * (120), with 1-high lines between them. The given panel then gets the photo (weight 1,
     * filling the space left), a 20-high spacer and the 240-high summary, all scaled.
     */
    public final void buildSummaryPanel(UiBuilderWrapper factory, ModeView panel, LayoutHolder photo) {
        TextStyle style = factory.createStyle(20);
        summaryPanel = factory.getPanel();
        Color textColor = new Color(62, 60, 74);
        Color lineColor = new Color(228, 228, 228);
        addSummaryRow(style, "消费合计:", factory.createLabel("¥", textColor, 25), totalLabel, summaryPanel, 60);
        summaryPanel.insertChild(factory.createView(1, 0, lineColor), new LayoutParams(-1, 1));
        addSummaryRow(style, "优惠金额:", factory.createLabel("¥", textColor, 25), discountLabel, summaryPanel, 60);
        summaryPanel.insertChild(factory.createView(1, 0, lineColor), new LayoutParams(-1, 1));
        addSummaryRow(style, "应付金额:", factory.createLabel("¥", priceColor, 36), payableLabel, summaryPanel, 120);
        PanelBuilder spacer = factory.getRoot();
        photo.pack();
        LayoutParams photoParams = new LayoutParams(-1, 0);
        photoParams.setWeight(1);
        panel.insertChild(photo, photoParams);
        spacer.pack();
        panel.insertChild(spacer, new LayoutParams(-1, factory.scale(20)));
        ModeView summary = summaryPanel;
        LayoutParams summaryParams = new LayoutParams(-1, factory.scale(240));
        summaryParams.setMargins(factory.scale(0), 0, 0, factory.scale(0));
        panel.insertChild(summary, summaryParams);
        panel.setBackground(Color.WHITE.getColorValue());
        spacer.setBackground(new Color(236, 236, 236).getColorValue());
    }

    /**
     * Lays out title, currency sign and amount in one row; the left margins 38, 35 and 1 are used
     * unscaled, while the row height goes through uiFactory.scale.
     */
    public final void addSummaryRow(TextStyle style, String title, ControllerView currencyLabel, ControllerView amountLabel, ModeView panel, int height) {
        PanelBuilder row = uiFactory.getRoot();
        ControllerView titleLabel = uiFactory.createLabelWithStyle(title, style);
        LayoutParams titleParams = new LayoutParams(16);
        titleParams.setMargins(38, 0, 0, 0);
        row.insertChild(titleLabel, titleParams);
        LayoutParams currencyParams = new LayoutParams(16);
        currencyParams.setMargins(35, 0, 0, 0);
        row.insertChild(currencyLabel, currencyParams);
        LayoutParams amountParams = new LayoutParams(16);
        amountParams.setMargins(1, 0, 0, 0);
        row.insertChild(amountLabel, amountParams);
        row.pack();
        panel.insertChild(row, new LayoutParams(-1, uiFactory.scale(height)));
    }

    public final void buildOrderList(UiBuilderWrapper factory, ModeView panel) {
        orderListView = new OrderDetailPanel(factory);
        panel.insertChild(orderListView.getRootPanel(), new LayoutParams(-1, -1));
    }

    /**
     * A null stack does nothing and an empty one shows the default image; otherwise the top item,
     * the most recently pushed, chooses the photo.
     */
    public final void showFirstFoodImage(SettlementInfo settlement) {
        Stack<ItemInfo> stack = settlement.getStack();
        if (stack == null) {
            return;
        }
        if (stack.isEmpty()) {
            showDefaultImage();
        } else {
            ItemInfo item = stack.peek();
            if (item != null) {
                // The order lines are the order list's print items, which carry the dish id.
                String foodId = item instanceof PrintItem ? ((PrintItem) item).getId() : null;
                if (TextUtils2.isNotEmpty(foodId)) {
                    showFoodImage(foodId);
                } else {
                    AppLog.info("NewDoubleScreenView", "setPicPath Food id is null");
                }
            }
        }
    }

    /**
     * These four accessors are synchronized because the loop thread reads the timer and pause flag
     * while other threads write them.
     */
    public synchronized void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public synchronized long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Remounts the order panel if the background is showing. Null or empty orders unpause the loop
     * and restart the 30-second wait; an order with items, say 2, pauses it so the screen stays on
     * the order.
     */
    public void onOrderChanged(SettlementInfo settlement) {
        if (!shouldRefresh) {
            updateOrderPanel(true);
        }
        if (settlement == null) {
            setLastUpdateTime(Clock.now());
            setPaused(false);
            lastUpdateTime = Clock.now();
        } else if (settlement.getItems().isEmpty()) {
            setPaused(false);
            lastUpdateTime = Clock.now();
        } else if (settlement.getItems().size() > 0) {
            setPaused(true);
        }
    }

    public final LocalSetting getCurrentOrder() {
        return currentOrder;
    }

    public final void setCurrentOrder(LocalSetting currentOrder) {
        this.currentOrder = currentOrder;
    }

    /**
     * The original flag chooses between the stored original and the compressed version.
     */
    public CachedImage loadImage(String foodId, boolean original) {
        return imageLoader.loadPicture(foodId, original);
    }

    public void runTask() {
        // The polling loop (execute) runs on the calling thread.
        execute();
    }
}
