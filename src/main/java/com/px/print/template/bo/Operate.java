/*
 * Serializable record of an operation's name and timestamp; Lombok generates accessors, an
 * all-arguments constructor, toString, equals and hashCode over both fields.
 */
package com.px.print.template.bo;

import com.sankuai.sjst.print.receipt.annotation.Output;
import com.sankuai.sjst.print.receipt.annotation.Type;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

@Getter
@Setter
@ToString
@AllArgsConstructor
@EqualsAndHashCode
public class Operate implements Serializable {

    public String name;

    /**
     * The epoch-style Long is marked for output as a time in the MM-dd HH:mm pattern.
     */
    @Output(value = Type.time, format = "MM-dd HH:mm")
    public Long time;

    public boolean canEqual(Object o) {
        return o instanceof Operate;
    }

}
