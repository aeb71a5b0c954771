/*
 * Supplies the BaseDataManager subclass for PrintModel records, registered under "printModel" with
 * PrintModel.READER.
 */
package com.px.print.upgrade.dao;

import com.px.print.upgrade.model.PrintModel;

import unnamed.BaseDataManager;
import unnamed.ModuleRegistry;

public class PrintModelDao extends BaseDataManager<PrintModel> {

    public PrintModelDao(ModuleRegistry moduleRegistry) {
        super.init(moduleRegistry, "printModel", PrintModel.READER);
    }

    @Override
    public long getId(PrintModel model) {
        // A null model maps to id 0.
        return null == model ? 0 : model.getId();
    }

    @Override
    public int getVersion() {
        // A literal is used here, whereas PrintDao reads its version from a model constant.
        return 81;
    }
}
