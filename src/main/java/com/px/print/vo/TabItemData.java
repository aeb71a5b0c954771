/*
 * Holds one tab's label, checked state and position.
 */
package com.px.print.vo;

import lombok.Data;

/**
 * 单个tab Item 数据
 */
@Data
public class TabItemData {
	public String name;
	public boolean checked;
	public int index;
}
