/*
 * Converts between the printer module's transfer objects, its view and config objects, and the
 * core print library's beans, all through static methods. Printer records go from PrinterTO to
 * PrinterConfigData in toPrinterConfigData and back in toPrinterTO, with paired helpers
 * translating area ids, category ids, receipt tickets and width names in each direction. Event
 * schedules become core PrintJob instances in toPrintJob, which relies on setBeeConfig and
 * isOpenBuzz. IP-search and NSD discovery results become SearchIpItemData, and PrinterTO arrays
 * become indexed PrinterVO lists matched against device users. The class keeps no state beyond its
 * log TAG.
 */
package com.px.print.util;

import com.px.print.PrintInit;
import com.px.print.PrintSet;
import com.px.print.PrintSpare;
import com.px.print.PrinterBrandAndModel;
import com.px.print.api.to.EventJobSchedule;
import com.px.print.api.to.PrintCategoryTO;
import com.px.print.api.to.PrintJobListRsp;
import com.px.print.api.to.PrintJobTO;
import com.px.print.api.to.PrintReceiptTO;
import com.px.print.api.to.PrintSettingTO;
import com.px.print.api.to.PrinterSpareTO;
import com.px.print.api.to.PrinterTO;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.common.constant.PrinterEnum.Comm;
import com.px.print.common.constant.PrinterEnum.Width;
import com.px.print.printmodel.util.CollectionUtils;
import com.px.print.vo.AreaVO;
import com.px.print.vo.PosInfoVO;
import com.px.print.vo.PrintJobItemData;
import com.px.print.vo.PrinterConfigData;
import com.px.print.vo.PrinterInfoData;
import com.px.print.vo.PrinterTicketInfo;
import com.px.print.vo.PrinterVO;
import com.px.print.vo.SearchIpItemData;
import com.px.print.vo.WinDriverPrinterInfo;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.Paper;
import com.sankuai.erp.core.bean.PrintJob;
import com.sankuai.erp.core.bean.SearchPrintTO;
import com.sankuai.erp.core.nsd.NsdPrintInfo;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.pc.driver.pcdriver.windows.DriverPrinterInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

import unnamed.TextUtils2;
import unnamed.ArrayUtils3;
import unnamed.DevUser;
import unnamed.FoodType;

public class PrintConverter {
    public static final String TAG = "PrintConverter";

    /**
     * Instantiation always throws UnsupportedOperationException, so the class is used only through
     * its static methods.
     */
    public PrintConverter() {
        throw new UnsupportedOperationException();
    }


