/*
 * Provides static helpers that fill and reset a PrinterConfigData record for three connection
 * kinds (network, non-network and Windows driver), build and parse puids, and turn integer codes
 * into enums and display strings. The fill methods are layered: the NetPrinterInfo and
 * NonNetPrinterInfo overloads set the name and brand/model, then hand the lower-level search item
 * to an overload that writes address, puid and the comm fields. Most code-to-enum mapping is
 * passed to PrintConstant. Shared state is read-only after class load: a status-to-text map and
 * three receipt-type lists built in static blocks. Image paths resolve under
 * PrintInit.RMS_DOWNLOAD_FILE_PATH, and that directory is created on demand.
 */
package com.px.print.util;

import com.px.print.PrintConstant;
import com.px.print.PrintInit;
import com.px.print.PrintLog;
import com.px.print.api.to.PrinterTO;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.common.constant.ReceiptType;
import com.px.print.vo.AreaVO;
import com.px.print.vo.ModelVO;
import com.px.print.vo.NetPrinterInfo;
import com.px.print.vo.NonNetPrinterInfo;
import com.px.print.vo.PrinterConfigData;
import com.px.print.vo.SearchIpItemData;
import com.px.print.vo.SearchPrinterItemData;
import com.px.print.vo.WinDriverPrinterInfo;
import com.sankuai.erp.core.bean.DriverBrand;
import com.sankuai.erp.core.bean.DriverModel;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.LocalImageMapping;
import com.sankuai.erp.core.bean.SearchPrintTO;
import com.sankuai.erp.core.nsd.NsdPrintInfo;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.PrinterConfigUtils;
import com.sankuai.erp.core.utils.PuidUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.TextUtils2;
import unnamed.ArrayUtils3;
import unnamed.TimeRange2;
import unnamed.Area;
import unnamed.NumericUtils;
import unnamed.ObjectUtils;

/**
 * Holds only static members; the constructor throws, so the class is never instantiated.
 */
public class PrintHelper {

    public static final String TAG = "PrintHelper";

    /**
     * Printer name that fillPrinterName treats the same as a missing name.
     */
    public static final String UNKNOWN = "未知";

    /**
     * Indexed by the logical interface type: 0 non-network, 1 network, 2 Windows driver.
     * formatCommTypeStr reads from it by that index.
     */
    public static final String[] INTERFACE_TYPE_ARR = {
            "非网络",
            "网络",
            "Windows驱动"
    };

    /**
     * Indexed by printer type: 0 cashier, 1 kitchen, 2 label. Index 3 is the fallback label for
     * any other type.
     */
    public static final String[] PRINTER_TYPE_ARR = {
            "打印客户小票",
            "打印厨房小票",
            "打印标签小票",
            "自定义"
    };

    /**
     * Filled once from ReceiptType.values() in enum declaration order. The static block further
     * down reads it, and getAllReceiptTypeList returns a list backed by this array.
     */
    public final static ReceiptType[] RECEIPT_TYPE_ARRAY = ReceiptType.values();

    /**
     * IP 地址正则表达式
     */
    public static final String IP_REGEX = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";

    /**
     * Any call to new PrintHelper() ends in UnsupportedOperationException.
     */
    public PrintHelper() {
        throw new UnsupportedOperationException();
    }

    /**
     * 获取打印机类型枚举
     *
     * @param type
     * @return
     */
    public static PrinterEnum.Type getPrinterTypeEnum(int type) {
        return PrinterEnum.Type.valueOf(type);
    }

    /**
     * 获取默认小票名称
     *
     * @param type
     * @return
     */
    public static String parseDefaultPrinterName(int type) {
        // Any int outside 0..2, including negatives, falls to the custom label at index 3.
        switch (type) {
            case 0:
                return PRINTER_TYPE_ARR[0];
            case 1:
                return PRINTER_TYPE_ARR[1];
            case 2:
                return PRINTER_TYPE_ARR[2];
            default:
                return PRINTER_TYPE_ARR[3];
        }
    }

    /**
     * 获取默认小票名称
     *
     * @param type
     * @return
     */
    public static String parseDefaultPrinterName(PrinterEnum.Type type) {
        // Switching on a null enum throws NullPointerException. Every constant except CASHIER,
        // KITCHEN and LABEL gets the custom label.
        switch (type) {
            case CASHIER:
                return PRINTER_TYPE_ARR[0];
            case KITCHEN:
                return PRINTER_TYPE_ARR[1];
            case LABEL:
                return PRINTER_TYPE_ARR[2];
            default:
                return PRINTER_TYPE_ARR[3];
        }
    }


    /**
     * 生成网络打印puid
     *
     * @return
     */
    public static String buildNetPuid(SearchIpItemData dataTmp) {
        // A puid already carried by the search result wins. Only an item without one gets a puid
        // derived from its ip and port.
        if (dataTmp == null) {
            return null;
        }
        if (!TextUtils2.isNullOrEmpty(dataTmp.getPuid())) {
            return dataTmp.getPuid();
        }
        // A port of 0 or less is replaced with 9100 inside buildPuid.
        return buildPuid(dataTmp.getIp(), dataTmp.getPort());
    }

