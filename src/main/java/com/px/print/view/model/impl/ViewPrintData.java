/*
 * Holds one node of a print layout tree: either a group (layout true) or a single element (layout
 * false), each with its layout parameters. Id handling, rendering to a PrintModel and view
 * creation are all passed to whichever of the two the flag selects. Objects are saved and loaded
 * through the Saveable2 binary and JSON paths, always in the order flag, group, element,
 * layoutParams.
 */
package com.px.print.view.model.impl;

import com.px.print.module.PrintArgument;
import com.px.print.module.PrintModel;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.JsonObject2;
import unnamed.Saveable2;
import unnamed.View2;

public class ViewPrintData extends Saveable2<ViewPrintData> {
    /**
     * Selects which of group and element every delegating method uses; that field must be non-null
     * or those calls fail.
     */
    public boolean layout = false;

    public ViewPrintElement element;
    public ViewPrintGroup group;
    public PrintLayoutParams layoutParams;

    /**
     * Shared empty instance used as the reader and factory for loading these objects.
     */
    public static final ViewPrintData READER = new ViewPrintData();

    public ViewPrintData() {
    }

    public ViewPrintData(ViewPrintGroup group, PrintLayoutParams layoutParams) {
        this.layout = true;
        this.group = group;
        this.layoutParams = layoutParams;
    }

    public ViewPrintData(ViewPrintElement element, PrintLayoutParams layoutParams) {
        this.layout = false;
        this.element = element;
        this.layoutParams = layoutParams;
    }

    public int getId() {
        return layout ? group.getId() : element.getId();
    }

    public int calcId(int id) {
        return layout ? group.calcId(id) : element.calcId(id);
    }

    public boolean isLayout() {
        return layout;
    }

    public PrintLayoutParams getLayoutParams() {
        return layoutParams;
    }

    public ViewPrintElement getElement() {
        return element;
    }

    public ViewPrintGroup getGroup() {
        return group;
    }

    public void setId(int id) {
        if (layout) {
            group.setId(id);
        } else {
            element.setId(id);
        }
    }

    /**
     * Changes only the flag; group and element are left as they are, so the matching field must be
     * set separately.
     */
    public void setLayout(boolean layout) {
        this.layout = layout;
    }

    public void setElement(ViewPrintElement element) {
        this.element = element;
    }

    public void setGroup(ViewPrintGroup group) {
        this.group = group;
    }

    public void setLayoutParams(PrintLayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /**
     * A group has no condition of its own and reports 0.
     */
    public int getCondition() {
        return layout ? 0 : element.getCondition();
    }

    /**
     * A group reports -1 as its type.
     */
    public int getType() {
        return layout ? -1 : element.getType();
    }

    /**
     * The layout parameter is passed on to the delegate unchanged; the choice between group and
     * element is made by the field this.layout.
     */
    public boolean toPrintModel(PrintModel model, boolean show, boolean layout, boolean isLabel,
                                int fixedRow, ViewPrintData parent) {
        return this.layout ?
                group.toPrintModel(model, show, layoutParams, layout, isLabel, fixedRow, parent) :
                element.toPrintModel(model, show, layoutParams, layout, isLabel, fixedRow, parent);
    }

    /**
     * Uses element whenever it is non-null, whatever the flag; with no element the data counts as
     * shown.
     */
    public boolean show() {
        return element != null ? element.isShow() : true;
    }

    /**
     * Only the group path receives the screen flag.
     */
    public View2 getView(ViewPrintSet set, PrintArgument arg, boolean screen) {
        return layout ? group.getView(set, arg, screen) : element.getView(set, arg);
    }

    @Override
    public ViewPrintData newObject() {
        return new ViewPrintData();
    }

    @Override
    public ViewPrintData[] newArray(int len) {
        return new ViewPrintData[len];
    }

    @Override
    public boolean read(DataReader dataReader, int dataVersion) {
        try {
            layout = dataReader.readBoolean();
            group = ViewPrintGroup.READER.readCheckObject(dataReader, dataVersion);
            element = ViewPrintElement.READER.readCheckObject(dataReader, dataVersion);
            layoutParams = PrintLayoutParams.READER.readCheckObject(dataReader, dataVersion);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public boolean read(DataReader dataReader) {
        try {
            layout = dataReader.readBoolean();
            group = ViewPrintGroup.READER.readCheckObject(dataReader);
            element = ViewPrintElement.READER.readCheckObject(dataReader);
            layoutParams = PrintLayoutParams.READER.readCheckObject(dataReader);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 jsonObject) {
        try {
            layout = jsonObject.getBoolean("layout");
            group = (ViewPrintGroup) jsonObject.readObject("group", ViewPrintGroup.READER);
            element = (ViewPrintElement) jsonObject.readObject("element", ViewPrintElement.READER);
            layoutParams = (PrintLayoutParams) jsonObject.readObject("layoutParams", PrintLayoutParams.READER);
            return jsonObject;
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public boolean write(DataWriter2 dataWriter, int dataVersion) {
        try {
            dataWriter.writeBoolean(layout);
            writeSaveable(dataWriter, group, dataVersion);
            writeSaveable(dataWriter, element, dataVersion);
            writeSaveable(dataWriter, layoutParams, dataVersion);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dataWriter) {
        try {
            dataWriter.writeBoolean(layout);
            writeSaveable(dataWriter, group);
            writeSaveable(dataWriter, element);
            writeSaveable(dataWriter, layoutParams);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject) {
        try {
            jsonObject.putBoolean("layout", layout);
            jsonObject.putObject("group", group);
            jsonObject.putObject("element", element);
            jsonObject.putObject("layoutParams", layoutParams);
            return jsonObject;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
