/*
 * A Dependence tagged "method" whose parent is the owning class name, with an optional signature
 * string.
 */
package vellerel;

@SuppressWarnings({"WeakerAccess", "unused", "SameParameterValue"})
public class MethodDependence extends Dependence {
    private String signature;

    public MethodDependence(String className, String methodName) {
        super("method", methodName);
        setParent(className);
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