    /**
     * 生成non网络打印puid
     *
     * @return
     */
    public static String buildNonNetPuid(SearchPrinterItemData dataTmp) {
        if (dataTmp == null) {
            return null;
        }
        // Unlike the network variant, there is no fallback: a missing puid is returned as is.
        return dataTmp.getPuid();
    }

    /***
     * 根据ip 和端口号 构建打印puid
     * @param ip
     * @param port
     * @return
     */
    public static String buildPuid(String ip, int port) {
        if (port <= 0) {
            port = 9100;
        }
        return PuidUtils.buildIpPuid(ip, port);
    }

    /***
     * 构建 Windows驱动 puid
     * @return
     */

    public static final String WINDOWS_DRIVER_PREFIX = "WINDOWS_DRIVER:";


    /**
     * Plain concatenation: "Bar" gives "WINDOWS_DRIVER:Bar", and a null name gives
     * "WINDOWS_DRIVER:null". fillWinDriver uses this only when the driver info has no puid of its
     * own.
     */
    public static String buildWindowsDriverPuid(String printerName) {
        return WINDOWS_DRIVER_PREFIX + printerName;
    }

    /**
     * Returns a new instance on every call, so a caller can change it without affecting other
     * callers.
     */
    public static TimeRange2 getListArg() {
        TimeRange2 item = new TimeRange2();
        item.setSize(Integer.MAX_VALUE);
        item.setOption(1);
        return item;
    }

    /**
     * 填充品牌和型号
     *
     * @param item
     * @param show
     */
    public static void fillBrandModel(PrinterConfigData item, ModelVO show) {
        // A null ModelVO clears both brand and model. item itself must be non-null. The brand text
        // comes from the model enum, and the model text prefers the custom name (see
        // getModelString).
        if (show == null) {
            item.setBrand(null);
            item.setModel(null);
            return;
        }

        item.setBrand(getBrandString(show.getModel()));
        item.setModel(getModelString(show));
    }

    /**
     * 填充打印机名称
     *
     * @param item
     * @param printerName
     */
    public static void fillPrinterName(PrinterConfigData item, String printerName) {

        // An empty, null or UNKNOWN name does not overwrite the field. The record's own default
        // name is used instead.
        if (item == null) {
            return;
        }

        if (TextUtils2.isNullOrEmpty(printerName)
                || TextUtils2.equalsNullSafe(UNKNOWN, printerName)) {
            item.fillDefaultPrinterName();
            return;
        }
        item.setPrinterName(printerName);
    }



    /**
     * 填充默认配置设备
     *
     * @param item
     */
    public static void fillDefaultDeviceConfig(PrinterConfigData item) {
        // The food-merge reset applies to every printer type. Only types 0, 1 and 2 also get a
        // width, so a custom type keeps whatever width it already had.
        item.setFoodMergeType(PrinterEnum.FoodMerge.NOMAL.getValue());

        switch (item.getPrinterType()) {
            case 0:
                fillCashierPrinterDefaultDeviceConfig(item);
                break;
            case 1:
                fillKitchenPrinterDefaultDeviceConfig(item);
                break;
            case 2:
                fillLabelPrinterDefaultDeviceConfig(item);
                break;
            default:
                break;
        }

    }

    /**
     * 填充默认前台打印机配置
     *
     * @param item
     */
    public static void fillCashierPrinterDefaultDeviceConfig(PrinterConfigData item) {
        item.setPrintWidth(PrinterEnum.Width.WIDTH80.getName());
    }

    /**
     * 填充厨房打印机默认配置
     *
     * @param item
     */
    public static void fillKitchenPrinterDefaultDeviceConfig(PrinterConfigData item) {
        item.setPrintWidth(PrinterEnum.Width.WIDTH80.getName());
    }

    /**
     * 填充标签打印机默认配置
     *
     * @param item
     */
    public static void fillLabelPrinterDefaultDeviceConfig(PrinterConfigData item) {
        // Label printers default to WIDTH50_40, one of the two widths that isLabelPrinterWidth
        // accepts.
        item.setPrintWidth(PrinterEnum.Width.WIDTH50_40.getName());
    }

    /**
     * 格式化通讯类型
     *
     * @param commType
     * @return
     */
    public static String formatCommTypeStr(int commType) {
        // Only the upper bound is checked: 0..2 return a label, 3 and above return null. A
        // negative value throws ArrayIndexOutOfBoundsException.
        if (commType < INTERFACE_TYPE_ARR.length) {
            return INTERFACE_TYPE_ARR[commType];
        }
        return null;
    }

    /**
     * 获取打印机通讯类型
     *
     * @param interfaceType
     * @return
     */
    public static String getCommTypeStr(int interfaceType) {
        // Two steps: the raw interface int is mapped to a Comm enum and then to a logical index.
        // That index selects the label in INTERFACE_TYPE_ARR.
        int commType = PrintHelper.parsePrinterInterfaceType(interfaceType);
        return formatCommTypeStr(commType);
    }

    /**
     * 获取打印机通讯类型
     *
     * @param commType
     * @return
     */
    public static String getCommTypeStr(PrinterEnum.Comm commType) {
        // Same path as the int overload, but it starts from the Comm enum.
        int interfaceType = parsePrinterInterfaceType(commType);
        return formatCommTypeStr(interfaceType);
    }


