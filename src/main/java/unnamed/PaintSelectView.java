/*
 * A selectable cell that shows one ViewData. bindViewData either puts the data's own view into the
 * panel or brings back the text label and this class's painting, then sets state from the data's
 * enable and selected flags. paintChildren is registered as the panel's child painter: it fills
 * the panel in state 1, draws a bordered box with a corner triangle and the cached image in state
 * 2, and draws nothing in state 3. Clicks on the label or the panel reach onClick, which passes
 * this view to the data's onClicked. The one-argument constructor builds only a panel and leaves
 * the label, colours and image null; getView then returns that panel without packing it.
 */
package unnamed;

public class PaintSelectView implements DataView<ViewData>, ClickListener3, ChildPainter {
    public final ControllerView label;
    public ViewData viewData;
    public View2 view;
    public final LayoutHolder panel;
    public final LayoutParams layoutParams;

    // 1 normal, 2 selected, 3 disabled (shown by the background image)
    public int state = 1;
    public final Color fillColor;
    public final Color borderColor;
    public int borderWidth = 0;
    /**
     * Side of the corner triangle drawn in state 2, and twice the width of the icon drawn there.
     */
    public final int imageSize;
    /**
     * Source of the icon that state 2 scales and draws in the top right corner.
     */
    public final CachedImage imageCache;
    public final boolean emptyMode;

    public PaintSelectView(ViewFactory factory, TextStyle style, Color fillColor, Color borderColor, CachedImage imageCache) {
        this.emptyMode = false;
        this.imageCache = imageCache;
        this.label = factory.createLabel("", style);
        this.label.setStyle(style);
        this.fillColor = fillColor;
        this.borderColor = borderColor;
        this.panel = factory.createPanel();
        this.panel.setBackgroundColor(new Color(0, true));
        // Kept as a field because bindViewData re-adds the label with these same params after a
        // custom view is removed.
        this.layoutParams = new LayoutParams(-1, -2);
        this.layoutParams.setMargins(10, 0, 10, 0);
        this.layoutParams.setGravity(16);
        this.panel.addChild(this.label, layoutParams);
        this.label.setGravity(0);
        this.label.setClickListener(this);
        this.panel.setClickListener(this);
        this.panel.setRadius(12);
        // This painter draws the state's background; bindViewData removes it while a custom view
        // is shown and restores it afterwards.
        this.panel.setChildPainter(this);
        this.imageSize = factory.dimen(26);
    }

    public PaintSelectView(ViewFactory f){
        emptyMode = true;
        this.panel = f.createPanel();
        label = null;
        imageSize = 0;
        borderColor=null;
        fillColor=null;
        imageCache=null;
        layoutParams=null;
    }

    public void setBorderWidth(int w){
        this.borderWidth=w;
    }

    @Override
    public View2 getView() {
        if(emptyMode){
            return panel;
        }
        // In normal mode the panel is packed again on every call before it is returned.
        panel.pack();
        return panel;
    }

    public void onClick(View2 clicked) {
        // Logs the content and selection, then delegates, so viewData must already be bound before
        // the first click.
        AppLog.debugFormat("PaintSelectView", "点击 %s %s", new Object[]{this.viewData.getContent(), this.viewData.isSelected()});
        this.viewData.onClicked(this);
    }

    public void paintChildren(CanvasPainter painter, int width, int height) {
        // A zero or negative size draws nothing, and state 3 has no case, so only the disabled
        // background image set in bindViewData shows.
        if (width > 0 && height > 0) {

            switch (this.state) {
                case 1:
                    painter.setColor(this.fillColor);
                    painter.fillRect(0, 0, width, height);
                    break;
                case 2:
                    // filled box with border, a corner triangle and the tick icon
                    int border = borderWidth>0?borderWidth:height * 4 / 50;
                    int bottom = height - border;
                    painter.setColor(this.fillColor);
                    // The fill covers only the area inside the border. The side strips then run
                    // from border to bottom, so they fit between the top and bottom strips without
                    // overlapping them.
                    painter.fillRect(border, border, width - border - border, bottom - border);
                    painter.setColor(this.borderColor);
                    painter.fillRect(0, 0, width, border);
                    painter.fillRect(0, bottom, width, border);
                    painter.fillRect(0, border, border, bottom - border );
                    painter.fillRect(width - border, border, border, bottom - border);

                    // Each row draws from width - imageSize + row to the right edge, so every line
                    // is one pixel shorter than the one above. This forms a triangle in the top
                    // right corner; e.g. imageSize 26 and border 2 draw rows 2 to 23, starting 24
                    // pixels from the edge.
                    for(int end = this.imageSize - border, row = border; row < end; ++row) {
                        painter.drawLine(width - this.imageSize + row, row, width, row);
                    }

                    int iconWidth = this.imageSize / 2;
                    // The icon keeps a 36:28 width-to-height ratio; e.g. imageSize 26 gives width
                    // 13 and height 13*28/36 = 10.
                    int iconHeight = iconWidth * 28 / 36;
                    BitmapWrapper bw = this.imageCache.getScaledImage(iconWidth, iconHeight);
                    // The icon sits imageSize/10 from the right edge and imageSize/8 from the top;
                    // imageSize 26 gives offsets 2 and 3.
                    painter.drawImage(bw, width - iconWidth - this.imageSize / 10, this.imageSize / 8 , null);
                    break;
            }


        }
    }

    public void bindViewData(ViewData data) {
        // The previous view is kept so the code can tell when it switches between a custom view
        // and the label.
        View2 previous = this.view;
        this.viewData = data;
        this.view = this.viewData.getView();
        if (this.view != null) {
            // A new or different custom view replaces the panel's children after refresh4, and
            // child painting is switched off so the state drawing does not show through.
            if (this.view != previous || previous == null) {
                this.panel.refresh4();
                this.panel.setChildPainter(null);
                this.panel.addChild(this.view, new LayoutParams(-1, -1));
            }
        } else {
            // When leaving a custom view, the label is re-added with the stored params and this
            // painter is restored. When previous is null, the label added by the constructor is
            // still in place.
            if (previous != null) {
                this.panel.refresh4();
                this.panel.addChild(this.label, layoutParams);
                this.panel.setChildPainter(this);
            }

            // Disabled data gets its disable image as the background and state 3. Enabled data
            // clears the background and gets state 2 or 1 depending on whether it is selected.
            if (this.viewData.isEnable()) {
                this.panel.setBackground((CachedImage) null);
                this.state = this.viewData.isSelected() ? 2 : 1;
            } else {
                this.panel.setBackground(this.viewData.getDisableImage());
                this.state = 3;
            }

            this.label.setText(this.viewData.getContent());
        }
        // Repaints in every case, so a changed state or text shows even when the children did not
        // change.
        this.panel.repaint();
    }

    @Override
    public ViewData getViewData() {
        return this.viewData;
    }
}
