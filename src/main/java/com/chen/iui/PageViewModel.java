package com.chen.iui;

import java.util.List;

/**
 * The data behind a paged view, one entry per item.
 */
public interface PageViewModel<D> {

    int size();

    D get(int index);

    int indexOf(D data);

    List<D> getDatas();

    void setDatas(D[] datas);

    void setDatas(List<? extends D> datas);
}
