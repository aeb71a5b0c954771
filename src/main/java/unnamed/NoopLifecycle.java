/*
 * Satisfies Glide's ConnectivityMonitor with empty onStart, onStop and onDestroy callbacks.
 */
package unnamed;

public class NoopLifecycle implements com.bumptech.glide.manager.ConnectivityMonitor {

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

}
