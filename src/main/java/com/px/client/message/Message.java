package com.px.client.message;

/**
 * 消息观察者接口
 */
public interface Message<T> {

    /**
     * @return 返回当前关心的消息消息类型
     */
    Class<T> getType();

    /**
     * 处理消息
     *
     * @param msg 消息对象
     */
    void handleMessage(T msg);
}
