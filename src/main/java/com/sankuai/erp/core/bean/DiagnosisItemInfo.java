/*
 * Lists the printer connection kinds that can be diagnosed, each with an id, a display type and a
 * count of checks. getDiagnosisItem maps each kind to the names of its check items.
 */
package com.sankuai.erp.core.bean;

/**
 * <p>
 * 故障检测项
 *
 */

public enum DiagnosisItemInfo {

    NETWORK_DIAGNOSIS("NETWORK_PRINTER", 3, "网口"),


    USB_DIAGNOSIS("USB_PRINTER", 3, "USB"),


    SERIAL_DIAGNOSIS("SERIAL_PRINTER", 1, "串口"),

    LOCAL_DIAGNOSIS("LOCAL_PRINTER", 2, "内置"),

    PRINT_APP_DIAGNOSIS("PRINTER_APP_SERVICE", 1, "打印APP");

    /**
     * Each array's length equals the diagnosisCount of its constant: 3 for network and USB, 2 for
     * local, and 1 for serial and the print app.
     */
    public static final String[] NETWORK_ITEM = {"ip", "gateway", "port"};
    public static final String[] USB_ITEM = {"usb_device", "usb_permission", "usb_device_exist"};
    public static final String[] LOCAL_ITEM = {"has_printer", "bind_service"};
    public static final String[] SERIAL_ITEM = {"open_serial_file"};
    public static final String[] PRINT_APP_ITEM = {"driver_status"};

    /**
     * ID标识
     */
    public String id;

    /**
     * 类型 网口，串口等
     */
    public String type;

    /**
     * 检测项数目
     */
    public int diagnosisCount;



    /**
     * Arguments come in the order id, count, type, which differs from the order of the fields.
     */
    DiagnosisItemInfo(String id, int diagnosisCount, String type) {
        this.id = id;
        this.type = type;
        this.diagnosisCount = diagnosisCount;
    }


    public static String[] getDiagnosisItem(DiagnosisItemInfo itemInfo) {

        // A null itemInfo throws NullPointerException at the switch; the default branch is reached
        // only by a constant that has no case of its own.
        switch (itemInfo) {
            case NETWORK_DIAGNOSIS:
                //0:ip 1:网关 2:打印端口
                return NETWORK_ITEM;

            case USB_DIAGNOSIS:
                //0:usb设备 1:usb权限 2:设备存在

                return USB_ITEM;

            case SERIAL_DIAGNOSIS:
                //0:串口文件打开状态

                return SERIAL_ITEM;


            case LOCAL_DIAGNOSIS:
                //0:是否有内置打印机 1:内置打印服务绑定状态

                return LOCAL_ITEM;

            case PRINT_APP_DIAGNOSIS:

                // The returned arrays are the shared static ones, so a caller that writes into one
                // changes it for all later callers.
                return PRINT_APP_ITEM;

            default:
                throw new IllegalArgumentException("argument error");
        }
    }

    public int getDiagnosisCount() {
        return diagnosisCount;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

}
