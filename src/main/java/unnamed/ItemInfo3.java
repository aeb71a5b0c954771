package unnamed;

/**
 * Mutable data holder with public fields.
 */
public class ItemInfo3 {
    public int code;
    public String name;
    public String url;
    public String remark;
    public String description;
    public int version;
    
    /**
     * The parameter order is name first, then code, which differs from the field order.
     */
    public ItemInfo3(String name, int code, String url, String remark, String description, int version) {
        this.name = name;
        this.code = code;
        this.url = url;
        this.remark = remark;
        this.description = description;
        this.version = version;
    }
    
    public int getCode() {
        return code;
    }
    
    public String getName() {
        return name;
    }
    
    public String getUrl() {
        return url;
    }
    
    public String getDescription() {
        return description;
    }
    
    public String getRemark() {
        return remark;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setCode(int code) {
        this.code = code;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public void setRemark(String remark) {
        this.remark = remark;
    }
    
    public int getVersion() {
        return version;
    }
    
    public void setVersion(int version) {
        this.version = version;
    }
    
    public void setVisible(boolean visible) {
    }
    
    /**
     * Leaves the strings null and code and version at 0.
     */
    public ItemInfo3() {
    }
}
