package com.px.client;

import unnamed.RecordCursor;
import com.chen.message.IBaseClient;
import unnamed.DeviceInfo;
/**
 * 本地客户端登录类
 */
public interface LoginClient extends RecordCursor {

    /**
     * 登录函数，返回值为空尝试登录
     *
     * @param account  登录账号
     * @param type     登录类型
     * @param password 登录密码
     * @param deviceId 登录设备ID
     * @param extra    附加数据
     * @param module   换绑定
     * @param code     验证码
     * @return 登录结果
     */
    String[] login(String account, int type, String password, String deviceId, String extra, String module, String code);

    /**
     * 登录函数，返回值为空尝试登录
     *
     * @param account  登录帐号
     * @param type     登录类型
     * @param password 登录密码
     * @param serialId 设备ID
     * @param code     设备代码
     * @param extra    附加参数
     * @param module   换绑定
     * @param config   登录为的配置
     * @return 登录结果
     */
    String[] login(String account, int type, String password, String serialId, String code, String extra, String module, boolean config);

    /**
     * 同一网络下登录
     *
     * @param account  登录帐号
     * @param password 登录密码
     * @param serialId 序列ID
     * @param code     设备代码
     * @param extra    附加参数
     * @return 登录结果
     */
    String[] login(String account, String password, String serialId, String code, String extra);

    /**
     * 重新登录函数，返回值为空尝试登录
     *
     * @param config 客户端
     * @param phone  登录手机号
     * @return 登录结果
     */
    String[] relogin(LoginClient config, boolean phone);

    /**
     * 登录函数
     *
     * @param client 客户端
     * @return 登录结果
     */
    int login(IBaseClient client);

    /**
     * 查询服务端版本
     *
     * @return 服务端版本
     */
    int getServerVersion();

    /**
     * 查询服务端时间
     *
     * @return 服务端时间
     */
    long getServerTime();

    /**
     * 查询名称
     *
     * @return 名称
     */
    String getName();

    /**
     * @return String型版本
     * @brief 查询服务端版本号
     * @details 查询服务端版本号
     */
    String getServerVersionStr();

    /**
     * @return
     * @brief 查询服务端版本信息
     * @details 查询服务端版本信息
     */
    String getServe();

    /**
     * @return
     * @brief 获取客户端版本信息
     * @details 获取客户端版本信息
     */
    int getClientVersion();

    /**
     * 设置客户端版本
     *
     * @return 结果
     */
    int setClientVersion(int clientVersion);

    /**
     * 设置打印机位置
     *
     * @param idxPrinter 打印机位置索引
     * @return 结果
     */
    int setPrintPlaces(String[] idxPrinter);

    /**
     * 上传app运行信息
     *
     * @return 结果
     */
    int sendInfo(String packageName, String serverVersion, String serialId);

    /**
     * 获取本地不是必须的信息
     *
     * @return 结果
     */
    DeviceInfo getDevUser();

    /**
     * 设置本地不是必须的信息
     *
     * @param devUser 用户信息
     */
    void setDevUser(DeviceInfo devUser);
}
