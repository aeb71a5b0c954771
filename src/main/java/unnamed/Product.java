package unnamed;

/**
 * Accumulates quantity, subtotal and tax for one item identified by name and price in cents.
 */
public class Product {
   public String name;
   public int priceCents;
   public float quantity;
   public float tax;
   public float subtotal;

   public Product(String name, int priceCents) {
      this.name = name;
      this.priceCents = priceCents;
   }

   public String getName() {
      return this.name;
   }

   public float getQuantity() {
      return this.quantity;
   }

   public float getPriceYuan() {
      // Converts cents to yuan as a float; 1250 gives 12.5.
      return (float)this.priceCents / 100.0F;
   }

   public float getTax() {
      return this.tax;
   }

   @Override
   public boolean equals(Object obj) {
      if (obj == null) {
         return false;
      } else if (Product.class != obj.getClass()) {
         return false;
      } else {
         Product other = (Product)obj;
         if (!ObjectUtils2.equalsSafe(this.name, other.name)) {
            return false;
         } else {
            return this.priceCents == other.priceCents;
         }
      }
   }

   @Override
   public int hashCode() {
      // Hashes the same two fields that equals compares, keeping the two consistent.
      int hash = 7;
      hash = 83 * hash + ObjectUtils2.hashOf(this.name);
      return 83 * hash + this.priceCents;
   }

   public float getSubtotal() {
      return this.subtotal;
   }

   public void setNameAndPrice(String name, int priceCents) {
      this.name = name;
      this.priceCents = priceCents;
   }

   public void clear() {
      this.subtotal = this.tax = this.quantity = 0.0F;
   }

   /**
    * Adds to the running totals; clear resets all three to zero.
    */
   public void add(float quantity, float subtotal, float tax) {
      this.quantity += quantity;
      this.subtotal += subtotal;
      this.tax += tax;
   }
}
