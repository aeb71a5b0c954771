/*
 * Minimal receipt carrying just a title; its equality ignores the inherited restaurant field.
 */
package com.px.print.template;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode(callSuper = false)
@ToString
public class TestTemplate extends Template {
    @Setter
    @Getter
    public String title;

}
