package com.chen.ui;

import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import unnamed.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages under a row of tab titles: a click on a title shows its page and hides the others. The
 * first page added is shown first; the selected title is drawn in the highlight colour.
 */
public class TabbedPane implements ClickListener {

    private static final Color SELECTED = new Color(0xfffd8b19);

    private final UiBuilder ui;
    private final ILineLayout view;
    private final ILineLayout titles;
    private final IFrameLayout pages;
    private final List<ILabel> titleLabels = new ArrayList<>();
    private final List<IView> pageViews = new ArrayList<>();
    private int selectedIndex = -1;

    public TabbedPane(UiBuilder ui) {
        this.ui = ui;
        view = ui.newVerticalLineLayout();
        titles = ui.newLineLayout();
        pages = ui.newFrameLayout();
        view.add(titles, new LayoutParams(-1, ui.scaleFont(40)));
        view.add(pages, new LayoutParams(-1, 0).setWeight(1));
    }

    public void addTab(String title, IView page) {
        ILabel label = ui.newScaleLabel(title, ui.getDefaultLabelColor(), 16);
        label.setHorizontalAlignment(ILabel.CENTER);
        label.setId(titleLabels.size());
        label.setOnClickListener(this);
        titles.add(label, new LayoutParams(ui.scaleFont(120), -1));
        titleLabels.add(label);
        pages.add(page, new LayoutParams(-1, -1));
        pageViews.add(page);
        if (selectedIndex < 0) {
            setSelectedIndex(0);
        } else {
            page.setVisibility(8);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        if (index < 0 || index >= pageViews.size()) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < pageViews.size(); i++) {
            boolean selected = i == index;
            pageViews.get(i).setVisibility(selected ? 0 : 8);
            titleLabels.get(i).setForeground(selected ? SELECTED : ui.getDefaultLabelColor());
        }
        view.doLayout();
        view.repaint();
    }

    @Override
    public void onClick(IView v) {
        setSelectedIndex(v.getId());
    }

    public IView getView() {
        return view;
    }
}
