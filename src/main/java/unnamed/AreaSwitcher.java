package unnamed;

/**
 * One preparation area on the area dialog (SelectAreaView): it is the current area while it is
 * the dialog's selected area (the same instance); a click on another area selects it and refreshes
 * the dialog's list. (The older MDAreaData.)
 */
public class AreaSwitcher {
    public final Area area;
    public final SelectAreaView selectAreaView;

    public AreaSwitcher(Area area, SelectAreaView selectAreaView) {
        this.area = area;
        this.selectAreaView = selectAreaView;
    }

    public String getAreaName() {
        return area.getName();
    }

    public boolean isCurrentArea() {
        return selectAreaView.getSelectedArea() == area;
    }

    public void onAreaChanged() {
        AppLog.debugFormat("MDAreaData", "点击 区域 AreaName=%s", area != null ? area.getName() : "");
        // Clicking the area already chosen changes nothing; a click never clears the selection.
        if (!isCurrentArea()) {
            selectAreaView.setSelectedArea(area);
            selectAreaView.refresh();
        }
    }
}
