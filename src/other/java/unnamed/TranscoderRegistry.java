/*
 * Maps pairs of data class and target class to ResourceTransformer instances, and every method
 * synchronizes on the registry. getTranscoder returns the identity transformation when the target
 * is a supertype of the data class. Otherwise it returns the first registered entry, in
 * registration order, that matches. getTranscodeTypes applies the same tests to list the matches.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TranscoderRegistry {
    public final List<TranscoderEntry<?, ?>> entries = new ArrayList();

    /**
     * Entries are only appended, so duplicates stay in the list and the earliest match wins in
     * getTranscoder.
     */
    public synchronized <Z, R> void register(Class<Z> dataClass, Class<R> transcodeClass, ResourceTransformer<Z, R> transcoder) {
        this.entries.add(new TranscoderEntry(dataClass, transcodeClass, transcoder));
    }

    public synchronized <Z, R> ResourceTransformer<Z, R> getTranscoder(Class<Z> dataClass, Class<R> transcodeClass) {
        // For example, data ArrayList and target List return the identity transformation without
        // looking at any entry.
        if (transcodeClass.isAssignableFrom(dataClass)) {
            return IdentityTransformation.getInstance();
        } else {
            Iterator iterator = this.entries.iterator();

            TranscoderEntry entry;
            do {
                if (!iterator.hasNext()) {
                    // Running out of entries without a match throws IllegalArgumentException.
                    throw new IllegalArgumentException("No transcoder registered to transcode from " + dataClass + " to " + transcodeClass);
                }

                entry = (TranscoderEntry) iterator.next();
            } while (!entry.matches(dataClass, transcodeClass));

            return (ResourceTransformer<Z, R>) entry.transcoder;
        }
    }

    public synchronized <Z, R> List<Class<R>> getTranscodeTypes(Class<Z> dataClass, Class<R> transcodeClass) {
        ArrayList result = new ArrayList();
        if (transcodeClass.isAssignableFrom(dataClass)) {
            result.add(transcodeClass);
            return result;
        } else {
            Iterator iterator = this.entries.iterator();

            while (iterator.hasNext()) {
                TranscoderEntry entry = (TranscoderEntry) iterator.next();
                if (entry.matches(dataClass, transcodeClass)) {
                    // The requested class is added once per matching entry, so two matching
                    // entries give two items.
                    result.add(transcodeClass);
                }
            }

            return result;
        }
    }

    public static final class TranscoderEntry<Z, R> {
        public final Class<Z> dataClass;
        public final Class<R> transcodeClass;
        public final ResourceTransformer<Z, R> transcoder;

        public TranscoderEntry(Class<Z> dataClass, Class<R> transcodeClass, ResourceTransformer<Z, R> transcoder) {
            this.dataClass = dataClass;
            this.transcodeClass = transcodeClass;
            this.transcoder = transcoder;
        }

        public boolean matches(Class<?> dataClass, Class<?> transcodeClass) {
            // The entry's data class must be a supertype of the asked data class, and the asked
            // target a supertype of the entry's target. For example, an Object-to-String entry
            // matches a request from Bitmap to CharSequence.
            return this.dataClass.isAssignableFrom(dataClass) && transcodeClass.isAssignableFrom(this.transcodeClass);
        }
    }
}
