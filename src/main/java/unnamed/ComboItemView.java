/*
 * Builds one list row for an order item: a name label, a price label, a spec panel and two action
 * buttons. The constructor lays out a horizontal row, lv, holding the item column, the price label
 * and the button panel, then stacks it with a thin divider into rootView. setItem stores the item,
 * chooses which button is visible from the dish type and calls bindItem to fill the labels. Clicks
 * reach onClick and are routed by view id to the swap or remark action, and each action does
 * nothing until an item has been set.
 */
package unnamed;

public class ComboItemView implements ClickListener3, HasView {
    public boolean comboMode = true;
    public final LayoutHolder rootView;
    public final ControllerView nameText;
    public final ControllerView countText;
    public final ModeView comboButton;
    public final ModeView remarkButton;
    public final FormulaInputPanel specPanel;
    
    public OrderItemNode item;

    public ComboItemView(ViewFactory container) {
        this.rootView = container.newPanel();
        // ARGB int built from an RGB triple. It is not used as a colour here; it is passed to
        // content.setSpacing near the end of the constructor.
        int barColor = new Color(235, 234, 240).getArgb();
        this.specPanel = new FormulaInputPanel(container);
        PanelBuilder lv = container.newRootPanel();
        
        ModeView itemRoot = container.newMode();
        itemRoot.setSpacing(0);
        itemRoot.pack();
        LayoutParams itemParams = new LayoutParams(0, -1);
        itemParams.setWeight(1);
        lv.addChild(itemRoot, itemParams);
        
        PanelBuilder namePanel = container.newPanel();
        
        // Both labels start with font size 14; countText is later changed to 12.
        this.nameText = container.createLabel("", container.createFont(14));
        this.countText = container.createLabel("", container.createFont(14));
        
        LayoutParams nameParams = new LayoutParams();
        nameParams.setMarginsFrom(container, 10, 0, 5, 0);
        nameParams.setGravity(16);
        namePanel.addChild(this.nameText, nameParams);
        
        PanelBuilder buttonPanel = container.newPanel();
        buttonPanel.setSpacing(0);
        this.comboButton = container.newMode();
        
        // Gets id 1 and this view as its listener, so its clicks reach onClick case 1.
        View2 iv = container.createLabel("换", container.createFont(1, 18));
        iv.setClickListener(this);
        iv.setId(1);
        this.comboButton.addChild(iv, new LayoutParams());
        this.comboButton.addChild(container.createBlock(10, 0, Color.BLACK), new LayoutParams(-1, 2));
        this.comboButton.setSpacing(0);
        this.comboButton.setOrder(12);
        
        this.remarkButton = container.newMode();
        this.remarkButton.setId(1);
        this.remarkButton.setAlpha((byte) 1);
        this.remarkButton.setLayoutParams(container.loadImage("/img/order/edit.png"));
        this.remarkButton.setClickListener(this);
        this.remarkButton.setOrder(12);
        
        // countText gets id 2 and this listener, so a tap on the price goes to onClick case 2.
        this.countText.setTextSize(12);
        this.countText.setId(2);
        this.countText.setClickListener(this);
        
        LayoutParams countParams = new LayoutParams(container, 40, -1);
        countParams.setGravity(16);
        
        // Children are added to lv in order: the item column, then the price label, then the
        // button panel.
        lv.addChild(this.countText, countParams);
        
        this.comboButton.pack();
        LayoutParams btnParams = new LayoutParams(container, 20, 30);
        btnParams.setGravity(16);
        btnParams.setMarginsFrom(container, 0, 0, 15, 0);
        buttonPanel.addChild(this.comboButton, btnParams);
        
        this.remarkButton.pack();
        LayoutParams remarkParams = new LayoutParams(container, 20, 20);
        remarkParams.setGravity(16);
        remarkParams.setMarginsFrom(container, 0, 0, 15, 0);
        buttonPanel.addChild(this.remarkButton, remarkParams);
        
        buttonPanel.pack();
        LayoutParams rowParams = new LayoutParams(container, 20, 30);
        rowParams.setGravity(16);
        rowParams.setMarginsFrom(container, 0, 0, 15, 0);
        lv.addChild(buttonPanel, rowParams);
        
        itemRoot.setClickListener(this);
        itemRoot.setOrder(12);
        itemRoot.setId(2);
        LayoutParams namePanelParams = new LayoutParams(-1, 0);
        namePanelParams.setMargins(0, 5, 0, 0);
        namePanelParams.setWeight(1);
        itemRoot.addChild(namePanel, namePanelParams);
        
        // The spec panel's root is packed and placed under namePanel inside the item column, using
        // the panel's own layout params plus a margin.
        PanelBuilder specRoot = this.specPanel.getRoot();
        specRoot.pack();
        LayoutParams specParams = this.specPanel.getLayoutParams();
        specParams.setMarginsFrom(container, 14, 0, 0, 0);
        itemRoot.addChild(specRoot, specParams);
        
        PanelBuilder content = container.newMode();
        LayoutParams fmtParams = new LayoutParams(-1, 0);
        fmtParams.setWeight(1);
        content.addChild(lv, fmtParams);
        View2 cv = container.createBlock(2, 2, Color.LIGHT_GRAY);
        LayoutParams insetParams = new LayoutParams(-1, 1);
        insetParams.setMarginsFrom(container, 2, 2, 2, 0);
        content.addChild(cv, insetParams);
        
        content.setSpacing(barColor);
        content.pack();
        
        LayoutParams contentParams = new LayoutParams(-1, -1);
        contentParams.setMarginsFrom(container, 2, 0, 2, 0);
        this.rootView.addChild(content, contentParams);
    }

