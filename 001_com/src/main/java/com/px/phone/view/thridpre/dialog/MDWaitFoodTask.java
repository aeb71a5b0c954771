package com.px.phone.view.thridpre.dialog;

import com.px.client.PxClient;
import com.px.client.db.ClientTask;

/**
 * doTask does nothing. Only the public isUpdate flag, false at first, carries state.
 */
public class MDWaitFoodTask implements ClientTask {
    public boolean isUpdate = false;

    @Override
    public void doTask(PxClient pc) {
    }
}