    // No owner is resolved here; every path yields null.
    public static String findOwnerPos(String deviceIdOwn, DevUser[] devUsers) {
        if (!TextUtils2.isNullOrEmpty(deviceIdOwn) && ArrayUtils3.sizeOfObjects(devUsers) != 0) {
            for (int i = 0; i < ArrayUtils3.sizeOfObjects(devUsers); ++i) {
                DevUser user = devUsers[i];
                if (user == null || TextUtils2.isNullOrEmpty(user.getDevId())) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Buzzing counts as on only when both the level and the repeat count are non-zero; a level of
     * 2 with 0 times gives false.
     */
    public static boolean isOpenBuzz(final EventJobSchedule job) {
        return !(job.getBuzzLevel() == 0 || job.getBuzzTimes() == 0);
    }

    /**
     * The result has the same length as the input, so a null AreaVO at index i leaves ids[i] null
     * rather than shifting later ids down. An empty or absent input gives null, not an empty
     * array.
     */
    public static String[] parseAreaIds(AreaVO[] areaVOs) {
        int size = ArrayUtils3.sizeOfObjects(areaVOs);
        if (size == 0) {
            return null;
        }

        String[] ids = new String[size];
        for (int i = 0; i < size; ++i) {
            AreaVO areaVO = areaVOs[i];
            if (areaVO == null) {
                continue;
            }

            ids[i] = areaVO.getAreaId();
        }
        return ids;
    }

    /**
     * Resolves each id to the first AreaVO with an equal area id, keeping the order of areaIds.
     * Ids with no match leave a null slot. Null comes back only when there are no AreaVOs; with
     * AreaVOs but no ids the result is an empty array.
     */
    public static AreaVO[] parseAreaVOs(String[] areaIds, AreaVO[] areaVOs) {
        int size = ArrayUtils3.sizeOfObjects(areaVOs);
        int idNum = ArrayUtils3.sizeOfObjects(areaIds);
        if (size == 0) {
            return null;
        }
        AreaVO[] result = new AreaVO[idNum];
        if (idNum > 0) {
            for (int i = 0; i < idNum; ++i) {
                String id = areaIds[i];

                for (int j = 0; j < size; ++j) {
                    AreaVO vo = areaVOs[j];
                    if (TextUtils2.equalsNullSafe(id, vo.getAreaId())) {
                        result[i] = vo;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Produces one id per category, in input order; an empty input gives null.
     */
    public static long[] parseCategoryIds(FoodType[] categories) {
        int size = ArrayUtils3.sizeOfObjects(categories);

        if (size == 0) {
            return null;
        }

        long[] ids = new long[size];
        for (int i = 0; i < size; ++i) {
            FoodType category = categories[i];
            ids[i] = category.getId();
        }
        return ids;
    }

    public static String[] parseIpPort(final String ipPort) {
        final String[] ipPortArray = new String[2];
        String[] splits = ipPort.split(":");

        if (ArrayUtils3.sizeOfObjects(splits) == 2) {
            ipPortArray[0] = splits[0];
            ipPortArray[1] = splits[1];
        }
        return ipPortArray;
    }

    /**
     * A null or empty width falls back to 80, the same default that toPrintWidthStr uses for
     * unknown widths in the other direction.
     */
    public static int parseWidth(String printWidth) {
        if (TextUtils2.isNullOrEmpty(printWidth)) {
            return 80;
        }

        return PrintHelper.parseWidthEnum(printWidth).getValue();
    }

    /**
     * The beep time is 50 times the buzz level, so level 3 gives 150. The beep count is copied as
     * is, and the on flag follows isOpenBuzz.
     */
    public static void setBeeConfig(EventJobSchedule job, PrintJob printJob) {
        printJob.setBeepTime(50 * job.getBuzzLevel());
        printJob.setBeepCount(job.getBuzzTimes());
        printJob.setBizz(isOpenBuzz(job));
    }

    /**
     * Builds a cash-box job: the argument is stored as the puid, and the device id is the marker
     * that toPrintJob checks to set openBox. The job id is a fresh random UUID, and the template
     * is an empty print element.
     */
    public static EventJobSchedule toEventJobSchedule(String xmlData) {
        EventJobSchedule job = new EventJobSchedule();
        job.setJobId(UUID.randomUUID().toString());
        job.setPuid(xmlData);
        job.setDevId("DevId:PosCashBox");
        job.setData("<print></print>");
        return job;
    }

    public static PosInfoVO toPosInfoVO(DevUser user) {
        PosInfoVO info = new PosInfoVO();
        info.setId(user.getDevId());
        info.setMain(user.isMain());
        info.setName(user.getDevName());
        return info;
    }

    /**
     * Order follows posIds, and every user whose device id matches is added, so a repeated pos id
     * or a device id shared by two users produces duplicates. Null comes back when either array is
     * empty, and an empty array when nothing matches. The size counter always equals the list
     * size.
     */
    public static PosInfoVO[] toPosInfoVOs(String[] posIds, DevUser[] devUsers) {
        if (ArrayUtils3.sizeOfObjects(posIds) == 0 || ArrayUtils3.sizeOfObjects(devUsers) == 0) {
            return null;
        }

        List<PosInfoVO> posInfoVOList = new ArrayList<>();
        int size = 0;
        for (int i = 0; i < ArrayUtils3.sizeOfObjects(posIds); ++i) {
            for (int j = 0; j < ArrayUtils3.sizeOfObjects(devUsers); ++j) {
                if (TextUtils2.equalsNullSafe(posIds[i], devUsers[j].getDevId())) {
                    posInfoVOList.add(toPosInfoVO(devUsers[j]));
                    size++;
                }
            }
        }
        return posInfoVOList.toArray(new PosInfoVO[size]);
    }

    /**
     * With no ids this returns a single default category with id 0 and a fixed name instead of
     * null or an empty array. Otherwise each category carries only its id, with no name or food
     * ids.
     */
    public static FoodType[] toPrintCategories(long[] categoryIds) {
        int size = ArrayUtils3.sizeOfLongs(categoryIds);
        if (size == 0) {
            FoodType category = new FoodType();
            category.setId(0L);
            category.setName("默认大类");
            return new FoodType[] {category};
        }

        FoodType[] categories = new FoodType[size];
        int j = 0;
        for (int i = 0; i < size; ++i) {
            FoodType category = new FoodType();
            category.setId(categoryIds[i]);
            categories[j++] = category;
        }
        return categories;
    }

    public static PrinterInfoData toPrintInfoData(PrintReceiptTO ticket) {
        return new PrinterInfoData(ticket.getName(), String.valueOf(ticket.getCount()));
    }

    /**
     * The cash-box device id marker from toEventJobSchedule switches on openBox.
     */
    public static PrintJob toPrintJob(EventJobSchedule job) {
        PrintJob printJob = new PrintJob();
        if (TextUtils2.equalsNullSafe("DevId:PosCashBox", job.getDevId())) {
            printJob.setOpenBox(true);
        }

        printJob.setJobId(job.getJobId());
        printJob.setPuid(job.getPuid());

        // An unknown width leaves the paper unset; TSPL label jobs get width and height, and ESC
        // jobs get width only.
        final Width width = PrinterEnum.Width.valueOf(job.getWidth());
        if (width != null) {
            if (job.isTspl()) {
                printJob.setPaper(new Paper(width.getWidth(), width.getHeight()));
            } else {
                printJob.setPaper(new Paper(width.getWidth()));
            }
        }

        // The job type follows the same TSPL flag as the paper choice, so the two stay consistent.
        // The timestamp records the time of conversion, not the time the schedule was created.
        setBeeConfig(job, printJob);
        printJob.setType(job.isTspl() ? JobType.TSPL_XML : JobType.ESC_XML);
        printJob.setBitmap(job.isBitmap());
        printJob.setTemplate(job.getData());
        printJob.setTimestamp(System.currentTimeMillis());
        printJob.setSource("com.px.print");
        return printJob;
    }

    public static PrintJobItemData toPrintListItemData(PrintJobTO job) {
        PrintJobItemData data = new PrintJobItemData();
        data.setJobId(job.getJobId());
        data.setPrinterId(job.getPrinterId());
        data.setCreateTime(job.getCreateTime());
        data.setPrinterName(job.getPrinterName());
        data.setHitchReason(job.getErrorDesc());
        data.setTicketType(job.getReceiptName());
        data.setTableName(job.getTable());
        data.setBillId(job.getOrderNo());
        return data;
    }

    /**
     * The list is pre-sized to the job count, and each PrintJobTO maps to one item in the same
     * order.
     */
    public static List<PrintJobItemData> toPrintListItemDatas(PrintJobListRsp printListRsp) {
        PrintJobTO[] printJobs = printListRsp.getJobs();
        int size = ArrayUtils3.sizeOfObjects(printJobs);
        List<PrintJobItemData> printListItemDataList = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            printListItemDataList.add(toPrintListItemData(printJobs[i]));
        }
        return printListItemDataList;
    }

    public static PrintReceiptTO toPrintReceiptTO(PrinterTicketInfo ticketInfo) {
        PrintReceiptTO receiptTO = new PrintReceiptTO();
        receiptTO.setType(ticketInfo.getType());
        receiptTO.setPrinterType(ticketInfo.getPrinterType());
        receiptTO.setName(ticketInfo.getTitle());
        receiptTO.setCount(ticketInfo.getNum());
        return receiptTO;
    }

    /**
     * The output array has exactly the input's length, with one receipt per ticket at the same
     * index.
     */
    public static PrintReceiptTO[] toPrintReceiptTOs(PrinterTicketInfo[] printTickets) {
        PrintReceiptTO[] receiptTOS = new PrintReceiptTO[ArrayUtils3.sizeOfObjects(printTickets)];
        for (int i = 0; i < ArrayUtils3.sizeOfObjects(printTickets); ++i) {
            receiptTOS[i] = toPrintReceiptTO(printTickets[i]);
        }
        return receiptTOS;
    }

    /**
     * Only the spare-printer part of the PrintSet is filled. Each PrinterSpareTO yields one
     * PrintSpare holding a single spare id, so two spares for the same printer stay as two
     * entries.
     */
    public static PrintSet toPrintSet(PrinterSpareTO[] printSpareList) {
        PrintSet printSet = new PrintSet();
        int size = ArrayUtils3.sizeOfObjects(printSpareList);
        PrintSpare[] sparePrints = new PrintSpare[size];
        for (int i = 0; i < size; ++i) {
            sparePrints[i] = toPrintSpare(printSpareList[i]);
        }

        printSet.setSparePrints(sparePrints);
        return printSet;
    }

    /**
     * Copies the three output settings; toPrintSet(PrintSettingTO) performs the reverse copy of
     * the same fields.
     */
    public static PrintSettingTO toPrintSettingTO(PrintSet printSet) {
        PrintSettingTO to = new PrintSettingTO();
        to.setH5Prints(printSet.getH5Prints());
        to.setOutPrints(printSet.getOutPrints());
        to.setOutPrintTypes(printSet.getOutPrintTypes());
        return to;
    }

    public static PrintSpare toPrintSpare(PrinterSpareTO printerSpareTO) {
        PrintSpare printSpare = new PrintSpare();
        printSpare.setPrintId(printerSpareTO.getPrinterId());
        printSpare.setSparePrintIds(new long[] {printerSpareTO.getPrinterSpareId()});
        return printSpare;
    }

    /**
     * Unknown widths map to "80mm", matching the numeric default of 80 in parseWidth.
     */
    public static String toPrintWidthStr(final int printWidth) {
        final Width width = PrinterEnum.Width.valueOf(printWidth);
        if (width == null) {
            return "80mm";
        }
        return width.getName();
    }

    public static PrinterBrandAndModel toPrinterBrandAndModel(String brand) {
        return PrinterBrandAndModel.modelOf(brand);
    }

    /**
     * A null TO gives null, so toPrintCategories(PrintCategoryTO[]) can leave null slots. The id
     * is narrowed to int before it is stored.
     */
    public static FoodType toPrinterCategory(PrintCategoryTO categoryTO) {
        if (categoryTO == null) {
            return null;
        }

        FoodType category = new FoodType();
        category.setId((int) categoryTO.getId());
        category.setName(categoryTO.getName());
        category.setFoodIds(categoryTO.getFoodIds());
        return category;
    }

    /**
     * A null TO yields an empty config rather than null.
     */
    public static PrinterConfigData toPrinterConfigData(PrinterTO printerTO) {
        PrinterConfigData configData = new PrinterConfigData();
        if (printerTO == null) {
            return configData;
        }

        configData.setId(printerTO.getId());
        configData.setDeviceIdSdk(printerTO.getDeviceIdSdk());
        configData.setDeviceIdUse(printerTO.getDeviceIdUse());
        configData.setLeakProof(printerTO.isMissCode());
        configData.setWinDriverBmp(printerTO.isDriverDraw());
        configData.setPrinterName(printerTO.getName());
        configData.setPrinterType(PrintHelper.mapLogicPrinterType(printerTO.getType()));
        // An unrecognised comm code falls back to NON_NET, so it is treated as neither networked
        // nor NSD.
        Comm comm = PrinterEnum.Comm.valueOf(printerTO.getComm());
        if (comm == null) {
            comm = Comm.NON_NET;
        }
        boolean isNet = comm.isNet();
        boolean isNsd = comm == Comm.NSD;
        // comm and preComm both start with the same stored value.
        configData.setComm(printerTO.getComm());
        configData.setPreComm(printerTO.getComm());
        configData.setCommType(PrintHelper.getCommTypeStr(printerTO.getComm()));
        configData.setNet(isNet);
        configData.setNsdPrinter(isNsd);

        // Only networked or NSD printers get an address; the displayed puid becomes the IP, and
        // the port is fixed at 9100.
        if (isNsd || isNet) {
            configData.setIp(printerTO.getPuidDisplay());
            configData.setPort(9100);
        }
        // openBox always starts false for printers loaded this way.
        configData.setOpenBox(false);
        configData.setPrintWidth(PrintConverter.toPrintWidthStr(printerTO.getWidth()));
        configData.setBeepLevel(printerTO.getBuzzLevel());
        configData.setBeepCount(printerTO.getBuzzTimes());
        configData.parseAreaVOs(printerTO.getAreaIds());
        configData.setTickets(PrintConverter.toPrinterTicketInfos(printerTO.getReceipts()));
        // If the TO has no category ids, this stores the single default category with id 0.
        // Converting back through toPrinterTO then yields the array {0} instead of null.
        configData.setPrintCategory(PrintConverter.toPrintCategories(printerTO.getCategoryIds()));
        configData.setId(printerTO.getId());
        // The PrinterVO is built from the same PrinterTO instance that the config was read from.
        configData.setPrint(toPrinterVO(printerTO));
        configData.setTempFoodNum(printerTO.getTempId());
        configData.setBrand(printerTO.getBrand());
        configData.setModel(printerTO.getModel());
        configData.setPuid(printerTO.getPuid());
        configData.setStatus(printerTO.getStatus());
        configData.setFoodMergeType(printerTO.getFoodMerge());
        configData.setReceiptMergeType(printerTO.getReceiptMerge());

        return configData;
    }

    /**
     * Reverse of toPrinterConfigData. The owning device is always the current device from
     * PrintInit, never a value in the config, so PrintInit must be set up with a dev user before
     * this is called. enable is forced to true, and createTime is stamped with the current time on
     * every conversion.
     */
    public static PrinterTO toPrinterTO(PrinterConfigData configData) {
        PrinterTO printerTO = new PrinterTO();

        printerTO.setId(configData.getId());
        printerTO.setName(configData.getPrinterName());
        printerTO.setDeviceIdOwn(PrintInit.getInstance().getDevUser().getDevId());
        printerTO.setDeviceIdSdk(configData.getDeviceIdSdk());
        printerTO.setDeviceIdUse(configData.getDeviceIdUse());
        printerTO.setMissCode(configData.isLeakProof());
        printerTO.setDriverDraw(configData.isWinDriverBmp());
        printerTO.setComm(configData.getComm());
        printerTO.setPuid(configData.getPuid());
        printerTO.setPuidDisplay(configData.getPuidDisplay());
        printerTO.setBrand(configData.getBrand());
        printerTO.setModel(configData.getModel());
        printerTO.setWidth(parseWidth(configData.getPrintWidth()));
        printerTO.setBuzzLevel(configData.getBeepLevel());
        printerTO.setBuzzTimes(configData.getBeepCount());
        printerTO.setStatus(configData.getStatus());
        printerTO.setType(PrintHelper.mapLsPrinterType(configData.getPrinterType()));
        printerTO.setEnable(true);
        printerTO.setFoodMerge(configData.getFoodMergeType());
        printerTO.setReceiptMerge(configData.getReceiptMergeType());
        printerTO.setAreaIds(parseAreaIds(configData.getAreaVOs()));
        printerTO.setReceipts(toPrintReceiptTOs(configData.getTickets()));
        printerTO.setCategoryIds(parseCategoryIds(configData.getPrintCategory()));
        printerTO.setTempId(configData.getTempFoodNum());
        printerTO.setCreateTime(System.currentTimeMillis());

        return printerTO;
    }

    public static PrinterTicketInfo toPrinterTicketInfo(PrintReceiptTO receiptTO) {
        PrinterTicketInfo ticketInfo = new PrinterTicketInfo(receiptTO.getName(), receiptTO.getCount());
        ticketInfo.setType(receiptTO.getType());
        ticketInfo.setPrinterType(receiptTO.getPrinterType());
        return ticketInfo;
    }

    /**
     * An empty input gives null rather than an empty array.
     */
    public static PrinterTicketInfo[] toPrinterTicketInfos(PrintReceiptTO[] receiptTOs) {
        final int size = ArrayUtils3.sizeOfObjects(receiptTOs);
        if (size == 0) {
            return null;
        }

        PrinterTicketInfo[] ticketInfos = new PrinterTicketInfo[size];
        for (int i = 0; i < size; ++i) {
            ticketInfos[i] = toPrinterTicketInfo(receiptTOs[i]);
        }

        return ticketInfos;
    }

    public static PrinterVO toPrinterVO(PrinterTO printerTO) {
        return new PrinterVO(printerTO);
    }

    /**
     * Related pos infos come from matching the printer's in-use device ids against devUsers. The
     * owner is whatever findOwnerPos returns.
     */
    public static PrinterVO toPrinterVO(PrinterTO printerTO, DevUser[] devUsers) {
        PrinterVO printerVO = toPrinterVO(printerTO);
        printerVO.setRelatedPosInfos(toPosInfoVOs(printerTO.getDeviceIdUse(), devUsers));
        printerVO.setOwnerPos(findOwnerPos(printerTO.getDeviceIdOwn(), devUsers));
        return printerVO;
    }

    /**
     * Null entries are skipped, and the index counts only converted printers, so indexes stay
     * contiguous. For {null, A, B}, A gets index 0 and is the only selected printer, and B gets
     * index 1. An empty input gives null.
     */
    public static ArrayList<PrinterVO> toPrinterVOList(PrinterTO[] printerTOS, DevUser[] devUsers) {
        if (ArrayUtils3.sizeOfObjects(printerTOS) <= 0) {
            return null;
        }

        ArrayList<PrinterVO> printers = new ArrayList<>(printerTOS.length);
        int index = 0;
        for (int i = 0; i < ArrayUtils3.sizeOfObjects(printerTOS); ++i) {
            if (printerTOS[i] == null) {
                continue;
            }
            PrinterVO printerVO = toPrinterVO(printerTOS[i], devUsers);
            printerVO.setSelected(index == 0);
            printerVO.setIndex(index++);
            printers.add(printerVO);
        }

        return printers;
    }

    /**
     * Reverses the list conversion by taking the PrinterTO held by each view object, in list
     * order; an empty or null list gives null.
     */
    public static PrinterTO[] toPrinterVOList(List<PrinterVO> printers) {
        if (CollectionUtils.isEmpty(printers)) {
            return null;
        }
        int size = printers.size();
        PrinterTO[] printerTOS = new PrinterTO[size];

        for (int i = 0; i < size; ++i) {
            printerTOS[i] = printers.get(i).getPrinterTO();
        }

        return printerTOS;
    }

    /**
     * SearchPrintTO列表转换成SearchIpItemData
     */
    public static List<SearchIpItemData> toSearchIpItemDataList(List<SearchPrintTO> src) {
        // Returns an empty list rather than null when there is nothing to convert.
        if (CollectionsUtil.isEmpty(src)) {
            return Collections.emptyList();
        }
        List<SearchIpItemData> dest = new ArrayList<>();
        for (SearchPrintTO item : src) {
            dest.add(toSearchIpItemData(item));
        }
        return dest;
    }

    /**
     * The IP and port are both derived from the puid. Only printers that PrintHelper identifies as
     * NSD get the NSD flag and description label.
     */
    public static SearchIpItemData toSearchIpItemData(SearchPrintTO item) {
        SearchIpItemData searchIpItemData = new SearchIpItemData();
        searchIpItemData.setPuid(item.getPuid());
        searchIpItemData.setIp(PrintHelper.parseIp(item.getPuid()));
        searchIpItemData.setPort(PrintHelper.parsePort(item.getPuid()));
        searchIpItemData.setBrand(item.getBrand());
        searchIpItemData.setType(item.getType());
        if (PrintHelper.isNsdPrinter(item)) {
            searchIpItemData.setNsd(true);
            searchIpItemData.setDesc("(智能网口打印机)");
        }
        return searchIpItemData;
    }

    /**
     * Fills only the three output settings; spare prints are left unset.
     */
    public static PrintSet toPrintSet(final PrintSettingTO settingTO) {
        PrintSet printSet = new PrintSet();
        printSet.setOutPrints(settingTO.getOutPrints());
        printSet.setOutPrintTypes(settingTO.getOutPrintTypes());
        printSet.setH5Prints(settingTO.getH5Prints());
        return printSet;
    }

    /**
     * NsdPrintInfo集合转换成SearchIpItemData列表
     */
    public static List<SearchIpItemData> toSearchIpItemDataList(final Set<Entry<String, NsdPrintInfo>> set) {
        // The map keys are ignored; entries that are null or have a null value are skipped.
        if (CollectionsUtil.isEmpty(set)) {
            return Collections.emptyList();
        }
        List<SearchIpItemData> dest = new ArrayList<>();
        for (Entry<String, NsdPrintInfo> info : set) {
            if (info == null || info.getValue() == null) {
                continue;
            }
            dest.add(toSearchIpItemData(info.getValue()));
        }
        return dest;
    }

    /**
     * Each NsdPrintInfo is always marked as NSD, with the NSD driver type and a brand derived from
     * its driver model.
     */
    public static SearchIpItemData toSearchIpItemData(NsdPrintInfo info) {
        SearchIpItemData searchIpItemData = new SearchIpItemData();
        searchIpItemData.setPuid(info.getPuid());
        searchIpItemData.setIp(info.getIp());
        searchIpItemData.setPort(info.getPort());
        searchIpItemData.setBrand(PrintHelper.getBrandString(info.getDriverModel()));
        searchIpItemData.setType(DriverType.NSD_DRIVER.type);
        searchIpItemData.setDriverModel(info.getDriverModel());
        searchIpItemData.setNsd(true);
        searchIpItemData.setDesc("(智能网口打印机)");
        return searchIpItemData;
    }

    /**
     * The result has the input's length; null TOs become null slots via toPrinterCategory.
     */
    public static FoodType[] toPrintCategories(PrintCategoryTO[] categoryTOS) {
        FoodType[] categories = new FoodType[ArrayUtils3.sizeOfObjects(categoryTOS)];
        for (int i = 0; i < ArrayUtils3.sizeOfObjects(categoryTOS); ++i) {
            categories[i] = toPrinterCategory(categoryTOS[i]);
        }
        return categories;
    }

    public static List<WinDriverPrinterInfo> toWinDriverPrinterInfoList(List<DriverPrinterInfo> infos) {
        // An empty list gives null here, unlike the search conversions, which return an empty
        // list.
        if (CollectionsUtil.isEmpty(infos)) {
            return null;
        }

        final int size = infos.size();
        List<WinDriverPrinterInfo> dest = new ArrayList<>(size);
        for (DriverPrinterInfo info : infos) {
            dest.add(new WinDriverPrinterInfo(info));
        }
        return dest;
    }
}
