/*
 * Adapts a PrinterTO for display. Most getters read straight through to the wrapped transfer
 * object, while a few turn its codes into text through PrintHelper, PrintConverter and
 * FormatUtils. The IP and port pair is worked out once, at construction, from the communication
 * type. relatedPosInfos and ownerPos are plain fields that callers fill in apart from the wrapped
 * object. The enable, status and related-POS setters write into the shared PrinterTO, so any other
 * holder of that object sees the change.
 */
package com.px.print.vo;

import com.px.print.api.to.PrintReceiptTO;
import com.px.print.api.to.PrinterTO;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.util.FormatUtils;
import com.px.print.util.PrintConverter;
import com.px.print.util.PrintHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Data;
import unnamed.ArrayUtils3;
import unnamed.NumericUtils;
import unnamed.TextUtils2;

/**
 * 打印机VO
 */
@Data
public class PrinterVO {

    /**
     * 打印机数据
     */
    public PrinterTO printerTO;

    public boolean selected;

    public int index;

    /**
     * IP text in slot 0 and port text in slot 1. Both constructors create this two-element array,
     * and both slots stay empty strings for printers that are neither NET nor NSD connected.
     */
    public String[] ipPort;

    public AreaVO[] areaVOs;
    /**
     * Source for getRelatedPosStr. It is kept apart from the ids in printerTO.deviceIdUse, which
     * getRelatedPosIds and setRelatedPos use.
     */
    public PosInfoVO[] relatedPosInfos;

    /**
     * 该打印机所属Pos机
     */
    public String ownerPos;

    /**
     * printerTO must be assigned before isNetComm runs, since that check reads its comm field, so
     * a null argument fails there. For a network printer the IP slot gets puidDisplay and the port
     * is fixed at 9100. A later setPrinterTO does not redo this.
     */
    public PrinterVO(final PrinterTO printerTO) {

        this.ipPort = new String[]{"",""};
        this.printerTO = printerTO;

        // 处理网络类型的打印机 相关字段
        if (isNetComm()) {
            // 此处看上去是生成ip 来展示，实质上是 puidDisplay 字段
            this.ipPort[0] = printerTO.getPuidDisplay();
            this.ipPort[1] = "9100";
        }
    }

    public PrinterVO() {
        this.printerTO = new PrinterTO();
        this.ipPort = new String[]{"",""};
    }

    public String getModel() {
        return printerTO.getModel();
    }

    public String getBrand() {
        return printerTO.getBrand();
    }

    /**
     * 获取打印机Id
     *
     * @return 打印机id
     */
    public long getPrinterId() {
        return printerTO.getId();
    }

    /**
     * 获取打印机名称
     */
    public String getName() {
        return printerTO.getName();
    }

    public int getPrinterType() {
        return printerTO.getType();
    }

    /**
     * 返回传入的打印机是否是Win驱动BMP打印
     * @return 返回真，则说明该打印机是win BMP的方式
     */
    public boolean isWinDriverBmp() {
        return printerTO.isDriverDraw();
    }

    /**
     * True when PrintHelper maps the raw type to logic type 0; isLabelPrinter tests for 2 in the
     * same way.
     */
    public boolean isFrontPrint() {
        return parseLogicPrinterType() == 0;
    }

    public boolean isLabelPrinter() {
        return parseLogicPrinterType() == 2;
    }

    /**
     * 获取打印机string 类型的puid
     */
    public String getPuid() {
        return printerTO.getPuid();
    }

    /**
     * 获取该打印机所属的pos 机编号
     */
    public String getOwnerPos() {
        // Falls back to the label "创建该打印机的Pos" (the POS that created this printer) when ownerPos
        // is null or empty.
        return TextUtils2.isNullOrEmpty(this.ownerPos) ? "创建该打印机的Pos" : this.ownerPos;
    }

    /**
     * 获取打印机Id等信息
     *
     * @return 打印机信息
     */
    public PrinterTO getPrinterTO() {
        return printerTO;
    }

