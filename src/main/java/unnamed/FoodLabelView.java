/*
 * Builds, binds and paints one dish tile of a menu page. The constructor lays out name, price,
 * stock, count and status labels in a panel that paints its children through this object.
 * bindViewData fills the labels from a Border item, and paintChildren draws a background chosen
 * from the sold-out and checked state, then a badge and a not-in-sale-time icon. Clicks reach
 * onFoodClicked, which edits sold-out marks in alternate mode and otherwise selects the dish,
 * shows a toast or opens a dialog. syncSoldOutState is called from binding, painting and clicking,
 * and it rewrites the bound dish's state from the category list of the host's option.
 */
package unnamed;

import com.sankuai.erp.core.utils.CollectionsUtil;

import java.util.Map;

/**
 * 菜品。
 */
public class FoodLabelView implements DataView<Border>, ChildPainter {

    /**
     * Supplies the fonts, colours, icons, mode flags and thresholds that binding, painting and
     * clicking read.
     */
    public final MenuItemPanel config;
    public final ViewFactory viewFactory;
    public final ControllerView nameLabel;
    public final ControllerView priceLabel;
    public final ControllerView stockLabel;
    public final ControllerView countLabel;
    public final ControllerView statusLabel;

    public final Canvas2 host;
    public final LayoutHolder container;
    public final LayoutParams nameLayout;

    /**
     * Null until bindViewData; getStockText, setChecked, isInSaleTime, syncSoldOutState and
     * updateCountLabel dereference it without a check.
     */
    public Border foodLabelData;

    /**
     * Distance from the right edge, scaled from 36, at which the badge is drawn.
     */
    public final int iconOffset;
    /**
     * Distance from the right edge, scaled from 67, at which the not-in-sale-time icon is drawn.
     */
    public final int badgeOffset;
    /**
     * Set only when the host is an OrderFoodMainView; after each click its order info is updated
     * and repainted.
     */
    public OrderFoodMainView hostPage;
    /**
     * Sale-time checks run only on OrderFoodMainView or JoinTableOrderFoodMainView hosts.
     */
    public final boolean timeLimited;


    public FoodLabelView(MenuItemPanel config, Canvas2 host) {
        this.config = config;
        this.viewFactory = config.getContext().getHost();
        this.host = host;

        boolean isInOrderMain = host instanceof OrderFoodMainView;
        if (isInOrderMain) {
            hostPage = (OrderFoodMainView)host;
        }

        container = viewFactory.getPanel();
        // Makes the panel call paintChildren below, so the background and icons are drawn under
        // the labels.
        container.setChildPainter(this);
        container.setBackgroundColor(0);

        nameLabel = viewFactory.createLabel(2);
        nameLabel.setTextStyle(config.getFontLarge());
        nameLayout = new LayoutParams(-1, -2);
        // The right margin of 40 leaves room for a badge; bindViewData later sets it to 4 or 40
        // depending on whether a badge is shown.
        nameLayout.setMarginsFrom(viewFactory, 5, 5, 40, 0);
        container.addChild(nameLabel, nameLayout);

        priceLabel = viewFactory.createLabel("", config.getFontMedium());
        priceLabel.setColor(Color.DEFAULT);
        LayoutParams priceLayout = new LayoutParams(85);
        priceLayout.setMarginsFrom(viewFactory, 0, 0, 2, 5);
        container.addChild(priceLabel, priceLayout);

        stockLabel = viewFactory.createLabel("", config.getFontSmall());
        stockLabel.setTextColor(config.getHighlightColor());
        LayoutParams stockLayout = new LayoutParams(83);
        stockLayout.setMarginsFrom(viewFactory, 5, 0, 0, 5);
        container.addChild(stockLabel, stockLayout);

        countLabel = viewFactory.createLabel("", config.getFontTiny());
        countLabel.setTextColor(Color.DEFAULT);
        countLabel.setAlignment(0);
        LayoutParams countLayout = new LayoutParams(viewFactory.scaleWidth(24), -2);
        countLayout.setGravity(53);
        countLayout.setMarginsPx(0, 0, 10, 0);
        container.addChild(countLabel, countLayout);

        statusLabel = viewFactory.createLabel("", viewFactory.getTextStyle(11));
        statusLabel.setTextColor(Color.DEFAULT);
        LayoutParams statusLayout = new LayoutParams();
        // The status label's left and top margins depend on wide-screen and touch mode.
        statusLayout.setMarginsFrom(
            viewFactory,
            (viewFactory.isWideScreen() ? 94 : 91),
            (viewFactory.isTouchMode() ? 46 : 47),
            0,
            0);
        container.addChild(statusLabel, statusLayout);

        // Touch mode selects on click and other modes select on press, so each gesture fires
        // performClick once.
        container.setClickListener(
            new BaseMouseClickListener() {
                @Override
                public void onClick(ViewHolderInfo event) {
                    if (viewFactoryOf(FoodLabelView.this).isTouchMode() == true) {
                        performClick(FoodLabelView.this);
                    }
                }

                @Override
                public void onPresed(ViewHolderInfo event) {
                    if (viewFactoryOf(FoodLabelView.this).isTouchMode() == false) {
                        performClick(FoodLabelView.this);
                    }
                }
            }
        );

        container.setPadding(12);
        iconOffset = viewFactory.scale(36);
        badgeOffset = viewFactory.scale(67);
        timeLimited = isInOrderMain || host instanceof JoinTableOrderFoodMainView;
    }

