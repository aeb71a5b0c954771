package com.sankuai.erp.core.utils;

/**
 * 网络信息，由环境提供的 NetworkTool 读取
 */
public class NetworkUtils {

    public static NetworkTool mTool;

    public static void init(NetworkTool tool) {
        mTool = tool;
    }

    /**
     * 网关地址；未初始化时为 null
     */
    public static String getGateWay() {
        return mTool == null ? null : mTool.getGateWay();
    }

    /**
     * 网络相关工具
     */
    public interface NetworkTool {
        String getGateWay();
    }
}
