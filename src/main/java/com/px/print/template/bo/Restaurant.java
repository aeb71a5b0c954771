/*
 * Serializable store details (name, address, phone, slogan) as a plain bean; Lombok supplies
 * accessors, both constructors, toString, equals and hashCode.
 */
package com.px.print.template.bo;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

/**
 * @description: 门店信息
 */
@Setter
@Getter
@AllArgsConstructor
@ToString
@NoArgsConstructor
@EqualsAndHashCode
public class Restaurant implements Serializable {

    public String name;

    public String address;

    public String phone;

    public String slogan;

    /**
     * Lombok's generated equals calls this on the other object, so only Restaurant instances can
     * compare equal.
     */
    public boolean canEqual(Object o) {
        return o instanceof Restaurant;
    }

}
