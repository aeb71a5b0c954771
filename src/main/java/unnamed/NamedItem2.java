/*
 * A BaseNode that carries a public name string and is built with a null byte block; its static
 * block creates one Placeholder when the class loads.
 */
package unnamed;

public class NamedItem2 extends BaseNode {

    public static class Placeholder {
        public Placeholder() {
        }
    }

    static {
        new Placeholder();
    }

    public String name;

    public String getName() {
        return this.name;
    }

    protected NamedItem2() {
        super((ByteBlock) null);
    }
}
