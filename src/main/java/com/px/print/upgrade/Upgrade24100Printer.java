/*
 * Converts legacy print records into the new printer and money box model, and rewrites the legacy
 * print setting, for the 24100 migration. For each record only the first PrintDetail is read.
 * printer(Print[]) drives the conversion. The four-argument printer overload first derives the
 * connection, puid, printer type and device ownership. The remaining fields are copied after it,
 * because width, food merge and the kitchen-only fields branch on the type it set. printerSame
 * then reconciles missCode across printers that share a puid. Records that fail to convert are
 * logged and skipped instead of aborting the batch.
 */
package com.px.print.upgrade;

import com.px.print.common.constant.PrinterEnum;
import com.px.print.common.constant.ReceiptType;
import com.px.print.common.device.DeviceUtil;
import com.px.print.common.log.PrintLog;
import com.px.print.common.util.ArrayUtil;
import com.px.print.common.util.CollectionUtil;
import com.px.print.domain.MoneyBox;
import com.px.print.domain.Printer;
import com.px.print.domain.Setting;
import com.px.print.upgrade.model.Print;
import com.px.print.upgrade.model.PrintDetail;
import com.px.print.upgrade.model.PrinterBrandAndModel;
import com.sankuai.sjst.print.receipt.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import unnamed.Clock;

/**
 * 打印机相关升级
 */
public class Upgrade24100Printer {

    /**
     * 商米puid
     */
    public static final String PUID_SUMI = "T1-GPIOINT";

    /**
     * 联迪puid
     */
    public static final String PUID_VELLEREL = "AIDL_VELLEREL";

    /**
     * 驱动打印puid
     */
    public static final String PUID_WINDOWS_DRIVER = "WINDOWS_DRIVER:";

    /**
     * Produces money boxes for each record whose first detail has openBox set, all tied to that
     * detail's id. Records without details, or with openBox off, add nothing. A null or empty
     * input returns an immutable empty list.
     */
    public static List<MoneyBox> moneyBox(Print[] prints) {
        if (ArrayUtil.isEmpty(prints)) {
            return Collections.emptyList();
        }

        List<MoneyBox> rst = new ArrayList<>();

        for (Print aPrint : prints) {
            PrintDetail[] printDetails = aPrint.getPrints();
            if (null == printDetails || printDetails.length == 0) {
                continue;
            }
            PrintDetail printDetail = printDetails[0];
            if (!printDetail.isOpenBox()) {
                continue;
            }

            aPrint.getType();

            //新增钱箱
            String placeName = printDetail.getPlaceName();
            // A non-blank placeName pins the box to that one device. Otherwise a box is added for
            // every POS device id DeviceUtil returns, so three POS devices yield three boxes for
            // the same printer id.
            if (StringUtil.isNotBlank(placeName)) {
                MoneyBox aMoneyBox = new MoneyBox();
                aMoneyBox.setDeviceId(placeName);
                aMoneyBox.setPrinterId(printDetail.getId());

                rst.add(aMoneyBox);
                continue;
            }

            for (String deviceId : DeviceUtil.getPosDeviceIdList()) {
                MoneyBox aMoneyBox = new MoneyBox();
                aMoneyBox.setDeviceId(deviceId);
                aMoneyBox.setPrinterId(printDetail.getId());
                rst.add(aMoneyBox);
            }
        }

        return rst;
    }

