/*
 * Stores one item's id, type id, name, price, units, weight, methods and code. Each field sits
 * under a fixed index from 0 to 8, so generic code can read and write it through get and setValue,
 * while the typed setters write the same fields directly.
 */
package unnamed;

public class FoodArgument extends BooleanDataBase {

    public String id;
    public String typeId;
    public String name;
    public String price;
    public String unit;
    public String weightUnit;
    public int weight;
    public String methods;
    public String code;

    /**
     * Indexes outside 0 to 8 are ignored, including 100, so this override no longer stores the
     * inherited selected flag. Each value is cast to its field's type, so a value of the wrong
     * type throws ClassCastException.
     */
    @Override
    public void setValue(int index, Object value) {
        switch (index) {
            case 0:
                id = (String) value;
                break;
            case 1:
                typeId = (String) value;
                break;
            case 2:
                this.name = (String) value;
                break;
            case 3:
                price = (String) value;
                break;
            case 4:
                unit = (String) value;
                break;
            case 5:
                weightUnit = (String) value;
                break;
            case 6:
                // A null weight is stored as 0; any other value must be an Integer.
                weight = value == null ? 0 : (Integer) value;
                break;
            case 7:
                methods = (String) value;
                break;
            case 8:
                code = (String) value;
                break;
            default:
                break;
        }

    }

    /**
     * Overrides the inherited no-op. getCode is not overridden, so read the stored code through
     * get(8) or the field.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMethods(String methods) {
        this.methods = methods;
    }

    /**
     * Writes the name field directly. The inherited setName and getName stay empty, so copyTo does
     * not carry this name over.
     */
    public void setName2(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Uses the same index map as setValue. Index 6 returns the weight boxed as an Integer, and any
     * other unmatched index, including 100, returns null.
     */
    @Override
    public Object get(int index) {
        switch (index) {
            case 0:
                return id;
            case 1:
                return typeId;
            case 2:
                return name;
            case 3:
                return price;
            case 4:
                return unit;
            case 5:
                return weightUnit;
            case 6:
                return weight;
            case 7:
                return methods;
            case 8:
                return code;
            default:
                return null;
        }
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String toString() {
        return "FoodArgument{id=" + this.id + ", typeID=" + this.typeId + ", name=" + this.name + ", price=" + this.price + ", unit=" + this.unit + ", weightUnit=" + this.weightUnit + ", weight=" + this.weight + ", methods=" + this.methods + ", code=" + this.code + "}";
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
