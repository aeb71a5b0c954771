/*
 * Builds a row panel of text labels for a CertificateInfo and fills the labels when data is bound.
 * The constructor creates one label per LayoutSpec, places light-gray spacers between them and
 * makes this object the panel's click listener. bindViewData keeps the data and writes the
 * subject, issuer, validity period and type name into the first four labels.
 */
package unnamed;

import java.util.List;

public abstract class OrderInfoPanel implements DataView<CertificateInfo>,
        ClickListener3 {

    public CertificateInfo viewData;
    public PanelBuilder container;
    public ControllerView[] labels;

    public OrderInfoPanel(ViewFactory factory, TextStyle style, List<LayoutSpec> params) {
        container = factory.createPanel();
        container.setTheme(new ChildPainter() {

            // Draws a light-gray line along the bottom edge, at height h, across the full width.
            @Override
            public void paintChildren(CanvasPainter painter, int w, int h) {
                painter.setColor(Color.LIGHT_GRAY);
                painter.drawLine(0, h, w, h);
            }
        });
        labels = new ControllerView[params.size()];
        for (int i = 0; i < params.size(); i++) {
            LayoutSpec param = params.get(i);
            ControllerView it = factory.createLabel(3);
            it.setFont(style);
            it.setGravity(0);
            it.setSpacing(0);
            labels[i] = it;
            // A spacer goes before every label except the first, so n labels get n - 1 dividers.
            if (i > 0) {
                container.insertChild(factory.createSpacer(1, 0, Color.LIGHT_GRAY),
                        new LayoutParams(1, -1));
            }
            LayoutParams layoutParams = param.build(-1);
            layoutParams.setMarginsFrom(factory, 5, 0, 5, 1);
            layoutParams.setGravity(16);
            container.insertChild(it, layoutParams);
        }
        container.setClickListener(this);
        container.setSpacing(12);
    }

    /**
     * Needs at least four labels, so at least four LayoutSpecs, or the indexing throws. Null data
     * is stored but leaves the old text in place.
     */
    @Override
    public void bindViewData(CertificateInfo data) {
        viewData = data;
        if (viewData != null) {
            labels[0].setText(data.getSubject());
            labels[1].setText(data.getIssuer());
            labels[2].setText(Clock.format(data.getStartTime())
                    + "-\n"
                    + Clock.format(data.getEndTime()));
            labels[3].setText(data.getTypeName());
        }
    }

    @Override
    public View2 getView() {
        return container;
    }

    @Override
    public CertificateInfo getViewData() {
        return viewData;
    }
}