    /**
     * For any option other than 1, copies the enabled flag of every dish with the same id into the
     * bound dish's availability; with no match, availability is left unchanged. Requires
     * foodLabelData to be bound. The flag also sets the dish's sold-out state, which the result
     * reads with the stock count.
     */
    public boolean syncSoldOutState() {
        // With option 1 the dish's state is left as it is, and only the stock test runs.
        int fromOption = host.getOption();
        if (fromOption != 1) {
            DishCategory[] categories = ElementGroups.getInstance().getItems(fromOption);
            if (categories != null) {
                for (int i = 0; i < categories.length; i++) {
                    DishInfo[] dss = categories[i].getDishList();
                    for (int j = 0; j < dss.length; j++) {
                        // The dish id is turned into a String to match the item's String id; when
                        // several dishes match, the last one sets the final state.
                        if (dss[j] != null && String.valueOf(dss[j].getId()).equals(foodLabelData.getId())) {
                            // a platform dish marked sold out (enabled) takes state 1, which a
                            // touch answers with 已设置沽清 (onFoodClicked), and is painted sold
                            // out: a tile keeps its dish while the page's marks rebuild the list
                            if (dss[j].isEnabled()) {
                                foodLabelData.getDish().setState(1);
                            } else {
                                foodLabelData.getDish().setState(0);
                            }
                            foodLabelData.getDish().setSoldOutState(dss[j].isEnabled());
                        }
                    }
                }
            }
        }
        // Runs for every option, so the result reflects the item's stock even when no dish
        // matched.
        return isOutOfStock(foodLabelData);
    }

    public void showDetailDialog() {
        FoodNotInSellTimeDialogController dialog = new FoodNotInSellTimeDialogController(config.getContext(), foodLabelData);
        dialog.show();
    }

    @Override
    public View2 getView() {
        // Packs the panel before handing it out, so its size fits the current labels.
        container.pack();
        return container;
    }

    @Override
    public void paintChildren(CanvasPainter canvas, int width, int height) {
        canvas.setAntiAlias(true);
        // Out of stock counts only for a bound item; the sync runs again on each paint.
        boolean disable = foodLabelData != null && syncSoldOutState();
        // Order of choice: out of stock gives the sold-out icon; no item or no id gives the
        // default icon; otherwise the sold-out flag (alternate mode) or the checked flag (other
        // modes) picks the primary icon, and anything else gets the plain dish icon.
        final BitmapWrapper bg = disable ? config.createGuqingIcon(width, height) :
            foodLabelData == null || foodLabelData.getId() == null
            ? config.createDefaultIcon(width, height)
                : (config.isAlternateMode() ? foodLabelData.isSoldOut() : foodLabelData.isChecked())
                ? config.createPrimaryIcon(width, height)
                : config.createCaipinIcon(width, height);
        canvas.drawImage(bg, 0, 0, null);
        // Without an item only the background is drawn.
        if (foodLabelData == null) {
            return;
        }

        // 标记
        final BitmapHolder img = config.chooseBadge(foodLabelData);
        if (img != null) {
            canvas.drawImage(img, width - iconOffset, 0, null);
        }

        BitmapHolder icon = config.getNotInTimeIcon();

        // The not-in-sale-time icon appears only for time-limited hosts and for items that are not
        // out of stock.
        if (timeLimited && !disable) {
            final boolean inPeriod = isInSaleTime();
            if (icon != null && !inPeriod) {
                int boundX = width - badgeOffset;
                int boundY = viewFactory.scaleHeight(44);
                canvas.drawImage(icon, boundX, boundY, null);

                // The status label is taken out and added back with a layout equal to the icon's
                // size and position, so it sits over the icon; this repeats on each paint while
                // the item is out of sale time.
                if (statusLabel.getParentPanel() != null) {
                    container.removeChild(statusLabel);
                }

                statusLabel.setAlignment(0);
                LayoutParams iconLayout = new LayoutParams(icon.getWidth(), icon.getHeight());
                iconLayout.setMarginsPx(boundX, boundY, 0, 0);
                container.addChild(statusLabel, iconLayout);
                container.invalidateLayout();
            }
        }
    }

