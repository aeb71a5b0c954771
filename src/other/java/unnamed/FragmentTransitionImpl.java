/*
 * Defines a contract for transition objects, which are passed around as plain Object, plus helpers
 * that subclasses share. The abstract methods create, merge, target and start transitions. The
 * concrete ones walk view trees to collect visible targets and named views, and rewrite transition
 * names on shared elements. Names changed for a transition are put back or remapped later by a
 * Runnable registered on the scene root through PreDrawDetachListener.attach.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FragmentTransitionImpl {
    public abstract boolean canHandle(Object transition);

    public abstract Object cloneTransition(Object obj);

    public abstract Object mergeTransitionSets(Object obj, Object obj2, Object obj3);

    public abstract Object mergeTransitionsInSequence(Object obj, Object obj2, Object obj3);

    public abstract void setEpicenterRect(Object obj, Rect rect);

    public abstract void setEpicenterView(Object obj, View view);

    public abstract void setTransitionTargets(Object obj, ArrayList<View> arrayList, ArrayList<View> arrayList2);

    public abstract void addTarget2(Object obj, View view);

    public abstract void mergeTransitionsAndTargets(Object obj, Object obj2, ArrayList<View> arrayList, Object obj3, ArrayList<View> arrayList2, Object obj4, ArrayList<View> arrayList3);

    public abstract void addTargets(Object transition, View view, ArrayList<View> targets);

    public abstract void addTargetViews(Object transition, ArrayList<View> views);

    public abstract void swapTargets(Object transition, ArrayList<View> first, ArrayList<View> second);

    public abstract void removeTarget2(Object transition, View target);

    public abstract void removeTargets(Object transition, View target, ArrayList<View> targets);

    public abstract void beginDelayedTransition(ViewGroup sceneRoot, Object transition);

    public abstract Object copyTransition(Object transitionSet);

    public void getBoundsOnScreen(View view, Rect epicenter) {
        // Turns the view's on-screen origin into a rectangle: at (10, 20) with size 100 by 50 the
        // result is left 10, top 20, right 110, bottom 70.
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        epicenter.set(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
    }

    /**
     * Returns the names in list order, nulls included, so index i matches view i, and clears each
     * view's name as it is read.
     */
    public ArrayList<String> captureTransitionNames(ArrayList<View> sharedElements) {
        ArrayList<String> names = new ArrayList<>();
        int numSharedElements = sharedElements.size();
        for (int i = 0; i < numSharedElements; i++) {
            View view = sharedElements.get(i);
            String name = ViewCompat.getTransitionName(view);
            names.add(name);
            ViewCompat.setTransitionName(view, null);
        }
        return names;
    }

    public void swapSharedElementNames(View sceneRoot, ArrayList<View> views, ArrayList<View> sharedElementsIn, ArrayList<String> sharedElementNames, Map<String, String> sharedElements) {
        // The count comes from sharedElementsIn, so views and sharedElementNames must hold at
        // least that many entries. Each view's name is saved in inNames and cleared, then mapped
        // through sharedElements. The result goes to the incoming view whose sharedElementNames
        // entry matches it.
        final int numSharedElements = sharedElementsIn.size();
        final ArrayList<String> inNames = new ArrayList<>();
        for (int i = 0; i < numSharedElements; i++) {
            View view = views.get(i);
            String outName = ViewCompat.getTransitionName(view);
            inNames.add(outName);
            if (outName != null) {
                ViewCompat.setTransitionName(view, null);
                String inName = sharedElements.get(outName);
                for (int j = 0; j < numSharedElements; j++) {
                    if (inName.equals(sharedElementNames.get(j))) {
                        ViewCompat.setTransitionName(sharedElementsIn.get(j), outName);
                        break;
                    }
                }
            }
        }
        // The deferred Runnable restores names by index: each incoming view gets its
        // sharedElementNames entry and each other view gets its saved name.
        PreDrawDetachListener.attach(sceneRoot, new Runnable() {
            @Override
            public void run() {
                for (int i2 = 0; i2 < numSharedElements; i2++) {
                    ViewCompat.setTransitionName(sharedElementsIn.get(i2), sharedElementNames.get(i2));
                    ViewCompat.setTransitionName(views.get(i2), inNames.get(i2));
                }
            }
        });
    }

    public void addTransitionTargets(ArrayList<View> transitionViews, View view) {
        // Visibility 0 is View.VISIBLE; hidden or gone views and their subtrees are skipped. A
        // transition group is added whole instead of its children, other groups recurse, and plain
        // views are added.
        if (view.getVisibility() == 0) {
            if (view instanceof ViewGroup) {
                ViewGroup container = (ViewGroup) view;
                if (ViewGroupUtils.isTransitionGroup(container)) {
                    transitionViews.add(container);
                    return;
                }
                int count = container.getChildCount();
                for (int i = 0; i < count; i++) {
                    addTransitionTargets(transitionViews, container.getChildAt(i));
                }
                return;
            }
            transitionViews.add(view);
        }
    }

    public void findNamedViews(Map<String, View> namedViews, View view) {
        // Named views are recorded and their children are still searched; if a name repeats, the
        // view found last is kept.
        if (view.getVisibility() == 0) {
            String transitionName = ViewCompat.getTransitionName(view);
            if (transitionName != null) {
                namedViews.put(transitionName, view);
            }
            if (view instanceof ViewGroup) {
                ViewGroup container = (ViewGroup) view;
                int count = container.getChildCount();
                for (int i = 0; i < count; i++) {
                    findNamedViews(namedViews, container.getChildAt(i));
                }
            }
        }
    }

    public void remapSharedElements(View sceneRoot, final ArrayList<View> sharedElementsIn, final Map<String, String> nameOverrides) {
        // At run time each shared element's name is replaced by the key that maps to it in
        // nameOverrides, or by null when no key does.
        PreDrawDetachListener.attach(sceneRoot, new Runnable() {
            @Override
            public void run() {
                int numSharedElements = sharedElementsIn.size();
                for (int i = 0; i < numSharedElements; i++) {
                    View view = sharedElementsIn.get(i);
                    String name = ViewCompat.getTransitionName(view);
                    if (name != null) {
                        String newName = FragmentTransitionImpl.findKeyForValue(nameOverrides, name);
                        ViewCompat.setTransitionName(view, newName);
                    }
                }
            }
        });
    }

    public void restoreSharedElementNames(ViewGroup sceneRoot, final ArrayList<View> sharedElementsIn, final Map<String, String> nameOverrides) {
        // Applies the map from key to value, the reverse of remapSharedElements; a name missing
        // from nameOverrides becomes null.
        PreDrawDetachListener.attach(sceneRoot, new Runnable() {
            @Override
            public void run() {
                int numSharedElements = sharedElementsIn.size();
                for (int i = 0; i < numSharedElements; i++) {
                    View view = sharedElementsIn.get(i);
                    String name = ViewCompat.getTransitionName(view);
                    ViewCompat.setTransitionName(view, nameOverrides.get(name));
                }
            }
        });
    }

    /**
     * Appends view and its descendants breadth first, using the list itself as the queue from the
     * old size on. Only entries present before the call are checked for duplicates, so a view
     * already listed there is skipped with its subtree. With [A] and a group B holding C and D,
     * the list becomes [A, B, C, D], then grows with their children.
     */
    public static void addDescendants(List<View> views, View view) {
        int count = views.size();
        if (containsViewUpTo(views, view, count)) {
            return;
        }
        views.add(view);
        for (int index = count; index < views.size(); index++) {
            View child = views.get(index);
            if (child instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) child;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child2 = viewGroup.getChildAt(i);
                    if (!containsViewUpTo(views, child2, count)) {
                        views.add(child2);
                    }
                }
            }
        }
    }

    public static boolean containsViewUpTo(List<View> views, View view, int maxIndex) {
        // Compares by reference over indexes 0 to maxIndex - 1.
        for (int i = 0; i < maxIndex; i++) {
            if (views.get(i) == view) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static String findKeyForValue(Map<String, String> map, String value) {
        // Returns the key of the first entry, in the map's iteration order, whose value equals
        // value, or null if none does; value must not be null because equals is called on it.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }
}
