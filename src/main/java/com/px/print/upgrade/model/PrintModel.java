/*
 * Holds one print template: an ordered PrintElement list, a type word whose low byte is a template
 * kind and whose higher bits mark a paper or driver variant, packed font longs, an option bitmask
 * and edit-time data sources. The same fields move through three codecs: doRead/doWrite by named
 * JSON keys, read/write on a DataReader/DataWriter2 in a fixed order, and a versioned read/write
 * pair that adds field groups only above version thresholds. Each reader must consume fields in
 * exactly the order its matching writer emits them. Of the mutators, only add and del set changed
 * on their own.
 */
package com.px.print.upgrade.model;

import com.px.print.module.PrintVar;
import com.px.print.upgrade.model.element.PrintElement;
import com.px.print.upgrade.model.element.VarImageElement;

import java.io.EOFException;
import java.util.ArrayList;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.IoUtils;
import unnamed.JsonObject2;
import unnamed.Saveable2;

public class PrintModel extends Saveable2<PrintModel> {
    /**
     * The variant flags sit at bits 10, 12 and 11, above the low byte that getRtype masks, so a
     * type such as 1024 | 3 is both is58() and rtype 3.
     */
    public static final int TYPE_58 = 1024;
    public static final int TYPE_76 = 4096;
    public static final int TYPE_DRV = 2048;
    /**
     * The highest threshold tested in the versioned read/write is "> 80", so writing with 81
     * includes every field, pocketFontSize among them.
     */
    public static final int VERSION = 81;
    public static final String TAG = "PrintModel";// 标签名字
    /**
     * Shared instance of the kind this class passes as PrintElement.READER and
     * ModelEditData.READER when reading lists; newObject and newArray supply fresh instances.
     */
    public static final PrintModel READER = new PrintModel();
    /**
     * 视图模版：低32位为字体id（bit24为隐藏标志），高32位为宽高及加粗信息
     */
    public long[] fonts;// 视图模版
    public long id;// 模板id
    /**
     * 打印模板类型（b0-b7表示）
     */
    public int type = 0;
    public String name = "";// 模板的名称
    /**
     * 模板中的元素集合
     */
    public ArrayList<PrintElement> elements = new ArrayList<>();
    public boolean changed = false;// 是否改变
    /**
     * 打印模板功能选项:对应PrintModelOption.
     */
    public long option = 0L;
    /**
     * The default of 4 is what remains after a versioned read at version 70 or lower, which skips
     * this field.
     */
    public int blankSize = 4;

    public int index = 0;
    /**
     * 是否开启码版获取。
     */
    public boolean marModel = false;
    /**
     * 此模板最后一次保存时间。
     */
    public long lastSaveTime = 0;
    /**
     * 模板编辑时可以用的数据源。
     */
    public ArrayList<ModelEditData> infos = new ArrayList<>();

    /**
     * 打印字体大小
     */
    public int pocketFontSize;

    public PrintModel() {
    }

