/*
 * Keeps page data in one ArrayList and uses page numbers as list indexes. get throws for an index
 * out of range, and indexOf returns -1 when the data is absent.
 */
package com.chen.iui;

import java.util.ArrayList;
import java.util.List;

public class DefaultPageViewModel<D> implements PageViewModel<D> {

    private final List<D> viewDatas;

    public DefaultPageViewModel() {
        viewDatas = new ArrayList<>(512);
    }

    @Override
    public int size() {
        return viewDatas.size();
    }

    @Override
    public D get(int page) {
        return viewDatas.get(page);
    }

    @Override
    public int indexOf(D data) {
        return viewDatas.indexOf(data);
    }

    @Override
    public List<D> getDatas() {
        // Returns the live list, so changes the caller makes change the model.
        return viewDatas;
    }

    @Override
    public void setDatas(D[] datas) {
        // A null argument leaves the current data in place rather than clearing it.
        if (datas != null) {
            viewDatas.clear();
            for (int i = 0; i < datas.length; i++) {
                viewDatas.add(datas[i]);
            }
        }
    }

    @Override
    public void setDatas(List<? extends D> ds) {
        if(ds!=null){
            viewDatas.clear();
            viewDatas.addAll(ds);
        }
    }
}