    /**
     * 判断是否是属于自身
     *
     * @param data
     * @return
     */
    public static boolean isBelong(PrinterTO data) {
        if (data == null) {
            return false;
        }
        // A record belongs to this device when its SDK device id equals the device id of the
        // current dev user held by the PrintInit singleton.
        return ObjectUtils.equalsNullSafe(data.getDeviceIdSdk(), PrintInit.getInstance().getDevUser().getDevId());
    }


    /**
     * 填充网络打印机信息
     *
     * @param item
     * @param ipItem
     */
    public static void fillNetPrinter(final PrinterConfigData item, final SearchIpItemData ipItem) {
        // A missing search item clears ip, port and puid. It leaves the comm flags, brand and
        // model untouched.
        if (ipItem == null) {
            item.setPuid(null);
            item.setPort(0);
            item.setIp(null);
            return;
        }

        item.setIp(ipItem.getIp());
        item.setPort(ipItem.getPort());
        item.setPuid(buildNetPuid(ipItem));
        fillNetPrinterComm(item, ipItem.getType());
    }


    /**
     * 填充网络打印机通讯信息
     *
     * @param item
     * @param type
     */
    public static void fillNetPrinterComm(final PrinterConfigData item, int type) {
        // The net flag is set first in both branches. Every type that does not map to NSD is
        // stored as plain NET, so the comm field ends up as either NSD or NET.
        item.setNet(true);
        PrinterEnum.Comm comm = mapPrinterComm(type);

        if (comm == PrinterEnum.Comm.NSD) {
            item.setNsdPrinter(true);
            item.setComm(comm.getValue());
            item.setCommType(getCommTypeStr(comm));
            return;
        }
        item.setNsdPrinter(false);
        item.setComm(PrinterEnum.Comm.NET.getValue());
        item.setCommType(getCommTypeStr(PrinterEnum.Comm.NET));
    }

    /**
     * 填充不是网络打印机信息
     *
     * @param item
     * @param printer
     */
    public static void fillNonNetPrinter(PrinterConfigData item, boolean hasName, SearchPrinterItemData printer) {
        // A null printer leaves the item unchanged. Otherwise status, comm and puid are written,
        // and ip and port are left as they are.
        if (printer == null) {
            return;
        }
        item.setStatus(printer.getStatus());
        item.setComm(PrinterEnum.Comm.NON_NET.getValue());
        item.setCommType(getCommTypeStr(PrinterEnum.Comm.NON_NET));
        item.setPuid(buildNonNetPuid(printer));
        if (!hasName) {
            item.fillDefaultPrinterName();
        }
    }


    /**
     * 清除网络打印机信息
     *
     * @param item
     */
    public static void clearNetViewInfo(final PrinterConfigData item) {
        // Resets the fields that the network fill writes, including ip and port. The comm fields
        // stay unchanged.
        item.setIp(null);
        item.setPort(0);
        item.setPuid(null);
        item.setBrand(null);
        item.setModel(null);
    }

    /**
     * 清除非网络打印机信息
     *
     * @param item
     */
    public static void clearNonNetViewInfo(final PrinterConfigData item) {
        // The non-network counterpart: it clears status instead of ip and port.
        item.setStatus(0);
        item.setPuid(null);
        item.setBrand(null);
        item.setModel(null);
    }

    /**
     * 清除Win Driver打印机信息
     *
     * @param item
     */
    public static void clearWinDriverViewInfo(final PrinterConfigData item) {
        // Clears only brand, model and puid. Port and status, which fillWinDriver also writes, are
        // kept.
        item.setBrand(null);
        item.setModel(null);
        item.setPuid(null);
    }

    /**
     * 填充网络打印机参数
     *
     * @param item
     * @param hasName
     * @param model
     */
    public static void fillNetPrinter(PrinterConfigData item, boolean hasName, NetPrinterInfo model) {
        // A null model leaves the item completely untouched. Otherwise the default name is applied
        // if needed, then brand/model are set. The SearchIpItemData overload runs last and clears
        // the address when the info carries no ip data.
        if (model == null) {
            return;
        }
        if (!hasName) {
            item.fillDefaultPrinterName();
        }
        fillBrandModel(item, model.getModelVO());
        fillNetPrinter(item, model.getIpItemData());
    }


    /**
     * 填充非网络打印机参数
     *
     * @param item
     * @param hasName
     * @param model
     */
    public static void fillNonNetPrinter(PrinterConfigData item, boolean hasName, NonNetPrinterInfo model) {
        // Brand/model are set even when the inner item data is null. The default name is applied
        // inside the delegate, so it happens only when item data is present.
        if (model == null) {
            return;
        }
        fillBrandModel(item, model.getModelVO());
        fillNonNetPrinter(item, hasName, model.getItemData());
    }

