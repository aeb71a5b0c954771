/*
 * Converts print API transport objects into domain objects: categories, printers, printer
 * bindings, receipt settings with their buttons, extensions and images, money boxes and settings.
 * It also builds a print Job from a context, a printer BO, a template and the rendered data. Every
 * method is static and stateless, and the array converters map element by element in order. Null
 * and empty input is handled unevenly, as the comment on each method notes. Creation timestamps
 * come from Clock.now().
 */
package com.px.print.common.helper;

import com.px.print.api.to.PrintCategoryTO;
import com.px.print.api.to.PrintMoneyBoxTO;
import com.px.print.api.to.PrintReceiptButtonTO;
import com.px.print.api.to.PrintReceiptSettingExtTO;
import com.px.print.api.to.PrintReceiptSettingTO;
import com.px.print.api.to.PrintReceiptTO;
import com.px.print.api.to.PrintSettingTO;
import com.px.print.api.to.PrinterBindTO;
import com.px.print.api.to.PrinterTO;
import com.px.print.common.constant.JobEnum;
import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.ReceiptType;
import com.px.print.common.device.DeviceContext;
import com.px.print.common.util.ArrayUtil;
import com.px.print.common.util.CharsetUtil;
import com.px.print.domain.Category;
import com.px.print.domain.Job;
import com.px.print.domain.MoneyBox;
import com.px.print.domain.Printer;
import com.px.print.domain.PrinterBind;
import com.px.print.domain.ReceiptButton;
import com.px.print.domain.ReceiptImage;
import com.px.print.domain.ReceiptSetting;
import com.px.print.domain.ReceiptSettingExt;
import com.px.print.domain.Setting;
import com.px.print.manager.bo.PrintBO;
import com.px.print.template.DepositTemplate;
import com.px.print.template.DutyTemplate;
import com.px.print.template.OrderTemplate;
import com.px.print.template.TakeoutTemplate;
import com.px.print.template.Template;
import com.px.print.template.VipConsumeTemplate;
import com.px.print.template.VipRechargeTemplate;
import com.px.print.template.VipRefundTemplate;
import com.sankuai.sjst.print.receipt.util.StringUtil;
import com.sankuai.sjst.print.receipt.velocity.type.Formater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.Clock;

/**
 * @description 转domain
 */
public class DomainHelper {

    /**
     * There is no null check, so a null element passed in from toCategoryArray also fails here.
     */
    public static Category toCategory(PrintCategoryTO categoryTO) {
        Category category = new Category();
        category.setId(categoryTO.getId());
        category.setName(categoryTO.getName());
        return category;
    }

    public static Category[] toCategoryArray(PrintCategoryTO[] categoryTOS) {
        // Null input gives null, and an empty array gives an empty array.
        if (categoryTOS == null) return null;
        Category[] categorys = new Category[categoryTOS.length];
        for (int i = 0; i < categoryTOS.length; i++) {
            categorys[i] = toCategory(categoryTOS[i]);
        }
        return categorys;
    }

    /**
     * Builds a fresh job with a generated id, the current time and PRINTING status. Codes and ids
     * are copied from the context, the receipt type and the BO's printer, while the table and
     * order number depend on the runtime class of the template.
     */
    public static Job toJob(PrintContext context, ReceiptType type, PrintBO printBO, Template template, String data) {
        Printer printer = printBO.getPrinter();
        Job job = new Job();
        job.setJobId(Job.generateJobId());
        job.setData(data);
        job.setCreateTime(Clock.now());
        job.setStatus(JobEnum.Status.PRINTING.getValue());
        job.setDeviceId(printBO.getDeviceIdJob());
        job.setPrintType(context.getPrintType().getValue());
        job.setPrintId(context.getPrintId());
        job.setReceiptType(type.getValue());
        job.setPrinterId(printer.getId());
        job.setPrinterType(printer.getType());
        // Image ids are those the BO holds for this receipt code; the result is converted with
        // toArray, so getImageIds must not return null.
        job.setImageIds(printBO.getImageIds(type.getValue()).toArray(new String[0]));
        // table
        if (template instanceof OrderTemplate) {
            OrderTemplate orderTemplate = (OrderTemplate) template;
            if (orderTemplate.getTable() != null) {
                job.setTable(orderTemplate.getTable().toString());
            } else {
                job.setTable(orderTemplate.getSerialNo());
            }
        } else if (template instanceof DepositTemplate) {
            String tableName = ((DepositTemplate) template).getTableName();
            job.setTable(StringUtil.isEmpty(tableName) ? "--" : tableName);
        } else {
            job.setTable("--");
        }
        // orderNo
        if (template instanceof OrderTemplate) {
            job.setOrderNo(((OrderTemplate) template).getBillId());
        } else if (template instanceof DutyTemplate) {
            job.setOrderNo(((DutyTemplate) template).getRotaNo());
        } else if (template instanceof TakeoutTemplate) {
            job.setOrderNo(((TakeoutTemplate) template).getPlatformOrderId());
        } else if (template instanceof VipConsumeTemplate) {
            job.setOrderNo(Formater.hide(((VipConsumeTemplate) template).getUserName(), 1, 0, false, "*"));
        } else if (template instanceof VipRechargeTemplate) {
            job.setOrderNo(Formater.hide(((VipRechargeTemplate) template).getUserName(), 1, 0, false, "*"));
        } else if (template instanceof VipRefundTemplate) {
            job.setOrderNo(Formater.hide(((VipRefundTemplate) template).getUserName(), 1, 0, false, "*"));
        } else {
            job.setOrderNo("--");
        }
        return job;
    }

