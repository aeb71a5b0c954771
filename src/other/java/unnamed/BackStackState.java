/*
 * Captures a back-stack fragment transaction in a form that can be written to and read from a
 * Parcel, and later rebuilds a live transaction from it. Each operation is flattened into six
 * consecutive ints in ops: the command, the fragment index (or -1 when there is no fragment), and
 * the enter, exit, pop-enter and pop-exit animations. The transaction constructor takes the
 * snapshot. writeToParcel and the Parcel constructor carry the same fields in the same order.
 * instantiate turns the snapshot back into a transaction bound to a given manager.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public final class BackStackState implements Parcelable {
    /**
     * Lets the platform recreate instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<BackStackState> CREATOR = new Parcelable.Creator<BackStackState>() {
        @Override
        public BackStackState createFromParcel(Parcel in) {
            return new BackStackState(in);
        }

        @Override
        public BackStackState[] newArray(int size) {
            return new BackStackState[size];
        }
    };
    /**
     * Its length is six times the operation count; for two operations it holds twelve ints, with
     * ops[6] being the second command.
     */
    public final int[] ops;
    public final int transition;
    public final int transitionStyle;
    public final String name;
    public final int index;
    public final int breadCrumbTitleRes;
    public final CharSequence breadCrumbTitleText;
    public final int breadCrumbShortTitleRes;
    public final CharSequence breadCrumbShortTitleText;
    public final ArrayList<String> sharedElementSourceNames;
    public final ArrayList<String> sharedElementTargetNames;
    public final boolean reorderingAllowed;

    public BackStackState(FragmentTransaction2 fragmentTransaction2) {
        int num = fragmentTransaction2.ops.size();
        this.ops = new int[num * 6];
        // Transactions not added to the back stack fall through to the IllegalStateException
        // below.
        if (fragmentTransaction2.addToBackStack) {
            int pos = 0;
            int i = 0;
            while (i < num) {
                FragmentTransaction2.BackStackOp backStackOp = fragmentTransaction2.ops.get(i);
                // pos and pos2 leapfrog: each write uses one index and then moves the other two
                // slots ahead. pos therefore advances six slots per operation, giving the layout
                // that instantiate reads.
                int pos2 = pos + 1;
                this.ops[pos] = backStackOp.cmd;
                pos = pos2 + 1;
                Fragment fragment = backStackOp.fragment;
                // -1 records an operation without a fragment, so instantiate restores it as null
                // instead of looking it up.
                this.ops[pos2] = fragment != null ? fragment.mIndex : -1;
                pos2 = pos + 1;
                this.ops[pos] = backStackOp.enterAnim;
                pos = pos2 + 1;
                this.ops[pos2] = backStackOp.exitAnim;
                pos2 = pos + 1;
                this.ops[pos] = backStackOp.popEnterAnim;
                pos = pos2 + 1;
                this.ops[pos2] = backStackOp.popExitAnim;
                i++;
            }
            this.transition = fragmentTransaction2.transition;
            this.transitionStyle = fragmentTransaction2.transitionStyle;
            this.name = fragmentTransaction2.name;
            this.index = fragmentTransaction2.index;
            this.breadCrumbTitleRes = fragmentTransaction2.breadCrumbTitleRes;
            this.breadCrumbTitleText = fragmentTransaction2.breadCrumbTitleText;
            this.breadCrumbShortTitleRes = fragmentTransaction2.breadCrumbShortTitleRes;
            this.breadCrumbShortTitleText = fragmentTransaction2.breadCrumbShortTitleText;
            // The shared-element name lists are stored by reference, not copied, so the snapshot
            // and the transaction share them.
            this.sharedElementSourceNames = fragmentTransaction2.sharedElementSourceNames;
            this.sharedElementTargetNames = fragmentTransaction2.sharedElementTargetNames;
            this.reorderingAllowed = fragmentTransaction2.reorderingAllowed;
            return;
        }
        throw new IllegalStateException("Not on back stack");
    }

    public FragmentTransaction2 instantiate(FragmentManagerImpl fragmentManager) {
        int pos = 0;
        FragmentTransaction2 fragmentTransaction2 = new FragmentTransaction2(fragmentManager);
        int num = 0;
        // Each pass consumes six ints, the layout that the transaction constructor writes.
        while (pos < this.ops.length) {
            FragmentTransaction2.BackStackOp op = new FragmentTransaction2.BackStackOp();
            int pos2 = pos + 1;
            op.cmd = this.ops[pos];
            if (FragmentManagerImpl.DEBUG) {
                Log.v("FragmentManager", "Instantiate " + fragmentTransaction2 + " op #" + num + " base fragment #" + this.ops[pos2]);
            }
            pos = pos2 + 1;
            int findex = this.ops[pos2];
            if (findex >= 0) {
                // Fragments are resolved by their saved index in the manager's active list, so
                // that list must already hold each one at that index.
                op.fragment = fragmentManager.mActive.get(findex);
            } else {
                op.fragment = null;
            }
            pos2 = pos + 1;
            op.enterAnim = this.ops[pos];
            pos = pos2 + 1;
            op.exitAnim = this.ops[pos2];
            pos2 = pos + 1;
            op.popEnterAnim = this.ops[pos];
            pos = pos2 + 1;
            op.popExitAnim = this.ops[pos2];
            // The transaction-level animations are overwritten on every pass, so after the loop
            // they hold the last operation's values.
            fragmentTransaction2.enterAnim = op.enterAnim;
            fragmentTransaction2.exitAnim = op.exitAnim;
            fragmentTransaction2.popEnterAnim = op.popEnterAnim;
            fragmentTransaction2.popExitAnim = op.popExitAnim;
            fragmentTransaction2.addOp(op);
            num++;
        }
        fragmentTransaction2.transition = this.transition;
        fragmentTransaction2.transitionStyle = this.transitionStyle;
        fragmentTransaction2.name = this.name;
        fragmentTransaction2.index = this.index;
        // Always set, since the constructor captures only back-stack transactions.
        fragmentTransaction2.addToBackStack = true;
        fragmentTransaction2.breadCrumbTitleRes = this.breadCrumbTitleRes;
        fragmentTransaction2.breadCrumbTitleText = this.breadCrumbTitleText;
        fragmentTransaction2.breadCrumbShortTitleRes = this.breadCrumbShortTitleRes;
        fragmentTransaction2.breadCrumbShortTitleText = this.breadCrumbShortTitleText;
        fragmentTransaction2.sharedElementSourceNames = this.sharedElementSourceNames;
        fragmentTransaction2.sharedElementTargetNames = this.sharedElementTargetNames;
        fragmentTransaction2.reorderingAllowed = this.reorderingAllowed;
        fragmentTransaction2.bumpBackStackNesting(1);
        return fragmentTransaction2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor's read order field for field,
        // because a Parcel carries no field names.
        dest.writeIntArray(this.ops);
        dest.writeInt(this.transition);
        dest.writeInt(this.transitionStyle);
        dest.writeString(this.name);
        dest.writeInt(this.index);
        dest.writeInt(this.breadCrumbTitleRes);
        // CharSequence titles go through TextUtils so styled text survives, and
        // CHAR_SEQUENCE_CREATOR reads them back.
        TextUtils.writeToParcel(this.breadCrumbTitleText, dest, 0);
        dest.writeInt(this.breadCrumbShortTitleRes);
        TextUtils.writeToParcel(this.breadCrumbShortTitleText, dest, 0);
        dest.writeStringList(this.sharedElementSourceNames);
        dest.writeStringList(this.sharedElementTargetNames);
        // The boolean is written as 1 or 0 and read back with any non-zero value meaning true.
        dest.writeInt(this.reorderingAllowed ? 1 : 0);
    }

    public BackStackState(Parcel in) {
        this.ops = in.createIntArray();
        this.transition = in.readInt();
        this.transitionStyle = in.readInt();
        this.name = in.readString();
        this.index = in.readInt();
        this.breadCrumbTitleRes = in.readInt();
        this.breadCrumbTitleText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.breadCrumbShortTitleRes = in.readInt();
        this.breadCrumbShortTitleText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.sharedElementSourceNames = in.createStringArrayList();
        this.sharedElementTargetNames = in.createStringArrayList();
        this.reorderingAllowed = in.readInt() != 0;
    }
}