    @Override
    public String toString() {
        return "FoodLabelView{"
            + "name=" + nameLabel
            + '}';
    }

    /**
     * Static accessor used by the anonymous click listener in the constructor.
     */
    public static ViewFactory viewFactoryOf(FoodLabelView foodLabelView) {
        return foodLabelView.viewFactory;
    }

    public static void performClick(FoodLabelView foodLabelView) {
        foodLabelView.onFoodClicked();
    }

    public final String getStockText() {
        // Without a sold-out limit the text is empty. With a limit, a remaining count of 0 or
        // below gives the fixed sold-out text, and a positive count is formatted by
        // formatCentsAsString between a prefix and a suffix.
        if (foodLabelData.isSoldOut()) {
            int leftCnt = foodLabelData.getRemainingCount();
            if (leftCnt <= 0) {
                return "\u5DF2\u552E\u5B8C";
            } else {
                return "\u5269" + NumericUtils.formatCentsAsString(leftCnt) + "\u4EFD";
            }
        } else {
            return "";
        }
    }


    public void setChecked(boolean check) {
        foodLabelData.setChecked(check);
    }

    @Override
    public void bindViewData(Border data) {
        this.foodLabelData = data;
        // With a null item or a null id nothing is updated, and the labels keep whatever text they
        // had before.
        if (foodLabelData != null && foodLabelData.getId() != null) {

            // Syncing first means the name colour, the status text and the next paint all see the
            // updated dish state.
            boolean disable = syncSoldOutState();

            nameLabel.setText(data.getName());
            // In alternate mode the name is greyed by the sold-out flag; in other modes it is
            // greyed by the out-of-stock result.
            if (config.isAlternateMode()) {
                nameLabel.setTextColor(data.isSoldOut() ? config.getDefaultColor() : viewFactory.getDefaultTextStyle());
            } else {
                nameLabel.setTextColor(disable ? config.getDefaultColor() : viewFactory.getDefaultTextStyle());
            }

            BitmapHolder badgeImg = config.chooseBadge(foodLabelData);
            nameLayout.rightMargin = viewFactory.scale(badgeImg == null ? 4 : 40);
            priceLabel.setText("\uFFE5 " + NumericUtils.formatCentsAsString(foodLabelData
                    .getPrice()));
            stockLabel.setText(getStockText());

            if (timeLimited && !disable && !isInSaleTime()) {
                // Shown only for time-limited hosts when the item is not out of stock and is
                // outside sale time; in every other case the text is cleared.
                statusLabel.setText("\u975E\u53EF\u552E\u65F6\u95F4");
            } else {
                statusLabel.setText("");
            }

            updateCountLabel();

            container.invalidateLayout();
        }
    }

    public void updateCountLabel() {
        // A count limit of 1 or less hides the label (visibility 4). A higher limit sets its text,
        // but the label is shown (visibility 0) only outside alternate mode.
        if (foodLabelData.getCountLimit() > 1) {
            countLabel.setText(String.valueOf(foodLabelData.getCountLimit()));
            if (config.isAlternateMode()) {
                countLabel.setVisibility(4);
            } else {
                countLabel.setVisibility(0);
            }
        } else {
            countLabel.setVisibility(4);
        }
    }

    /**
     * An item without a sold-out (沽清) limit is never out of stock, whatever its remaining count.
     */
    public static boolean isOutOfStock(Border data) {
        return data.isSoldOut() && data.getRemainingCount() <= 0;
    }

