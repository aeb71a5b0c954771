/*
 * Supplies shared drawing resources for a grid of menu item buttons and creates one FoodLabelView
 * per button. The constructor loads icons, badge bitmaps and text styles once from the host
 * ViewFactory, and the getters and create methods expose them afterwards. chooseBadge maps an
 * item's flags to at most one badge bitmap. The session canvas and the count map are shared with
 * the views this panel creates.
 */
package unnamed;

import java.util.Map;

public class MenuItemPanel extends BaseButtonView<FoodLabelView> {

    public final ViewFactory resources;

    /**
     * Handed to every view from newView, and also read directly by isSessionActive and
     * getColorScheme.
     */
    public final Canvas2 sessionInfo;
    public final ScaledImageCache caipinIcon;
    public final ScaledImageCache guqingIcon;
    public final ScaledImageCache primaryIcon;
    public final ScaledImageCache defaultIcon;
    public final BitmapHolder chengIcon;
    public final BitmapHolder taoIcon;
    public final BitmapHolder teIcon;
    public final BitmapHolder shijiaIcon;
    public final BitmapHolder tichengIcon;
    public final BitmapHolder minNumIcon;
    public final BitmapHolder notInTimeIcon;
    public final TextStyle fontLarge;
    public final TextStyle fontMedium;
    public final TextStyle fontSmall;
    public final TextStyle fontTiny;
    /**
     * Highlight is orange (250, 140, 0), and the default is light grey (200, 200, 200). Both can
     * be reassigned.
     */
    public Color highlightColor = new Color(250, 140, 0);
    public Color defaultColor = new Color(200, 200, 200);
    /**
     * Fixed at construction, and it changes two things: which image backs primaryIcon and which
     * badge rules chooseBadge applies.
     */
    public final boolean alternateMode;
    /**
     * Stays null until setCountMap is called.
     */
    public Map<String, Integer> countMap;
    public final ModuleRegistry2 context;

    public MenuItemPanel(ModuleRegistry2 context, boolean alternateMode, Canvas2 sessionInfo) {
        // The superclass is built from the same host that is then stored in resources, so the
        // panel and its icons come from one factory.
        super(context.getHost(), 150, 78, 10, 10);
        this.context = context;
        this.resources = context.getHost();
        this.alternateMode = alternateMode;
        this.sessionInfo = sessionInfo;
        caipinIcon = new ScaledImageCache(resources.createImage("/img/caipin.png").getImage());
        // Alternate mode uses guqing.png as the primary icon. Otherwise it uses caipin0.png.
        // guqingIcon always uses guqing0.png.
        primaryIcon = new ScaledImageCache(resources.createImage(alternateMode ? "/img/guqing.png" : "/img/caipin0.png").getImage());
        guqingIcon = new ScaledImageCache(resources.createImage("/img/guqing0.png").getImage());
        defaultIcon = new ScaledImageCache(resources.createImage(null).getImage());

        // Badge icons are 27 by 28 dp converted to pixels. notInTimeIcon uses its own 70 by 16 dp
        // size.
        int widthSize = resources.dpToPx(27);
        int widthSize0 = resources.dpToPx(28);
        teIcon = resources.createScaledBitmap("/img/Te.png", widthSize, widthSize0);
        shijiaIcon = resources.createScaledBitmap("/img/shijia.png", widthSize, widthSize0);
        taoIcon = resources.createScaledBitmap("/img/tao.png", widthSize, widthSize0);
        tichengIcon = resources.createScaledBitmap("/img/ticheng.png", widthSize, widthSize0);
        chengIcon = resources.createScaledBitmap("/img/cheng.png", widthSize, widthSize0);
        minNumIcon = resources.createScaledBitmap("/img/minNum.png", widthSize, widthSize0);
        notInTimeIcon = resources.createScaledBitmap("/img/notInTime.png", resources.dpToPx(70), resources.dpToPx(16));
        // The three larger fonts share first argument 1, and the tiny font uses 0.
        fontLarge = resources.createTextStyle(1, 17);
        fontMedium = resources.createTextStyle(1, 16);
        fontSmall = resources.createTextStyle(1, 14);
        fontTiny = resources.createTextStyle(0, 10);
    }

    public TextStyle getFontTiny() {
        return fontTiny;
    }

    public Color getHighlightColor() {
        return highlightColor;
    }

    /**
     * First match wins, in this order: tao, cheng, count above 1, shijia, te label, ticheng.
     * Ticheng is only shown when the shop setting is not fixed price. In alternate mode only the
     * cheng badge is ever returned.
     */
    public BitmapHolder chooseBadge(Border border) {
        BitmapHolder value = null;
        // Items that match none of the rules get null, so callers must handle a missing badge.
        if (!alternateMode) {
            // The order matters when several flags are set. For example, a combo that is also sold
            // by weight gets taoIcon here but chengIcon in alternate mode.
            if (border.isCombo()) {
                value = taoIcon;
            } else if (border.isWeight()) {
                value = chengIcon;
            } else if (border.getCountLimit() > 1) {
                value = minNumIcon;
            } else if (border.isRealTime()) {
                value = shijiaIcon;
            } else if (border.getFoodActivityDetail() != null) {
                value = teIcon;
            } else if (border.getCommodityDetail() != null && !border.getContext().getSet().getShopConfig().getSnack()) {
                value = tichengIcon;
            }
        } else if (border.isWeight()) {
            return chengIcon;
        }
        return value;
    }

    /**
     * Each create method asks its cache for a bitmap scaled to width i and height j.
     */
    public BitmapWrapper createDefaultIcon(int i, int j) {
        return defaultIcon.getScaledImage(i, j);
    }

    public BitmapWrapper createCaipinIcon(int i, int j) {
        return caipinIcon.getScaledImage(i, j);
    }

    public BitmapWrapper createGuqingIcon(int i, int j) {
        return guqingIcon.getScaledImage(i, j);
    }

    public ModuleRegistry2 getContext() {
        return context;
    }

    public TextStyle getFontLarge() {
        return fontLarge;
    }

    public TextStyle getFontMedium() {
        return fontMedium;
    }

    public TextStyle getFontSmall() {
        return fontSmall;
    }

    public Color getDefaultColor() {
        return defaultColor;
    }

    public boolean isAlternateMode() {
        return alternateMode;
    }

    @Override
    public FoodLabelView newView() {
        // Each new view receives this panel and the same session canvas, so views created by one
        // panel share icons, fonts and session state.
        return new FoodLabelView(this, sessionInfo);
    }

    public BitmapWrapper createPrimaryIcon(int i, int j) {
        return primaryIcon.getScaledImage(i, j);
    }

    public boolean isSessionActive() {
        // The result is the session's multi-table flag.
        return sessionInfo.isMultiTable();
    }

    /**
     * Derived from the session's items through ArrayUtils3.sizeOfObjects.
     */
    public int getColorScheme() {
        // The result is a count of the session's table orders, not a colour value.
        return ArrayUtils3.sizeOfObjects(sessionInfo.getTableOrders());
    }

    public BitmapHolder getNotInTimeIcon() {
        return notInTimeIcon;
    }

    public void setCountMap(Map<String, Integer> countMap) {
        // The reference is stored as given, so later changes the caller makes to the map are
        // visible through getCountMap.
        this.countMap = countMap;
    }

    public Map<String, Integer> getCountMap() {
        return countMap;
    }

}
