/*
 * Declares an abstract add taking a Fragment and a tag and returning a FragmentTransaction, and a
 * commit returning an int.
 */
package unnamed;

import android.support.v4.app.Fragment;

public abstract class FragmentTransaction {

    public abstract FragmentTransaction add(Fragment fragment, String tag);


    public abstract int commit();

}
