/*
 * Task handler whose doTask does nothing; it only carries a public isUpdate flag, initially false.
 */
package com.px.phone.view.thridpre.dialog;

import unnamed.ElementFactory;
import unnamed.TaskHandler;

public class MDWaitFoodTask implements TaskHandler {
    public boolean isUpdate = false;

    @Override
    public void doTask(ElementFactory pc) {
    }
}
