/*
 * Builds a row of four image buttons (left, up, down, right) inside a layout from the supplied
 * ViewFactory, and turns their clicks into page scrolls on the owning DataSession. The constructor
 * creates and places the views, then registers this object as click listener on items fetched by
 * number. onClick later switches on the clicked view's id, so those numbers and the case labels
 * must stay in step.
 */
package unnamed;

public class ScrollControls implements ClickListener3 {

    public final DataSession owner;

    /**
     * 布局
     */
    public final PanelBuilder layout;

    /**
     * 向上按钮
     */
    public final SelectableView upButton;

    /**
     * 向下按钮
     */
    public final SelectableView downButton;

    /**
     * 向左按钮
     */
    public final SelectableView leftButton;

    /**
     * 向右按钮
     */
    public final SelectableView rightButton;

    public ScrollControls(ViewFactory factory, DataSession owner, int width, int height) {
        this.owner = owner;
        layout = factory.createLayout();
        upButton = factory.createButton("/img/UpSquare_1.png", "/img/UpSquare_0.png", null);
        downButton = factory.createButton("/img/DownSquare_1.png", "/img/DownSquare_0.png", null);

        // Side buttons are ten units wider than they are tall: for height 40 they are 50 by 40,
        // while up and down use width by height.
        int side = height + 10;
        leftButton = factory.createButton("/img/more/sheet/left-nor.png", null, "/img/more/sheet/left-press.png");
        rightButton = factory.createButton("/img/more/sheet/right-nor.png", null, "/img/more/sheet/right-press.png");

        // Children are added in the order left, up, down, right, and each one after the first gets
        // the same margin of 8 through the factory.
        layout.insertChild(leftButton.getView(), new LayoutParams(side, height));
        LayoutParams upParams = new LayoutParams(width, height);
        upParams.setMarginsFrom(factory, 8, 0, 0, 0);
        layout.insertChild(upButton.getView(), upParams);
        LayoutParams downParams = new LayoutParams(width, height);
        downParams.setMarginsFrom(factory, 8, 0, 0, 0);
        layout.insertChild(downButton.getView(), downParams);
        LayoutParams rightParams = new LayoutParams(side, height);
        rightParams.setMarginsFrom(factory, 8, 0, 0, 0);
        layout.insertChild(rightButton.getView(), rightParams);

        // The numbers passed to getItem, 1 to 4, match the case labels in onClick.
        upButton.getItem(3).setClickListener(this);
        downButton.getItem(4).setClickListener(this);
        leftButton.getItem(1).setClickListener(this);
        rightButton.getItem(2).setClickListener(this);
    }

    public View2 getView() {
        return layout;
    }

    @Override
    public void onClick(View2 view) {
        // Ids 1 and 2 scroll X by +20 and -20, and ids 3 and 4 scroll Y the same way; any other id
        // does nothing.
        switch (view.getId()) {
            case 1:
                owner.scrollPageX(20);
                break;
            case 2:
                owner.scrollPageX(-20);
                break;
            case 3:
                owner.scrollPageY(20);
                break;
            case 4:
                owner.scrollPageY(-20);
                break;

        }
    }

}
