/*
 * Wraps one dish line inside a combo: the selectable spec item it belongs to, the ordered item
 * with its quantity, and a StyleSource that leads to the order screen. Most getters and setters
 * read or write straight through to orderItem, so a change made through setStatus lands on that
 * shared item. describe and format render the line as text. attach hands the node to the parent
 * combo's editor, and editRemark opens a dialog for the item's remark. index is fixed at
 * construction and shown as the line number.
 */
package unnamed;

import java.util.ArrayList;

public class OrderItemNode extends NullOrderSessionAdapter {
    public final SelectableSpecItem category;
    public final ComboFoodItemWithNum orderItem;
    public final StyleSource context;

    public ComboItemView parent;

    public final int index;

    public OrderItemNode(final int _index, final SelectableSpecItem category, final ComboFoodItemWithNum orderItem, final StyleSource context) {
        this.index = _index;
        this.category = category;
        this.orderItem = orderItem;
        this.context = context;

        // Reads the category's parent combo's editor, as the older SubComboItem did. attach() later
        // hands this node to that same combo's editor.
        category.getParent().getEditView();
    }

    public ComboItemView getParent() {
        return this.parent;
    }

    /** The line's number in front of its name (the customer display's order list shows it). */
    public int getOrderNo() {
        return this.index;
    }

    /** The dish's own name, without number, spec or practices. */
    public String getScreenName() {
        return this.orderItem.getFood().getName();
    }

    public String getExtraOptionLabel() {
        return orderItem.getExtraOptionLabel();
    }

    public String describe() {
        // For index 2, dish Tea, spec Large, practices Hot and Less sugar, attachment values A and
        // B and remark no ice, the result is "2 Tea[Large]{Hot,Less sugar} [A,B,] no ice  x "
        // followed by the formatted quantity.
        final ComboFoodItemWithNum orderItem = this.orderItem;

        final Dish comboFood = orderItem.getComboFood();
        // Without a combo dish there is nothing to look up specs or practices in, so only the
        // number and name come back, with no quantity.
        if (comboFood == null) {
            return index + " " + orderItem.getFood().getName();
        }

        final StringBuilder sb = new StringBuilder();
        orderItem.getFoodItem();

        sb.append(index).append(" ").append(orderItem.getFood().getName());

        // The spec is looked up by the item's price level; a null result leaves out the
        // square-bracketed part.
        final PriceOption spec = comboFood.findSpecification(orderItem.getPriceLevel());
        if (spec != null) {
            sb.append('[').append(spec.getName()).append(']');
        }
        MarkupOption[] orderPractices = orderItem.getPriceTiers();
        // Only the tiers that comboFood.selectPractices returns are listed; a null tiers array
        // skips the lookup.
        final MarkupOption[] selectPractices = orderPractices != null ? comboFood.selectPractices(orderPractices) : null;

        if (selectPractices != null && selectPractices.length > 0) {
            sb.append('{');
            for (int i = 0; i < selectPractices.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(selectPractices[i].getName());
            }
            sb.append('}');
        }

        final ArrayList<NameValuePair> orderPractices2 = this.getAttachments();
        // This space is added even when there are no attachments, and every attachment value, the
        // last included, is followed by a comma.
        sb.append(" ");
        if (orderPractices2 != null && !orderPractices2.isEmpty()) {
            sb.append('[');
            for (final NameValuePair pair : orderPractices2) {
                sb.append(pair.getValue()).append(",");
            }
            sb.append(']');
        }

        final String extraOptionText = this.getRemark();
        if (TextUtils2.isNotEmpty(extraOptionText)) {
            sb.append(" ").append(extraOptionText);
        }

        // The quantity is formatted with formatCentsTrimmed, as in getPriceText and getPriceLabel.
        sb.append("  x ").append(NumericUtils.formatCentsTrimmed(orderItem.getNum()));

        return sb.toString();
    }

    public void attach() {
        // Hands this node to the editor of the category's parent combo, the same editor the
        // constructor reads.
        category.getParent().editNode(this);
    }

    public void editRemark() {
        final ModuleRegistry2 instance = this.context.getOrderInfo().getContext();
        final ComboItemEditView businessObject = new ComboItemEditView(this, instance);
        final ConfirmDialogView2 dialog = new ConfirmDialogView2(instance.getMainView(), "单品备注", businessObject.getRootPanel());
        // The callback is set before the dialog is shown, so the edit view already holds the
        // dialog when it appears.
        businessObject.setCallback(dialog);
        ComboFoodItemWithNum foodItem = this.orderItem;

        // The dialog is 600 by 420 and shows the dish name and quantity; here the quantity goes
        // through formatCentsAsString, not the trimmed form the other methods use.
        dialog.showSizedWithMessage(600, 420, businessObject, foodItem.getFood().getName() + "  " + NumericUtils.formatCentsAsString(this.orderItem.getNum()));
    }

    public void delete() {
        // Only refreshes the order view; nothing is changed on orderItem or category here.
        this.context.getOrderInfo().refreshView();
    }

    public MethodData getStatus() {
        return this.orderItem.getExtraOptions();
    }

    public String getRemark() {
        return this.orderItem.getExtraOptionText();
    }

    public String getPriceText() {
        // Formats the item's quantity from getNum, the same value getPriceLabel shows after "x ".
        return NumericUtils.formatCentsTrimmed(this.orderItem.getNum());
    }

    public void setStatus(final MethodData status) {
        this.orderItem.setExtraOptions(status);
    }

    public boolean isSpecial() {
        final Dish comboFood = this.orderItem.getComboFood();
        // True only when a combo dish exists and reports multiple practices.
        return null != comboFood && comboFood.hasMultiplePractices();
    }

    public boolean hasExtra() {
        final Dish comboFood = this.orderItem.getComboFood();
        return null != comboFood && comboFood.getPractices() != null;
    }

    public ArrayList<NameValuePair> getAttachments() {
        return this.orderItem.getExtraOptionList();
    }

    public void setParent(final ComboItemView parent) {
        this.parent = parent;
    }

    public String format(final boolean toHtml) {
        // Rendering is done by orderItem, which is given this node's index.
        return this.orderItem.describe(toHtml, this.index);
    }

    public StyleSource getContext() {
        return this.context;
    }

    @Override
    public float getRatio(final String src) {
        return 0.0f;
    }

    @Override
    public OrderItemNode getDiscountSource() {
        return this;
    }

    public String getPriceLabel() {
        return "x " + NumericUtils.formatCentsTrimmed(this.orderItem.getNum());
    }

    public MarkupOption[] getModifiers() {
        return this.orderItem.getPriceTiers();
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    public boolean isTaggable() {
        // A dish type of 3 or more is never taggable; below that the spec needs at least one
        // sub-item, so type 1 with an empty sub-item array gives false.
        final int type = this.category.getOrderInfo().getDishInfo().getType();
        if (type >= 3) {
            return false;
        }
        final FoodItem8[] subItems = this.category.getSpec().getSubItems();
        return subItems != null && subItems.length > 0;
    }

    @Override
    public int getCount5() {
        return 3;
    }

    public SelectableSpecItem getCategory() {
        return this.category;
    }

    public ComboFoodItemWithNum getOrderItem() {
        return this.orderItem;
    }
}
