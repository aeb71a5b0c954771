/*
 * Builds a row of tab buttons above a content area and shows one registered view at a time. Each
 * addTab puts a SelectButton2 into the shared SelectButtonGroup, and the panel registers itself as
 * that group's listener. On a selection, onSelectChange refreshes contentView, inserts the chosen
 * tab's view, runs changeListener and lays the panel out again. The first tab added is shown
 * straight away.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TabPanel implements SelectChangeListener, HasView {
    public final SelectButtonGroup tabBar = new SelectButtonGroup();
    public final List<Holder> tabs = new ArrayList<Holder>();
    public final PanelBuilder rootView;
    public final PanelBuilder contentView;
    public final PanelBuilder tabsView;
    public final LayoutParams layoutParams;
    public Runnable changeListener;
    public final ViewFactory context;

    public TabPanel(ViewFactory context) {
        super();
        // One parameters object, with a margin of 1 on each side, is reused for every view
        // inserted into the content area.
        layoutParams = new LayoutParams(-1, -1);
        layoutParams.setMargins(1, 1,  1, 1);
        this.context = context;
        rootView = context.createRootPanel();
        contentView = context.createContentPanel();
        tabsView = context.createRow();

        // The tab row is given a height of 30 through the context-aware constructor, with a bottom
        // margin of 2.
        LayoutParams tabsLayoutParams= new LayoutParams(context, -1, 30);
        tabsLayoutParams.setMarginsFrom(context, 0, 0, 0,2);
        rootView.insertChild(tabsView, tabsLayoutParams);

        contentView.pack();
        // The content area gets a height of 0 with weight 1.
        LayoutParams contentLayoutParams = new LayoutParams(-1,0);
        contentLayoutParams.setWeight(1);
        rootView.insertChild(contentView, contentLayoutParams);

        contentView.setStyle(Color.LIGHT_GRAY,1);

        tabBar.setSelectChangeListener(this);
    }
    /**
     * The index passed in is the tab's position in tabs; adding the button to the group lets the
     * group report that index to onSelectChange.
     */
    public final SelectButton2 createTabButton(SelectButtonGroup btnGroup, ViewFactory context,String label, int index) {
        SelectButton2 btn =  new SelectButton2(context, new Color(0xffed8d03),  label, index,
                0xffdedee8, context.getDefaultTextStyle(), context.textStyle(14), context.getPadding(3));
        btnGroup.addButton(btn);
        return btn;
    }
    public PanelBuilder getView() {
        return rootView;
    }
    @Override
    public View2 getIView() {
        return rootView;
    }
    @Override
    public void onSelectChange(int oldIndex, int selected) {
        contentView.refresh4();
        // An index outside the tab list, such as -1, inserts no view after the refresh, but the
        // listener and relayout below still run.
        if(selected >= 0 && selected < tabs.size()) {
            View2 component = tabs.get(selected).getSource();
            contentView.insertChild(component,layoutParams);
        }
        Runnable listener = this.changeListener;
        if (listener != null) {
            listener.run();
        }
        contentView.requestLayout();
        rootView.repaint();
    }

    public void addTab(String name, View2 component) {
        Holder holder = new Holder(component);
        // tabs.size() is read before the holder is added, so the first tab gets index 0, matching
        // its position in tabs after the add below.
        SelectButton2 btn = createTabButton(tabBar, context,name, tabs.size());
        holder.setTarget(btn);
        LayoutParams params = new LayoutParams(-2, -1);
        params.setMarginsFrom(context, 3, 0,0,0);
        tabsView.insertChild(holder.getTarget().getButtonView(),params);
        tabs.add(holder);
        // The first tab is shown by calling onSelectChange(0, 0) directly instead of waiting for a
        // click.
        if(tabs.size() == 1) {
            onSelectChange(0,0);
        }
        tabsView.requestLayout();
    }
}
