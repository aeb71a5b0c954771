/*
 * Describes one print job as a list row. Only getters and setters are generated, so equality stays
 * by identity.
 */
package com.px.print.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PrintJobItemData {

    public long printerId;
    public String printerName;

    public int index;

    public long createTime;
    public String tableName;
    public String ticketType;
    public String billId;
    public String jobId;           //打印任务ID
    public String hitchReason;     //打印机故障原因
}
