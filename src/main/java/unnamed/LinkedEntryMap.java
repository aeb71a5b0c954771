/*
 * Doubly linked list of key/value nodes between head and tail, with a count of entries, iterable
 * forward and backward. Each iterator it hands out is registered in a weak map of RemovalListener
 * keys. remove looks a node up by key, tells every registered iterator about it before unlinking,
 * and each iterator moves its own position past that node, so iteration can continue across
 * removals. equals, hashCode and toString walk the entries in head-to-tail order.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedEntryMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * Nodes are read-only entries: setValue always throws, and only the list rewires next and
     * prev.
     */
    public static class Node2<K,V> implements Map.Entry<K,V> {
        public K key;
        public V value;

        public Node2<K,V> next;
        public Node2<K,V> prev;

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (!(obj instanceof Node2)) {
                return false;
            }
            Node2 e = (Node2) obj;
            // Two nodes are equal when keys and values are equal by equals, whichever lists they
            // belong to.
            return key.equals(e.key) && value.equals(e.value);
        }

        @Override
        public int hashCode() {
            // XOR of key and value hash codes, with null counting as 0, the same formula Map.Entry
            // uses.
            return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException(
                    "An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    public Node2<K,V> head;
    public Node2<K,V> tail;
    /**
     * Weak keys let iterators that are no longer referenced drop out without being unregistered;
     * the Boolean values are unused markers.
     */
    public WeakHashMap<RemovalListener<K,V>, Boolean> iterators = new WeakHashMap<>();
    /**
     * Kept in step by remove, so size() does not walk the list.
     */
    public int count = 0;

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Snapshot of head and tail at creation; the tail is the inclusive last node.
        AscendingIterator<K,V> iterator = new AscendingIterator<>(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator<K,V> iterator = new DescendingIterator<>(tail, head);
        iterators.put(iterator, false);
        return iterator;
    }

    public SupportIterator iteratorWithRemovals() {
        SupportIterator iterator = new SupportIterator();
        iterators.put(iterator, false);
        return iterator;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof LinkedEntryMap)) {
            return false;
        }
        LinkedEntryMap map = (LinkedEntryMap) obj;
        // Size check first; the pairwise walk then compares entries in order with Node2.equals.
        if (size() != map.size()) return false;
        Iterator<Map.Entry<K,V>> iterator1 = iterator();
        Iterator<Map.Entry<K,V>> iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K,V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null)
                    || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public int hashCode() {
        int h = 1;
        for (Node2<K,V> cur = head; cur != null; cur = cur.next) {
            // Same 31-multiplier ordered combination as List.hashCode, over each node's entry
            // hash.
            h = 31 * h + cur.hashCode();
        }
        return h;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator<Map.Entry<K,V>> iterator = iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next().toString());
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public int size() {
        return count;
    }

    /**
     * Notified before a node is unlinked, so that live iterators can step
     * past it.
     */
    public interface RemovalListener<K, V> {
        void onNodeRemoved(Node2<K,V> node);
    }

    public static class AscendingIterator<K, V> extends NodeIterator<K, V> {
        public AscendingIterator(Node2<K, V> start, Node2<K, V> expectedEnd) {
            super(start, expectedEnd);
        }
        @Override
        public Node2<K, V> backward(Node2<K, V> node) {
            return node.prev;
        }

        @Override
        public Node2<K, V> forward(Node2<K, V> node) {
            return node.next;
        }
    }

    public static class DescendingIterator<K,V> extends NodeIterator<K, V> {
        public DescendingIterator(Node2<K, V> start, Node2<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        public Node2<K, V> backward(Node2<K, V> node) {
            return node.next;
        }

        @Override
        public Node2<K, V> forward(Node2<K, V> node) {
            return node.prev;
        }
    }

    /**
     * Walks from next to end inclusive, with subclasses choosing the direction through forward and
     * backward.
     */
    public abstract static class NodeIterator<K, V> implements Iterator<Map.Entry<K, V>>, RemovalListener<K, V> {
        public Node2<K,V> end;
        public Node2<K,V> next;

        public NodeIterator(Node2<K,V> start, Node2<K,V> expectedEnd) {
            this.end = expectedEnd;
            this.next = start;
        }

        public abstract Node2<K,V> backward(Node2<K,V> node);
        public abstract Node2<K,V> forward(Node2<K,V> node);

        /**
         * Example for nodes A, B, C with next = B and end = C: removing B moves next to C;
         * removing C moves end back to B. When the removed node is both next and end, both become
         * null and iteration stops.
         */
        @Override
        public void onNodeRemoved(Node2<K,V> node) {
            if (end == node && node == next) {
                next = null;
                end = null;
            }
            if (end == node) {
                end = backward(end);
            }
            if (next == node) {
                next = nextNode();
            }
        }

        public final Node2<K,V> nextNode() {
            // end is inclusive, so once next reaches it there is nothing further; a null end means
            // iteration was cut off by a removal.
            if (next == end || end == null) {
                return null;
            }
            return forward(next);
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            // The iterator always holds the node to return next, so hasNext only checks it for
            // null.
            Map.Entry<K,V> result = next;
            next = nextNode();
            return result;
        }
    }

    /**
     * Tracks the node last returned instead of the next one, reading head live, so nodes added
     * after creation are seen too.
     */
    public class SupportIterator implements Iterator<Map.Entry<K,V>>, RemovalListener<K,V> {
        public Node2<K,V> current;
        /**
         * true means the next call to next() starts from the current head.
         */
        public boolean started = true;

        @Override
        public void onNodeRemoved(Node2<K,V> node) {
            if (node == current) {
                // Stepping back to prev means the following next() lands on prev.next, which after
                // unlinking is the removed node's successor.
                current = current.prev;
                started = current == null; // removing the head starts over
            }
        }

        @Override
        public boolean hasNext() {
            if (started) {
                return head != null;
            }
            return current != null && current.next != null;
        }

        @Override
        public Map.Entry<K,V> next() {
            if (started) {
                started = false;
                current = head;
            } else {
                // Once current is null, next() keeps returning null rather than throwing.
                current = current != null ? current.next : null;
            }
            return current;
        }
    }

    /**
     * The head is the oldest entry in list order.
     */
    public Map.Entry<K,V> eldest() {
        return head;
    }

    public Map.Entry<K,V> getTail() {
        return tail;
    }

    /**
     * Linear scan from head comparing with the node's key.equals; returns null when no node
     * matches.
     */
    public Node2<K,V> findEntry(K key) {
        Node2<K,V> cur = head;
        while (cur != null) {
            if (cur.key.equals(key)) break;
            cur = cur.next;
        }
        return cur;
    }

    public V remove(K key) {
        Node2<K,V> entryToRemove = findEntry(key);
        if (entryToRemove == null) {
            return null;
        }
        // Listeners run before unlinking so they can still follow the removed node's prev and next
        // links.
        count--;
        if (!iterators.isEmpty()) {
            for (RemovalListener<K,V> iter : iterators.keySet()) {
                iter.onNodeRemoved(entryToRemove);
            }
        }
        if (entryToRemove.prev != null) {
            entryToRemove.prev.next = entryToRemove.next;
        } else {
            head = entryToRemove.next;
        }

        if (entryToRemove.next != null) {
            entryToRemove.next.prev = entryToRemove.prev;
        } else {
            tail = entryToRemove.prev;
        }

        // Clearing the links detaches the node so a caller holding it cannot walk back into the
        // list.
        entryToRemove.next = null;
        entryToRemove.prev = null;
        return entryToRemove.value;
    }
}
