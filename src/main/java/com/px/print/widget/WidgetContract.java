package com.px.print.widget;

/**
 * Widgets that show a value of type T, read it back and validate it.
 */
public interface WidgetContract<T> {

    /**
     * 展示数据
     *
     * @param data 要展示的具体数据
     */
    void fillUiData(T data);


    /**
     * 获取数据
     *
     * @return 获取数据
     */
    T getUiData();

    /**
     * 校验数据
     *
     * @return 是否正确
     */
    boolean illegalCheck();
}