    /**
     * 填充Windows驱动打印机信息
     *
     * @param item
     * @param hasPrinterName
     * @param model
     */
    public static void fillWinDriver(PrinterConfigData item, boolean hasPrinterName, WinDriverPrinterInfo model) {
        // model must be non-null because it is read right away. The driver's own puid wins.
        // Without one, the puid is the prefix plus the printer name. The port arrives as a string
        // and goes through NumericUtils.parseLeadingInt.
        String puidTmp = TextUtils2.isNullOrEmpty(model.getPuid()) ? buildWindowsDriverPuid(model.getPrinterName()) : model.getPuid();
        item.setPuid(puidTmp);
        item.setBrand(model.getBrand());
        item.setModel(model.getModel());
        if (!hasPrinterName) {
            item.fillDefaultPrinterName();
        }
        item.setPort(NumericUtils.parseLeadingInt(model.getPort()));
        item.setStatus(model.getStatus());
        item.setComm(PrinterEnum.Comm.DRIVE.getValue());
        item.setCommType(getCommTypeStr(PrinterEnum.Comm.DRIVE));
    }

    /**
     * 型号是否过时
     *
     * @return 为true 表示老型号  false表示新型号
     */
    public static boolean isDeprecated(ModelVO modelVO) {
        // True only when all four hold: the brand is not MTDP, the brand is not PROFESSION_OTHER,
        // the brand is not OTHER, and the model is not MT80_LAN. For example, MT80_LAN gives false
        // whatever its brand. modelVO and its model must be non-null.
        boolean result = modelVO.getModel().getBrand() != DriverBrand.MTDP
                && modelVO.getModel() != DriverModel.MT80_LAN
                && modelVO.getModel().getBrand() != DriverBrand.PROFESSION_OTHER
                && modelVO.getModel().getBrand() != DriverBrand.OTHER;
        PrintLog.d(TAG, "isDeprecated = " + result + ", ModelVO = " + modelVO);
        return result;
    }

    public static ModelVO createInnerPrinterModelVO() {
        return ModelVO.create(DriverModel.MTDP_OTHER);
    }

    /**
     * 获取全部区域
     *
     * @return
     */
    public static AreaVO[] getAllAreas(Area[] areas) {
        // When ArrayUtils3.sizeOfObjects reports zero, the result is null rather than an empty
        // array (filterAreas returns an empty list instead). Elements are dereferenced directly,
        // so none may be null.
        int size = ArrayUtils3.sizeOfObjects(areas);
        if (size == 0) {
            return null;
        }
        AreaVO[] areaList = new AreaVO[size];
        for (int i = 0; i < size; i++) {
            Area to = areas[i];
            AreaVO item = AreaVO.create(to.getId(), to.getName(), to.getUuid());
            areaList[i] = item;
        }
        return areaList;
    }

    /**
     * 过滤掉自动生成的区域
     *
     * @param areas
     * @return
     */
    public static List<Area> filterAreas(Area[] areas) {

        // Null entries, nameless entries and entries whose name contains "自动生成" are dropped, and
        // the input order is kept. An empty input returns the immutable empty list; otherwise the
        // result is a new ArrayList.
        if (ArrayUtils3.sizeOfObjects(areas) == 0) {
            return Collections.emptyList();
        }
        List<Area> result = new ArrayList<>();
        for (int i = 0; i < areas.length; i++) {
            Area item = areas[i];
            if (item == null
                    || TextUtils2.isNullOrEmpty(item.getName())
                    || item.getName().contains("自动生成")) {
                continue;
            }
            result.add(item);
        }
        return result;
    }

    /***
     * 获取图片
     * @param fileName
     * @return
     */
    public static File createEmptyImageFile(String fileName) {
        // Only builds a File object and creates no file. The call to getImagePath may still create
        // the parent directory.
        return new File(getImagePath(fileName));
    }

    /**
     * 创建空的打印机对象
     *
     * @param name
     * @return
     */
    public static PrinterTO createEmptyPrinterTO(String name) {
        // The id is set to -1, and only the name is filled in.
        PrinterTO printerTO = new PrinterTO();
        printerTO.setId(-1L);
        printerTO.setName(name);
        return printerTO;
    }

    /**
     * 创建"请选择"占位的搜索项
     *
     * @return
     */
    public static SearchPrinterItemData createEmptySearchPrinterItem() {
        SearchPrinterItemData itemData = new SearchPrinterItemData();
        // The puid field carries the "请选择" prompt text and the type is -1, so this entry stands
        // apart from entries that have a real puid.
        itemData.setPuid("请选择");
        itemData.setType(-1);
        return itemData;
    }

    /**
     * get image path
     *
     * @param fileName
     * @return
     */
    public static String getImagePath(String fileName) {

        // The directory is created when absent, so callers can write straight to the returned
        // path. The result is plain concatenation: fileName "a.png" becomes the download
        // directory, a separator, then "a.png".
        String DEVICE_FILE_PATH = PrintInit.RMS_DOWNLOAD_FILE_PATH + File.separatorChar;

        File file = new File(DEVICE_FILE_PATH);
        if (!file.isDirectory()) {
            file.mkdirs();
        }

        String filePath = DEVICE_FILE_PATH + fileName;

        return filePath;
    }

