/*
 * A linked cash register's id, name and main flag.
 */
package com.px.print.vo;

import lombok.Data;

/**
 * 关联收银机信息
 *
 */
@Data
public class PosInfoVO {
    public String id;
    public boolean main;
    public String name;

    /**
     * Prefixes name with the main or secondary cashier label.
     */
    public String getFormatName() {
        return (main ? "(主收银)" : "(副收银)") + name;
    }
}
