package unnamed;

public interface ControllerView extends TextItem {
    public void setListener(ChangeChecker2 btnBillClickListener2);

    void setConfig(IconLabel view);

    void setTitle(String title);

    void setVisible(boolean b);

    IconLabel getConfig();

    void setProgress(int progress);
}
