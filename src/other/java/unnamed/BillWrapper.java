/*
 * Wraps a Validatable model and passes it to FlagRecord4.
 */
package unnamed;

public class BillWrapper extends FlagRecord4 implements DataStore2, Validatable {

    public BillWrapper(Validatable model) {
        super(model);
    }
}
