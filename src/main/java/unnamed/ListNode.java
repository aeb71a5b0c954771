/*
 * Immutable singly linked list node that holds a QueryDataObject and the node after it.
 */
package unnamed;

public class ListNode {
    public final QueryDataObject obj;
    public final ListNode next;

    public ListNode(QueryDataObject obj, ListNode next) {
        this.obj = obj;
        this.next = next;
    }

    public QueryDataObject getObj() {
        return this.obj;
    }

    public ListNode getNext() {
        return this.next;
    }

    /**
     * Counts this node plus every node reached through next; for example, a node with two
     * followers gives 3.
     */
    public int getDepth() {
        int depth = 1;
        for (ListNode node = this.next; node != null; node = node.next) {
            depth++;
        }
        return depth;
    }
}
