/*
 * Tracks image targets in a weak-keyed set, so targets no longer referenced elsewhere drop out,
 * and forwards lifecycle events to each: init starts them, release stops them and onDestroy
 * destroys them.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class RequestTracker implements Lifecycle2 {
    public final Set<ImageTarget<?>> targets = Collections.newSetFromMap(new WeakHashMap<ImageTarget<?>, Boolean>());


    public void addTarget(ImageTarget<?> target) {
        targets.add(target);
    }


    public void removeTarget(ImageTarget<?> target) {
        targets.remove(target);
    }


    public void clearTargets() {
        targets.clear();
    }


    @Override
    public void onDestroy() {
        // Iterates the list from Utils.nonNullList rather than the weak set itself.
        for (ImageTarget<?> target : Utils.nonNullList(targets)) {
            target.onDestroy();
        }
    }


    @Override
    public void init() {
        for (ImageTarget<?> target : Utils.nonNullList(targets)) {
            target.onStart();
        }
    }


    @Override
    public void release() {
        for (ImageTarget<?> target : Utils.nonNullList(targets)) {
            target.onStop();
        }
    }




    public List<ImageTarget<?>> getTargets() {
        return Utils.nonNullList(targets);
    }
}
