/*
 * Holds device description fields; Lombok generates getters for all fields, toString and
 * field-based equals/hashCode, and the deviceType, uuid and sn setters return this for chaining.
 */
package unnamed;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@ToString
@EqualsAndHashCode
public class Device {
    @Setter @Accessors(chain=true)
    public String deviceType;
    @Setter @Accessors(chain=true)
    public String uuid;
    /**
     * No setter is generated here; assign the public field directly.
     */
    public String mac;
    @Setter @Accessors(chain=true)
    public String sn;
    @Setter
    public String unionId;
    @Setter
    public String dm;
    @Setter
    public String os;
    @Setter
    public String sc;
    @Setter
    public String deviceBrand="";
    @Setter
    public String deviceModel="";
    public String platform="android";
}