    /**
     * Output order follows input order, minus the failed records. missCode is adjusted after the
     * loop because its final value depends on every printer sharing a puid.
     */
    public static List<Printer> printer(final Print[] prints) {
        if (ArrayUtil.isEmpty(prints)) {
            return Collections.emptyList();
        }

        final String masterDeviceId = DeviceUtil.getMasterDeviceId();

        List<Printer> rst = new ArrayList<>();

        // idx also offsets the creation time. With a clock reading of T, records 0, 1 and 2 get T,
        // T-1 and T-2, which keeps them distinct and in input order when the clock has not
        // advanced.
        for (int idx = 0; idx < prints.length; idx++) {
            Print print = prints[idx];
            try {
                PrintDetail[] printDetails = print.getPrints();
                // A record without details throws into the catch below, so it is logged and left
                // out instead of stopping the loop.
                if (null == printDetails || printDetails.length == 0) {
                    throw new RuntimeException("printDetail 为空");
                }
                PrintDetail printDetail = printDetails[0];

                Printer printer = new Printer();
                //puid转换
                printer(printer, print, printDetail, masterDeviceId);

                //设置ID
                printer.setId(printDetail.getId());
                //设置名称
                printer.setName(print.getName());
                //品牌型号设置
                PrinterBrandAndModel brandAndModel = print.getBrandAndModel();
                printer.setBrand(brandAndModel.getBrandNew());
                printer.setModel(brandAndModel.getModelNew());

                //是否防漏码打印
                printer.setMissCode(print.isUseLeakproofCode());
                //打印机开启状态
                printer.setEnable(print.isUsing());
                //创建时间 每个循环减1
                printer.setCreateTime(Clock.now() - idx);

                //打印宽度
                if (printer.getType() == PrinterEnum.Type.LABEL.getValue()) {
                    // Width depends on the type set by the overload. Label printers use 40x30 for
                    // 58 details and 50x40 otherwise. Other printers use 58, then 76, with 80 as
                    // the fallback.
                    printer.setWidth(printDetail.is58() ? PrinterEnum.Width.WIDTH40_30.getValue()
                            : PrinterEnum.Width.WIDTH50_40.getValue());
                } else {
                    printer.setWidth(printDetail.is58() ? PrinterEnum.Width.WIDTH58.getValue()
                            : (printDetail.is76() ? PrinterEnum.Width.WIDTH76 : PrinterEnum.Width.WIDTH80).getValue());
                }

                //打印机关联区域升级
                printerAreas(printer, print, printDetail);
                //关联票据
                printerReceipt(printer, print, printDetail);
                // Label printers get no food merge. Other printers map normal to NOMAL and split
                // to SPLIT, with MERGE as the fallback.
                if (printer.getType() != PrinterEnum.Type.LABEL.getValue()) {
                    printer.setFoodMerge(printDetail.isNormal() ? PrinterEnum.FoodMerge.NOMAL.getValue() :
                            (printDetail.isSplit() ? PrinterEnum.FoodMerge.SPLIT
                                    : PrinterEnum.FoodMerge.MERGE).getValue());
                }

                // Cashier printers skip this block. Kitchen printers also get receipt splitting
                // and a template id; kitchen and label printers both get categories and buzzer
                // settings.
                if (printer.getType() != PrinterEnum.Type.CASHIER.getValue()) {
                    if (printer.getType() == PrinterEnum.Type.KITCHEN.getValue()) {
                        //是否拆分小票
                        printer.setReceiptMerge(printDetail.isFullSplit() ?
                                PrinterEnum.ReceiptMerge.SPLIT_CATEGORY.getValue() :
                                PrinterEnum.ReceiptMerge.MERGE.getValue());

                        printer.setTempId(printDetail.getTmpId());
                    }

                    //关联分类
                    printer.setCategoryIds(printDetail.getCategoryIds());

                    //喇叭
                    printer.setBuzzLevel(printDetail.getBeep() & 0b1111);
                    // beep packs two fields: the low four bits are the level and the bits above
                    // are the count, so beep 53 gives level 5 and 3 times.
                    printer.setBuzzTimes(printDetail.getBeep() >> 4);
                }

                rst.add(printer);
            } catch (Exception ex) {
                PrintLog.upgrade("upgrade_24100_printer error, printer={}", print.toString(), ex);
            }
        }

        printerSame(rst);
        return rst;
    }

    /**
     * 打印机关联区域结构升级
     */
    public static void printerAreas(Printer printer, Print print, PrintDetail printDetail) {
        // A null areaIds leaves the printer's areas unset. Otherwise the two placeholder entries
        // are dropped and the rest kept in order, which can leave an empty array.
        String[] areaIds = printDetail.getAreaIds();
        List<String> areaIdList = new ArrayList<>();

        if (null != areaIds) {
            for (String item : areaIds) {
                //过滤未生成
                if (Objects.equals("自动生成", item) || Objects.equals("外卖自动生成", item)) {
                    continue;
                }

                areaIdList.add(item);
            }

            printer.setAreaIds(areaIdList.toArray(new String[areaIdList.size()]));
        }
    }

