/*
 * Holds an area's id, display name and numeric uuid; the static create factory only forwards its
 * arguments to the constructor.
 */
package com.px.print.vo;

import lombok.Data;

@Data
public class AreaVO {
    public String areaId;
    public String areaName;
    public long uuid;

    public AreaVO(String areaId, String areaName, long uuid) {
        this.areaId = areaId;
        this.areaName = areaName;
        this.uuid = uuid;
    }

    public static AreaVO create(String areaId, String areaName, long uuid) {
        return new AreaVO(areaId, areaName, uuid);
    }
}
