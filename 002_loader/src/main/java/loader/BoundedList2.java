package loader;

public abstract class BoundedList2<E> extends LongStringValue<E> {

    /**
     * Passes the size straight to the superclass and adds nothing else.
     */
    public BoundedList2(int size) {
        super(size);
    }
}
