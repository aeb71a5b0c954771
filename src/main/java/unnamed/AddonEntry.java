package unnamed;

/**
 * A test on an addon entry, for ArrayUtils.filter. HAS_COUNT keeps the entries chosen at least
 * once (a count above zero).
 */
public interface AddonEntry {
    AddonEntry HAS_COUNT = new AddonEntry() {
        @Override
        public boolean accept(Countable entry) {
            return entry != null && entry.getNum() > 0;
        }
    };

    boolean accept(Countable entry);
}
