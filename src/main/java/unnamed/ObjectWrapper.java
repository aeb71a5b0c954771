/*
 * Takes a value with buffering, category, store and comparator options, but keeps none, so no
 * state is shared.
 */
package unnamed;

import java.util.Comparator;

public class ObjectWrapper
{
    public ObjectWrapper(Object value,
                         boolean doubleBuffered,
                         String category,
                         PreferenceStore listener,
                         Comparator<Object> comparator)
    {
    }

    /**
     * The body is empty, so calling this has no effect on context or anything else.
     */
    public void process(Object context)
    {
    }
}