    /**
     * Triggers a relayout only when the spec panel reports a change and the caller asks for one.
     * bindItem passes false because it invalidates once itself after every field has been set.
     */
    public void updateSpec(String content, boolean invalidateLayout) {
        if(this.specPanel.updateInput(content) && invalidateLayout) {
            this.rootView.invalidateLayout();
        }

    }

    /**
     * Fills the name, price and spec views from the item and invalidates the layout once at the
     * end. It does not store the item, so calling it without setItem leaves the click actions
     * working on whatever item was stored before.
     */
    public void bindItem(OrderItemNode item) {
        this.nameText.setText(item.format(true));
        this.countText.setText(item.getPriceLabel());
        this.specPanel.showResult(item.getModifiers(), item.hasExtra());
        this.updateSpec(item.getExtraOptionLabel(), false);
        this.rootView.invalidateLayout();
    }

    /**
     * Packs the root before returning it so the caller gets a measured view; getView below does
     * the same.
     */
    @Override
    public View2 getIView() {
        PanelBuilder view = this.rootView;
        view.pack();
        return view;
    }
    
    public View2 getView() {
        PanelBuilder view = this.rootView;
        view.pack();
        return view;
    }

    /**
     * The swap action runs only once an item is set; the log records the name currently shown.
     */
    public void onComboClick() {
        if(this.item != null) {
            AppLog.debugFormat("ComboItemView", "点击 换菜 %s", new Object[]{this.nameText.getText()});
            this.item.attach();
        }

    }

    /**
     * setParent(this) runs before editRemark so the item has this view as its parent when the
     * remark editor opens.
     */
    public void onRemarkClick() {
        if(this.item != null) {
            AppLog.debugFormat("ComboItemView", "点击 %s 显示单品备注窗口 ", new Object[]{this.nameText.getText()});
            this.item.setParent(this);
            this.item.editRemark();
        }

    }

    @Override
    public void onClick(View2 view) {
        // Id 1 is set on the swap label and on the remark button; id 2 is set on the price label
        // and on the item column. Case 2 falls through into default, which only breaks.
        switch(view.getId()) {
            case 1:
                this.onComboClick();
                break;
            case 2:
                this.onRemarkClick();
            default:
                break;
        }
    }

    /**
     * Needs a non-null item from setItem; with none, this throws NullPointerException.
     */
    public void dismissMenu() {
        this.item.delete();
    }

    /**
     * A null item clears the stored item but leaves the views and button visibility from the
     * previous binding.
     */
    public void setItem(OrderItemNode item) {
        this.item = item;
        if(item != null) {
            // Combo dish types up to 2 show the swap button and hide the remark button. Higher types
            // do the reverse. In both cases the visible button takes the second state only when
            // the item is neither taggable nor special.
            this.comboMode = item.getContext().getOrderInfo().getDishInfo().getType() <= 2;
            if(this.comboMode) {
                // Example: an item that is neither taggable nor special gets 4; an item that is
                // taggable or special gets 0.
                this.comboButton.setVisibility(!item.isTaggable() && !item.isSpecial()?4:0);
                this.remarkButton.setVisibility(8);
            } else {
                this.comboButton.setVisibility(8);
                this.remarkButton.setVisibility(!item.isTaggable() && !item.isSpecial()?4:0);
            }

            // Runs after visibility is set, so the single invalidate in bindItem covers the button
            // changes too.
            this.bindItem(item);
        }

    }
}
