package com.px.cloud.client;

import com.chen.nio.AsyncWorkerInfo;
import unnamed.NetInfo;
import unnamed.ClientInfo;
import com.px.DevSet;
import com.px.client.MethodInfo;
import com.px.user.DevUser;

import java.util.List;

/**
 * 终端调试客户端接口
 */
public interface ServerInfoClient {
	/**
	 * Input kind codes, numbered 1 through 4 in the order listed.
	 */
	public static final int KEYBOARD = 1;

	public static final int MOUSE = 2;
	public static final int TOUCH = 3;
	public static final int TEXT = 4;

	/**
	 * 发送点击事件
	 *
	 * @param x 点击x
	 * @param y 点击y
	 * @param type 点击类
	 * @return 是否发送成功
	 */
	int sendMouseEvent(int x, int y, int type);

	/**
	 * 发送键盘事件
	 *
	 * @return 是否发送成功
	 */
	int sendKeyEvent(int keyCode, int action);

	/**
	 * 发送键盘事件
	 * 功能同{@link ServerInfoClient#sendKeyEvent(int, int)}
	 *
	 * @param keyCodeType 键值类型
	 * @return 是否发送成功
	 */
	int sendKeyEvent(int keyCode, int action, int keyCodeType);

	/**
	 * 获取终端应用接口信息
	 *
	 * @return 终端应用接口信息
	 */
	String[] getServerInfo();

	/**
	 * 获取网络信息
	 *
	 * @return 网络信息
	 */
	NetInfo[] getNetInfo();


	/**
	 * 获取最后一次响应信息
	 */
	MethodInfo[] listMethodInfo();

	/**
	 * 请求服务器截图
	 *
	 * @param left       左边显示位置
	 * @param top        顶部显示位置
	 * @param width      显示宽度
	 * @param height     显示高度
	 * @param scaleRatio 宽高缩放比例
	 * @return 截图文件数据
	 */
	byte[] getScreenShot(int left, int top, int width, int height, int scaleRatio);

	/**
	 * 获取Log
	 */
	byte[] getLog();

	/**
	 * 获取thread dump
	 *
	 * @return threaddump info
	 */
	byte[] getThreadInfo();

	/**
	 * 添加日志监听
	 *
	 * @return 是否成功
	 */
	int addLogListener();

	/**
	 * 发送每个机器的版本信息
	 */
	int sendVersionInfo(String version, String netType);

	/**
	 * 发送终端设置信息
	 */
	int sendDevInfo(DevSet devSet, long timestamp, List<DevUser> devUsers);

	/**
	 * Returns ClientInfo records. Like most calls here, state comes back as data or an int rather
	 * than an exception.
	 */
	ClientInfo[] listClientInfo();

	int resetMethodInfo();

	/**
	 * Returns async worker records, alongside listClientInfo and listMethodInfo for inspecting the
	 * terminal.
	 */
	AsyncWorkerInfo[] listWorkerInfo();
}
