/*
 * Implements TableConfig by sending each query through the inherited session with fixed numeric
 * request codes and returning its reply.
 */
package unnamed;

public class TableQtDataSource extends AbstractServiceClient implements TableConfig {
   public TableQtDataSource(ClientSession sess) {
      super(sess);
   }

   @Override
   public String getCode() {
      String[] param = this.session.requestArray(42, new Object[]{136, 41});
      // A null or empty reply yields an empty string; otherwise only the first element is used.
      return param != null && param.length > 0 ? param[0] : "";
   }

   @Override
   public String getTableQtTitle() {
      String[] param = this.session.requestArray(38, new Object[]{136, 37});
      return param != null && param.length > 0 ? param[0] : "";
   }

   @Override
   public int indexOf(String newId) {
      return this.session.requestErrorCode(40, 136, 39, newId);
   }

   @Override
   public byte[] getImages() {
      return super.decodeBytes(this.session.requestArray(30, new Object[]{136, 29}));
   }

   @Override
   public String[] getLabels() {
      // The reply array is returned unchecked, unlike getCode and getTableQtTitle, which guard
      // against null or empty.
      return this.session.requestArray(18, new Object[]{136, 17});
   }
}
