/*
 * Shows one DeskItem as a clickable container with three labels: the people count with a fixed
 * suffix, the desk name and the display name. The constructor builds the layout once. bindViewData
 * fills the labels and gives selected items the click color, and onClick forwards a click to the
 * bound item.
 */
package unnamed;

public class RoomItemPresenter implements DataView<DeskItem>, ClickListener3 {
    public DeskItem viewData;
    public final Color clickAction;
    public final ControllerView nameLabel;
    public final PanelBuilder view;
    public final ControllerView sideLabel;
    public final ControllerView statusLabel;

    public RoomItemPresenter(ViewFactory builder, TextStyle style, TextStyle labelStyle,
                             int spadding, Color caction) {
        nameLabel = builder.createLabel("", style);
        sideLabel = builder.createLabel("", labelStyle);
        statusLabel = builder.createLabel("", labelStyle);
        view = builder.createContainer();
        view.setClickListener(this);
        // Each label gets its own LayoutParams value. The first two labels pass 8 as the second
        // margin argument, and the status label passes it as the fourth.
        LayoutParams param = new LayoutParams(1);
        param.setMarginsFrom(builder, 0, 8, 0, 0);
        PanelBuilder view = this.view;
        view.insertChild(nameLabel, param);
        param = new LayoutParams(17);
        param.setMarginsFrom(builder, 0, 8, 0, 0);
        view = this.view;
        view.insertChild(sideLabel, param);
        param = new LayoutParams(81);
        param.setMarginsFrom(builder, 0, 0, 0, 8);
        view = this.view;
        view.insertChild(statusLabel, param);
        this.view.setSpacing(spadding);
        PanelBuilder view4 = this.view;
        view4.setAlpha((byte) 12);
        this.clickAction = caction;
    }

    @Override
    public DeskItem getViewData() {
        return viewData;
    }

    @Override
    public void bindViewData(DeskItem data) {
        viewData = data;
        nameLabel.setText(viewData.getPeopleCount() + "人桌");
        sideLabel.setText(viewData.getDeskName());
        statusLabel.setText(viewData.getDisplayName());
        // An unselected item gets a null style, which clears a highlight left from an earlier
        // bind.
        view.setStyle(viewData.isSelected() ? clickAction : null, 5);
    }

    @Override
    public View2 getView() {
        view.pack();
        return view;
    }

    @Override
    public void onClick(View2 view) {
        // Requires bindViewData to have run first; before that, viewData is null.
        viewData.onClick();
    }
}
