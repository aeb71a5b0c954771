/*
 * Carries one print request's device, print type and id into the print manager. Lombok adds
 * accessors, equals, hashCode, toString and a constructor over all seven fields, beside the two
 * hand-written partial constructors.
 */
package com.px.print.common.constant;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 打印上下文
 */
@Data
@AllArgsConstructor
public class PrintContext {

    public int deviceType;

    public String deviceId;

    public PrintType printType;

    public String printId;

    public boolean takeoutAuto;

    /**
     * 是否扫码自动
     */
    public boolean scanCodeAuto;

    public long agencyId;

    /**
     * A UUID string has 36 characters, four of them hyphens, so the result is 32 hex characters.
     */
    public static String genPrintId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public PrintContext(int deviceType, String deviceId, PrintType printType, String printId) {
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.printType = printType;
        this.printId = printId;
    }

    /**
     * agencyId is set only by the Lombok all-arguments constructor. Both hand-written constructors
     * leave it at 0, and the four-argument one also leaves both flags false.
     */
    public PrintContext(int deviceType, String deviceId, PrintType printType, String printId, boolean takeoutAuto,
            boolean scanCodeAuto) {
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.printType = printType;
        this.printId = printId;
        this.takeoutAuto = takeoutAuto;
        this.scanCodeAuto = scanCodeAuto;
    }

}
