/*
 * Describes one named layout slot with width, index, order and layer, and turns it into
 * LayoutParams for a given row height. Weight and decor setters return this for chaining.
 */
package unnamed;

public class LayoutSpec {
   public int    width;
   public final String name;
   public int    index;
   public int    order;
   public int    layer;
   public int    weight          = 5;

   public ResponseCallback2 decor = null;

   public int getWeight() {
      return weight;
   }

   public LayoutSpec setWeight(int weight) {
      this.weight = weight;
      return this;
   }

   public LayoutSpec setDecor(ResponseCallback2 decor) {
      this.decor = decor;
      return this;
   }

   public ResponseCallback2 getDecor() {
      return decor;
   }

   public LayoutSpec(String name, int index) {
      this(name, index, 0, 0, 0);
   }

   public LayoutSpec(String name, int index, int width) {
      this(name, index, width, 0, 0);
   }

   public LayoutSpec(String name, int index, int width, int layer) {
      this(name, index, width, layer, 0);
   }

   /**
    * Name-only specs use index 1. The other constructors default any missing width, layer or order
    * to 0.
    */
   public LayoutSpec(String name) {
      this(name, 1, 0, 0, 0);
   }

   public LayoutSpec(String name, int index, int width, int layer, int order) {
      super();
      this.name = name;
      this.index = index;
      this.width = width;
      this.layer = layer;
      this.order = order;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   public String getName() {
      return name;
   }

   /**
    * Index becomes the params weight, order becomes maxWidth and layer becomes minWidth. For
    * example, new LayoutSpec("a", 2, 100, 0, 300).build(40) gives 100x40 params with weight 2 and
    * maxWidth 300.
    */
   public LayoutParams build(int rowHeight) {
      LayoutParams ins = new LayoutParams(width, rowHeight);
      ins.setWeight(index);
      ins.maxWidth = order;
      ins.minWidth = layer;
      return ins;
   }

}
