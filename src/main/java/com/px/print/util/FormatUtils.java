/*
 * Builds display strings for the print component: joined area names, brand and model labels,
 * client names, related POS names and null-safe toString helpers. Every method is static, and the
 * constructor throws, so the class is never instantiated. The joiners differ in separator and in
 * their empty result: areas and client lists give "", while related POS gives null.
 */
package com.px.print.util;

import com.px.print.PrintConstant;
import com.px.print.vo.ChoiceItemData;
import com.px.print.vo.ModelVO;
import com.px.print.vo.PosInfoVO;
import com.sankuai.erp.core.bean.DriverModel;
import com.sankuai.erp.core.utils.CollectionsUtil;

import java.util.List;

import unnamed.Strings;
import unnamed.TextUtils2;
import unnamed.ArrayUtils3;
import unnamed.DevUser;

/**
 * 供打印组件内部格式化数据使用
 */
public class FormatUtils {
    public FormatUtils() {
        // Blocks instantiation at runtime even though the constructor is public.
        throw new UnsupportedOperationException();
    }

    /**
     * 内部使用确保不会是Null
     */
    public static String formatAreaStr(String[] areas) {
        StringBuilder builder = new StringBuilder();
        int size = ArrayUtils3.sizeOfObjects(areas);
        for (int i = 0; i < size; i++) {
            String area = areas[i];
            // Skips empty entries and any area containing the "自动生成" text, so those never appear
            // in the output.
            if (!TextUtils2.isNullOrEmpty(area) && !area.contains("自动生成")) {
                // Each kept area is preceded by a full-width comma, and substring(1) below drops
                // the first one; e.g. {"A", "", "B"} builds "，A，B" and returns "A，B".
                builder.append("，");
                builder.append(area);
            }
        }
        // When nothing was kept, returns "" instead of applying substring to an empty builder.
        if (builder.length() == 0) {
            return "";
        }

        return builder.toString().substring(1);
    }

    public static String formatBrandModel(ModelVO model) {
        // 模型是其他/内置，则直接返回其他/内置
        if (model.getModel() == DriverModel.MTDP_OTHER) {
            return "其他/内置";
        }

        String modelName = PrintHelper.getModelString(model);
        return formatBrandModel(PrintHelper.getBrandString(model.getModel()), modelName);
    }


    public static String formatBrandModel(String brandName, String modelName) {
        return PrintConstant.LogicBrandModel.parseBrandModelStr(brandName, modelName);
    }

    public static String formatClientName(List<ChoiceItemData> clients) {
        if (CollectionsUtil.isEmpty(clients)) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (ChoiceItemData choiceItemData : clients) {
            builder.append(choiceItemData.getName());
            builder.append(",");
        }
        // Drops the trailing comma; the list is non-empty here, so the builder holds at least one
        // comma. E.g. names X and Y give "X,Y".
        return builder.substring(0, builder.length() - 1);

    }

    public static String formatClientName(DevUser clientData) {
        // Produces "(主收银) name" for the main device and "(副收银) name" otherwise.
        return Strings.formatArgs("(%s收银) %s", clientData.isMain() ? "主" : "副", clientData.getDevName());
    }

    public static String formatRelatedPosStr(PosInfoVO[] pos) {
        int size = ArrayUtils3.sizeOfObjects(pos);
        if (size == 0) {
            // Returns null rather than "" when the size is zero, so callers must null-check.
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            builder.append(pos[i].getFormatName());
            builder.append("、");
        }
        // Strips the last "、" separator; the size is at least 1 here, so the builder is never
        // empty.
        return builder.substring(0, builder.length() - 1);
    }


    public static String toString(Object[] results) {
        if (results == null || results.length == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        int size = results.length;
        for (int i = 0; i < size; i++) {
            // Concatenates with no separator, and null elements add nothing; e.g. {"a", null, 3}
            // gives "a3".
            builder.append(toString(results[i]));
        }
        return builder.toString();
    }

    public static String toString(Object result) {
        return result == null ? "" : result.toString();
    }
}
