/*
 * Observer that calls owner.init() on init and ignores release.
 */
package unnamed;

public class LifecycleAdapter implements LifecycleObserver {

    @Override
    public void onInit(Lifecycle2 owner) {
        owner.init();
    }

    @Override
    public void onRelease(Lifecycle2 owner) {

    }
}
