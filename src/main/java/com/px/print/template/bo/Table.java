/*
 * Serializable table record holding an id, name, area and optional sub-tables; its toString builds
 * the escaped display name, with any sub-table names joined inside parentheses.
 */
package com.px.print.template.bo;

import com.sankuai.sjst.print.receipt.velocity.type.Formater;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 桌位信息
 */
@Setter
@Getter
@EqualsAndHashCode
public class Table implements Serializable {

    public String id;

    public String name;

    public String areaId;

    public String areaName;

    /**
     * Not set by the constructor, so it stays null until assigned; null and empty both render as
     * the plain name.
     */
    public List<Table> subTables;

    public Table(String id, String name, String areaId, String areaName) {
        this.id = id;
        this.name = name;
        this.areaId = areaId;
        this.areaName = areaName;
    }

    public boolean canEqual(Object o) {
        return o instanceof Table;
    }

    @Override
    public String toString() {
        // Example: name A with sub-tables B and C renders as A(B、C), with each name escaped
        // separately.
        if (subTables != null && !subTables.isEmpty()) {
            StringBuilder subName = new StringBuilder();
            for (Table table : subTables) {
                // The separator goes only between names, never before the first one.
                if (subName.length() != 0) {
                    subName.append("、");
                }
                subName.append(Formater.escape(table.getName()));
            }
            return Formater.escape(name) + "(" + subName + ")";
        }
        return Formater.escape(name);
    }
}
