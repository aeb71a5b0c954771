package unnamed;

/**
 * A module's name and the tag its log lines carry (DutyMainController logs its clicks under tag).
 */
public class LogModule {
    public final String name;
    public final String tag;

    public LogModule(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return name + "(" + tag + ")";
    }
}
