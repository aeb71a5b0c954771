/*
 * Prepares takeout receipts. The food and table checks accept every template and no sorting is
 * done. Archive groups each template's foods into pockets, labels the payment line, and numbers
 * the pages 1..size.
 */
package com.px.print.processor.impl;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.ReceiptType;
import com.px.print.common.util.CollectionUtil;
import com.px.print.manager.bo.PrintBO;
import com.px.print.template.TakeoutTemplate;
import com.px.print.template.bo.Food;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 外卖处理器
 */
public class TakeoutProcessor  extends AbstractProcessor<TakeoutTemplate> {

    @Override
    public void archive(PrintContext ctx, ReceiptType type, PrintBO bo, List<TakeoutTemplate> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            TakeoutTemplate t = list.get(i);
            archivePocket(ctx, type, bo, t);
            // Online payment uses the ON_LINE constant's text; any other pay type, including null,
            // gets 应付款.
            t.setMoneyPayName(t.getPayType() == TakeoutTemplate.PayType.ON_LINE
                            ? TakeoutTemplate.PayType.ON_LINE.toString()
                            : "应付款");
            t.setPage(i + 1);
            t.setPageTotal(size);
        }
    }

    @Override
    public boolean matchFood(PrintContext ctx, ReceiptType type, PrintBO bo, TakeoutTemplate t) {
        return true;
    }

    @Override
    public void foodSort(PrintContext ctx, ReceiptType type, PrintBO bo, TakeoutTemplate t) {
    }

    @Override
    public boolean matchTable(PrintContext ctx, ReceiptType type, PrintBO bo, TakeoutTemplate t) {
        return true;
    }

    /**
     * The TreeMap orders pockets by their natural key order, so pocket keys must be non-null and
     * comparable. Foods in pockets 2, 1, 2 give [1:[b], 2:[a, c]]. An empty food list gives an
     * empty pocket list.
     */
    private void archivePocket(PrintContext ctx, ReceiptType type, PrintBO bo, TakeoutTemplate t) {
        Map<Object, TakeoutTemplate.Pocket> pocketMap = new TreeMap<>();
        List<Food> foods = t.getFoods();
        if (CollectionUtil.isNotEmpty(foods)) {
            for (Food f : foods) {
                TakeoutTemplate.Pocket p = pocketMap.get(f.getPocket());
                if (p == null) {
                    p = new TakeoutTemplate.Pocket(f.getPocket(), new ArrayList<>());
                    pocketMap.put(f.getPocket(), p);
                }
                p.getFoods().add(f);
            }
        }
        t.setPockets(new ArrayList<>(pocketMap.values()));
    }

}
