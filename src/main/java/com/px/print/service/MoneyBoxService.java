package com.px.print.service;

import com.px.print.domain.MoneyBox;

import java.util.List;

/**
 * 钱箱服务
 *
 */
public interface MoneyBoxService {

    /**
     * 添加一个钱箱
     * @param box
     */
    void add(MoneyBox box);

    /**
     * 删除一个钱箱
     * @param id
     */
    void delete(long id);

    /**
     * 打开一个钱箱
     * @param deviceType
     * @param deviceId
     * @return
     */
    int open(int deviceType, String deviceId);

    /**
     * 获取列表
     * @param deviceId
     * @return
     */
    List<MoneyBox> queryList(String deviceId);

}
