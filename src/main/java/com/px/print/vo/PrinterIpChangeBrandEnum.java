/*
 * Pairs a printer model's display name with the byte command it accepts for changing its IP.
 */
package com.px.print.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Deprecated
public enum PrinterIpChangeBrandEnum
{

    SPRT_BRAND("思普瑞特-POS88VE或MTDP-POS88VE", new byte[]
    { 0x1F, 0x1B, 0x1F, (byte) 0x91, 0x0, 0x49, 0x50 });

    /**
     * The display name can be changed at runtime and is what toString() returns.
     */
    @Setter
    public String brandName;

    public byte   command[];

    PrinterIpChangeBrandEnum(String brandName, byte command[])
    {
        this.brandName = brandName;
        this.command = command;
    }

    @Override
    public String toString()
    {
        return brandName;
    }

}
