package unnamed;

/**
 * Exposes a single selected flag through the indexed Argument interface at index 100. Name, label,
 * code, key, device id and child are not stored.
 */
public abstract class BooleanDataBase implements Argument {
   public boolean selected;
   /**
    * The reply that the pad-order handler built for this request.
    */
   public BooleanDataBase response;

   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   @Override
   public Object get(int index) {
      Object value;
      if (index == 100) {
         value = this.selected;
      } else {
         value = null;
      }

      return value;
   }

   public boolean isSelected() {
      return this.selected;
   }

   @Override
   public void setValue(int index, Object value) {
      // The value must be a non-null Boolean here. Other indices are ignored.
      if (index == 100) {
         this.selected = (Boolean) value;
      }

   }

   public void copyTo(Argument target) {
      target.setName(this.getName());
      target.setLabel(this.getLabel());
   }

   @Override
   public void setName(String name) {
   }

   public String getLabel() {
      return "";
   }

   @Override
   public String getName() {
      return "";
   }

   @Override
   public void setLabel(String label) {
   }

   @Override
   public void setChild(int index, Argument child) {
   }

   public String getCode() {
      return "";
   }

   public void setCode(String code) {
   }

   public String getKey() {
      return "";
   }

   public void setKey(String key) {
   }

   public String getDevId() {
      return "";
   }

   public void setDevId(String devId) {
   }

   /**
    * The pad's terminal id: the device id, which the subclasses keep under getDevId or under the
    * label accessors.
    */
   public String getTerminalId() {
      String devId = this.getDevId();
      return devId == null || devId.isEmpty() ? this.getLabel() : devId;
   }

   public BooleanDataBase getResponse() {
      return this.response;
   }

   public void setResponse(BooleanDataBase response) {
      this.response = response;
   }
}
