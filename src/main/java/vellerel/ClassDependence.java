/*
 * A Dependence tagged "class" for one class name. It carries a mutable list that parsing fills
 * with that class's method dependences.
 */
package vellerel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused", "SameParameterValue"})
public class ClassDependence extends Dependence {
    private List methods = new ArrayList();

    public ClassDependence(String className) {
        super("class", className);
    }

    public List getMethods() {
        return methods;
    }
}
