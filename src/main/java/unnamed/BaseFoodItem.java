package unnamed;

import java.util.Calendar;

/**
 * The base of a menu entry (older form com.px BaseFoodLabelData): a single dish (TaskItem) or a
 * combo. It holds the app and the order cart the entry adds its lines to, and the label state
 * (sold-out flag, selling outside the salable periods, selection) that the menu views set.
 */
public abstract class BaseFoodItem implements Border {
    public final ModuleRegistry2 registry;
    public final Canvas2 canvas;
    public boolean soldOut;
    public boolean selling;
    public boolean selected;

    public BaseFoodItem(ModuleRegistry2 registry, Canvas2 canvas) {
        this.registry = registry;
        this.canvas = canvas;
    }

    /** The price the label shows beside the selling price (the member price). */
    public abstract int getDisplayPrice();

    public abstract int getStateValue();

    public abstract boolean isFlagOn();

    public abstract boolean isRecommended();

    public abstract void setRecommended(boolean recommended);

    /** The entry asks for practices, specifications or a count before it is added. */
    public abstract boolean needsOptionDialog();

    /** Refreshes the cart's totals after this entry changed. */
    public abstract void refreshView();

    /** True adds the entry to the order (or opens its option dialog), false takes it back. */
    public abstract void applySelection(boolean selected);

    public Canvas2 getCanvas() {
        return this.canvas;
    }

    @Override
    public ModuleRegistry2 getContext() {
        return this.registry;
    }

    /** Lets the food picker repaint the entry's label (counts, sold-out state): stopFoodList, the older updateFoodsView. */
    public void notifyChanged() {
        if (this.canvas != null) {
            this.canvas.stopFoodList();
        }
    }

    @Override
    public boolean isCombo() {
        return getDishInfo() != null;
    }

    @Override
    public boolean isWeight() {
        Dish dish = getDish();
        return dish != null && dish.getCommodity().isFlagTwo();
    }

    @Override
    public boolean isRealTime() {
        Dish dish = getDish();
        return dish != null && dish.getCommodity().isFlagOne();
    }

    @Override
    public boolean isFoodAddition() {
        return false;
    }

    @Override
    public int getCountLimit() {
        Dish dish = getDish();
        return dish == null ? 1 : dish.getCommodity().getIncept();
    }

    @Override
    public boolean isSoldOut() {
        return this.soldOut;
    }

    @Override
    public void setSoldOut(boolean soldOut) {
        this.soldOut = soldOut;
    }

    @Override
    public void markSoldOut() {
        setSoldOut(true);
        Dish dish = getDish();
        if (dish != null) {
            dish.soldOutState = 1;
        }
        refreshSoldOut();
    }

    @Override
    public void clearSoldOut() {
        setSoldOut(false);
        Dish dish = getDish();
        if (dish != null) {
            dish.soldOutState = 0;
        }
        refreshSoldOut();
    }

    @Override
    public void refreshSoldOut() {
        notifyChanged();
        refreshView();
    }

    @Override
    public void setSelling(boolean selling) {
        this.selling = selling;
    }

    /**
     * Sold on the current week day (bit 0 Monday) and inside one of the salable periods, when the
     * entry names any; or sold anyway once setSelling was called.
     */
    @Override
    public boolean isOnSale() {
        if (this.selling) {
            return true;
        }
        int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        if ((getSalablePeriodDay() & (1 << day)) == 0) {
            return false;
        }
        FoodSellTime[] times = getSalablePeriodTimes();
        if (times == null || times.length == 0) {
            return true;
        }
        for (FoodSellTime time : times) {
            if (time != null && time.isInSellTime()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isChecked() {
        return this.canvas != null && this.canvas.hasLines(isCombo(), getId());
    }

    @Override
    public void setChecked(boolean checked) {
        applySelection(checked);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isFixed() {
        return isWeight();
    }

    @Override
    public boolean isConst() {
        return needsOptionDialog();
    }
}
