/*
 * Holds one printer's settings: connection (IP, port, comm mode), hardware options, assigned
 * areas, receipt tickets and how dishes and receipts are merged when printing. newData() fills the
 * defaults for a new cashier printer. comm, ip and puid drive getPuidDisplay(), while preComm is
 * compared against comm to detect a connection change. allAreas supplies the full area list that
 * parseAreaVOs() filters into areaVOs, and getFormatTickets() combines the saved tickets with the
 * default receipt list for the printer type. equals, hashCode and toString cover every field,
 * comparing arrays by content.
 */
package com.px.print.vo;

import com.px.print.common.constant.PrinterEnum;
import com.px.print.common.constant.ReceiptType;
import com.px.print.util.PrintConverter;
import com.px.print.util.PrintHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Data;
import unnamed.ArrayUtils3;
import unnamed.FoodType;

/**
 * Lombok supplies the accessors not written out below; the explicit equals, hashCode, toString and
 * setters written here take their place.
 */
@Data
public class PrinterConfigData
{

    public String          printerName;

    public int             printerType;

    public String          ip;

    public int             port;
    /**
     * 连接方式
     */
    public boolean         net;

    public String          deviceIdSdk;

    public String          deviceIdUse[];

    public boolean         openBox;

    public String          printWidth;

    public int             beepLevel;

    public int             beepCount;

    /**
     * Areas assigned to this printer, a subset of allAreas picked by name in parseAreaVOs().
     */
    public AreaVO          areaVOs[] = null;

    /**
     * Full area list used to look up names; parseAreaVOs() needs it set first.
     */
    public AreaVO          allAreas[];

    /**
     * Saved receipt settings; getFormatTickets() updates matching entries in place and returns
     * them.
     */
    public PrinterTicketInfo tickets[];

    public FoodType        printCategory[];

    public long            id;

    public PrinterVO       print;

    /**
     * Starts at -1 until a count is set.
     */
    public int             tempFoodNum       = -1;

    public String          brand;

    public String          model;

    public String          puid;

    public int             comm;

    /**
     * Starts at -1, so isChangeComm() is true until preComm is set equal to comm.
     */
    public int             preComm           = -1;

    /**
     * Starts at -1 until a status is set.
     */
    public int             status            = -1;

    public int             foodMergeType;

    /**
     * Defaults to merged receipts; isFullSplit() stays false until it is set to SPLIT_CATEGORY.
     */
    public int             receiptMergeType = PrinterEnum.ReceiptMerge.MERGE.getValue();

    public String          commType;

    public boolean         nsdPrinter;
    /**
     * 防漏打
     */
    public boolean         leakProof;
    /**
     * 是否windows索引位图
     */
    public boolean         winDriverBmp;

    /**
     * Compares the saved comm mode with the current one; with preComm still -1 any real comm value
     * counts as a change.
     */
    public boolean isChangeComm()
    {
        return preComm != comm;
    }

    /**
     * Builds a cashier printer on port 9100 with the non-network comm mode, and derives commType
     * from that comm value, so the two stay consistent.
     */
    public static PrinterConfigData newData()
    {
        PrinterConfigData data = new PrinterConfigData();
        data.setPrinterName(PrintHelper.parseDefaultPrinterName(PrinterEnum.Type.CASHIER));
        data.setPrinterType(0);
        data.setPort(9100);
        data.setComm(PrinterEnum.Comm.NON_NET.getValue());
        data.setCommType(PrintHelper.getCommTypeStr(data.getComm()));
        return data;
    }

    /**
     * The three food-merge checks read foodMergeType, and at most one of them is true for a given
     * value.
     */
    public boolean isNormal()
    {
        return foodMergeType == PrinterEnum.FoodMerge.NOMAL.getValue();
    }

    public boolean isSplit()
    {
        return foodMergeType == PrinterEnum.FoodMerge.SPLIT.getValue();
    }

    /**
     * Unlike the checks around it, this reads receiptMergeType, not foodMergeType.
     */
    public boolean isFullSplit()
    {
        return receiptMergeType == PrinterEnum.ReceiptMerge.SPLIT_CATEGORY.getValue();
    }

    public boolean isMerge()
    {
        return foodMergeType == PrinterEnum.FoodMerge.MERGE.getValue();
    }

    public void setAreaVOs(AreaVO areaVOs[])
    {
        this.areaVOs = areaVOs;
    }