    /***
     * 模拟nsd打印机
     * @param result
     */
    public static void mockNsdPrinter(Map<String, NsdPrintInfo> result) {
        // Adds one NSD entry to the caller's map, keyed by its puid, and replaces any entry
        // already stored under that key.
        NsdPrintInfo printInfo1 = new NsdPrintInfo();
        String puid1 = "nsd_printer_1";
        printInfo1.setPuid(puid1);
        printInfo1.setIp("192.168.123.100");
        printInfo1.setPort(9100);
        printInfo1.setSupportBeep(false);
        printInfo1.setDriverModel(DriverModel.MTDP_80L);
        result.put(puid1, printInfo1);
    }

    /**
     * 是否是网络打印机
     *
     * @param data
     * @return
     */
    public static boolean isNetPrinter(PrinterTO data) {
        // Only the NET comm value counts, so a record saved with the NSD comm value returns false.
        // data must be non-null.
        return data.getComm() == PrinterEnum.Comm.NET.getValue();
    }

    /**
     * 是否为合法的IPv4地址（IP_REGEX）
     */
    public static boolean isLegalIp(String ip) {
        return ip != null && ip.matches(IP_REGEX);
    }

    /***
     * puid 转ip
     * @param puid
     * @return
     */
    public static String parseIp(String puid) {
        return PuidUtils.parseIpFromPuid(puid, "127.0.0.1");
    }


    /***
     * puid 转 端口号
     * @param puid
     * @return
     */
    public static int parsePort(String puid) {
        // Falls back to 9100, the same default port that buildPuid applies.
        return PuidUtils.parsePortFromPuid(puid, 9100);
    }

    /**
     * 获取云打印机Ip地址
     *
     * @param data
     * @return
     */
    public static String getIp(PrinterTO data) {
        // Unlike parseIp, both a null record and an unreadable puid yield an empty string, not a
        // loopback address.
        if (data == null) {
            return "";
        }
        return PuidUtils.parseIpFromPuid(data.getPuid(), "");
    }

    /**
     * A null item is not NSD. Otherwise the item's type is compared with the NSD driver type code.
     */
    public static boolean isNsdPrinter(SearchPrintTO itemData) {
        if (itemData == null) {
            return false;
        }
        return itemData.getType() == DriverType.NSD_DRIVER.type;
    }

    /**
     * Same check as the SearchPrintTO overload, applied to a network search item.
     */
    public static boolean isNsdPrinter(SearchIpItemData itemData) {
        if (itemData == null) {
            return false;
        }
        return itemData.getType() == DriverType.NSD_DRIVER.type;
    }

    /**
     * 获取品牌字符串
     *
     * @param brand
     * @return
     */
    public static String getBrandString(DriverModel brand) {
        // A null model gives the fixed "其他" text without asking PrintConstant.
        if (brand == null) {
            return "其他";
        }
        return PrintConstant.LogicBrandModel.parseBrandStr(brand);
    }

    /**
     * 获取型号字符串
     *
     * @param model
     * @return
     */
    public static String getModelString(ModelVO model) {
        // A non-empty custom name always wins over the name derived from the model enum. model
        // must be non-null.
        if (!TextUtils2.isNullOrEmpty(model.getCustomName())) {
            return model.getCustomName();
        }
        return PrintConstant.LogicBrandModel.parseModelStr(model.getModel());
    }

    /**
     * 获取自定义的固定名称
     *
     * @param position
     * @return
     */
    public static String getFixedCustomName(int position) {

        // Only the upper bound is checked: any position past the end gives "其他", and a negative
        // position throws ArrayIndexOutOfBoundsException.
        if (position >= PrintConstant.FIX_CUSTOM_NAME_ARRAY.length) {
            return "其他";
        }
        return PrintConstant.FIX_CUSTOM_NAME_ARRAY[position];
    }


    /**
     * 映射逻辑打印机类型
     *
     * @param printerType
     * @return
     */
    public static int mapLogicPrinterType(int printerType) {
        return PrintConstant.LogicPrinterType.mapLogicPrinterType(printerType);
    }


    /**
     * 映射Ls打印机类型
     */
    public static int mapLsPrinterType(int printerType) {
        return PrintConstant.LogicPrinterType.mapLsPrinterType(printerType);
    }

    /**
     * 映射回具体接口类型
     *
     * @param interfaceType
     * @return
     */
    public static int parsePrinterInterfaceType(int interfaceType) {
        // Converts the raw int to a Comm enum first, then reuses the enum overload.
        return parsePrinterInterfaceType(PrinterEnum.Comm.valueOf(interfaceType));
    }

    /**
     * 映射回具体接口类型
     *
     * @param comm
     * @return
     */
    public static int parsePrinterInterfaceType(PrinterEnum.Comm comm) {
        return PrintConstant.LogicInterfaceType.mapInterfaceType(comm);
    }

    /***
     * 映射回具体的driver Model
     * @param model
     * @return
     */
    public static String parsePrintSdkModelStr(String model) {
        return PrintConstant.LogicBrandModel.parsePrintSdkModelStr(model);
    }

    /**
     * 映射回打印SDK的品牌字符串
     *
     * @param brand
     * @param model
     */
    public static String parsePrintSdkBrandStr(String brand, String model) {
        return PrintConstant.LogicBrandModel.parsePrintSdkBrandStr(brand, model);
    }


