/*
 * Indexes models three ways, by key, by lower-cased file name and by integer type. addModel fills
 * whichever indexes apply, and later models replace earlier ones under the same entry.
 */
package unnamed;

import java.util.HashMap;

public class ModelIndex {
    public final HashMap<String, TxtModel> keyMap = new HashMap<>();
    public final HashMap<String, TxtModel> nameMap = new HashMap<>();    // keyed by lower-case file name
    /**
     * Has one slot per type from 0 to 255; addModel drops other types from this index, leaving
     * such models reachable by key or name only.
     */
    public final TxtModel[] typeMap = new TxtModel[256];

    public void addModel(TxtModel model) {
        String key = model.getKey();
        String fileName = model.getFileName();
        int type = model.getType();
        if (StringUtils.isNotEmpty(key)) {
            keyMap.put(key, model);
        }

        if(StringUtils.isNotEmpty(fileName)) {
            nameMap.put(fileName.toLowerCase(), model);
        }


        if(type >= 0) {
            TxtModel[] types = typeMap;
            if(type < types.length) {
                types[type] = model;
            }
        }
    }

    public TxtModel findModel(String key) {
        return keyMap.get(key);
    }

    public HashMap<String, TxtModel> getKeyMap() {
        return keyMap;
    }

    public HashMap<String, TxtModel> getNameMap() {
        return nameMap;
    }

    public TxtModel[] getTypeMap() {
        return typeMap;
    }

    /**
     * Returns null for negative or out-of-range types as well as for empty slots.
     */
    public TxtModel findModel(int type) {
        if(type >= 0) {
            TxtModel[] typeMap1 = typeMap;
            if(type < typeMap1.length) {
                return typeMap1[type];
            }
        }

        return null;
    }
}