    /**
     * Only the printer id comes from the transport object; the device id is supplied by the
     * caller.
     */
    public static MoneyBox toMoneyBox(PrintMoneyBoxTO box, String deviceId) {
        MoneyBox domainBox = new MoneyBox();
        domainBox.setDeviceId(deviceId);
        domainBox.setPrinterId(box.getPrinterId());
        return domainBox;
    }

    /**
     * Fields are copied one to one, except createTime, which is set to now rather than taken from
     * the input.
     */
    public static Printer toPrinter(PrinterTO printerTO) {
        Printer printer = new Printer();
        printer.setName(printerTO.getName());
        printer.setId(printerTO.getId());
        printer.setDeviceIdSdk(printerTO.getDeviceIdSdk());
        printer.setDeviceIdOwn(printerTO.getDeviceIdOwn());
        printer.setDeviceIdUse(printerTO.getDeviceIdUse());
        printer.setComm(printerTO.getComm());
        printer.setBuzzTimes(printerTO.getBuzzTimes());
        printer.setPuid(printerTO.getPuid());
        printer.setPuidDisplay(printerTO.getPuidDisplay());
        printer.setBrand(printerTO.getBrand());
        printer.setModel(printerTO.getModel());
        printer.setMissCode(printerTO.isMissCode());
        printer.setDriverDraw(printerTO.isDriverDraw());
        printer.setWidth(printerTO.getWidth());
        printer.setBuzzLevel(printerTO.getBuzzLevel());
        printer.setType(printerTO.getType());
        printer.setStatus(printerTO.getStatus());
        printer.setEnable(printerTO.isEnable());
        printer.setFoodMerge(printerTO.getFoodMerge());
        printer.setReceiptMerge(printerTO.getReceiptMerge());
        printer.setCategoryIds(printerTO.getCategoryIds());
        printer.setAreaIds(printerTO.getAreaIds());
        printer.setTempId(printerTO.getTempId());
        printer.setCreateTime(Clock.now());
        // Receipts are split into parallel arrays indexed alike; for example, [{type 2, count 1},
        // {type 6, count 2}] gives ids [2, 6] and nums [1, 2]. When receipts is null, neither
        // array is set on the printer.
        PrintReceiptTO[] receipts = printerTO.getReceipts();
        if (receipts != null) {
            int[] ids = new int[receipts.length];
            int[] nums = new int[receipts.length];
            for (int i = 0; i < receipts.length; i++) {
                ids[i] = receipts[i].getType();
                nums[i] = receipts[i].getCount();
            }
            printer.setReceiptIds(ids);
            printer.setReceiptNums(nums);
        }
        return printer;
    }

