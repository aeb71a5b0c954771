/*
 * Base for verifier types that report size zero and are not heap allocated; each subclass must
 * define toString.
 */
package unnamed;

public abstract class NonHeapObject extends VerifierType {

  
    @Override
    public int getSize() {
        return 0;
    }

   
    @Override
	public boolean isHeapAllocated() {
        return false;
    }

    @Override
    public abstract String toString();
}