    /***
     * 解析成DriverBrand
     * @param brand
     * @return
     */
    public static DriverBrand parseDriverBrand(String brand) {
        // An empty or null brand returns null before reaching DriverBrand.fromBrand.
        // isInnerPrinter therefore treats it as not built-in.
        if (TextUtils2.isNullOrEmpty(brand)) {
            return null;
        }
        return DriverBrand.fromBrand(brand);
    }

    /***
     * 解析Brand 表达的型号
     * @param brand
     * @return
     */
    public static DriverModel getModelEnum(String brand, String model) {
        // An empty model short-circuits to OTHER without reading the brand.
        if (TextUtils2.isNullOrEmpty(model)) {
            return DriverModel.OTHER;
        }
        // a model name that two brands share (253) is the one of the printer's brand
        return DriverModel.fromModel(parseDriverBrand(brand), PrintConstant.LogicBrandModel.parseModelEnum(model).getModel());
    }

    /**
     * 判断是否是其他品牌
     *
     * @return
     */
    public static boolean isOtherBrand(ModelVO model) {
        if (model == null) {
            return false;
        }
        // A null ModelVO is not treated as the other brand.
        return model.getModel() == DriverModel.OTHER;

    }

    public static PrinterEnum.Width parseWidthEnum(String width) {
        // Each of the five width names is compared in turn. Anything matching none of them,
        // including null, falls back to WIDTH80.
        if (TextUtils2.equalsNullSafe(PrinterEnum.Width.WIDTH80.getName(), width)) {
            return PrinterEnum.Width.WIDTH80;
        }
        if (TextUtils2.equalsNullSafe(PrinterEnum.Width.WIDTH76.getName(), width)) {
            return PrinterEnum.Width.WIDTH76;
        }
        if (TextUtils2.equalsNullSafe(PrinterEnum.Width.WIDTH58.getName(), width)) {
            return PrinterEnum.Width.WIDTH58;
        }
        if (TextUtils2.equalsNullSafe(PrinterEnum.Width.WIDTH50_40.getName(), width)) {
            return PrinterEnum.Width.WIDTH50_40;
        }
        if (TextUtils2.equalsNullSafe(PrinterEnum.Width.WIDTH40_30.getName(), width)) {
            return PrinterEnum.Width.WIDTH40_30;
        }
        return PrinterEnum.Width.WIDTH80;
    }

    /***
     * 解析品牌的名字
     * @param enumObj
     * @return
     */
    public static String parseBrandName(PrinterConfigUtils.PRINTER_BRAND_ENUM enumObj) {
        // Only the three listed brand constants have names; every other constant returns "其他". A
        // null enumObj throws NullPointerException in the switch.
        switch (enumObj) {
            case SPRT_BRAND: {
                return "斯普瑞特";
            }
            case JIABO_BRAND: {
                return "佳博";
            }
            case FUKUN_BRAND: {
                return "富坤";
            }
        }
        return "其他";
    }

    /**
     * 映射成打印机的通讯接口
     *
     * @param interfaceType
     * @return
     */
    public static PrinterEnum.Comm mapPrinterComm(int interfaceType) {
        return PrintConstant.LogicInterfaceType.parseCommEnum(interfaceType);
    }

    /**
     * 映射成同步到服务器的通讯接口
     *
     * @param interfaceType
     * @return
     */
    public static PrinterEnum.Comm mapPrinterComm(int interfaceType, boolean isNet) {
        return PrintConstant.LogicInterfaceType.mapCommEnum(interfaceType, isNet);
    }

    /***
     * 映射为服务端的类型枚举
     * @param type
     * @return
     */
    public static PrinterEnum.Type mapPrinterTypeEnum(int type) {
        return PrintConstant.LogicPrinterType.mapLogicTypeEnum(type);
    }

    /***
     * 判断打印机是不是内置打印机
     * @param brand
     * @return
     */
    public static boolean isInnerPrinter(String brand) {
        // Only a missing brand or OTHER counts as not built-in. Every other parsed brand,
        // PROFESSION_OTHER included, returns true.
        PrintLog.d(TAG, "isInnerPrinter - brandStr = " + brand);
        DriverBrand driverBrand = PrintHelper.parseDriverBrand(brand);
        PrintLog.d(TAG, "isInnerPrinter - driverBrand = " + driverBrand);
        if (driverBrand == null || DriverBrand.OTHER == driverBrand) {
            return false;
        }
        return true;
    }

    /***
     * 判断打印机是不是内置打印机
     * @param interFaceType
     * @return
     */
    public static boolean isInnerPrinter(int interFaceType) {
        // The answer is the localDriver flag of the matching DriverType. When parseDriverType
        // yields null, the printer is treated as not built-in.
        PrintLog.d(TAG, "isInnerPrinter - type = " + interFaceType);
        DriverType driverType = PrintHelper.parseDriverType(interFaceType);
        PrintLog.d(TAG, "isInnerPrinter - driverType = " + driverType);
        if (driverType == null) {
            return false;
        }
        return driverType.localDriver;
    }

    public static DriverType parseDriverType(int type) {
        return DriverType.fromType(type);
    }


