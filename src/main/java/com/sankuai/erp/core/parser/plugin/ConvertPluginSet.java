/*
 * Holds three ordered plugin lists for a receipt conversion. The before list is typed on
 * PrintReceiptData of print elements, while the converting and after lists are typed on
 * CalculateReceiptData of calculated elements. The add methods drop null and return this, so
 * registrations can be chained. Each getter returns the live list when it has entries and
 * Collections.emptyList() otherwise.
 */
package com.sankuai.erp.core.parser.plugin;

import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.CalculateReceiptData;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintReceiptData;
import com.sankuai.erp.core.utils.CollectionsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConvertPluginSet<T extends PrintElement,R extends CalculateElement> {
    /**
     * Each list keeps registration order. The lists are public, so they can also be changed
     * directly, skipping the null check in the add methods.
     */
    public final List<ConverterPlugin<PrintReceiptData<T>>>    mConvertBeforePlugins   = new ArrayList<>();
    public final List<ConverterPlugin<CalculateReceiptData<R>>> mConvertPlugins         = new ArrayList<>();
    public final List<ConverterPlugin<CalculateReceiptData<R>>> mConvertAfterPlugins    = new ArrayList<>();

    /**
     * 添加转换后插件
     * @param plugin {@link ConverterPlugin}
     */
    public ConvertPluginSet<T, R> addConvertAfterPlugin(ConverterPlugin<CalculateReceiptData<R>> plugin) {
        // Null is ignored silently. Adding the same plugin twice stores it twice.
        if (plugin == null) {
            return this;
        }
        mConvertAfterPlugins.add(plugin);
        return this;
    }

    /**
     * 添加转换前插件
     * @param plugin {@link ConverterPlugin}
     */
    public ConvertPluginSet<T, R> addConvertBeforePlugin(ConverterPlugin<PrintReceiptData<T>> plugin) {
        if (plugin == null) {
            return this;
        }
        mConvertBeforePlugins.add(plugin);
        return this;
    }

    /**
     * 添加转换插件
     * @param plugin {@link ConverterPlugin}
     */
    public ConvertPluginSet<T, R> addConvertingPlugin(ConverterPlugin<CalculateReceiptData<R>> plugin) {
        if (plugin == null) {
            return this;
        }
        mConvertPlugins.add(plugin);
        return this;
    }

    public List<ConverterPlugin<CalculateReceiptData<R>>> getConvertAfterPlugins() {
        // With nothing registered, the result is the immutable Collections.emptyList(), so adding
        // to it throws UnsupportedOperationException. A non-empty result is the backing list
        // itself, so edits to it change this set.
        if (CollectionsUtil.isEmpty(mConvertAfterPlugins)) {
            return Collections.emptyList();
        }
        return mConvertAfterPlugins;
    }

    public List<ConverterPlugin<PrintReceiptData<T>>> getConvertBeforePlugins() {
        if (CollectionsUtil.isEmpty(mConvertBeforePlugins)) {
            return Collections.emptyList();
        }
        return mConvertBeforePlugins;
    }

    public List<ConverterPlugin<CalculateReceiptData<R>>> getConvertPlugins() {
        if (CollectionsUtil.isEmpty(mConvertPlugins)) {
            return Collections.emptyList();
        }
        return mConvertPlugins;
    }
}