    public void setPrinterTO(final PrinterTO printerTO) {
        this.printerTO = printerTO;
    }

    public String[] getRelatedPosIds() {
        return printerTO.getDeviceIdUse();
    }

    public String getRelatedPosStr() {
        int size = ArrayUtils3.sizeOfObjects(this.relatedPosInfos);
        // With a related POS count of zero the text is "服务器" (server); otherwise FormatUtils
        // builds it from relatedPosInfos.
        return size == 0 ? "服务器" : FormatUtils.formatRelatedPosStr(this.relatedPosInfos);
    }

    public PosInfoVO[] getRelatedPosInfos() {
        return relatedPosInfos;
    }

    public String getStatusStr() {
        return PrintHelper.parseDriveStatus(printerTO.getStatus());
    }

    public String[] getAreaIds() {
        return printerTO.getAreaIds();
    }

    public String getAreaStr() {
        return FormatUtils.formatAreaStr(printerTO.getAreaIds());
    }

    public String getCommTypeStr() {
        return PrintHelper.getCommTypeStr(printerTO.getComm());
    }

    public String getPrinterTypeStr() {
        PrinterEnum.Type type = PrinterEnum.Type.valueOf(printerTO.getType());
        // A type code that valueOf cannot match gives null, and so an empty string.
        return type == null ? "" : type.getName();
    }

    /**
     * NET and NSD both count as network here, and this same check decides whether the constructor
     * fills in the IP and port.
     */
    public boolean isNetComm() {
        return printerTO.getComm() == PrinterEnum.Comm.NET.getValue()
                || printerTO.getComm() == PrinterEnum.Comm.NSD.getValue();
    }

    public String getWidthStr() {
        return PrintConverter.toPrintWidthStr(printerTO.getWidth());
    }

    public String getDeviceIdSdk() {
        return printerTO.getDeviceIdSdk();
    }

    public List<PrinterInfoData> getPrintReceipts() {
        PrintReceiptTO[] receiptTOS = printerTO.getReceipts();
        int length = ArrayUtils3.sizeOfObjects(receiptTOS);
        // An absent or empty receipt array yields the immutable shared empty list, so callers must
        // not add to it.
        if (length == 0) {
            return Collections.emptyList();
        }

        List<PrinterInfoData> result = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            // Null entries are skipped, so the list can be shorter than the array: three receipts
            // with one null give two items.
            if (receiptTOS[i] != null) {
                result.add(PrintConverter.toPrintInfoData(receiptTOS[i]));
            }
        }
        return result;
    }

    public String getIp() {
        return ipPort[0];
    }

    public int getDataPort() {
        // Parses the port text in ipPort[1], so "9100" gives 9100. For non-network printers it
        // parses the empty string set at construction.
        return NumericUtils.parseLeadingInt(ipPort[1]);
    }

    public boolean isLeakProof() {
        return printerTO.isMissCode();
    }

    public boolean isOpenBox() {
        return printerTO.isMoneyBox();
    }

    public int getStatus() {
        return printerTO.getStatus();
    }

    private int parseLogicPrinterType() {
        return PrintHelper.mapLogicPrinterType(this.getPrinterType());
    }

    public boolean isEnable() {
        return printerTO.isEnable();
    }

    public void setEnable(boolean enable) {
        printerTO.setEnable(enable);
    }

    public void setStatus(int status) {
        printerTO.setStatus(status);
    }

    public boolean isOwnerPrinter(String currentPuid) {
        // Null-safe comparison of the printer's owning device id with the given puid.
        return TextUtils2.equalsNullSafe(printerTO.getDeviceIdOwn(), currentPuid);
    }

    public void setRelatedPos(String[] devicdIdUse) {
        // Replaces only deviceIdUse on the wrapped PrinterTO. relatedPosInfos, and therefore
        // getRelatedPosStr, is not touched.
        printerTO.setDeviceIdUse(devicdIdUse);
    }
}
