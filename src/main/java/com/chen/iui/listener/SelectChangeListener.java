package com.chen.iui.listener;

/**
 * Told when a check box, radio box or select button changes: the view's id and the new state
 * (1 selected, 0 not).
 */
public interface SelectChangeListener {

    void onSelectChange(int id, int selectAction);
}