    /**
     * 票据关联升级
     */
    public static void printerReceipt(Printer aReceiptPrinter, Print print, PrintDetail printDetail) {
        //获取票据信息
        List<Integer> receiptIds = new ArrayList<>();
        List<Integer> receiptCounts = new ArrayList<>();

        final int[] types = printDetail.getTypes();
        final int[] counts = printDetail.getCounts();

        // types and counts are parallel arrays; when either is null or their lengths differ, empty
        // id and count arrays are stored. Pairs with a zero count, or with a type ReceiptType does
        // not recognize, are dropped.
        if (null != types && null != counts && types.length == counts.length) {
            for (int j = 0; j < types.length; j++) {
                int type = types[j];
                int count = counts[j];

                if (count == 0) {
                    continue;
                }

                if (null == ReceiptType.valueOf(type)) {
                    continue;
                }

                receiptIds.add(type);
                receiptCounts.add(count);

                // Two split types also bring a companion type with the same count. For example,
                // types [X, ORDER_ADD_SPLIT] with counts [0, 2] give ids [ORDER_ADD_SPLIT,
                // ORDER_SERVING_SPLIT] and nums [2, 2], because X is dropped for its zero count.
                if (type == ReceiptType.ORDER_ADD_SPLIT.getValue()) {
                    receiptIds.add(ReceiptType.ORDER_SERVING_SPLIT.getValue());
                    receiptCounts.add(count);
                } else if (type == ReceiptType.ORDER_REFUND_SPLIT.getValue()) {
                    receiptIds.add(ReceiptType.ORDER_REFUND_MERGE.getValue());
                    receiptCounts.add(count);
                }
            }
        }

        aReceiptPrinter.setReceiptIds(CollectionUtil.toIntArray(receiptIds));
        aReceiptPrinter.setReceiptNums(CollectionUtil.toIntArray(receiptCounts));
    }

    /**
     * 设置missCode
     *
     * @param printers 处理后的打印机列表
     */
    public static void printerSame(final List<Printer> printers) {
        if (printers.isEmpty()) {
            return;
        }
        // Printers are grouped by puid; a HashMap also accepts a null puid as its own group.
        Map<String, List<Printer>> puidPrinters = new HashMap<>();
        for (Printer printer : printers) {
            List<Printer> puidPrinterList = puidPrinters.get(printer.getPuid());
            if (null == puidPrinterList) {
                puidPrinterList = new ArrayList<>();
                puidPrinters.put(printer.getPuid(), puidPrinterList);
            }

            puidPrinterList.add(printer);
        }

        /* missCode 只有在同一puid的全部打印机均开启时才启用 */
        for (Map.Entry<String, List<Printer>> entry : puidPrinters.entrySet()) {
            List<Printer> value = entry.getValue();

            // isAll stays true only if every printer in the group has missCode, and one false
            // clears it for the whole group. For example, two printers on one puid with true and
            // false both end up false. A printer alone on its puid keeps its value.
            boolean isAll = true;
            for (Printer printer : value) {
                if (isAll && !printer.isMissCode()) {
                    isAll = false;
                }
            }

            if (!isAll) {
                for (Printer printer : value) {
                    printer.setMissCode(false);
                }
            }
        }
    }

    /**
     * 相关设置升级
     *
     * @param aSetting 打印设置原对象
     */
    public static void setting(Setting aSetting) {
        int[] settingFailReceiptTypes = aSetting.getOutPrintTypes();
        // A null type list leaves the setting unchanged.
        if (null != settingFailReceiptTypes) {
            // The HashSet drops duplicates and does not keep the input order: [12, 5, 39, 5]
            // becomes the ORDER_REFUND_MERGE value plus 5, with 39 removed.
            Set<Integer> settingSuccessReceiptTypes = new HashSet<>();
            for (int receiptType : settingFailReceiptTypes) {
                switch (receiptType) {
                    case 12:
                        settingSuccessReceiptTypes.add(ReceiptType.ORDER_REFUND_MERGE.getValue());
                        break;
                    case 39:
                        break;
                    default:
                        settingSuccessReceiptTypes.add(receiptType);
                }
            }

            aSetting.setOutPrintTypes(CollectionUtil.toIntArray(settingSuccessReceiptTypes));
        }
    }

