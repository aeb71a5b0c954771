/*
 * Pairs a fixed name and description with a mutable int action, built by a constructor or the of
 * factory and printed by toString.
 */
package unnamed;

public class MethodAction {
    public int action;
    public final String name;
    public final String desc;
    /**
     * This two-argument form, which of also uses, leaves action at 0 until setAction is called.
     */
    public MethodAction(String n, String d) {
        this.name = n;
        this.desc = d;
    }
    public static MethodAction of(String n, String d) {
        return new MethodAction(n, d);
    }
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "MethodAction{" +
                "action=" + action +
                ", name=" + name +
                ", desc=" + desc +
                '}';
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public MethodAction(String n, String d, int action) {
        this.action = action;
        this.name = n;
        this.desc = d;
    }

    public String getDesc() {
        return desc;
    }

}
