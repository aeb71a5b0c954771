/*
 * Declares the operations that print code calls on its host. These cover listing and saving Print
 * records, reading settings and text or image values for printouts, choosing a PrintModel, and
 * filtering orders and dishes through check and checkFood. It also enqueues print work through
 * addTask and the two addPrintTask overloads.
 */
package com.px.print;

import com.px.print.module.PrintModel;

import java.util.List;

import unnamed.Category2;
import unnamed.CachedImage;
import unnamed.OrderDetail2;
import unnamed.ServerOrder;
import unnamed.Settings2;

public interface PrintSource {

    Print[] listAllPrint();

    Settings2 getSet();

    PrintModel getPrintModel(int ptype, int uiver, boolean zhprint);

    String getWeiXing();

    String getPhone();

    String getRestaurantName();

    String getAddress();

    String getAd();

    CachedImage getLogo();

    boolean isMergeSameFood();

    String getTableQtTitle();

    int savePrint(Print p);

    boolean isPrintGuest();

    List<Category2> getFoodTypeByCloudSort();

    PrintDetail check(Print print, PrintData pd, PrintSession session, ServerOrder od);

    boolean checkFood(Print print, String type, OrderDetail2 d, int idx);

    void addTask(PrintData pd, Print print);

    /**
     * This overload targets one printer id with a copy count and returns nothing; the overload
     * below takes a source type and returns an int.
     */
    void addPrintTask(int printId, PrintArgumentBuilder printArgumentBuilder, PrintData printData, PrintSession printSession, ServerOrder serverOrder, final int copy);

    int addPrintTask(int sourceType, PrintArgumentBuilder printArgumentBuilder, PrintData printData, PrintSession printSession, ServerOrder serverOrder);
}
