package unnamed;

import java.util.Iterator;

/**
 * A sequence that returns the values from the underlying [sequence] transformed by the given [transformer] function.
 */
public final class MappingSequence<T, R> implements TypedIterable<R> {

    public final TypedIterable<T> source;
    public final UnaryFunction<T, R> transformer;

    public MappingSequence(TypedIterable<? extends T> sequence, UnaryFunction<? super T, ? extends R> transformer) {
        NullCheckKt.checkParameter(sequence, "sequence");
        NullCheckKt.checkParameter(transformer, "transformer");
        this.source = (TypedIterable<T>) sequence;
        this.transformer = (UnaryFunction<T, R>) transformer;
    }

    @Override
    public Iterator<R> iterator() {
        @SuppressWarnings("all")
        final class MappingIterator implements Iterator<R>, kotlin.jvm.internal.markers.KMappedMarker {

            public final Iterator<T> sourceIterator = source.iterator();

            @Override
            public boolean hasNext() {
                return sourceIterator.hasNext();
            }

            @Override
            public R next() {
                return transformer.invoke(sourceIterator.next());
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
        return new MappingIterator();
    }
}