    /**
     * 替换厨打合单类型
     *
     * @param type
     * @return
     */
    public static PrinterEnum.FoodMerge parseFoodMergeType(int type) {
        // The stored type is shifted up by one before lookup, so type 0 is looked up as FoodMerge
        // value 1. Any code with no matching constant falls back to NOMAL.
        PrinterEnum.FoodMerge foodMerge = PrinterEnum.FoodMerge.valueOf(type + 1);
        return foodMerge == null ? PrinterEnum.FoodMerge.NOMAL : foodMerge;
    }

    /***
     * 判断是否是标签打印机宽度
     * @param width
     * @return
     */
    public static boolean isLabelPrinterWidth(String width) {
        // Only the WIDTH40_30 and WIDTH50_40 names count as label widths. 80, 76 and 58 do not.
        return TextUtils2.equalsNullSafe(PrinterEnum.Width.WIDTH40_30.getName(), width)
                || TextUtils2.equalsNullSafe(PrinterEnum.Width.WIDTH50_40.getName(), width);
    }

    /**
     * 解析打印机状态
     *
     * @param driverStatusCode 驱动状态码
     * @return 打印机状态描述
     */
    public static String parseDriveStatus(int driverStatusCode) {
        // Goes through the enum overload, so a code with no text in DRIVER_STATUS_MAP yields null.
        DriverStatus driverStatus = DriverStatus.fromCode(driverStatusCode);
        return parseDriveStatus(driverStatus);
    }

    /**
     * 解析打印机状态
     *
     * @param driverStatus 驱动状态
     * @return 打印机状态描述
     */
    public static String parseDriveStatus(DriverStatus driverStatus) {
        // Returns null for a status missing from the map, and for a null status.
        return DRIVER_STATUS_MAP.get(driverStatus);
    }

    /**
     * Several statuses share one text. DISCONNECT, RECOVERABLE_ERROR, FATAL_ERROR, OFFLINE and
     * BLUETOOTH_OFF all read "断开连接", and INIT shares "正在连接" with CONNECTING. The map is wrapped as
     * unmodifiable, so a put on it throws UnsupportedOperationException.
     */
    public final static Map<DriverStatus, String> DRIVER_STATUS_MAP;

    static {
        Map<DriverStatus, String> map = new HashMap<>(16);
        map.put(DriverStatus.INIT, "正在连接");
        map.put(DriverStatus.DISCONNECT, "断开连接");
        map.put(DriverStatus.CONNECTING, "正在连接");
        map.put(DriverStatus.CONNECTED, "连接成功");
        map.put(DriverStatus.MISS_PAPER, "打印机缺纸");
        map.put(DriverStatus.CUT_ERROR, "切刀故障");
        map.put(DriverStatus.BOX_ERROR, "钱箱故障");
        map.put(DriverStatus.RECOVERABLE_ERROR, "断开连接");
        map.put(DriverStatus.FATAL_ERROR, "断开连接");
        map.put(DriverStatus.OK, "运行正常");
        map.put(DriverStatus.PERMISSION, "没有权限");
        map.put(DriverStatus.OFFLINE, "断开连接");
        map.put(DriverStatus.OPEN_BOX, "开盖状态");
        map.put(DriverStatus.NOT_EXIST, "未关联打印机");
        map.put(DriverStatus.BLUETOOTH_OFF, "断开连接");
        DRIVER_STATUS_MAP = Collections.unmodifiableMap(map);
    }

    /**
     * 解析是否空对象
     *
     * @param info
     * @return
     */
    public static boolean isNsdPrintInfoEmpty(NsdPrintInfo info) {
        // A record with a null puid or a null or empty ip counts as empty. The port is not
        // checked.
        if (info == null) {
            return true;
        }
        if (TextUtils2.isNullOrEmpty(info.getPuid())
                || TextUtils2.isNullOrEmpty(info.getIp())) {
            return true;
        }
        return false;
    }


    public static final List<ReceiptType> RECEIPT_TYPE_CASHIER;
    public static final List<ReceiptType> RECEIPT_TYPE_KITCHEN;
    public static final List<ReceiptType> RECEIPT_TYPE_LABEL;

    static {
        // This block reads RECEIPT_TYPE_ARRAY, which is already set because static initializers
        // run in textual order and that field is declared earlier. Receipt types whose type is not
        // CASHIER, KITCHEN or LABEL end up in none of the three lists.
        int length = RECEIPT_TYPE_ARRAY.length;

        List<ReceiptType> cashier = new ArrayList();
        List<ReceiptType> kitchen = new ArrayList();
        List<ReceiptType> label = new ArrayList();
        for (int i = 0; i < length; i++) {
            ReceiptType item = RECEIPT_TYPE_ARRAY[i];
            if (item.getType() == PrinterEnum.Type.CASHIER) {
                cashier.add(item);
            } else if (item.getType() == PrinterEnum.Type.KITCHEN) {
                kitchen.add(item);
            } else if (item.getType() == PrinterEnum.Type.LABEL) {
                label.add(item);
            }
        }
        // These three mutable lists are the same instances handed to every caller of
        // getDefaultReceiptTypeList.
        RECEIPT_TYPE_CASHIER = cashier;
        RECEIPT_TYPE_KITCHEN = kitchen;
        RECEIPT_TYPE_LABEL = label;
    }