    /**
     * printer puid升级
     */
    public static void printer(Printer printer, Print print, PrintDetail printDetail, String masterDeviceId) {
        String puid;
        String protocol = null;
        String posDeviceId = null;

        // The legacy ip field encodes both the connection kind and the address, optionally behind
        // a pos:<device>: prefix.
        puid = print.getIp();
        // 处理pos设备专用ID
        if (puid.startsWith("pos:")) {
            // The search starts after the four-character prefix, so for pos:D1:rdn:host
            // posDeviceId is D1 and puid becomes rdn:host. Without a second colon the value is
            // left as is.
            int index = puid.indexOf(':', 4);
            if (index > 0) {
                posDeviceId = puid.substring(4, index);
                puid = puid.substring(index + 1);
            }
        }
        if (puid == null) {
            throw new RuntimeException("puid为null");
        } else if (puid.matches("\\.?\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.?")) {
            //兼容ip
            // 处理ip结尾时，多了“.”的情况
            if (puid.endsWith(".")) {
                // One stray dot at either end is removed. Port 9100 is then appended to the stored
                // puid, while the display value omits the port.
                puid = puid.substring(0, puid.length() - 1);
            }
            if (puid.startsWith(".")) {
                puid = puid.substring(1, puid.length());
            }
            printer.setComm(PrinterEnum.Comm.NET.getValue());
            printer.setPuid(puid + ":9100");
            printer.setPuidDisplay(puid);
        } else if (Objects.equals("bt:aidl", puid)) {
            // 包含商米类型的
            printer.setComm(PrinterEnum.Comm.NON_NET.getValue());
            printer.setPuid(PUID_SUMI);
            printer.setPuidDisplay(PUID_SUMI);
        } else if (Objects.equals("vellerel:vellerel", puid)) {
            // 包含联迪类型的
            printer.setComm(PrinterEnum.Comm.NON_NET.getValue());
            printer.setPuid(PUID_VELLEREL);
            printer.setPuidDisplay(PUID_VELLEREL);
        } else {
            // Other values must be protocol:address. A value with no colon makes indexOf return -1
            // and substring throw, which the caller logs as a failed record.
            int index = puid.indexOf(":");
            protocol = puid.substring(0, index);
            puid = puid.substring(index + 1);

            if (protocol.equals("rdn")) {
                printer.setComm(PrinterEnum.Comm.NET.getValue());
                printer.setPuid(puid + ":9100");
                printer.setPuidDisplay(puid);
            } else if (protocol.equals("usb") || protocol.equals("drv") || protocol.equals("lusb")) {
                printer.setComm(PrinterEnum.Comm.DRIVE.getValue());
                printer.setPuid(PUID_WINDOWS_DRIVER + puid);
                printer.setPuidDisplay(PUID_WINDOWS_DRIVER + puid);
            } else if (protocol.equals("ausb") || protocol.equals("alusb")) {
                // Underscore-separated USB ids become a path, so ausb:1_2 gives /1/2. Fewer than
                // three parts marks the puid as old.
                String[] splits = puid.split("_");
                String format = "/" + ArrayUtil.join(splits, "/");

                printer.setComm(PrinterEnum.Comm.NON_NET.getValue());
                printer.setPuid(format);
                printer.setPuidDisplay(format);

                if (splits.length < 3) {
                    printer.setPuidOld(true);
                }
            } else {
                throw new RuntimeException("未知的puid");
            }
        }

        // 判断标签打印机
        if (null != protocol && (protocol.equals("lusb") || protocol.equals("alusb"))) {
            printer.setType(PrinterEnum.Type.LABEL.getValue());
        } else if (printDetail.isFontPrint()) {
            printer.setType(PrinterEnum.Type.CASHIER.getValue());
        } else {
            // 先检查标签打印机的关联单据类型
            int[] types = printDetail.getTypes();
            if (null != types && types.length > 0 && null != ReceiptType.valueOf(types[0])) {
                if (ReceiptType.valueOf(types[0]).getType() == PrinterEnum.Type.LABEL) {
                    printer.setType(PrinterEnum.Type.LABEL.getValue());
                } else {
                    printer.setType(PrinterEnum.Type.KITCHEN.getValue());
                }
            } else {
                printer.setType(PrinterEnum.Type.KITCHEN.getValue());
            }
        }

        // Only a label printer reached through the drv protocol draws via the driver. drv itself
        // sets no label type, so this case needs the receipt-type route above.
        if (printer.getType() == PrinterEnum.Type.LABEL.getValue() && Objects.equals("drv", protocol)) {
            // 标签打印机为绘图标签打印机
            printer.setDriverDraw(true);
        }

        //设备ID归属处理
        String deviceId = printDetail.getPlaceName();
        // The owning device is placeName first, then the id from the pos prefix, then the master
        // device.
        if (StringUtil.isBlank(deviceId)) {
            deviceId = posDeviceId;
        }
        // The SDK device id differs from the owner only for network printers, which always use the
        // master device even when an owning device was found.
        printer.setDeviceIdOwn(StringUtil.isBlank(deviceId) ? masterDeviceId : deviceId);
        //设备ID
        printer.setDeviceIdSdk(printer.getComm() == PrinterEnum.Comm.NET.getValue()
                || StringUtil.isBlank(deviceId) ? masterDeviceId : deviceId);

        // Only cashier printers with a resolved device id are restricted to that single device.
        if (printer.getType() == PrinterEnum.Type.CASHIER.getValue() && StringUtil.isNotBlank(deviceId)) {
            printer.setDeviceIdUse(new String[]{deviceId});
        }
    }
}
