/*
 * Records one class or method that named modules depend on. The dependents map links each module
 * name to the version it has been needed since, and toString prints one line per module.
 */
package vellerel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Dependence {
    private String tag;

    private String name;

    private String parent = "";

    private Map dependents = new HashMap();

    public Dependence(String _tag, String _name) {
        this.tag = _tag;
        this.name = _name;
    }

    public void setParent(String parentName) {
        parent = parentName;
    }

    // A module added twice keeps only its last since value, because HashMap.put replaces the
    // earlier one.
    public void addDependent(String module, String since) {
        dependents.put(module, since);
    }

    public Map getDependents() {
        return dependents;
    }

    @Override
    @SuppressWarnings("all")
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // Lines come out in HashMap iteration order, not in insertion order.
        for (Object key : dependents.keySet()) {
            String module = (String) key;
            sb.append("[" + tag + "=" + name + "]:").append("<dependent module=\"").append(module).append("\" ").append("since=\"").append(dependents.get(module)).append("\"/>").append("\n");
        }

        return sb.toString();
    }
}
