/*
 * Subclass of DataValidation with a copy constructor; getFormula returns the superclass result.
 */
package unnamed;

public class CopyableHostName extends DataValidation {

    @Override
    public String getFormula() {
        return super.getFormula();
    }

    public CopyableHostName() { }


    public CopyableHostName(CopyableHostName data) {
        super(data);
    }
}
