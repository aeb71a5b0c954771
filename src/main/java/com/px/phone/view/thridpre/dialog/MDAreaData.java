/*
 * Wraps one Area as a list item for MDSelectAreaView. It reports the area's name and whether it is
 * the view's current selection, and turns a click into a selection change followed by a page
 * refresh.
 */
package com.px.phone.view.thridpre.dialog;

import com.chen.util.Log;
import unnamed.Area;

public class MDAreaData {
    private static final String TAG = "MDAreaData";
    private final Area area;
    private final MDSelectAreaView selectAreaView;

    public MDSelectAreaView getSelectAreaView() {
        return selectAreaView;
    }

    public MDAreaData(Area area, MDSelectAreaView selectAreaView) {
        this.area = area;
        this.selectAreaView = selectAreaView;
    }

    public String getName() {
        return area.getName();
    }

    public boolean isSelected() {
        // Compares references, not names, so only the exact Area instance held by the selector
        // counts as selected.
        return selectAreaView.getSelectedArea() == area;
    }

    public void onClick() {
        Log.d(TAG, "点击 区域 AreaName=%s", area != null ? area.getName() : "");
        // Clicking an already selected area changes nothing, and there is no way to deselect.
        if (!isSelected()) {
            selectAreaView.setSelectedArea(area);
            selectAreaView.updatePageView();
        }
    }
}