    /**
     * The threshold is scaled by 100 and the count limit. With stock check on, a threshold of 3 and
     * a count limit of 1, a stock-limited item needs a remaining count of at least 300.
     */
    public static boolean canSelect(MenuItemPanel config, Border data) {
        // When no session is active, or the item has no sold-out limit, any item that is not out
        // of stock can be selected.
        return !isOutOfStock(data)
            && (!config.isSessionActive() || !data.isSoldOut() || data.getRemainingCount() >= config.getColorScheme() * 100
                * data.getCountLimit());
    }

    @Override
    public Border getViewData() {
        return foodLabelData;
    }

    public final void onFoodClicked() {
        Border data = foodLabelData;
        // A click on an unbound tile is logged and then thrown as a NullPointerException.
        if (data == null) {
            AppLog.debug("FoodLabelView", "click foodLabelData is null!");
            throw new NullPointerException("click foodLabelData is null!");
        } else {
            AppLog.debugFormat(
                "FoodLabelView",
                "点击%s %s",
                new Object[]{
                    (data.isCombo() ? "套餐" : (foodLabelData.isFoodAddition() ? "加料" : "菜品")),
                    foodLabelData.getName()});
        }
        // Alternate mode reports the click and then opens the sold-out editor. It passes true for
        // option 1, false when the dish state is 1 (set by syncSoldOutState), and true otherwise.
        if (config.isAlternateMode()) {
            PaymentTypes.SOLD_OUT_FOOD_CLICK.report();
            if (host.getOption() == 1) {
                foodLabelData.editSoldOut(true);
            } else if (foodLabelData.getDish().getState() == 1) {
                foodLabelData.editSoldOut(false);
            } else {
                foodLabelData.editSoldOut(true);
            }
        } else if (!syncSoldOutState()) {
            if (foodLabelData != null && foodLabelData.getDish() != null) {
                // Dishes in a commodity group report a marked-click event; all others report
                // FOOD_CLICK with a payload of page index and dish flags.
                if (foodLabelData.getDish().isCommodityGroupOn()) {
                    ProtocolCodes.MARKED_FOOD_CLICK.report();
                } else {
                    JsonObject2 object = new JsonObject2();
                    Map<String, Integer> map = config.getCountMap();
                    // The page index is 0 when the count map is empty or has no entry for this id.
                    object.putInt("foodPageIndex", !CollectionsUtil.isEmpty(map) && map.containsKey(foodLabelData.getId()) ? map.get(foodLabelData.getId()) : 0);
                    object.putBoolean("isRealTime", foodLabelData.isRealTime());
                    object.putBoolean("isWeight", foodLabelData.isWeight());
                    object.putBoolean("isCombo", foodLabelData.isCombo());
                    object.putBoolean("isHaveMultySpecification", foodLabelData.getDish().hasMultipleSpecifications());
                    object.putBoolean("isHaveMultyPractice", foodLabelData.getDish().hasMultiplePractices());
                    object.putBoolean("isHaveAddition", foodLabelData.getDish().hasOptionStocks());
                    ProtocolCodes.FOOD_CLICK.report(object);
                }
            }
            if (foodLabelData == null) {
                AppLog.debug("FoodLabelView", "click foodLabelData position2 is null!");
                throw new NullPointerException("click foodLabelData position2 is null!");
            }
            // As in canSelect, the count limit is included here: a threshold of 2 and a count
            // limit of 3 give a toast for any remaining count below 600, and the item is not
            // checked.
            if (config.isSessionActive() && foodLabelData.isSoldOut()
                && foodLabelData.getRemainingCount()
                < config.getColorScheme()
                * 100
                * foodLabelData.getCountLimit()) {
                config.getContext().getToaster().showToast("\u5DF2\u8D85\u51FA\u6CBD\u6E05\u6570\u91CF\uFF01");
            } else if (!isInSaleTime()) {

                showDetailDialog();
            } else {
                setChecked(true);
            }
        }
        // Runs after every branch that did not throw, so the order summary reflects any change on
        // an order page.
        if (hostPage != null) {
            hostPage.getOrderInfo().update();
            hostPage.getOrderInfo().repaint();
        }
    }

    public boolean isInSaleTime() {

        // Also true once the not-in-sale-time dialog chose to sell the item anyway (setSelling).
        return foodLabelData.isOnSale();
    }
}
