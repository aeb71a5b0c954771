/*
 * Passes a ValueSourceDouble to DelegateBase and adds no members of its own, while also declaring
 * DataStore2.
 */
package unnamed;

public class DelegatingWrapper extends DelegateBase implements DataStore2, ValueSourceDouble {
    public DelegatingWrapper(ValueSourceDouble delegate) {
        super(delegate);
    }

}
