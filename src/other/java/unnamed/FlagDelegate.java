/*
 * Forwards isFlagged to the wrapped target; a target that is not a CompositeCallback throws
 * ClassCastException.
 */
package unnamed;

public class FlagDelegate extends DateSourceBase implements CompositeCallback {

    public FlagDelegate(DateSourceHost aParBage) {
        super(aParBage);
    }

    // 转交给被包装的对象
    @Override
    public boolean isFlagged() {
        return ((CompositeCallback) getTarget()).isFlagged();
    }

}
