package unnamed;

public interface UiHost {
    void post(Runnable r);

    void showToast2(String text);

    void showDialog(String msg, String preText, String sucText, boolean p);

    void setBusy(boolean show);

    void hideDialog();

    void setClosable(boolean b);

    void setRefreshing(boolean refreshing);

    Runnable getRunnable();

    ModuleRegistry2 getApp();

    void dismiss();
}
