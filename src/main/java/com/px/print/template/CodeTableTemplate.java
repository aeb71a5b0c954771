/*
 * Carries a table's QR code string and Table object for a table barcode print; equality covers
 * only these two fields.
 */
package com.px.print.template;

import com.px.print.template.bo.Table;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 桌台条码模板
 */

@Data
@EqualsAndHashCode(callSuper = false)
public class CodeTableTemplate extends Template {

    public String qrcode;

    public Table table;

    @Override
    public boolean canEqual(Object o) {
        return o instanceof CodeTableTemplate;
    }
}