    public PrintModel(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /**
     * TYPE_58 is tested first, so a type with both the 58 and 76 bits returns 1; the instance
     * getPrintPageSize applies the same order to this.type.
     */
    public static int getPrintPageSize(int type) {
        if ((type & TYPE_58) > 0) {
            return 1;
        }
        if ((type & TYPE_76) > 0) {
            return 2;
        }
        return 3;
    }

    /**
     * Like add(PrintElement) and del, this marks the model changed; an index out of range throws
     * from ArrayList before changed is set.
     */
    public void add(int i, PrintElement element) {
        this.elements.add(i, element);
        this.changed = true;
    }

    public void add(PrintElement element) {
        this.elements.add(element);
        this.changed = true;
    }

    public void del(int i) {
        this.elements.remove(i);
        this.changed = true;
    }

    @Override
    public void doRead(JsonObject2 json) {
        // Keys match those doWrite puts, but "fonts" is written only when non-null, so a model
        // saved with null fonts has no such key here.
        type = json.getInt("type");
        name = json.getString("name");
        elements = (ArrayList<PrintElement>) json.readObjectList("elements", elements, PrintElement.READER);
        id = json.getLong("id");
        changed = json.getBoolean("changed");
        fonts = json.getLongArray("fonts");
        option = json.getLong("option");
        blankSize = json.getInt("blankSize");
        index = json.getInt("index");
        marModel = json.getBoolean("marModel");
        pocketFontSize = json.getInt("pocketFontSize");
        lastSaveTime = json.getLong("lastSaveTime");
        infos = (ArrayList<ModelEditData>) json.readObjectList("infos", infos, ModelEditData.READER);
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.putInt("type", type);
        json.putString("name", name);
        json.putObjectList("elements", elements);
        json.putLong("id", id);
        json.putBoolean("changed", changed);
        if (fonts != null) {
            // The packed long values, as doRead reads them back.
            json.putLongArray("fonts", fonts);
        }
        json.putLong("option", option);
        json.putInt("blankSize", blankSize);
        json.putInt("index", index);
        json.putBoolean("marModel", marModel);
        json.putInt("pocketFontSize", pocketFontSize);
        json.putLong("lastSaveTime", lastSaveTime);
        json.putObjectList("infos", infos);
    }

    public PrintElement get(int i) {
        return this.elements.get(i);
    }

    public int getBlankSize() {
        return this.blankSize;
    }

    public ArrayList<PrintElement> getElements() {
        return this.elements;
    }

    public long[] getFonts() {
        return this.fonts;
    }

    public long getId() {
        return this.id;
    }

    public int getIndex() {
        return this.index;
    }

    public ArrayList<ModelEditData> getInfos() {
        return this.infos;
    }

    public long getLastSaveTime() {
        return this.lastSaveTime;
    }

    public int getMarImgNum() {
        int count = 0;
        // Counts nothing unless marModel is on; with infos null or empty the result is 0, and only
        // entries that are both images and really shown count.
        if (this.marModel && this.infos != null) {
            for (int i = 0; i < this.infos.size(); i++) {
                if (this.infos.get(i).isImg() && this.infos.get(i).isRealShow()) {
                    count++;
                }
            }
        }
        return count;
    }

    public String getName() {
        return this.name;
    }

    public long getOption() {
        return this.option;
    }

    public int getPocketFontSize() {
        return this.pocketFontSize;
    }

    public int getPrintPageSize() {
        return is58() ? 1 : (is76() ? 2 : 3);
    }

    public int getRtype() {
        // Keeps bits 0-7, the template kind; e.g. type 2048 | 5 gives 5 and drops the driver flag.
        return this.type & 255;
    }

    public String getRtypeName() {
        // Kinds are 1-based while the names array is 0-based; kind 0 gives -1 and the label
        // "未知[-1]", so the label shows the shifted index, not the raw kind.
        int rtype = this.getRtype() - 1;
        if (rtype >= 0 && rtype < PrintVar.MODEL_TYPE_NANES.length) {
            return PrintVar.MODEL_TYPE_NANES[rtype];
        } else {
            return "未知[" + rtype + "]";
        }
    }

    public int getType() {
        return this.type;
    }

    public long[] getViwModel() {
        return this.fonts;
    }

    public boolean is58() {
        return (this.type & TYPE_58) > 0;
    }

    public boolean is76() {
        return (this.type & TYPE_76) > 0;
    }

    public boolean isChanged() {
        return this.changed;
    }

    public boolean isDrv() {
        return (this.type & TYPE_DRV) > 0;
    }

    public boolean isMarModel() {
        return this.marModel;
    }

    public String[] list(int start, int count) {
        // Clamps the range end to size(); e.g. size 5, start 3, count 10 gives max 5 and a 16-slot
        // array. start must not exceed size(), or the array length goes negative.
        int max = Math.min(size(), start + count);

        String[] array = new String[(max - start) * 8];
        int idx = 0;

        // Eight strings per element in a fixed column order; callers step through the result in
        // blocks of 8.
        for (int i = start; i < max; i++) {
            PrintElement element = elements.get(i);
            array[idx++] = element.getTypeName();
            array[idx++] = element.getOffsetString();
            array[idx++] = element.getGravityName();
            array[idx++] = element.getContent();
            array[idx++] = element.getHeightString();
            array[idx++] = element.getFontSize();
            array[idx++] = element.getModeString();
            array[idx++] = element.getVarList();
        }

        return array;
    }

    @Override
    public boolean read(DataReader dataReader) {
        // Any Throwable, such as running out of input, yields false, and fields assigned before
        // the failure keep their new values.
        try {
            type = dataReader.readInt();
            name = dataReader.readUTF();
            // Version -1 is what this unversioned path passes on to PrintElement.readStatic.
            readElements(dataReader, -1);
            id = dataReader.readLong();
            fonts = IoUtils.readLongArray(dataReader);
            option = dataReader.readLong();
            blankSize = dataReader.readInt();
            index = dataReader.readInt();
            ModelEditData.READER.readList(infos, dataReader);
            marModel = dataReader.readBoolean();
            lastSaveTime = dataReader.readLong();
            pocketFontSize = dataReader.readInt();
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    public void setBlankSize(int blankSize) {
        this.blankSize = blankSize;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setElements(ArrayList<PrintElement> elements) {
        this.elements = elements;
    }

    public void setFonts(long[] fonts) {
        this.fonts = fonts;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setInfos(ArrayList<ModelEditData> infos) {
        this.infos = infos;
    }

    public void setLastSaveTime(long lastSaveTime) {
        this.lastSaveTime = lastSaveTime;
    }

    public void setMarModel(boolean marModel) {
        this.marModel = marModel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOption(long option) {
        this.option = option;
    }

    public void setPocketFontSize(int pocketFontSize) {
        this.pocketFontSize = pocketFontSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setViwModel(long[] viwModel) {
        this.fonts = viwModel;
    }

    public int size() {
        return this.elements.size();
    }

    @Override
    public boolean write(DataWriter2 dataWriter) {
        try {
            dataWriter.writeInt(type);
            dataWriter.writeUTF(name);
            // Elements go as an array, infos as a list; both readers rely on these two shapes.
            writeSaveableArray(dataWriter, elements.toArray(new PrintElement[elements.size()]));
            dataWriter.writeLong(id);
            IoUtils.writeLongArray(dataWriter, fonts);
            dataWriter.writeLong(option);
            dataWriter.writeInt(blankSize);
            dataWriter.writeInt(index);
            writeSaveableList(dataWriter, infos);
            dataWriter.writeBoolean(marModel);
            dataWriter.writeLong(lastSaveTime);
            dataWriter.writeInt(pocketFontSize);
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public PrintModel copy() {
        return super.copy();
    }

    @Override
    public PrintModel[] newArray(int size) {
        return new PrintModel[size];
    }

    @Override
    public PrintModel newObject() {
        return new PrintModel();
    }

    /**
     * Each field group is read only above its threshold; e.g. version 70 reads id, fonts and
     * option but not blankSize, which keeps its current value, and nothing after it.
     */
    @Override
    public boolean read(DataReader dataReader, final int version) {
        try {
            this.type = dataReader.readInt();
            this.name = dataReader.readUTF();
            readElements(dataReader, version);

            if (version > 28)
                this.id = dataReader.readLong();
            if (version > 61) {
                this.fonts = IoUtils.readLongArray(dataReader);
                this.option = dataReader.readLong();
                if (version > 70)
                    this.blankSize = dataReader.readInt();
            }
            if (version > 75) {
                this.index = dataReader.readInt();
                ModelEditData.READER.readList(infos, dataReader);
                marModel = dataReader.readBoolean();
                this.lastSaveTime = dataReader.readLong();
            }

            if (version > 80) {
                pocketFontSize = dataReader.readInt();
            }

            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 dataWriter, final int version) {
        try {
            dataWriter.writeInt(this.type);
            dataWriter.writeUTF(this.name);
            writeSaveableArray(dataWriter,
                    this.elements.toArray(
                            new PrintElement[this.elements.size()]));
            if (version > 28)
                dataWriter.writeLong(id);
            if (version > 61) {
                IoUtils.writeLongArray(dataWriter, fonts);
                dataWriter.writeLong(option);
                if (version > 70) {
                    dataWriter.writeInt(blankSize);
                }
            }
            if (version > 75) {
                dataWriter.writeInt(index);
                writeSaveableList(dataWriter, this.infos);
                dataWriter.writeBoolean(marModel);
                dataWriter.writeLong(lastSaveTime);
            }
            if (version > 80) {
                dataWriter.writeInt(pocketFontSize);
            }
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * 读取打印元素
     *
     * @param dataReader 读取源
     * @param version    模板版本
     * @throws EOFException eof
     */
    private void readElements(DataReader dataReader, final int version) throws EOFException {
        // The stored count is read first and the list cleared, so elements from any previous read
        // never linger.
        int size = dataReader.readInt();
        elements.clear();
        for (int i = 0; i < size; i++) {
            PrintElement element = PrintElement.readStatic(dataReader, version);
            // A null element ends the loop, so any remaining count is not read here.
            if (element == null) {
                break;
            }
            // VarImageElement entries are read but not kept, so a read-then-write cycle drops them
            // and writes a smaller count.
            if (!(element instanceof VarImageElement)) {
                elements.add(element);
            }
        }
    }
}
