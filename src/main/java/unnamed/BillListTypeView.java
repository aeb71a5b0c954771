/*
 * Builds a clickable tab: a panel holding one white text label, with the same id stamped on both.
 * A click sends a page-view event chosen by that id and then hands the tab to the
 * BillListMainView's select method. getId returns the panel's id.
 */
package unnamed;

public class BillListTypeView implements ClickListener3 {

    public final BillListMainView listener;
    public final ControllerView textView;
    public final View2 rootView;

    public BillListTypeView(ViewFactory factory, TextStyle style, String str, int id, BillListMainView listener) {
        this.listener = listener;

        PanelBuilder linearLayout = factory.createPanel();
        linearLayout.setSpacing(0);

        textView = factory.createLabel(str, style);
        textView.setTextColor(Color.WHITE);
        textView.setId(id);
        LayoutParams layoutParams = new LayoutParams(-2, -1);
        layoutParams.setGravity(1);
        linearLayout.insertChild(textView, layoutParams);

        linearLayout.pack();
        rootView = linearLayout;
        rootView.setId(id);

        rootView.setId(id);
        linearLayout.setAlpha((byte) 12);
        rootView.setClickListener(this);
    }

    public void setTextColor(Color compatColor) {
        this.textView.setTextColor(compatColor);
    }

    public View2 getView() {
        return this.rootView;
    }

    @Override
    public void onClick(View2 view) {
        AppLog.debugFormat("BillListTypeView", "点击 %s", textView.getText());
        if (view.getId() == 1) {
            EventConstants.FIRST_PAGE_VIEW.send();
        } else if (view.getId() == 3) {
            EventConstants.SECOND_PAGE_VIEW.send();
        }
        listener.select(this);
    }

    public int getId() {
        return this.rootView.getId();
    }
}
