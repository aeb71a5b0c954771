package unnamed;

/**
 * One row of the file browser: the entry's icon (FileData.getIconPath), its name and, for a file,
 * its size. iconSize is the side of the icon box in pixels. A click selects the entry, and a click
 * on the selected entry opens it (FileData.toggleSelection); the selected row is highlighted.
 */
public class FileItemView implements DataView<FileData>, ClickListener3 {
    public final ViewFactory factory;
    public final int iconSize;
    public final PanelBuilder row;
    public final PanelBuilder iconBox;
    public final ControllerView nameLabel;
    public final ControllerView sizeLabel;
    public FileData data;

    public FileItemView(ViewFactory factory, int iconSize, TextStyle titleStyle, TextStyle subtitleStyle) {
        this.factory = factory;
        this.iconSize = iconSize;
        this.row = factory.createRowPanel();
        this.iconBox = factory.createPanel();
        this.nameLabel = factory.label("", titleStyle);
        this.sizeLabel = factory.label("", subtitleStyle);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.setGravity(16);
        this.row.insertChild(this.iconBox, iconParams);
        LayoutParams nameParams = new LayoutParams(0, -2);
        nameParams.setWeight(1);
        nameParams.setGravity(16);
        nameParams.setMarginsFrom(factory, 8, 0, 8, 0);
        this.row.insertChild(this.nameLabel, nameParams);
        LayoutParams sizeParams = new LayoutParams(-2, -2);
        sizeParams.setGravity(16);
        this.row.insertChild(this.sizeLabel, sizeParams);
        this.row.setClickListener(this);
    }

    @Override
    public View2 getView() {
        return this.row;
    }

    @Override
    public void bindViewData(FileData data) {
        this.data = data;
        this.nameLabel.setText(data.getName());
        this.sizeLabel.setText(data.getSizeText());
        this.row.setBackgroundColor(data.isDeletable() ? Color.HIGHLIGHT : Color.TRANSPARENT);
        this.iconBox.clearChildren();
        this.iconBox.insertChild(this.factory.createIcon(data.getIconPath()), new LayoutParams(-1, -1));
    }

    @Override
    public FileData getViewData() {
        return this.data;
    }

    @Override
    public void onClick(View2 view) {
        if (this.data != null) {
            this.data.toggleSelection();
        }
    }
}
