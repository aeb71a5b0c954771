/*
 * Bundles a Uri with an index and a total, set by the constructor and read through getters.
 */
package unnamed;

import android.net.Uri;

public class UriPage {
   public Uri uri;
   public int index;
   public int total;

   public UriPage(Uri uri, int index, int total) {
      this.uri = uri;
      this.index = index;
      this.total = total;
   }

   public Uri getUri() {
      return this.uri;
   }

   public int getTotal() {
      return this.total;
   }

   public int getIndex() {
      return this.index;
   }
}
