/*
 * Supplies the BaseDataManager subclass that stores Print records. It registers under the name
 * "print" with Print.READER, and it takes its version from Print.
 */
package com.px.print.upgrade.dao;

import com.px.print.upgrade.model.Print;

import unnamed.BaseDataManager;
import unnamed.ModuleRegistry;

public class PrintDao extends BaseDataManager<Print> {

    public PrintDao(ModuleRegistry moduleRegistry) {
        super.init(moduleRegistry, "print", Print.READER);
    }

    @Override
    public int getVersion() {
        return Print.VERSION;
    }

    @Override
    public long getId(Print print) {
        // A null record yields id 0 rather than throwing.
        return null == print ? 0 : print.getId();
    }
}
