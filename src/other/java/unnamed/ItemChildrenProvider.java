/*
 * Declares reading and storing of child item lists keyed by an HttpUrl2. EMPTY returns an
 * immutable empty list for any key and ignores every setChildren call.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public interface ItemChildrenProvider {
    List<ChildItem> getChildren( HttpUrl2 data);

    void setChildren( HttpUrl2 data,List<ChildItem> list);

    ItemChildrenProvider EMPTY = new ItemChildrenProvider() {
        @Override
        public List<ChildItem> getChildren(HttpUrl2 data) {
            return Collections.emptyList();
        }

        @Override
        public void setChildren(HttpUrl2 data, List<ChildItem> list) {

        }
    };
}
