package unnamed;

/**
 * Node holding a label, a count, an options array and a Kind; the Kind constants carry no fields,
 * so they differ only by identity.
 */
public class ScaleOptions extends BaseNode {
    public static final Kind KIND_ONE;
    public static final Kind KIND_TWO;
    public static final Kind KIND_THREE;
    public String label;
    public int count;
    public String[] options;
    public Kind kind;

    static {
        AbstractLogFacade.getLogger(ScaleOptions.class);
        KIND_ONE = new Kind();
        KIND_TWO = new Kind();
        KIND_THREE = new Kind();
        new Kind();
        new Kind();
    }

    public Kind getKind() {
        return this.kind;
    }

    public String getLabel() {
        return this.label;
    }

    public int getCount11() {
        return this.count;
    }

    public String getOption(int which) {
        // No bounds check: an index outside options throws ArrayIndexOutOfBoundsException.
        return this.options[which];
    }

    protected ScaleOptions() {
        super(null);
    }

    public static class Kind {
        public Kind() {
        }
    }
}
