/*
 * Fills a VIP card entry view from the presenter's detail lines, then sets the manage button to
 * the active colour and refreshes the view.
 */
package unnamed;

import java.util.List;

public class ViewDataBinder extends VipEntryPresenter {
    public ViewDataBinder(ViewFactory viewFactory, TextStyle textStyle, int buttonBgColor, List<LayoutSpec> itemLayouts) {
        super(viewFactory, textStyle, buttonBgColor, itemLayouts);
    }

    @Override
    public void bindViewData(VipCardPresenter data) {
        viewData = data;
        String[] lines = data.buildCardDetails();
        if (lines != null) {
            // Only the shorter of the two arrays is used: 5 views and 3 lines set views 0 to 2,
            // and the rest keep their old text.
            int length = Math.min(itemViews.length, lines.length);
            for (int i = 0; i < length; i++) {
                itemViews[i].setText(lines[i]);
            }
        }
        manageButton.setBackgroundColor(activeColor);
        view.refresh();
    }
}
