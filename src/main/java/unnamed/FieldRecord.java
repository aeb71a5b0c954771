/*
 * Holds a record of five strings that can be reached by name or by column index: 0 code, 1 name, 2
 * value, 3 extra, 4 detail. setValue and get use these indexes, and the label accessors read and
 * write name.
 */
package unnamed;

public class FieldRecord extends BooleanDataBase
{
    public String code;
    public String name;
    public String value;
    public String extra;
    public String detail;
    
    @Override
    public void setValue(final int n, final Object o) {
        switch (n) {
            case 0: {
                this.code = (String)o;
                break;
            }
            case 1: {
                this.name = (String)o;
                break;
            }
            case 2: {
                this.value = (String)o;
                break;
            }
            case 3: {
                this.extra = (String)o;
                break;
            }
            case 4: {
                this.detail = (String)o;
                break;
            }
        }
    }
    
    @Override
    public String getLabel() {
        return this.name;
    }
    
    public String getDetail() {
        return this.detail;
    }
    
    public String getExtra() {
        return this.extra;
    }
    
    public String getValue() {
        return this.value;
    }
    
    @Override
    public Object get(final int n) {
        switch (n) {
            default: {
                return null;
            }
            case 0: {
                return this.code;
            }
            case 1: {
                return this.name;
            }
            case 2: {
                return this.value;
            }
            case 3: {
                return this.extra;
            }
            case 4: {
                return this.detail;
            }
        }
    }
    
    @Override
    public void setLabel(final String name) {
        this.name = name;
    }
    
    @Override
    public String getCode() {
        return this.code;
    }
    
    @Override
    public void setCode(final String code) {
        this.code = code;
    }
}
