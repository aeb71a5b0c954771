/*
 * Holds one food record as string fields with index-based access for BooleanDataBase. Indexes 0 to
 * 17 map to id, typeId, name, the four prices, the four units, weightUnit, isRealPrice, methods,
 * code, vipPrice, discountTag and outTag, in that order. setValue and get use the same mapping, so
 * a record filled by index reads back by index. Named setters write the same fields directly.
 */
package unnamed;

public class FoodPlusArgument extends BooleanDataBase{
    /**
     * Index 0 in setValue and get.
     */
    public String id;
    public String typeId;
    public String name;
    /**
     * price1 to price4 take indexes 3 to 6, in order.
     */
    public String price1;
    public String price2;
    public String price3;
    public String price4;
    /**
     * unit1 to unit4 take indexes 7 to 10, in order.
     */
    public String unit1;
    public String unit2;
    public String unit3;
    public String unit4;
    public String weightUnit;
    /**
     * Stored as a string like every other field, at index 12.
     */
    public String isRealPrice;
    public String methods;
    public String code;
    public String vipPrice;
    public String discountTag;
    public String outTag;

    public FoodPlusArgument() {
    }

    /**
     * Each value is cast to String, so a non-string value at a valid index throws
     * ClassCastException. Indexes outside 0 to 17 are ignored.
     */
    @Override
    public void setValue(int index, Object value) {
        switch (index) {
            case 0:
                this.id = (String) value;
                break;
            case 1:
                this.typeId = (String) value;
                break;
            case 2:
                this.name = (String) value;
                break;
            case 3:
                this.price1 = (String) value;
                break;
            case 4:
                this.price2 = (String) value;
                break;
            case 5:
                this.price3 = (String) value;
                break;
            case 6:
                this.price4 = (String) value;
                break;
            case 7:
                this.unit1 = (String) value;
                break;
            case 8:
                this.unit2 = (String) value;
                break;
            case 9:
                this.unit3 = (String) value;
                break;
            case 10:
                this.unit4 = (String) value;
                break;
            case 11:
                this.weightUnit = (String) value;
                break;
            case 12:
                this.isRealPrice = (String) value;
                break;
            case 13:
                this.methods = (String) value;
                break;
            case 14:
                this.code = (String) value;
                break;
            case 15:
                this.vipPrice = (String) value;
                break;
            case 16:
                this.discountTag = (String) value;
                break;
            case 17:
                this.outTag = (String) value;
                break;
            default:
                break;
        }
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDiscountTag(String discountTag) {
        this.discountTag = discountTag;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Writes isRealPrice, the index 12 field.
     */
    public void setRealPrice(String realPrice) {
        this.isRealPrice = realPrice;
    }

    public void setMethods(String methods) {
        this.methods = methods;
    }

    /**
     * Writes name, the index 2 field.
     */
    public void setName3(String name3) {
        this.name = name3;
    }

    public void setOutTag(String outTag) {
        this.outTag = outTag;
    }

    public void setPrice1(String price1) {
        this.price1 = price1;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public void setPrice3(String price3) {
        this.price3 = price3;
    }

    public void setPrice4(String price4) {
        this.price4 = price4;
    }


    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setUnit1(String unit1) {
        this.unit1 = unit1;
    }

    public void setUnit2(String unit2) {
        this.unit2 = unit2;
    }

    public void setUnit3(String unit3) {
        this.unit3 = unit3;
    }

    public void setUnit4(String unit4) {
        this.unit4 = unit4;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    /**
     * Returns null for any index outside 0 to 17, as well as for fields never set.
     */
    @Override
    public Object get(int index) {
        switch (index) {
        case 0:
            return this.id;
        case 1:
            return this.typeId;
        case 2:
            return this.name;
        case 3:
            return this.price1;
        case 4:
            return this.price2;
        case 5:
            return this.price3;
        case 6:
            return this.price4;
        case 7:
            return this.unit1;
        case 8:
            return this.unit2;
        case 9:
            return this.unit3;
        case 10:
            return this.unit4;
        case 11:
            return this.weightUnit;
        case 12:
            return this.isRealPrice;
        case 13:
            return this.methods;
        case 14:
            return this.code;
        case 15:
            return this.vipPrice;
        case 16:
            return this.discountTag;
        case 17:
            return this.outTag;
        default:
            return null;
        }
    }

    @Override
    public String toString() {
        // isRealPrice is printed without quotes; every other field is quoted, and unset fields
        // print as null.
        return "FoodPlusArgument{" + "id='" + this.id + '\'' + ", typeID='" + this.typeId + '\'' + ", name='" + this.name + '\'' + ", price1='" + this.price1 + '\'' + ", price2='" + this.price2 + '\'' + ", price3='" + this.price3 + '\'' + ", price4='" + this.price4 + '\'' + ", unit1='" + this.unit1 + '\'' + ", unit2='" + this.unit2 + '\'' + ", unit3='" + this.unit3 + '\'' + ", unit4='" + this.unit4 + '\'' + ", weightUnit='" + this.weightUnit + '\'' + ", isRealPrice=" + this.isRealPrice + ", methods='" + this.methods + '\'' + ", code='" + this.code + '\'' + ", vipPrice='" + this.vipPrice + '\'' + ", discountTag='" + this.discountTag + '\'' + ", outTag='" + this.outTag + '\'' + '}';
    }
}