    public static List<ReceiptType> getAllReceiptTypeList() {
        // The returned list is backed by the shared RECEIPT_TYPE_ARRAY: set() writes through to
        // it, and add/remove throw.
        return Arrays.asList(RECEIPT_TYPE_ARRAY);
    }

    /**
     * 获取小票类型默认数据源
     *
     * @param printerType
     * @return
     */
    public static List<ReceiptType> getDefaultReceiptTypeList(PrinterEnum.Type printerType) {
        // A null type or any type other than the three groups gets the immutable empty list.
        if (printerType == null) {
            return Collections.emptyList();
        }
        switch (printerType) {
            case CASHIER:
                return RECEIPT_TYPE_CASHIER;
            case KITCHEN:
                return RECEIPT_TYPE_KITCHEN;
            case LABEL:
                return RECEIPT_TYPE_LABEL;
            default:
                return Collections.emptyList();
        }
    }

    /**
     * 获取小票类型组
     *
     * @param printerType
     * @return
     */
    public static String getReceiptGroupTypeName(PrinterEnum.Type printerType) {
        // Unknown types fall back to the cashier group name. A null type throws
        // NullPointerException in the switch.
        switch (printerType) {
            case CASHIER:
                return "前台小票";
            case KITCHEN:
                return "后厨小票";
            case LABEL:
                return "标签小票";
            default:
                return "前台小票";
        }
    }

    /***
     * 获取关联品牌列表key
     * @param type
     * @param interfaceType
     */
    public static String getSupportBrandListKey(int type, int interfaceType) {
        PrintLog.d(TAG, "getSupportBrandListKey - logicPrintType = " + type
                + ", logicInterface = " + interfaceType);
        // Interface 1 is network and 0 is non-network; type 2 is label. For example, (2, 1) gives
        // "netLabelPrinter", (0, 0) gives "nonNetNormalPrinter", and interface 2 gives null.
        if (interfaceType == 1) {
            if (type == 2) {
                PrintLog.d(TAG, "getSupportBrandListKey - logicInterface = 网络，"
                        + " logicPrintType = 标签，返回netLabelPrinter");
                return "netLabelPrinter";
            }
            PrintLog.d(TAG, "getSupportBrandListKey - logicInterface = 网络，返回netNormalPrinter");
            return "netNormalPrinter";

        } else if (interfaceType == 0) {
            if (type == 2) {
                PrintLog.d(TAG, "getSupportBrandListKey - logicInterface = 非网络，"
                        + " logicPrintType = 标签，返回nonNetLabelPrinter");
                return "nonNetLabelPrinter";
            }
            PrintLog.d(TAG, "getSupportBrandListKey - logicInterface = 非网络，返回nonNetNormalPrinter");
            return "nonNetNormalPrinter";
        }

        return null;
    }

    /**
     * 获取测试建议宽度
     * @param typeEnum
     * @param oldPrintWidth
     * @param recommendWidth
     * @return
     */
    public static String getTestRecommendWidth(PrinterEnum.Type typeEnum, String oldPrintWidth, String recommendWidth) {


        // The recommended width is kept only when the old width does not fit the printer kind. For
        // example, LABEL with an old WIDTH40_30 name keeps the old width, while LABEL with an old
        // WIDTH80 name takes the recommended one. A kitchen printer with an old WIDTH58 name keeps
        // WIDTH58.
        String finalWidth = recommendWidth;

        if(typeEnum == PrinterEnum.Type.LABEL) {
            /**
             * 如果是 标签打印，且是合理的打印机宽度， 则采用老宽度
             */
            if(PrintHelper.isLabelPrinterWidth(oldPrintWidth)) {
                finalWidth = oldPrintWidth;
            }
        } else {
            /**
             * 如果是 非标签打印 ，且不是标签宽度， 则采用老宽度
             */
            if(!PrintHelper.isLabelPrinterWidth(oldPrintWidth)) {
                finalWidth = oldPrintWidth;
            }
        }

        PrintLog.i(TAG, "getTestRecommendWidth - typeEnum = " + typeEnum
                + ", oldPrintWidth = " + oldPrintWidth + ", recommendWidth" + finalWidth);
        return finalWidth;
    }

    /**
     * 本地库是否存在该映射id
     *
     * @param mappingCache
     * @param mappingId
     * @return
     */
    public static boolean isInCache(List<LocalImageMapping> mappingCache, String mappingId) {

        // An empty mapping list returns false without scanning.
        if (CollectionsUtil.isEmpty(mappingCache)) {
            return false;
        }

        // Linear scan that stops at the first entry whose mapping id equals the requested one.
        for (LocalImageMapping item : mappingCache) {
            if (TextUtils2.equalsNullSafe(mappingId, item.getMappingId())) {
                return true;
            }
        }

        return false;
    }

    /***
     * 本地是否存在图片
     * @param fileName
     */
    public static boolean isImageExist(String fileName) {
        // Checks only that something exists at the path; it may be a directory. getImagePath can
        // create the parent directory as a side effect.
        File file = new File(getImagePath(fileName));
        return file.exists();
    }

}
