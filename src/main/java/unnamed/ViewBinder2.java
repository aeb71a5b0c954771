/*
 * Builds a clickable panel that holds one label showing the bound string, and the panel uses this
 * object as its click listener. Entering the panel with the mouse applies the hover color with a
 * width of 2 converted to pixels; leaving it clears the theme.
 */
package unnamed;

public class ViewBinder2 extends BaseMouseClickListener implements DataView<String> {
    public final PanelBuilder view;
    public final ControllerView viewModel;
    public final Color hoverAction;
    public String boundData;
    public final int hoverCode;

    public ViewBinder2(ViewFactory factory, TextStyle modelAction, Color hoverColor) {
        this.view = factory.createPanel();


        this.viewModel = factory.createLabel("", modelAction);

        hoverAction = hoverColor;
        hoverCode = factory.toPixels(2);

        // The label is added before the panel is given its -1 by 38 size, and the panel is packed
        // after each step.
        this.view.insertChild(this.viewModel, new LayoutParams(17));
        this.view.pack();
        this.view.setLayoutParams(new LayoutParams(factory, -1, 38));
        this.view.pack();
        this.view.setClickListener(this);
    }


    @Override
    public void bindViewData(String data) {
        // Stores the string before setting the text, so getViewData returns exactly what is
        // shown.
        this.viewModel.setText(this.boundData = data);
    }


    @Override
    public View2 getView() {
        // Packs again before returning, so any text bound since the last pack is laid out.
        this.view.pack();
        return this.view;
    }

    @Override
    public void mouseEntered(ViewHolderInfo event) {
        view.setStyle(hoverAction, hoverCode);
        view.repaint();
    }

    @Override
    public void mouseExited(ViewHolderInfo event) {
        // Passing null removes the hover styling that mouseEntered applied.
        view.setTheme((ChildPainter) null);
        view.repaint();
    }


    @Override
    public String getViewData() {
        return boundData;
    }
}
