package unnamed;

/**
 * Told when a download fails; FoodImageDownloader hands it the error text.
 */
public interface DownloadCallback {

    void onError(String message);

    /**
     * The top bar entries that the help centre shows beside its title (MainTopView builds its
     * action bar); a callback without a bar of its own gives an empty panel.
     */
    default PanelBuilder createEntryView(ModuleRegistry2 ctx, ViewFactory viewFactory, boolean helpCenter) {
        return viewFactory.newPanel();
    }
}
