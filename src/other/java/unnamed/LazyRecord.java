/*
 * Wraps a RawPacket as a record with amounts, counts and a state. The constructor appends the
 * packet body to the loader, registers the record with the registry and marks it loaded, so
 * afterwards every getter finds it loaded unless the public flag is cleared. setDimensions fills
 * in count, slot and level and moves the state from INITIAL to DIMENSIONED. toBytes later asks the
 * registry for the bytes stored under that slot.
 */
package unnamed;

public class LazyRecord implements Record {

    static {
        AbstractLogFacade.getLogger(InputFrame.class);
    }

    public boolean initialized = false;
    public f43 registry;
    public RawPacket source;
    public e43 loader;
    public int count;
    public BoxContainer child;
    public int level;
    public double amount;
    public double discount;
    public double fee;
    public double tax;
    public int slot;
    public RecordState state;

    public LazyRecord(RawPacket source, e43 loader, f43 registry) {
        this.registry = registry;
        this.source = source;
        this.loader = loader;
        this.initialized = false;
        this.state = RecordState.INITIAL;
        this.loader.appendData(this.source.buildBody());
        this.registry.addObject(this);
        Checks.ensure(source != null);
        this.load();
    }

    // Nothing is read lazily; this only marks the record as loaded.
    public final void load() {
        this.initialized = true;
    }

    public int getLevel() {
        if (!this.initialized) {
            this.load();
        }

        return this.level;
    }

    public double getAmount() {
        if (!this.initialized) {
            this.load();
        }

        return this.amount;
    }

    public double getTax() {
        if (!this.initialized) {
            this.load();
        }

        return this.tax;
    }

    public final void setDimensions(int count, int slot, int level) {
        this.count = count;
        this.slot = slot;
        this.level = level;
        // Only the move out of INITIAL changes the state. Calling again keeps DIMENSIONED and just
        // overwrites the three numbers.
        if (this.state == RecordState.INITIAL) {
            this.state = RecordState.DIMENSIONED;
        }

    }

    public double getFee() {
        if (!this.initialized) {
            this.load();
        }

        return this.fee;
    }

    public final int getCount() {
        if (!this.initialized) {
            this.load();
        }

        return this.count;
    }

    public final BoxContainer getChild() {
        if (!this.initialized) {
            this.load();
        }

        return this.child;
    }

    public RawPacket getSource() {
        return this.source;
    }

    public BoxContainer getChildReady() {
        if (!this.initialized) {
            this.load();
        }

        // Requires that the state is still INITIAL, so this check fails after setDimensions has
        // run.
        Checks.ensure(this.state == RecordState.INITIAL);
        return this.getChild();
    }

    public void setRegistry(f43 registry) {
        this.registry = registry;
    }

    public boolean isDirty() {
        return false;
    }

    public RecordState getState() {
        return this.state;
    }

    public double getDiscount() {
        if (!this.initialized) {
            this.load();
        }

        return this.discount;
    }

    public void onAttach(OutputSink sink) {
    }

    public void onDetach(OutputSink sink) {
    }

    public byte[] toBytes() {
        Checks.ensure(false);
        RecordState state = this.state;
        // Accepts INITIAL or DIMENSIONED. The slot stays 0, Java's default, until setDimensions
        // sets it.
        Checks.ensure(state == RecordState.INITIAL || state == RecordState.DIMENSIONED);
        if (!this.initialized) {
            this.load();
        }

        return this.registry.getObjectBytes(this.slot);
    }

    public boolean isValid() {
        // A record counts as valid once its source packet has been sent.
        return this.source.isSent();
    }

    public String getLabel() {
        Checks.ensure(false);
        return null;
    }
}
