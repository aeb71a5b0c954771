/*
 * A node of a singly linked chain keyed by a primitive long, holding a mutable value and a link to
 * the next node. Equality and the hash code look only at key and value, never at next, so two
 * nodes in different chains compare equal when both of these match.
 */
package unnamed;

/**
 * 节点
 *
 */
public class LongKeyNode<V> {
    public final long key;
    public V value;
    public LongKeyNode<V> next;

    public LongKeyNode(long key, V value, LongKeyNode<V> next) {
        this.key = key;
        this.value = value;
        this.next = next;
    }

    public final long getKey() {
        return key;
    }

    public final V getValue() {
        return this.value;
    }

    @Override
    public final boolean equals(Object o) {
        LongKeyNode node = null;
        // 判别是否为同一个对象
        if (o == this) {
            return true;
        }

        // 判别是否为同一类型
        if (!(o instanceof LongKeyNode)) {
            return false;
        }
        node = (LongKeyNode) o;

        // 判别key是否相同，若不相同，则返回false
        if (this.key != node.getKey()) {
            return false;
        }

        // 判断value是否相同，若相同，则返回true
        return ObjectUtils2.equalsSafe(this.value, node.getValue());
    }

    /**
     * Combines the key and value hashes with XOR, matching equals, which also uses just these two.
     */
    @Override
    public final int hashCode() {
        return ObjectUtils2.hashOf(key) ^ ObjectUtils2.hashOf(value);
    }

    @Override
    public final String toString() {
        return key + "=" + value;
    }
}
