package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Failed cloud uploads of duty (交班) records, counted per duty. The upload task reads its records
 * afresh on every pass, so a duty is told by its duty id, not by the object; a record of another
 * type counts as itself.
 */
public final class CloudDutyUploader {
    public static final Map<Object, Integer> duties = Collections.synchronizedMap(
            new TreeMap<Object, Integer>(new Comparator<Object>() {
                @Override
                public int compare(Object a, Object b) {
                    return keyOf(a).compareTo(keyOf(b));
                }
            }));

    public static String keyOf(Object record) {
        if (record instanceof Duty) {
            return "duty:" + ((Duty) record).getDutyId();
        }
        return record.getClass().getName() + "@" + System.identityHashCode(record);
    }
}