    /**
     * Returns the names of the assigned areas, or an empty array when there are none.
     */
    public String[] getAreaNames()
    {
        int len = ArrayUtils3.sizeOfObjects(areaVOs);
        if (len == 0)
        {
            return new String[0];
        }
        String names[] = new String[len];
        int nameLen = 0;
        // Null areas are skipped and the names packed to the front; the array is not trimmed, so
        // e.g. three slots holding [A, null, B] give ["A", "B", null].
        for (int i = 0; i < len; i++)
        {
            if (areaVOs[i] != null)
            {
                names[nameLen] = areaVOs[i].getAreaName();
                nameLen++;
            }
        }
        return names;
    }

    /**
     * Turns selected names back into area objects using allAreas and replaces areaVOs with the
     * result.
     */
    public void parseAreaVOs(String names[])
    {
        AreaVO vos[] = PrintConverter.parseAreaVOs(names, allAreas);
        setAreaVOs(vos);
    }

    public boolean isNet()
    {
        return net;
    }

    public void setNet(boolean net)
    {
        this.net = net;
    }

    /**
     * Maps the numeric printerType to its enum; getFormatTickets() and fillDefaultPrinterName()
     * both depend on it.
     */
    public PrinterEnum.Type getPrinterTypeEnum()
    {
        return PrintHelper.mapPrinterTypeEnum(printerType);
    }

    /**
     * Table turn, table merge and dish turn are the only receipt types left unchecked by default.
     */
    private boolean isDefChecked(ReceiptType type)
    {
        return !(type == ReceiptType.ORDER_TABLE_TURN || type == ReceiptType.ORDER_TABLE_MERGE || type == ReceiptType.ORDER_FOOD_TURN);
    }

    /**
     * Builds the ticket list shown for this printer: one entry per default receipt type of its
     * printer type, in that order. Saved tickets whose type is not in that list are left out of
     * the result.
     */
    public List<PrinterTicketInfo> getFormatTickets(boolean update)
    {
        List<ReceiptType> types = PrintHelper.getDefaultReceiptTypeList(getPrinterTypeEnum());
        List<PrinterTicketInfo> printerTickets = new ArrayList<>(types.size());
        PrinterTicketInfo ticket;
        int len = ArrayUtils3.sizeOfObjects(tickets);
        for (ReceiptType type : types)
        {
            ticket = PrinterTicketInfo.create(type);
            // On a fresh setup (update false) every type except the three excluded ones starts
            // checked; on update only saved tickets come back checked.
            if (!update && isDefChecked(type))
            {
                ticket.setChecked(true);
            }
            if (len != 0)
            {
                // A saved ticket with the same type value replaces the fresh one, gets its printer
                // type and type refreshed from the receipt type, and is marked checked; the saved
                // object itself is changed.
                for (int i = 0; i < len; i++)
                {
                    PrinterTicketInfo temp = tickets[i];
                    if (ticket.getType() == temp.getType())
                    {
                        temp.setPrinterType(type.getType().getValue());
                        temp.setType(type.getValue());
                        temp.setNum(temp.getNum());
                        temp.setChecked(true);
                        ticket = temp;
                        break;
                    }
                }
            }
            // Deposit receipts get two copies on a fresh setup, or on update when no saved deposit
            // ticket was found; e.g. update=true with a saved deposit ticket keeps its own count,
            // while update=false always resets it to 2.
            if (type == ReceiptType.DEPOSIT && (!update || !ticket.isChecked()))
            {
                ticket.setNum(2);
            }
            printerTickets.add(ticket);
        }
        return printerTickets;
    }

    /**
     * Returns the label for the identical-dish print option: type 0 covers checkout, pre-checkout
     * and guest receipts, type 1 covers whole-order tickets, and any other type gets null.
     */
    public String getFormatPrintJobTypeStr()
    {
        String text;
        if (printerType == 0)
        {
            text = "结账单、预结单、客单相同菜品打印方式：";
        }
        else if (printerType == 1)
        {
            text = "点菜整单相同菜品打印方式：";
        }
        else
        {
            text = null;
        }
        return text;
    }

    /**
     * Overwrites any existing name with the printer type's default name.
     */
    public void fillDefaultPrinterName()
    {
        printerName = getPrinterTypeEnum().getName();
    }

