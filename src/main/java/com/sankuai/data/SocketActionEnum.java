/*
 * Maps the integer action codes of socket messages to named actions, each with a Chinese
 * description. fromAction scans the constants in declaration order and returns the first whose
 * code matches. An unknown code yields HEART_BEAT rather than an error.
 */
package com.sankuai.data;

public enum SocketActionEnum {
    HEART_BEAT(0,"心跳"),
    //1  添加/修改打印机配置
    CREATE_PRINTER(1,"创建打印机"),
    //2  添加/修改商米打印机配置
    CREATE_SUNMI_PRINTER(2,"创建商米打印机"),
    //3  删除打印机配置
    DELETE_PRINTER(3,"删除打印机"),

    //4  获取USB设备列表
    GET_USB_DEVICES(4,"获取USB设备列表"),

    //5  添加打印任务
    ADD_PRINT_JOB(5, "添加打印任务"),
    //6  开钱箱
    OPEN_DRAWER(6, "开钱箱"),
    //7  设置防漏码
    SET_PRINT_CODE(7, "设置防漏码"),

    //9  打印机状态变更
    PRINTER_STATUS_CHANGE(9, "打印机状态变更"),
    //10 打印任务状态变更
    PRINTJOB_STATUS_CHANGE(10, "打印任务状态变更"),
    //11  查询打印机状态
    QUERY_PRINTER_STATUS(11, "打印机状态查询"),
    //12  查询打印任务状态
    QUERY_PRINTJOB_STATUS(12, "打印任务状态查询"),

    //13  更新打印机状态
    UPDATE_PRINTER_STATUS(13, "更新打印机状态"),

    //14  获取打印机驱动列表
    GET_DRIVER_DEVICES(14, "获取打印机驱动列表"),;

    public int action;
    public String message;

    SocketActionEnum(int action, String message){
        this.action = action;
        this.message = message;
    }

    public int getAction(){
        return this.action;
    }

    public static SocketActionEnum fromAction(int action){
        for(SocketActionEnum _enum : values()){
            if(action == _enum.getAction()){
                return _enum;
            }
        }
        // For example fromAction(8), or any negative code, ends here because no constant uses it.
        return HEART_BEAT;
    }
}
