/*
 * Holds one selectable option made from an array of combo items. The constructor builds a tag key
 * from each item's price-tier names. The content text comes from the first item, while selection
 * state and selecting go through a ReplaceDishDialog. That handler must be set with
 * setSelectionHandler before isSelected or select is called.
 */
package unnamed;

/**
 * 选择项
 */
public class ChoiceItem extends BaseItem {

    public final ComboFoodItemWithNum[] items;
    public final String tagKey;
    public ReplaceDishDialog selectionHandler;

    public ChoiceItem(ComboFoodItemWithNum[] items) {
        this.items = items;

        StringBuilder sb = new StringBuilder();
        // Items whose joined tier names are null or empty are skipped, so they add neither a
        // bracket group nor a comma.
        for(int i=0; i<items.length;i++)
        {
            String s = MarkupOption.joinNames(items[i].getPriceTiers());
            if(!TextUtils2.isNullOrEmpty(s))
            {
                if(sb.length() > 0)
                    sb.append(",");
                sb.append("[");
                sb.append(s);
                sb.append("]");
            }
        }

        // For example, if item 0 gives "x", item 1 gives "" and item 2 gives "y", the key is
        // "[x],[y]". If no item gives any names, the key is "".
        this.tagKey = sb.toString();
    }

    public void setSelectionHandler(ReplaceDishDialog handler) {
        this.selectionHandler = handler;
    }

    @Override
    public String getContent() {
        // Needs at least one item; an empty array throws here.
        return items[0].describe(false,0);
    }

    @Override
    public boolean isSelected() {
        return selectionHandler.isSelected(this);
    }

    public String getTagKey() {
        return tagKey;
    }

    public void select() {
        selectionHandler.selectDish(this);
    }

    public ComboFoodItemWithNum[] getItems() {
        return items;
    }

    @Override
    public void onClicked(DataView<ViewData> sender) {

    }
}
