/*
 * Serves legacy requests over a data channel, reading from the printer and category services
 * injected through the constructor. Action 59 sends each category from the category service as an
 * old-format category object with response code 60. The overridden list sends each non-cashier
 * printer as a name with a one-item id detail, using response code 8. subProcess handles action 59
 * itself and logs any other action before passing it to the parent handler. Replies are encoded
 * for the client's protocol version taken from the context.
 */
package com.px.print.common.adapter;

import com.px.print.api.to.PrintCategoryOldTO;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.common.log.PrintLog;
import com.px.print.domain.Category;
import com.px.print.domain.Printer;
import com.px.print.service.CategoryService;
import com.px.print.service.PrinterService;
import com.px.print.upgrade.model.Print;
import com.px.print.upgrade.model.PrintDetail;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataChannel;
import unnamed.ModuleRegistry;
import unnamed.PrintContext2;
import unnamed.Saveable2;
import unnamed.StringList;
import unnamed.SubCommandHandler;

/**
 * 连接处理
 * 
 */
@Deprecated
public class OldHandler extends SubCommandHandler {

    /**
     * The constructor assigns both services; list and listPrintCategory call them without null
     * checks, so they must be set before any request arrives.
     */
    public PrinterService printerService;
    public CategoryService categoryService;

    /**
     * Category ids are narrowed to int for the old transfer object, so ids beyond int range wrap.
     */
    private int listPrintCategory(PrintContext2 context, DataChannel channel, 
        StringList param) {
        List<Category> categorys = categoryService.queryList();
        // The array is sized from the query result so slot i holds category i; an empty query
        // sends an empty array.
        PrintCategoryOldTO[] list = new PrintCategoryOldTO[categorys.size()];

        for (int i = 0; i < categorys.size(); i++) {
            Category category = categorys.get(i);
            PrintCategoryOldTO to = new PrintCategoryOldTO();
            to.setId((int) category.getId());
            to.setName(category.getName());
            to.setFoodIds(category.getFoodIds());
            list[i] = to;
        }
        // Answers request 59 with response code 60.
        return channel.sendSaveableArray(60, list, context.getVersion());
    }

    @Override
    public int list(PrintContext2 context, DataChannel channel, StringList param) {
        List<Print> prints = new ArrayList<>();
        // The printer id is copied unchanged into the detail, unlike category ids, which are
        // narrowed to int.
        for (Printer printer : printerService.queryList()) {
            // Cashier printers are never listed.
            if (printer.getType() == PrinterEnum.Type.CASHIER.getValue()) {
                continue;
            }
            Print print = new Print();
            print.setName(printer.getName());
            // Each entry wraps exactly one detail, holding the printer's id.
            PrintDetail[] detail = new PrintDetail[1];
            PrintDetail printDetail = new PrintDetail();
            printDetail.setId(printer.getId());
            detail[0] = printDetail;
            print.setPrints(detail);
            prints.add(print);
        }

        // Printers are sent in their query order, skipping cashiers; with none left, an empty
        // array is still sent with code 8.
        return channel.sendMsg(8,
            Saveable2.saveableArrayToString(prints.toArray(new Print[0]),
                context.getVersion()));
    }

    @Override
    public int subProcess(PrintContext2 context, DataChannel channel,
        StringList param, int action) {
        switch (action) {

        case 59:
            return listPrintCategory(context, channel, param);
        default:
            // The Exception is only logged to record the call stack. Unknown actions go on to the
            // parent handler.
            PrintLog.log("print-old", "communication action={} not found",
                action, new Exception());
            break;
        }

        return super.subProcess(context, channel, param, action);
    }

    public OldHandler(String name, ModuleRegistry registry,
        PrinterService printerService,
        CategoryService categoryService) {
        super(name, registry);
        this.printerService = printerService;
        this.categoryService = categoryService;
    }
}
