/*
 * Presents a ViewData as a clickable layout that shows either a text label over a state-chosen
 * image or a custom view supplied by the data. `bindViewData` switches between the two and then
 * refreshes the layout. Clicks on the layout or on the label both reach `onClick`, which hands
 * this presenter to the data. `getAttrs` reports whether the bound data is selected.
 */
package unnamed;

public class CheckableImagePresenter implements DataView<ViewData>, ClickListener3, AttrsWriter {
    public final CachedImage normalImage;
    public final CachedImage pressedImage;
    public LayoutHolder imageButton;
    public ControllerView label;
    public ViewData viewData;

    public View2 view;

    public CheckableImagePresenter(ViewFactory scf, TextStyle available) {
        // Loads the default normal and pressed images from resources before delegating.
        this(scf, available, scf.loadImage("/img/foodOperBtn.png"),
                scf.loadImage("/img/foodOperBtn_Pressed.png"));
    }

    public CheckableImagePresenter(ViewFactory scf, TextStyle available, CachedImage normalImage,
            CachedImage pressedImage) {
        label = scf.createController("", available);
        this.normalImage = normalImage;
        this.pressedImage = pressedImage;
        this.imageButton = scf.createLayout();

        this.imageButton.setAlpha((byte) 1);

        LayoutParams labelParams = new LayoutParams();
        labelParams.setGravity(17);
        labelParams.setMarginsFrom(scf, 5, 0, 5, 0);
        this.imageButton.insertChild(this.label, labelParams);
        // The label and the layout share this presenter as their click listener, so a tap on
        // either ends in the same `onClick`.
        this.label.setListener(this);
        this.imageButton.setClickListener(this);
        this.imageButton.setSpacing(12);
        // The tag lets code that holds only the layout get back to this presenter.
        this.imageButton.setTag(this);
    }

    @Override
    public void getAttrs(JsonObject2 attrs) {
        if (attrs == null) {
            throw new NullPointerException("attrs is marked @NonNull but is null");
        }
        // Unbound data and unselected data both give false.
        attrs.putBoolean("checked", viewData != null && viewData.isSelected());
    }

    @Override
    public void bindViewData(final ViewData o) {
        // The previous custom view is kept so it can be swapped out below.
        View2 old = this.view;
        this.viewData = o;
        // The data must not be null, since its view is read at once.
        this.view = this.viewData.getView();
        if (this.view != null) {
            this.label.setVisibility(4);
            // When the data returns the same view instance, it stays in place and is not added
            // again.
            if (old != this.view) {
                if (old != null)
                    this.imageButton.removeChild(old);
                this.imageButton.insertChild(this.view, new LayoutParams(-1, -1));
            }
        } else {
            // Leaving custom-view mode sets label visibility back to 0 (the custom branch sets it
            // to 4) and drops the old view. When there was no custom view, visibility is left as
            // it was.
            if (old != null) {
                this.label.setVisibility(0);
                this.imageButton.removeChild(old);
            }
            // Disabled data uses its own disable image. Enabled data uses `pressedImage` when
            // selected and `normalImage` otherwise.
            this.imageButton.setLayoutParams(this.viewData.isEnable()
                    ? (this.viewData.isSelected() ? pressedImage : normalImage) : this.viewData.getDisableImage());
            this.label.setText(this.viewData.getContent());
        }
        this.imageButton.refresh();
    }

    @Override
    public void onClick(final View2 container) {
        this.viewData.onClicked(this);
    }

    @Override
    public ViewData getViewData() {
        return this.viewData;
    }

    @Override
    public View2 getView() {
        // Packs before returning, so callers get the layout already measured.
        this.imageButton.pack();
        return this.imageButton;
    }
}
