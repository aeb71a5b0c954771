/*
 * Implements FragmentTransitionImpl on the platform android.transition API and casts each Object
 * argument to a Transition or TransitionSet. Its methods wrap transitions into sets, merge them
 * side by side or in sequence, set epicenters, and add, remove or swap target views, recursing
 * through the children of a TransitionSet. Target edits skip any leaf that filters by id, name or
 * type. The listener-based methods defer their work: addTargets fixes visibility when the
 * transition ends, and mergeTransitionsAndTargets retargets children when it starts.
 */
package unnamed;

import android.graphics.Rect;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TransitionCompatImpl extends FragmentTransitionImpl  {

    @Override
    public boolean canHandle(Object transition) {
        // Only platform Transition objects return true.
        return transition instanceof Transition;
    }

    @Override
    public Object copyTransition(Object transition) {
        if(transition == null) {
            return null;
        } else {
            // Wraps rather than clones, so the set holds the same Transition instance and target
            // changes show through both.
            TransitionSet set = new TransitionSet();
            set.addTransition((Transition)transition);
            return set;
        }
    }

    @Override
    public void setEpicenterView(Object transitionObject, View view) {
        if(view != null) {
            Transition transition = (Transition)transitionObject;
            // The bounds are captured once here, and the callback keeps returning this fixed Rect
            // even if the view moves later.
            final Rect epicenter = new Rect();
            getBoundsOnScreen(view, epicenter);
            transition.setEpicenterCallback(new Transition.EpicenterCallback() {
                public Rect onGetEpicenter(Transition current) {
                    return epicenter;
                }
            });
        }
    }

    @Override
    public Object cloneTransition(Object transition) {
        Object copy = null;
        if(transition != null) {
            // Transition.clone gives an independent copy, unlike copyTransition, which wraps the
            // original.
            copy = ((Transition)transition).clone();
        }

        return copy;
    }

    @Override
    public void addTargetViews(Object transitionObject, ArrayList<View> views) {
        Transition transition = (Transition)transitionObject;
        if(transition != null) {
            // Recurses into each child of a set. A leaf receives every view only when it has no
            // target filters and isNullOrEmpty holds for its targets, so targeting that is already
            // set up is kept.
            if(transition instanceof TransitionSet) {
                TransitionSet set = (TransitionSet)transition;
                int transitionCount = set.getTransitionCount();

                for(int i = 0; i < transitionCount; ++i) {
                    this.addTargetViews(set.getTransitionAt(i), views);
                }
            } else if(!hasTargetFilters(transition) && isNullOrEmpty(transition.getTargets())) {
                int size = views.size();

                for(int i = 0; i < size; ++i) {
                    transition.addTarget((View)views.get(i));
                }
            }

        }
    }

    @Override
    public Object mergeTransitionSets(Object first, Object second, Object third) {
        // Null arguments are skipped, so all three null gives an empty set. The children run
        // together under the default ordering of TransitionSet.
        TransitionSet set = new TransitionSet();
        if(first != null) {
            set.addTransition((Transition)first);
        }

        if(second != null) {
            set.addTransition((Transition)second);
        }

        if(third != null) {
            set.addTransition((Transition)third);
        }

        return set;
    }

    @Override
    public void removeTargets(Object transitionObject, final View extraView, final ArrayList<View> views) {
        TransitionSet set = (TransitionSet)transitionObject;
        // Edits the set's live target list: it is cleared, then filled with what addDescendants
        // collects for each view, then extraView is added.
        List targets = set.getTargets();
        targets.clear();
        int size = views.size();

        for(int i = 0; i < size; ++i) {
            addDescendants(targets, (View)views.get(i));
        }

        targets.add(extraView);
        // This also appends extraView to the caller's list, so the caller sees the change. The
        // child transitions then get the same views through addTargetViews.
        views.add(extraView);
        this.addTargetViews(set, views);
    }

    public static boolean hasTargetFilters(Transition transition) {
        // True when the transition restricts its targets by id, name or type.
        return !isNullOrEmpty(transition.getTargetIds()) || !isNullOrEmpty(transition.getTargetNames()) || !isNullOrEmpty(transition.getTargetTypes());
    }

    @Override
    public void swapTargets(Object transitionObject, ArrayList<View> oldTargets, ArrayList<View> newTargets) {
        TransitionSet set = (TransitionSet)transitionObject;
        if(set != null) {
            // A null set is ignored. Otherwise the set's own targets become exactly newTargets,
            // and setTransitionTargets replaces old with new in each child.
            set.getTargets().clear();
            set.getTargets().addAll(newTargets);
            this.setTransitionTargets(set, oldTargets, newTargets);
        }
    }

    /**
     * Registers a one-shot listener: when the transition ends, hiddenView is set to GONE and each
     * shown view to VISIBLE. Cancel does nothing.
     */
    @Override
    public void addTargets(Object transition, final View hiddenView, final ArrayList<View> shownViews) {
        ((Transition)transition).addListener(new Transition.TransitionListener()
        {
            public void onTransitionStart(Transition current) {
            }

            public void onTransitionEnd(Transition current) {
                // Removing itself first keeps a reused transition from repeating this visibility
                // change.
                current.removeListener(this);
                hiddenView.setVisibility(View.GONE);
                int size = shownViews.size();

                for(int i = 0; i < size; ++i) {
                    ((View)shownViews.get(i)).setVisibility(View.VISIBLE);
                }

            }

            public void onTransitionCancel(Transition current) {
            }

            public void onTransitionPause(Transition current) {
            }

            public void onTransitionResume(Transition current) {
            }
        });
    }

    @Override
    public Object mergeTransitionsInSequence(Object first, Object second, Object third) {
        Transition firstTransition = (Transition)first;
        Transition secondTransition = (Transition)second;
        Transition thirdTransition = (Transition)third;
        // If first and second are both present, they become a sequential set (first, then second);
        // if only one is present, it is used as it is. A present third then goes into a new set
        // with that result, and they run together. All null returns null.
        int ordering = TransitionSet.ORDERING_SEQUENTIAL;
        if(firstTransition != null && secondTransition != null) {
            firstTransition = (new TransitionSet()).addTransition(firstTransition).addTransition(secondTransition).setOrdering(ordering);
        } else if(firstTransition == null) {
            if(secondTransition != null) {
                firstTransition = secondTransition;
            } else {
                firstTransition = null;
            }
        }

        if(thirdTransition != null) {
            TransitionSet set = new TransitionSet();
            if(firstTransition != null) {
                set.addTransition(firstTransition);
            }

            set.addTransition(thirdTransition);
            return set;
        } else {
            return firstTransition;
        }
    }

    @Override
    public void removeTarget2(Object transitionObject, View view) {
        if(transitionObject != null) {
            Transition transition = (Transition)transitionObject;
            transition.removeTarget(view);
        }

    }

    @Override
    public void beginDelayedTransition(ViewGroup sceneRoot, Object transition) {
        // TransitionManager records the scene now and animates the changes made to sceneRoot
        // before the next frame.
        TransitionManager.beginDelayedTransition(sceneRoot, (Transition)transition);
    }

    @Override
    public void mergeTransitionsAndTargets(Object transition, final Object first,
                                 final ArrayList<View> firstTargets,
                                 final Object second,
                                 final ArrayList<View> secondTargets,
                                 final Object third,
                                 final ArrayList<View> thirdTargets) {
        ((Transition)transition).addListener(new Transition.TransitionListener() {
            // With null newTargets, setTransitionTargets only removes the old targets from each
            // child and adds nothing.
            public void onTransitionStart(Transition current) {
                if(first != null) {
                    TransitionCompatImpl.this.setTransitionTargets(first, firstTargets, (ArrayList)null);
                }

                if(second != null) {
                    TransitionCompatImpl.this.setTransitionTargets(second, secondTargets, (ArrayList)null);
                }

                if(third != null) {
                    TransitionCompatImpl.this.setTransitionTargets(third, thirdTargets, (ArrayList)null);
                }

            }

            public void onTransitionEnd(Transition current) {
            }

            public void onTransitionCancel(Transition current) {
            }

            public void onTransitionPause(Transition current) {
            }

            public void onTransitionResume(Transition current) {
            }
        });
    }

    @Override
    public void setTransitionTargets(Object transitionObject, ArrayList<View> oldTargets, ArrayList<View> newTargets) {
        Transition transition = (Transition)transitionObject;
        if(transition instanceof TransitionSet) {
            TransitionSet set = (TransitionSet)transition;
            int transitionCount = set.getTransitionCount();

            for(int i = 0; i < transitionCount; ++i) {
                this.setTransitionTargets(set.getTransitionAt(i), oldTargets, newTargets);
            }
        } else if(!hasTargetFilters(transition)) {
            List targets = transition.getTargets();
            // A leaf changes only when its targets match oldTargets in size and content. Example:
            // targets [a, b] with oldTargets [b, a] and newTargets [c] end as [c], while targets
            // [a, b, x] stay as they are.
            if(targets != null && targets.size() == oldTargets.size() && targets.containsAll(oldTargets)) {
                int newCount = newTargets == null?0:newTargets.size();

                int i;
                for(i = 0; i < newCount; ++i) {
                    transition.addTarget((View)newTargets.get(i));
                }

                for(i = oldTargets.size() - 1; i >= 0; --i) {
                    transition.removeTarget((View)oldTargets.get(i));
                }
            }

        }
    }

    @Override
    public void addTarget2(Object transition, View view) {
        // A null transition is ignored here, as it is in removeTarget2.
        if(transition != null) {
            ((Transition)transition).addTarget(view);
        }

    }

    @Override
    public void setEpicenterRect(Object transition, final Rect epicenter) {
        if(transition != null) {
            ((Transition)transition).setEpicenterCallback(new Transition.EpicenterCallback() {
                public Rect onGetEpicenter(Transition current) {
                    // A null or empty Rect makes the callback return null, so no epicenter is
                    // supplied.
                    return epicenter != null && !epicenter.isEmpty()?epicenter:null;
                }
            });
        }
    }
}
