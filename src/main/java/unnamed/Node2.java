/*
 * Base for tree nodes that only hold a link up to their parent. Deactivating or finishing a node
 * spreads up to its ancestors, while subclasses supply updating, event handling and serialization
 * to text and bytes.
 */
package unnamed;

public abstract class Node2 {

    public Node2 parent;
    public boolean finished = false;
    public boolean flagged = false;
    public boolean active = true;
    /**
     * Every node starts in SharedInstances.first until setState changes it.
     */
    public SharedInstances state = SharedInstances.first;

    static {
        AbstractLogFacade.getLogger(Node2.class);
    }

    public Node2() {
    }

    public void setParent(Node2 p) {
        parent = p;
    }

    public final boolean isFinished() {
        return finished;
    }

    // 将自己和全部上级节点都注销
    public final void deactivate() {
        // This walks every ancestor up to the root with no early stop, unlike finish below.
        active = false;
        if (parent != null) {
            parent.deactivate();
        }
    }

    public void finish() {
        finished = true;
        // The climb stops at the first ancestor that is already finished, so when sibling nodes
        // finish one after another, only the first of them walks the whole chain.
        if (parent != null && !parent.isFinished()) {
            parent.finish();
        }
    }

    public final boolean isActive() {
        return active;
    }

    public void markFlagged() {
        flagged = true;
    }

    public void setState(SharedInstances state) {
        this.state = state;
    }

    public final SharedInstances getState() {
        return state;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    public abstract void update();

    public abstract void onEvent(int eventType, int eventStatus);

    public abstract void appendTo(StringBuffer buf);

    public abstract byte[] toBytes();
}
