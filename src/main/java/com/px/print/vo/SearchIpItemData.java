/*
 * Holds one printer found by an IP search, with the port defaulting to 9100. Equality and hashing
 * treat two results as the same when ip, port and type match.
 */
package com.px.print.vo;

import com.sankuai.erp.core.bean.DriverModel;

import java.util.Objects;

import lombok.Data;

/**
 * 搜索的Ip对象
 */
@Data
public class SearchIpItemData {
    public String ip;
    public int port =  9100;
    public String desc;
    public String brand;
    public DriverModel driverModel;
    public int type; // 打印方式
    public String puid; // 网络打印机puid

    public boolean isNsd;

    /**
     * desc, brand, driverModel, puid and isNsd are ignored, so results that differ only in those
     * fields collapse to one entry in a set. hashCode uses the same three fields to stay
     * consistent with this.
     */
    @Override
    public boolean equals(final Object obj) {


        if (this == obj) {
            return true;
        }
        if (obj == null || SearchIpItemData.class != obj.getClass()) {
            return false;
        }
        final SearchIpItemData searchIpItemData = (SearchIpItemData) obj;
        return (this.port != searchIpItemData.port || this.type != searchIpItemData.type) ? false : Objects.equals(this.ip, searchIpItemData.ip);
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.ip, this.port, this.type});
    }
}
