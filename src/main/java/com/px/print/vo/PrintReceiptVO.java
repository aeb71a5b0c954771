/*
 * Bundles receipt lookup maps with the currently selected setting name, and resolves a name to the
 * setting flagged as last through the name-keyed receipt map; Lombok generates the accessors and
 * equality.
 */
package com.px.print.vo;

import com.px.print.api.to.PrintReceiptSettingTO;
import com.px.print.api.to.PrintReceiptTO;
import com.px.print.printmodel.util.CollectionUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class PrintReceiptVO {
    /**
     * key:设置名字;：value:kind list
     */
    public LinkedHashMap<String, List<String>>receiptKindMap;
    /**
     * key: 票据种类名字;
     */
    public Map<String, PrintReceiptTO> mReceiptTOMap;
    /**
     * 标签类型对应的tickerTypeID
     */
    public Map<Integer, PrintReceiptTO> mTypeMap;

    /**
     * 当前选中的setting名字
     */
    public String currentName;

    /**
     * Looks the name up in mReceiptTOMap, not receiptKindMap, and returns the first setting whose
     * isLast is true; returns null when the map is empty, the name is absent, there are no
     * settings, or no setting is flagged.
     */
    public PrintReceiptSettingTO getCurrentSettingTO(String settingName) {
        if(CollectionUtils.isEmpty(mReceiptTOMap)){
            return null;
        }
        PrintReceiptTO printReceiptTO = mReceiptTOMap.get(settingName);
        if (printReceiptTO == null) {
            return null;
        }
        PrintReceiptSettingTO[] settings = printReceiptTO.getSettings();
        if (CollectionUtils.isEmpty(settings)) {
            return null;
        }
        PrintReceiptSettingTO setting =  null;
        // The break keeps the earliest flagged entry when several settings are flagged.
        for (PrintReceiptSettingTO temp : settings) {
            if(temp.isLast()==true){
                setting = temp;
                break;
            }
        }
        return setting;
    }
}
