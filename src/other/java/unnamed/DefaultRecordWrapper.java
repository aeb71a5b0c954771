/*
 * Adds nothing to CopyableHostName: reset and clear only defer to the superclass, and the copying
 * constructor passes its source up.
 */
package unnamed;

public class DefaultRecordWrapper extends CopyableHostName
{
    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void clear() {
        super.clear();
    }

    public DefaultRecordWrapper() {
    }

    public DefaultRecordWrapper(final CopyableHostName from) {
        super(from);
    }
}
