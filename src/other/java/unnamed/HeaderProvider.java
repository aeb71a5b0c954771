/*
 * Supplies a map of headers: NONE always returns an empty map, and DEFAULT is built by
 * HeaderProviderImpl.Builder with nothing set.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public interface HeaderProvider {
  @Deprecated
  HeaderProvider NONE =
      new HeaderProvider() {
        @Override
        public Map<String, String> getHeaders() {
          return Collections.emptyMap();
        }
      };

  HeaderProvider DEFAULT = new HeaderProviderImpl.Builder().build();

  Map<String, String> getHeaders();
}
