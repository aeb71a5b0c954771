package loader;

/**
 * Only one abstract method, so a lambda can implement this interface.
 */
public interface UploadCallback {
    void onResult(PreferenceEditor.UploadEvent event);
}
