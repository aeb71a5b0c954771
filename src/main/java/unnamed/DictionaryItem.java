package unnamed;

/**
 * One dictionary entry handed to a print template (food type, memo, table, printer, reason):
 * six string columns addressed by index: 0 id, 1 name, 2 code, 3 group name, 4 price, 5 type.
 */
public class DictionaryItem extends BooleanDataBase {
    public String id;
    public String name;
    public String code;
    public String groupName;
    public String price;
    public String type;

    @Override
    public Object get(int index) {
        switch (index) {
            case 0:
                return this.id;
            case 1:
                return this.name;
            case 2:
                return this.code;
            case 3:
                return this.groupName;
            case 4:
                return this.price;
            case 5:
                return this.type;
            default:
                return super.get(index);
        }
    }

    @Override
    public void setValue(int index, Object value) {
        switch (index) {
            case 0:
                this.id = (String) value;
                break;
            case 1:
                this.name = (String) value;
                break;
            case 2:
                this.code = (String) value;
                break;
            case 3:
                this.groupName = (String) value;
                break;
            case 4:
                this.price = (String) value;
                break;
            case 5:
                this.type = (String) value;
                break;
            default:
                super.setValue(index, value);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getLabel() {
        return name;
    }

    @Override
    public void setLabel(String label) {
        this.name = label;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "DictionaryItem{id=" + id + ", name=" + name + ", code=" + code + ", groupName=" + groupName + "}";
    }
}
