package loader;

/**
 * Traffic sample with a type, label and byte count; toString prints only type plus the inherited
 * txBytes and rxBytes.
 */
public class TrafficRecord extends TrafficSnapshot {
    public int type;
    public String label;

    public long bytes;

    @Override
    public String toString() {
        return "TrafficRecord{" +
                "type:" + type +
                ", tx:" + txBytes +
                " bytes" +
                ", rx:" + rxBytes +
                '}';
    }
}