    /**
     * Network and NSD printers are identified by IP address; every other comm mode shows the puid.
     */
    public String getPuidDisplay()
    {
        if (comm == PrinterEnum.Comm.NET.getValue() || comm == PrinterEnum.Comm.NSD.getValue())
        {
            return ip;
        }
        return puid;
    }

    /**
     * Compares every field; arrays match by element content via deepEquals, so two null arrays are
     * equal.
     */
    @Override
    public boolean equals(final Object o)
    {
        if (o == this) return true;
        if (!(o instanceof PrinterConfigData)) return false;
        final PrinterConfigData other = (PrinterConfigData) o;
        // canEqual lets a subclass refuse equality, which keeps equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$printerName = this.getPrinterName();
        final Object other$printerName = other.getPrinterName();
        if (this$printerName == null ? other$printerName != null : !this$printerName.equals(other$printerName)) return false;
        if (this.getPrinterType() != other.getPrinterType()) return false;
        final Object this$ip = this.getIp();
        final Object other$ip = other.getIp();
        if (this$ip == null ? other$ip != null : !this$ip.equals(other$ip)) return false;
        if (this.getPort() != other.getPort()) return false;
        if (this.isNet() != other.isNet()) return false;
        final Object this$deviceIdSdk = this.getDeviceIdSdk();
        final Object other$deviceIdSdk = other.getDeviceIdSdk();
        if (this$deviceIdSdk == null ? other$deviceIdSdk != null : !this$deviceIdSdk.equals(other$deviceIdSdk)) return false;
        if (!java.util.Arrays.deepEquals(this.getDeviceIdUse(), other.getDeviceIdUse())) return false;
        if (this.isOpenBox() != other.isOpenBox()) return false;
        final Object this$printWidth = this.getPrintWidth();
        final Object other$printWidth = other.getPrintWidth();
        if (this$printWidth == null ? other$printWidth != null : !this$printWidth.equals(other$printWidth)) return false;
        if (this.getBeepLevel() != other.getBeepLevel()) return false;
        if (this.getBeepCount() != other.getBeepCount()) return false;
        if (!java.util.Arrays.deepEquals(this.getAreaVOs(), other.getAreaVOs())) return false;
        if (!java.util.Arrays.deepEquals(this.getAllAreas(), other.getAllAreas())) return false;
        if (!java.util.Arrays.deepEquals(this.getTickets(), other.getTickets())) return false;
        if (!java.util.Arrays.deepEquals(this.getPrintCategory(), other.getPrintCategory())) return false;
        if (this.getId() != other.getId()) return false;
        final Object this$print = this.getPrint();
        final Object other$print = other.getPrint();
        if (this$print == null ? other$print != null : !this$print.equals(other$print)) return false;
        if (this.getTempFoodNum() != other.getTempFoodNum()) return false;
        final Object this$brand = this.getBrand();
        final Object other$brand = other.getBrand();
        if (this$brand == null ? other$brand != null : !this$brand.equals(other$brand)) return false;
        final Object this$model = this.getModel();
        final Object other$model = other.getModel();
        if (this$model == null ? other$model != null : !this$model.equals(other$model)) return false;
        final Object this$puid = this.getPuid();
        final Object other$puid = other.getPuid();
        if (this$puid == null ? other$puid != null : !this$puid.equals(other$puid)) return false;
        if (this.getComm() != other.getComm()) return false;
        if (this.getPreComm() != other.getPreComm()) return false;
        if (this.getStatus() != other.getStatus()) return false;
        if (this.getFoodMergeType() != other.getFoodMergeType()) return false;
        if (this.getReceiptMergeType() != other.getReceiptMergeType()) return false;
        final Object this$commType = this.getCommType();
        final Object other$commType = other.getCommType();
        if (this$commType == null ? other$commType != null : !this$commType.equals(other$commType)) return false;
        if (this.isNsdPrinter() != other.isNsdPrinter()) return false;
        if (this.isLeakProof() != other.isLeakProof()) return false;
        if (this.isWinDriverBmp() != other.isWinDriverBmp()) return false;
        return true;
    }

    public boolean canEqual(final Object other)
    {
        return other instanceof PrinterConfigData;
    }

