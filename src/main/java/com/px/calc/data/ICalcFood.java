/*
 * Exposes a food's type and style identifiers as strings.
 */
package com.px.calc.data;

public interface ICalcFood {
	/**
	 * 类别主/子信息.
	 */
	String getFoodType();
	
	/**
	 * 类别ID
	 */
	String getFoodStyle();
}
