/*
 * Holds the four string fields of a free-table query, addressable by position 0 to 3 (key, device
 * id, device name, operator id) through setValue and get, with name mapped to key and label mapped
 * to devId.
 */
package unnamed;

public class FreeTableQueryArgument extends BooleanDataBase {
    public String key;
    public String devId;
    public String devName;
    public String opId;

    public FreeTableQueryArgument(){

    }

    @Override
    public void setValue(int index, Object value) {
        // Indexes outside 0 to 3 are ignored. A non-String value makes the cast throw
        // ClassCastException, while null clears the field.
        switch(index) {
            case 0:
                this.key=(String)value;
                break;
            case 1:
                this.devId=(String)value;
                break;
            case 2:
                this.devName=(String)value;
                break;
            case 3:
                this.opId=(String)value;
                break;
        }

    }


    /**
     * Label and devId are the same field, so setLabel also changes what get(1) returns.
     */
    @Override
    public String getLabel(){
        return this.devId;
    }

    @Override
    public void setLabel(String label){
        this.devId=label;
    }

    @Override
    public String getName() {
        return this.key;
    }

    @Override
    public void setName(String s) {
        this.key=s;
    }



    @Override
    public Object get(int index) {
        // Any index outside 0 to 3 yields null, the same as an unset field.
        Object value = null;
        switch(index) {
            case 0:
                value = this.key;
                break;
            case 1:
                value=this.devId;
                break;
            case 2:
                value = this.devName;
                break;
            case 3:
                value = this.opId;
                break;
        }

        return value;
    }

    @Override
    public String toString(){
        StringBuilder builder=new StringBuilder();
        String suffix="";
        builder.append("FreeTableQueryArgument{");

        builder.append("key=").append(this.key).append(suffix);
        builder.append(", devID=").append(this.devId).append(suffix);
        builder.append(", devName=").append(this.devName).append(suffix);
        builder.append(", opID=").append(this.opId).append(suffix);
        builder.append("}");
        return builder.toString();
    }
}
