package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lets a user assign options to part of an ordered combo item. Setting a smaller quantity splits
 * the rest into a second item, and confirming moves on to that remainder. items tracks the
 * original plus any split copy so that cancelling can remove both, and each change is pushed to
 * the manager and followed by onRefresh.
 */
public class PortionSplitter
{
    public final FoodOrderCallback manager;
    public ComboFoodItemWithNum currentItem;
    public final List<ComboFoodItemWithNum> items;
    public ComboFoodItemWithNum splitItem;
    public final ComboFoodItemWithNum backupItem;
    public PortionSplitter(FoodOrderCallback manager, ComboFoodItemWithNum item,boolean econums)
    {
        this.manager = manager;
        // When econums is set, a copy of the item as it was on entry is kept so that cancelling
        // can add it back.
        this.backupItem = econums?item.copy():null;
        this.items = new ArrayList<ComboFoodItemWithNum>();
        this.items.add(item);
        this.currentItem = item;
    }

    public ComboFoodItemWithNum getCurrentItem() {
        return currentItem;
    }

    /**
     * Returns false with no change when num already matches. Otherwise num is capped at the total:
     * with 5 in all, setting 3 leaves 3 here and 2 in the split copy, setting 5 removes the split
     * copy, and setting 9 is capped to 5.
     */
    public boolean setQuantity(int num) {
        if (this.currentItem.getNum() == num) {
            return false;
        }
        int totalCount = getTotalCount();
        num = Math.min(num, totalCount);
        this.currentItem.setNum(num);
        if (totalCount == num) {
            if (this.splitItem != null) {
                this.manager.removeItem(this.splitItem);
                this.items.remove(this.splitItem);
                this.splitItem = null;
            }
        } else {
            // the remainder goes to a separate copy without practices
            if (this.splitItem == null)
            {
                this.splitItem = this.currentItem.copy();
                this.splitItem.setPriceTiers(null);
                this.manager.addItem(this.splitItem);
                this.items.add(this.splitItem);
            }
            this.splitItem.setNum(totalCount - num);
        }
        this.manager.onRefresh();
        return true;
    }

    public void bindItem(ItemOptionPanel ipa)
    {
        ComboFoodItemWithNum item = getCurrentItem();
        ipa.updateHeader(item.describe(false,0), item.getNum());
        ipa.appendItems(item);
        ipa.bindData(item);
    }

    public boolean confirmPractice(boolean ok, ItemOptionPanel ipa)
    {
        if (ok)
        {
            MarkupOption[] selection = ipa.getSelectedItems();
            if (selection == null) {
                selection = ((SpecSelectView)ipa.getListener()).getSelectedOptions();
            }
            if (selection == null)
            {
                this.manager.getPageContext().getMainView().showMessage("未选择菜品做法!");
                return false;
            }
            Set<MarkupOption> mapps = new HashSet<MarkupOption>();
            for (MarkupOption apa : selection) {
                mapps.add(apa);
            }
            // The set drops duplicate selections; the array order does not follow the selection
            // order.
            MarkupOption[] rss = (MarkupOption[])mapps.toArray(new MarkupOption[mapps.size()]);
            this.currentItem.setPriceTiers(rss);
            this.manager.onRefresh();
            if (this.splitItem != null)
            {
                this.currentItem = this.splitItem;
                this.splitItem = null;
                bindItem(ipa);
                // Returning false after switching to the split remainder and rebinding the panel
                // tells the caller the flow is not finished yet.
                return false;
            }
        }
        else
        {

            if(backupItem!=null) {
                this.manager.addItem(backupItem);
            }
            this.manager.removeItems(this.items);
        }
        return true;
    }

    public int getTotalCount() {
        return this.currentItem.getNum() + (this.splitItem == null ? 0 : this.splitItem.getNum());
    }
}
