/*
 * Defines source-tree directories as string constants, with the base directory chosen once by
 * whether PlatformUtils2 reports macOS.
 */
package com.chen.dir;

import unnamed.PlatformUtils2;

import java.io.File;

public interface Path
{
	/** 项目根目录名称 */
	String PROJECT_ROOT = "2.29开发";
	/** 服务组件公共代码 存放目录名称 */
	String PX_COMMAN = "AllPxComman";
	/** 服务端代码 存放目录名称 */
	String PX_SERVER = "AllPxServer";
	/** Android平台 服务组件公共代码 存放目录名称 */
	String PX_ANDROID_COMMAN = "LibPxCommanAndroid";
	/** Android平台 客户端 存放目录名称 */
	String PX_CLIENT = "AllPxClient";
	/** 源代码根目录 */
	String LINUX_DIR = PlatformUtils2.isMac() ? "/Users/dev/Documents/linux/" : "H:\\linux\\";
	/**
	 * Ends with the separator, so names can be appended directly; on a non-Mac host this is
	 * H:\linux\2.29开发\.
	 */
	String ROOT_DIR = LINUX_DIR + PROJECT_ROOT + File.separatorChar;
	String ANDROID_DIR = LINUX_DIR + "android" + File.separatorChar;
	String PX_ANDROID_DIR = ROOT_DIR + "PxAndroid" + File.separatorChar;
}
