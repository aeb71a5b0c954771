/*
 * Makes list equality ignore order: two lists are equal when they hold the same elements the same
 * number of times, for example [A, B] and [B, A]. hashCode sums the element hashes, so it is also
 * independent of order and stays consistent with equals.
 */
package com.sankuai.sjst.print.receipt.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 无序列表: [A, B] 与 [B, A] equals时认为相等
 *
 */
public class DisorderList<E> extends ArrayList<E> {

    public DisorderList() {
    }

    public DisorderList(int initialCapacity) {
        super(initialCapacity);
    }

    public DisorderList(Collection<? extends E> c) {
        super(c);
    }

    /**
     * Reserves room for all the arguments, then appends them in the order given.
     */
    public DisorderList(E... c) {
        super(c.length);
        for (E e : c) {
            this.add(e);
        }
    }


    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof List)) {
            return false;
        }

        List<?> c2 = (List<?>) o;
        if (this.size() != c2.size()) {
            return false;
        }

        // copy the other list
        List<Object> copy = new ArrayList<Object>(c2);

        // compare two list
        for (int i1 = 0; i1 < this.size(); i1++) {
            Object e1 = this.get(i1);
            // Each match is swapped to position i1 of the copy, so an element of the other list
            // can be matched only once. For example, [A,A,B] against [A,B,B]: the first A matches
            // at 0, then the second A finds only B, B and the method returns false.
            for (int i2 = i1; i2 < copy.size(); i2++) {
                Object e2 = copy.get(i2);
                if (e1 == null ? e2 == null : e1.equals(e2)) {
                    Object o1 = copy.get(i1), o2 = copy.get(i2);
                    copy.set(i1, o2);
                    copy.set(i2, o1);
                    break;
                }

                // Reaching the last index with no match means e1 is absent from the unmatched
                // remainder.
                if (i2 == copy.size() - 1) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        int value = 0;
        Iterator<E> iterator = this.iterator();

        while (iterator.hasNext()) {
            E e = iterator.next();
            // Addition does not depend on order, and a null element adds 0.
            value += e == null ? 0 : e.hashCode();
        }

        return value;
    }
}
