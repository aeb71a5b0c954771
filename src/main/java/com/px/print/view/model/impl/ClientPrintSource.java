/*
 * Supplies receipt header values for client-side printing. Restaurant name, phone, ad and address
 * come from the settings name array by fixed index, with fallback text for each. The logo and
 * table title are loaded in doTask from the client task's table config, and the constructor
 * registers the instance with that task. getPrintTestData writes the header values into a byte
 * buffer as a test receipt. Order, print-task and printer-list methods throw
 * UnsupportedOperationException, and a few others return fixed values.
 */
package com.px.print.view.model.impl;

import com.px.print.Print;
import com.px.print.PrintArgumentBuilder;
import com.px.print.PrintData;
import com.px.print.PrintDetail;
import com.px.print.PrintSession;
import com.px.print.PrintSource;
import com.px.print.module.DrvVirtualPrinter;
import com.px.print.module.PrintModel;
import com.px.print.module.VirtualPrinter;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.AndroidWrapTool;
import unnamed.AppLog;
import unnamed.BitmapHolder;
import unnamed.ByteBuffer2;
import unnamed.CachedImage;
import unnamed.Category2;
import unnamed.ElementFactory;
import unnamed.ModuleRegistry2;
import unnamed.OrderDetail2;
import unnamed.ServerOrder;
import unnamed.SettingsStore;
import unnamed.Settings2;
import unnamed.TaskHandler;
import unnamed.TextUtils2;

/**
 * 提供收单端打印的一些信息
 */
public class ClientPrintSource implements PrintSource, TaskHandler {

    public static final String TAG = "ClientPrintSource";
    /**
     * Indexes into setModule.getNames() for each header field.
     */
    public static final int NAME = 0;
    public static final int PHONE = 4;
    public static final int AD = 8;
    public static final int ADDRESS = 9;

    /**
     * Set by doTask or setLogo; it stays null until one of them succeeds.
     */
    public CachedImage logo;
    public String tableQtTitle;
    public final ModuleRegistry2 context;
    public final SettingsStore setModule;

    public ClientPrintSource(ModuleRegistry2 context) {
        this.context = context;
        this.setModule = context.getSet();
        context.getClientTask().addListener(this);
    }

    /**
     * Falls back to def when the array is null or too short for index, or the element is null or
     * empty: with five names, AD at index 8 gives the default.
     */
    private String getValue(String[] v, int index, String def) {
        if (v != null && v.length > index) {
            return getValue(v[index], def);
        }
        return def;
    }

    private String getValue(String v, String def) {
        if (TextUtils2.isNullOrEmpty(v)) {
            return def;
        }
        return v;
    }

    @Override
    public int addPrintTask(int configId, PrintArgumentBuilder builder,
            PrintData data, PrintSession s, ServerOrder order) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void addTask(PrintData data, Print prt) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public PrintDetail check(Print prt, PrintData data, PrintSession s, ServerOrder order) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean checkFood(Print prt, String barcode, OrderDetail2 d, int num) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void doTask(ElementFactory t) {
        // Null config images leave the current logo in place; a decode failure is logged and also
        // keeps it.
        byte[] logoData = t.getTableConfig().getImages();
        if (logoData != null) {
            try {
                BitmapHolder bitmap = AndroidWrapTool.decodeStream(new ByteArrayInputStream(logoData));
                logo = new CachedImage("", bitmap);
            } catch (Throwable ex) {
                AppLog.error(TAG, ex);
            }
        }
        // A null or empty title falls back to the default text.
        tableQtTitle = this.getValue(t.getTableConfig().getTableQtTitle(), "点餐+支付");
    }

    @Override
    public String getAd() {
        String ad = getValue(setModule.getNames(), AD, "样例餐饮系统，更懂餐饮");
        // A whitespace-only value, or the one placeholder text, is also replaced by the default.
        if (TextUtils2.isNullOrBlank(ad) || "示例公司,改变你的生活".equals(ad)) {
            ad = "样例餐饮系统，更懂餐饮";
        }
        return ad;
    }
    public static final int WEI_XING = 18;
    @Override
    public String getWeiXing() {
        return "";
    }

    @Override
    public String getAddress() {
        return getValue(setModule.getNames(), ADDRESS, "示例区示例路1号");
    }

    @Override
    public List<Category2> getFoodTypeByCloudSort() {
        // A fixed list of four categories, built anew on each call.
        String[] ty = {"热菜", "凉菜", "饮料", "酒水"};
        ArrayList<Category2> list = new ArrayList<>(ty.length);
        for (String s : ty) {
            list.add(new Category2(s));
        }
        return list;
    }

    @Override
    public CachedImage getLogo() {
        return this.logo;
    }

    @Override
    public String getPhone() {
        return getValue(setModule.getNames(), PHONE, "000-00000000");
    }

    @Override
    public PrintModel getPrintModel(int type, int actionType, boolean drivcer) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getRestaurantName() {
        return getValue(setModule.getNames(), NAME, "示例公司");
    }

    @Override
    public Settings2 getSet() {
        return this.setModule.getShopConfig();
    }

    @Override
    public Print[] listAllPrint() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isMergeSameFood() {
        return false;
    }
    @Override
    public boolean isPrintGuest() {
        return true;
    }

    public void setLogo(CachedImage logo) {
        this.logo = logo;
    }

    public byte[] getPrintTestData(String ip) {
        ByteBuffer2 buff = new ByteBuffer2(1024);
        // The driver check on ip picks which printer writes into the shared buffer; both write to
        // the same bytes returned below.
        boolean isDrv = Print.isPrintDrv(ip, true);
        AppLog.debugFormat(TAG, "getPrintTestData ip='%s'  drv=%s", ip, isDrv);
        VirtualPrinter pr;
        if (isDrv) {
            pr = new DrvVirtualPrinter(buff);
        } else {
            pr = new VirtualPrinter(buff);
        }
        pr.setGravity(49);
        pr.setFontSize(0, 0);
        pr.print("收银端打印测试小票");
        pr.printN();// 填充一行
        pr.printN();
        pr.print(getRestaurantName());
        pr.printN();
        pr.print(getAd());
        pr.printN();
        pr.print(getAddress());
        pr.printN();
        pr.print(getPhone());
        pr.printN();
        pr.printN();
        // Only the non-driver printer gets three more blank lines after the footer.
        if (!isDrv) {
            pr.printN();
            pr.printN();
            pr.printN();
        }
        return buff.toByteArray();
    }

    @Override
    public void addPrintTask(int configId, PrintArgumentBuilder builder, PrintData data, PrintSession session, ServerOrder order, int num) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int savePrint(Print prt) {
        // Returns 0 without storing the printer.
        return 0;
    }

    @Override
    public String getTableQtTitle() {
        return tableQtTitle;
    }

    public void setTableQtTitle(String tableQtTitle) {
        this.tableQtTitle = tableQtTitle;
    }

}
