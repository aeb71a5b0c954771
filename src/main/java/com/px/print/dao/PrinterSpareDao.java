/*
 * Keeps spare-printer assignments, each a main printer id with a list of spare ids, inside one
 * Setting stored as versioned base64 under a preference key. Every method reads the whole Setting,
 * changes its spare list and writes the whole Setting back. The key printAddSet equals
 * SettingDao.KEY_SETTING, so both classes share one stored Setting and see each other's changes.
 * Rule breaks in insert and in delete(long, long) throw BizException.
 */
package com.px.print.dao;

import com.px.ErrorCode;
import com.px.print.common.exception.BizException;
import com.px.print.domain.PrinterSpare;
import com.px.print.domain.Setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.PreferenceStore;

public class PrinterSpareDao {
    public static final String TAG = "PrinterSpareDao";
    public PreferenceStore db;

    public static final String PRINTER_SPARE_KEY = "printAddSet";

    public PrinterSpareDao(PreferenceStore sp) {
        this.db = sp;
    }

    /**
     * Falls back to Setting.defaultSet() only when nothing parses; a null spare list is kept.
     */
    private Setting querySetting() {
        String json = db.getString(PRINTER_SPARE_KEY, null);
        Setting setting = Setting.READER.readObjectWithVersion(json);

        if (setting == null) {
            return Setting.defaultSet();
        }

        return setting;
    }

    /**
     * Encodes at version 1, the same version SettingDao.updateSetting uses.
     */
    private void savePrintSet(Setting setting) {
        String json = setting.toBase64WithVersion(1);
        db.putString(PRINTER_SPARE_KEY, json);
        db.apply();
    }

    /**
     * Throws when there is no spare list at all, and returns quietly when the main printer has no
     * entry. Example: printer 1 with spares {2}; delete(1, 2) leaves the entry empty, so the entry
     * itself is removed.
     */
    public void delete(long printerId, long sparePrinterId) {
        Setting setting = querySetting();
        if (setting.getSparePrints() == null) {
            throw new BizException(ErrorCode.PRINT_PRINTER_SPARE_NO_EXIST);
        }

        PrinterSpare spare = setting.findPrintSpare(printerId);
        if (spare == null) {
            return;
        }

        spare.removeSparePrint(sparePrinterId);
        if (spare.isEmpty()) {
            PrinterSpare[] result = spare.del(setting.getSparePrints(), spare);
            setting.setSparePrints(result);
        }
        savePrintSet(setting);
    }

    /**
     * A printer cannot be its own spare, and a spare already listed for it throws. A main printer
     * without an entry gets a new one holding just this spare.
     */
    public void insert(long printerId, long sparePrinterId) {
        Setting setting = querySetting();
        if (printerId == sparePrinterId) {
            throw new BizException(ErrorCode.PRINT_PRINTER_SPARE_SAME);
        }

        PrinterSpare spare = setting.findPrintSpare(printerId);
        if (spare != null && spare.haveSparePrint(sparePrinterId)) {
            throw new BizException(ErrorCode.PRINT_PRINTER_SPARE_REPEAT);
        }

        if (spare == null) {
            setting.addPrinterSpare(new PrinterSpare(printerId,
                    new long[]{sparePrinterId}));
        }
        else {
            spare.addSparePrint(sparePrinterId);
        }
        savePrintSet(setting);
    }

    /**
     * Returns an empty ArrayList when there is no spare list. Otherwise it returns Arrays.asList
     * over the stored array, a fixed-size list on which add and remove throw
     * UnsupportedOperationException.
     */
    public List<PrinterSpare> queryAll() {
        Setting setting = querySetting();
        if (setting.getSparePrints() == null) {
            return new ArrayList<>();
        }

        return Arrays.asList(setting.getSparePrints());
    }

    public PrinterSpare queryByPrinterId(long printerId) {
        Setting setting = querySetting();
        if (setting.getSparePrints() == null) {
            return null;
        }
        return setting.findPrintSpare(printerId);
    }

    /**
     * Overwrites only the spare list; the other Setting fields are written back unchanged.
     */
    public void replace(PrinterSpare[] prints) {
        Setting setting = querySetting();
        setting.setSparePrints(prints);
        savePrintSet(setting);
    }

    /**
     * Removes the printer everywhere: as a spare in each entry, dropping entries that become
     * empty, and its own entry as a main printer. Example: 1→{3}, 2→{3,4}, 3→{5}; delete(3) leaves
     * only 2→{4}.
     */
    public void delete(long printerId) {
        Setting setting = querySetting();
        PrinterSpare[] sparePrints = setting.getSparePrints();
        if (sparePrints == null) {
            return;
        }
        List<PrinterSpare> list = new ArrayList<>();
        for (PrinterSpare spare : sparePrints) {
            if (spare.haveSparePrint(printerId)) {
                spare.removeSparePrint(printerId);
                if (spare.isEmpty()) {
                    continue;
                }
            }

            if (spare.getPrintId() != printerId) {
                list.add(spare);
            }
        }

        // The Setting is saved even when nothing matched.
        setting.setSparePrints(list.toArray(new PrinterSpare[0]));
        savePrintSet(setting);
    }
}
