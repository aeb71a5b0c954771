package unnamed;

/**
 * Told when a download fails; FoodImageDownloader hands it the error text.
 */
public interface DownloadCallback {

    void onError(String message);
}
