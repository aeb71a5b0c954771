/*
 * Build stamp holding the version string and build time that ClientRuntimeModuleImpl returns.
 */
package com.px.client.info;

public class ClientBuild
{
	public static String version="2.28.81";//当前版本号
	public static String time="2018-05-21 23:38:39";//创建时间
}
