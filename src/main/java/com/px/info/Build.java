package com.px.info;

/**
 * version is major.minor.patch. RuntimeModuleImpl returns it and logs it on every log switch.
 */
public class Build
{
	/**
	 * 程序版本
	 *            主版本号 . 子版本号 . 修复补丁号
	 */
	public static String version = "2.28.81";
	public static String time = "2018-05-21 23:38:39";
}
