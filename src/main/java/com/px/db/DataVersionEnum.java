/*
 * Marks data versions with integer values that are exposed both through the public field and
 * through getDataVersion.
 */
package com.px.db;

/**
 * Data version markers.
 */
@Deprecated
public enum DataVersionEnum {

    VERSION_23700(23700),
    /**
     * Unlike the other constants, its value 101 is not the digits of its name, so ordering by
     * value puts it before all the others.
     */
    VERSION_TRANSFORM_23515_23600(101),
    VERSION_23701(23701),

    VERSION_23800(23800),

    VERSION_23900(23900),

    VERSION_23901(23901),

    VERSION_23905(23905),

    VERSION_24000(24000),

    VERSION_24100(24100),

    VERSION_24200(24200),
    VERSION_24201(24201),

    VERSION_24300(24300),
    ;


    public int dataVersion;

    DataVersionEnum(int dataVersion){
        this.dataVersion = dataVersion;
    }



    public int getDataVersion() {
        return dataVersion;
    }

}
