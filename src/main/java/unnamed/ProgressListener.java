package unnamed;

public interface ProgressListener {
    void onProgress(int payload);
}