    public static List<PrinterBind> toPrinterBind(DeviceContext context, PrinterBindTO[] binds) {
        // Empty or null input returns an immutable empty list before the context is read, so no
        // device lookup exception can occur in that case.
        if (ArrayUtil.isEmpty(binds)) {
            return Collections.emptyList();
        }
        List<PrinterBind> todos = new ArrayList<>(binds.length);
        for (int i = 0; i < binds.length; i++) {
            PrinterBindTO bind = binds[i];
            PrinterBind todo = new PrinterBind();
            // Each binding is stamped with the requesting device's type and id; these getters
            // re-read the session for every element and throw BizException if the settings lack
            // them.
            todo.setDeviceType(context.getDeviceType());
            todo.setDeviceId(context.getDeviceId());
            todo.setReceiptType(bind.getReceiptType());
            todo.setBindType(bind.getBindType());
            todo.setBindId(bind.getBindId());
            todos.add(todo);
        }
        return todos;
    }

    public static ReceiptButton[] toReceiptButtonList(PrintReceiptButtonTO[] btnsTO) {
        // Null gives null, while an empty array gives an empty array, unlike toReceiptExtList.
        if (btnsTO == null) return null;
        ReceiptButton[] btns = new ReceiptButton[btnsTO.length];
        for (int i = 0; i < btnsTO.length; i++) {
            PrintReceiptButtonTO btnTO = btnsTO[i];
            ReceiptButton btn = new ReceiptButton();
            btn.setButtonId(btnTO.getButtonId());
            btn.setSelected(btnTO.isSelected());
            btns[i] = btn;
        }
        return btns;
    }

    public static ReceiptSettingExt[] toReceiptExtList(PrintReceiptSettingExtTO[] extsTO) {
        // Both null and zero-length input give null rather than an empty array.
        if (extsTO == null || extsTO.length == 0) return null;
        ReceiptSettingExt[] exts = new ReceiptSettingExt[extsTO.length];
        for (int i = 0; i < extsTO.length; i++) {
            PrintReceiptSettingExtTO extTO = extsTO[i];
            ReceiptSettingExt ext = new ReceiptSettingExt();
            ext.setIndex(extTO.getIndex());
            ext.setPosition(extTO.getPosition());
            // Only the image id is kept on the extension; the image contents are collected
            // separately by toReceiptImageList.
            if (extTO.isImage()) {
                ext.setImageId(extTO.getImage().getImageId());
            }
            ext.setTopTitle(extTO.getTopTitle());
            ext.setBottomTitle(extTO.getBottomTitle());
            ext.setText(extTO.getText());
            ext.setFonts(extTO.getFonts());
            exts[i] = ext;
        }
        return exts;
    }

    public static ReceiptImage[] toReceiptImageList(PrintReceiptSettingExtTO[] extsTO) {
        List<ReceiptImage> imageList = new ArrayList<>();
        // The list is still empty at this point, so this early return always yields null.
        if (extsTO == null || extsTO.length == 0) return imageList.isEmpty() ? null : imageList.toArray(new ReceiptImage[imageList.size()]);
        for (int i = 0; i < extsTO.length; i++) {
            PrintReceiptSettingExtTO extTO = extsTO[i];
            // Only entries flagged as images contribute, so three extensions with one image give
            // an array of length 1, and none gives null.
            if (extTO.isImage()) {
                ReceiptImage image = new ReceiptImage();
                image.setImageId(extTO.getImage().getImageId());
                image.setImage(extTO.getImage().getImage());
                imageList.add(image);
            }
        }
        return imageList.isEmpty() ? null : imageList.toArray(new ReceiptImage[imageList.size()]);
    }

    public static ReceiptSetting toReceiptSetting(PrintReceiptSettingTO to) {
        ReceiptSetting rs = new ReceiptSetting();
        rs.setType(to.getType());
        rs.setWidth(to.getWidth());
        // Missing data is replaced with the bytes of "{}", so the setting's data is never null.
        rs.setData(to.getData() == null ? CharsetUtil.toByteArray("{}") : to.getData());
        rs.setButtons(DomainHelper.toReceiptButtonList(to.getButtons()));
        // Only extensions are converted here; image contents need a separate toReceiptImageList
        // call on the same array.
        rs.setExts(DomainHelper.toReceiptExtList(to.getExts()));
        rs.setTime(Clock.now());
        return rs;
    }

    public static Setting toSetting(PrintSettingTO to) {
        // Null gives null; otherwise only the three print lists are copied.
        if (to == null) return null;
        Setting ss = new Setting();
        ss.setOutPrintTypes(to.getOutPrintTypes());
        ss.setOutPrints(to.getOutPrints());
        ss.setH5Prints(to.getH5Prints());
        return ss;
    }
}
