/*
 * Pairs a log tag with a print session and reads the calling device's id and type from the
 * session's DevUser settings. The instance getters delegate to static versions that take the tag
 * and session explicitly. Both lookups fail the same way: they log with a fresh RuntimeException
 * so the stack is recorded, then throw a BizException with a device error code. A caller therefore
 * gets back either a non-empty id or a positive type, or an exception.
 */
package com.px.print.common.device;

import com.px.ErrorCode;
import com.px.print.common.exception.BizException;
import com.px.print.common.log.PrintLog;
import com.sankuai.sjst.print.receipt.util.StringUtil;

import unnamed.DevUser;
import unnamed.PrintContext2;

public class DeviceContext {

    /**
     * The tag is used only as the log tag when a lookup fails.
     */
    public String tag;
    public PrintContext2 session;

    public DeviceContext(String tag, PrintContext2 session) {
        this.tag = tag;
        this.session = session;
    }

    /**
     * 获取当前请求打印机的DeviceId，必须保证双业务参数deviceId存在
     */
    public String getDeviceId() {
        return getDeviceId(tag, session);
    }

    /**
     * 获取当前请求打印机的DeviceType，必须保证双业务参数deviceType存在
     */
    public int getDeviceType() {
        return getDeviceType(tag, session);
    }

    /**
     * 获取当前请求打印机的DeviceId，必须保证双业务参数deviceId存在
     */
    public static String getDeviceId(String tag, PrintContext2 session) {
        DevUser device = session.getSettings();

        if (device == null) {
            // The RuntimeException is only handed to the logger to capture the call stack; the
            // BizException below is what is thrown.
            PrintLog.log(tag, "deviceId, devUser is null", new RuntimeException());
            throw new BizException(ErrorCode.PRINT_DEVICE_ID_EMPTY);
        }

        if (StringUtil.isEmpty(device.getDevId())) {
            PrintLog.log(tag, "deviceId is empty, devUser={}", device, new RuntimeException());
            throw new BizException(ErrorCode.PRINT_DEVICE_ID_EMPTY);
        }

        return device.getDevId();
    }

    /**
     * 获取当前请求打印机的DeviceType，必须保证双业务参数deviceType存在
     */
    public static int getDeviceType(String tag, PrintContext2 session) {
        DevUser device = session.getSettings();

        if (device == null) {
            PrintLog.log(tag, "deviceType, devUser is null", new RuntimeException());
            throw new BizException(ErrorCode.PRINT_DEVICE_TYPE_EMPTY);
        }

        // A zero or negative type is treated like missing settings and raises the same
        // PRINT_DEVICE_TYPE_EMPTY error.
        if (device.getType() <= 0) {
            PrintLog.log(tag, "deviceType value error deviceType={}", device.getType(), new RuntimeException());
            throw new BizException(ErrorCode.PRINT_DEVICE_TYPE_EMPTY);
        }

        return device.getType();
    }
}