    /**
     * Hashes the same fields in the same order as equals: multiplier 59, null objects add 43,
     * booleans add 79 for true and 97 for false, and the long id folds its high half into the low
     * half.
     */
    @Override
    public int hashCode()
    {
        final int PRIME = 59;
        int result = 1;
        final Object $printerName = this.getPrinterName();
        result = result * PRIME + ($printerName == null ? 43 : $printerName.hashCode());
        result = result * PRIME + this.getPrinterType();
        final Object $ip = this.getIp();
        result = result * PRIME + ($ip == null ? 43 : $ip.hashCode());
        result = result * PRIME + this.getPort();
        result = result * PRIME + (this.isNet() ? 79 : 97);
        final Object $deviceIdSdk = this.getDeviceIdSdk();
        result = result * PRIME + ($deviceIdSdk == null ? 43 : $deviceIdSdk.hashCode());
        result = result * PRIME + java.util.Arrays.deepHashCode(this.getDeviceIdUse());
        result = result * PRIME + (this.isOpenBox() ? 79 : 97);
        final Object $printWidth = this.getPrintWidth();
        result = result * PRIME + ($printWidth == null ? 43 : $printWidth.hashCode());
        result = result * PRIME + this.getBeepLevel();
        result = result * PRIME + this.getBeepCount();
        result = result * PRIME + java.util.Arrays.deepHashCode(this.getAreaVOs());
        result = result * PRIME + java.util.Arrays.deepHashCode(this.getAllAreas());
        result = result * PRIME + java.util.Arrays.deepHashCode(this.getTickets());
        result = result * PRIME + java.util.Arrays.deepHashCode(this.getPrintCategory());
        final long $id = this.getId();
        result = result * PRIME + (int) ($id >>> 32 ^ $id);
        final Object $print = this.getPrint();
        result = result * PRIME + ($print == null ? 43 : $print.hashCode());
        result = result * PRIME + this.getTempFoodNum();
        final Object $brand = this.getBrand();
        result = result * PRIME + ($brand == null ? 43 : $brand.hashCode());
        final Object $model = this.getModel();
        result = result * PRIME + ($model == null ? 43 : $model.hashCode());
        final Object $puid = this.getPuid();
        result = result * PRIME + ($puid == null ? 43 : $puid.hashCode());
        result = result * PRIME + this.getComm();
        result = result * PRIME + this.getPreComm();
        result = result * PRIME + this.getStatus();
        result = result * PRIME + this.getFoodMergeType();
        result = result * PRIME + this.getReceiptMergeType();
        final Object $commType = this.getCommType();
        result = result * PRIME + ($commType == null ? 43 : $commType.hashCode());
        result = result * PRIME + (this.isNsdPrinter() ? 79 : 97);
        result = result * PRIME + (this.isLeakProof() ? 79 : 97);
        result = result * PRIME + (this.isWinDriverBmp() ? 79 : 97);
        return result;
    }

    /**
     * Lists every field, expanding arrays by content.
     */
    @Override
    public String toString()
    {
        return "PrinterConfigData(printerName=" + this.getPrinterName() + ", printerType=" + this.getPrinterType() + ", ip=" + this.getIp() + ", port=" + this.getPort() + ", net=" + this.isNet() + ", deviceIdSdk=" + this.getDeviceIdSdk() + ", deviceIdUse=" + java.util.Arrays.deepToString(this.getDeviceIdUse()) + ", openBox=" + this.isOpenBox()
                + ", printWidth=" + this.getPrintWidth() + ", beepLevel=" + this.getBeepLevel() + ", beepCount=" + this.getBeepCount() + ", areaVOs=" + java.util.Arrays.deepToString(this.getAreaVOs()) + ", allAreas=" + java.util.Arrays.deepToString(this.getAllAreas()) + ", tickets=" + java.util.Arrays.deepToString(this.getTickets())
                + ", printCategory=" + java.util.Arrays.deepToString(this.getPrintCategory()) + ", id=" + this.getId() + ", print=" + this.getPrint() + ", tempFoodNum=" + this.getTempFoodNum() + ", brand=" + this.getBrand() + ", model=" + this.getModel() + ", puid=" + this.getPuid() + ", comm=" + this.getComm() + ", preComm=" + this.getPreComm() + ", status="
                + this.getStatus() + ", foodMergeType=" + this.getFoodMergeType() + ", receiptMergeType=" + this.getReceiptMergeType() + ", commType=" + this.getCommType() + ", nsdPrinter=" + this.isNsdPrinter() + ", leakProof=" + this.isLeakProof() + ", winDriverBmp=" + this.isWinDriverBmp() + ")";
    }
}
