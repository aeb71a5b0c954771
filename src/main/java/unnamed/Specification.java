/*
 * Price option held for saving as JSON: an id, price, VIP price and name, with both prices kept as
 * text.
 */
package unnamed;

public class Specification extends Saveable2<Specification>{
    public long id = 0L;
    public String price = "";
    public String vipPrice = "";
    public String name = "";

    public static transient final Specification prototype = new Specification();

    public Specification(){};

    /**
     * Both prices are divided by 100.0 with scale 2 through NumericUtils.divideWithScale, and the
     * String.valueOf text of the result is stored, so an input of 1250 is stored as a text form of
     * 12.5.
     */
    public Specification(PriceOption priceDiscountOption){
        this.id = priceDiscountOption.getId();
        this.price = String.valueOf(NumericUtils.divideWithScale(priceDiscountOption.getPrice(),100.0,2));
        this.vipPrice = String.valueOf(NumericUtils.divideWithScale(priceDiscountOption.getVipPrice(),100.0,2));
        this.name = priceDiscountOption.getName();
    };

    @Override
    public Specification newObject() {
        return new Specification();
    }

    @Override
    public boolean read(DataReader in) {
        return true;
    }

    @Override
    public boolean write(DataWriter2 out) {
        return true;
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        // Fields are read by key; anything thrown is logged and null is returned, with earlier
        // fields already set.
        try{
            id = json.getLong("id");
            price = json.getString("price");
            vipPrice = json.getString("vipPrice");
            name = json.getString("name");
            return json;
        }catch(Exception e){
            AppLog.error("SpecificationTo", e);
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try{
            // Returns the same json filled in, or null after logging if a put throws.
            json.putLong("id", id);
            json.putString("price", price);
            json.putString("vipPrice", vipPrice);
            json.putString("name",name);
            return json;
        }catch(Exception e){
            AppLog.error("SpecificationTo", e);
            return null;
        }
    }

    @Override
    public Specification[] newArray(int o) {
        return new Specification[o];
    }
}
