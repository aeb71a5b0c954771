package unnamed;

/**
 * Row of the used-groupon list (CancelGrouponView): the code's number and its code. A "撤销"
 * label is added only when the codes may be cancelled; clicking it asks to cancel that code.
 */
public class GrouponCodeView implements DataView<ListItemEntry>, ClickListener3 {
    public final LayoutHolder layout;
    public final ControllerView idLabel;
    public final ControllerView codeLabel;
    public ListItemEntry data;

    public GrouponCodeView(ViewFactory factory, boolean canCancel) {
        layout = factory.newFrameLayout();
        layout.setBackgroundColor(new Color(0xFFF5F5F5));
        idLabel = factory.newScaleLabel("", Color.GRAY, 16);
        LayoutParams idParams = new LayoutParams(factory, 50, -2);
        idParams.setGravity(16);
        idParams.setMarginsFrom(factory, 15, 0, 0, 0);
        layout.insertChild(idLabel, idParams);
        codeLabel = factory.newScaleLabel("", factory.getTextColor(), 20);
        LayoutParams codeParams = new LayoutParams(16);
        // The 83 left margin keeps the code clear of the number, which takes 15 margin plus 50
        // width.
        codeParams.setMarginsFrom(factory, 83, 0, 0, 0);
        layout.insertChild(codeLabel, codeParams);
        if (canCancel) {
            ControllerView cancel = factory.createLabel("撤销", new Color(0xFFF08914), 20);
            cancel.setTextSize(12);
            cancel.setListener(this);
            LayoutParams cancelParams = new LayoutParams(21);
            cancelParams.setMarginsFrom(factory, 0, 0, 20, 0);
            layout.insertChild(cancel, cancelParams);
        }
    }

    @Override
    public void bindViewData(ListItemEntry viewData) {
        this.data = viewData;
        idLabel.setText(viewData.getSeatNumber());
        // refreshItems gives the code grouped by spaces.
        codeLabel.setText(viewData.refreshItems());
        layout.layout();
    }

    @Override
    public View2 getView() {
        layout.pack();
        return layout;
    }

    @Override
    public ListItemEntry getViewData() {
        return data;
    }

    /**
     * Only the cancel label registers this listener, so a click always means cancel for the bound
     * code.
     */
    @Override
    public void onClick(View2 view) {
        data.notifyChanged();
    }
}
