/*
 * Holds one print template (a type word with paper and driver flags, a name, an ordered list of
 * PrintElement items and extra edit data) and turns it into printer bytes. print walks the
 * elements in order against a PrintArgument, skips those whose condition fails, and drives a
 * VirtualPrinter. getPrintdata picks the printer, may prefix beep bytes, and returns the collected
 * buffer. write and read save the fields in one fixed order, and the versioned pair handles later
 * fields only above each version threshold, so the two methods must change together.
 */
package com.px.print.module;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.qrcode.QrTool;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.print.element.BarCodeElement;
import com.px.print.element.ConstDrvVarStringElement;
import com.px.print.element.ConstVarStringElement;
import com.px.print.element.DrvDivElement;
import com.px.print.element.DrvImageElement;
import com.px.print.element.DrvStringElement;
import com.px.print.element.DrvVarStringElement;
import com.px.print.element.ImageElement;
import com.px.print.element.ModelElement;
import com.px.print.element.PrintElement;
import com.px.print.element.PrintImageData;
import com.px.print.element.QRCodeElement;
import com.px.print.element.SplitLineElement;
import com.px.print.element.StringElement;
import com.px.print.element.VarImageElement;
import com.px.print.element.VarStringElement;

import java.io.IOException;
import java.util.ArrayList;

public class PrintModel extends Saveable<PrintModel> {
    private static final String TAG = "PrintModel";

    /**
     * Shared instance kept for its factory methods newObject and newArray.
     */
    public static final PrintModel	READER		= new PrintModel();

    /**
     * Current format version; the highest threshold the versioned read and write test is 75, so at
     * 76 every field is saved and loaded.
     */
    public static final int			VERSION		= 76;

    /**
     * Bit flags in the type word, kept above the low 8 bits that getRtype returns as a separate
     * model kind.
     */
    public static final int			TYPE_58		= 0x400;
    public static final int			TYPE_76		= 0x1000;
    public static final int			TYPE_DRV	= 0x800;

    private long					id;
    private int						type		= 0;
    private String					name		= "";
    /**
     * Package-visible ordered list that print walks front to back; add and del set changed, but
     * setElements and read replace or refill it without touching the flag.
     */
    ArrayList<PrintElement>			elements	= new ArrayList<>();
    private boolean					changed	= false;
    /**
     * Array of longs saved and loaded as is, reachable through getViwModel and setViwModel.
     */
    private long[]					fonts;
    private long					option		= 0;
    private int						blankSize	= 4;
    private int						index		= 0;
    private boolean					marModel	= false;
    private long					lastSaveTime= 0;
    /**
     * Edit entries that PrintModelProcess merges into the element list when marModel is set;
     * getMarImgNum counts the image ones.
     */
    private ArrayList<ModelEditData>infos		= new ArrayList<>();

    public PrintModel() {}

    public PrintModel(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public boolean isMarModel() {
        return marModel;
    }

    public void setMarModel(boolean marModel) {
        this.marModel = marModel;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getBlankSize() {
        return blankSize;
    }

    public void setBlankSize(int blankSize) {
        this.blankSize = blankSize;
    }

    public long getLastSaveTime() {
        return lastSaveTime;
    }

    public void setLastSaveTime(long lastSaveTime) {
        this.lastSaveTime = lastSaveTime;
    }

    public ArrayList<ModelEditData> getInfos() {
        return infos;
    }

    public void setInfos(ArrayList<ModelEditData> infos) {
        this.infos = infos;
    }

    @Override
    public PrintModel newObject() {
        return new PrintModel();
    }

    @Override
    public PrintModel[] newArray(int size) {
        return new PrintModel[size];
    }

    /**
     * Maps the paper flags to 1, 2 or 3; TYPE_58 is tested first, so a type with both the 58 and
     * 76 flags gives 1, and a type with neither gives 3.
     */
    public int getPrintPageSize() {
        return is58() ? 1 : is76() ? 2 : 3;
    }

    /**
     * Same mapping for a raw type word, for callers that have only the type, e.g. 0x1002 gives 2.
     */
    public static int getPrintPageSize(int type) {
        return (type & TYPE_58) > 0 ? 1 : (type & TYPE_76) > 0 ? 2 : 3;
    }

    public boolean is58() {
        return (type & TYPE_58) > 0;
    }

    public boolean is76() {
        return (type & TYPE_76) > 0;
    }

    public boolean isDrv() {
        return (type & TYPE_DRV) > 0;
    }

    /**
     * Low byte of type with the paper and driver flags dropped, e.g. 0x0403 gives 3.
     */
    public int getRtype() {
        return type & 0xff;
    }

    public long[] getViwModel() {
        return fonts;
    }

    public void setViwModel(long[] fonts) {
        this.fonts = fonts;
    }

    public long getOption() {
        return option;
    }

    public void setOption(long option) {
        this.option = option;
    }

    /**
     * Unversioned form that writes every field in the order read(DataInput) expects; any exception
     * makes it return false after part of the data is already written.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeInt(type);
            dout.writeUTF(name);
            Saveable.writeSaveableArray(dout, elements.toArray(new PrintElement[elements.size()]));
            dout.writeLong(id);
            IOTool.writeLongArray(dout, fonts);
            dout.writeLong(option);
            dout.writeInt(blankSize);
            dout.writeInt(index);
            Saveable.writeSaveableList(dout, infos);
            dout.writeBoolean(marModel);
            dout.writeLong(lastSaveTime);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Reads all fields back in write order, passing -1 as the element version; on failure it
     * returns false, and the fields read before the failure keep their new values.
     */
    @Override
    public boolean read(DataInput din) {
        try {
            type = din.readInt();
            name = din.readUTF();
            readElements(din, -1);
            id = din.readLong();
            fonts = IOTool.readLongArray(din);
            option = din.readLong();
            blankSize = din.readInt();
            index = din.readInt();
            ModelEditData.READER.readList(infos, din);
            marModel = din.readBoolean();
            lastSaveTime = din.readLong();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Reads a stream saved at the given version, and fields newer than that version keep their
     * current values. For example, at version 65 id, fonts and option are read, blankSize stays at
     * 4 on a new object, and index, infos, marModel and lastSaveTime are not touched.
     */
    @Override
    public boolean read(DataInput din, int version) {
        try {
            type = din.readInt();
            name = din.readUTF();
            readElements(din, version);
            if (version > 28) id = din.readLong();
            if (version > 61) {
                fonts = IOTool.readLongArray(din);
                option = din.readLong();
                if (version > 70) blankSize = din.readInt();
            }
            if(version > 75) {
                index = din.readInt();
                ModelEditData.READER.readList(infos, din);
                marModel = din.readBoolean();
                lastSaveTime = din.readLong();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Reads a count, then that many elements, replacing the current list; a null element logs a
     * warning and ends the loop, keeping the elements read before it.
     */
    private void readElements(DataInput in, int version) throws IOException {
        int size = in.readInt();
        elements.clear();
        for (int i = 0; i < size; i++) {
            PrintElement pe = PrintElement.readStatic(in, version);
            if (pe == null) {
                Log.w(TAG, "readElements fail size=%d i=%d", size, i);
                break;
            }
            // VarImageElement entries are not kept
            if (!(pe instanceof VarImageElement))
                elements.add(pe);
        }
    }

    /**
     * Mirror of the versioned read: the same thresholds decide which fields are written, so the
     * two must stay in step for a stream to round-trip. Type, name and elements are written at
     * every version.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeInt(type);
            dout.writeUTF(name);
            Saveable.writeSaveableArray(dout, elements.toArray(new PrintElement[elements.size()]));
            if (version > 28) dout.writeLong(id);
            if (version > 61) {
                IOTool.writeLongArray(dout, fonts);
                dout.writeLong(option);
                if(version > 70) dout.writeInt(blankSize);
            }
            if(version > 75) {
                dout.writeInt(index);
                Saveable.writeSaveableList(dout, infos);
                dout.writeBoolean(marModel);
                dout.writeLong(lastSaveTime);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public int size() {
        return elements.size();
    }

    /**
     * Returns 8 display strings per element, flattened, for elements from start up to start +
     * psize, clipped at size(). Example: with 12 elements, start 10 and psize 5 give end 12 and a
     * 16-entry array, where entries 0 to 7 describe element 10 and entries 8 to 15 describe
     * element 11.
     */
    public String[] list(int start, int psize) {
        int end = Math.min(size(), start + psize);
        String[] ret = new String[(end - start) * 8];
        int off = 0;
        for (int i = start; i < end; i++) {
            PrintElement pe = elements.get(i);
            ret[off++] = pe.getTypeName();
            ret[off++] = pe.getOffsetString();
            ret[off++] = pe.getGravityName();
            ret[off++] = pe.getContent();
            ret[off++] = pe.getHeightString();
            ret[off++] = pe.getFontSize();
            ret[off++] = pe.getModeString();
            ret[off++] = pe.getVarList();
        }
        return ret;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void add(PrintElement pe) {
        elements.add(pe);
        changed = true;
    }

    public void add(int index, PrintElement pe) {
        elements.add(index, pe);
        changed = true;
    }

    /**
     * Removes by list position and marks the model changed.
     */
    public void del(int id) {
        elements.remove(id);
        changed = true;
    }

    public ArrayList<PrintElement> getElements() {
        return elements;
    }

    public void setElements(ArrayList<PrintElement> elements) {
        this.elements = elements;
    }

    public PrintElement get(int index) {
        return elements.get(index);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    /**
     * Renders the elements in order into vp, using pa for variable content and conditions; a null
     * pa prints nothing. Each element first sets the gravity, and its offset becomes the position
     * only when greater than zero, so an offset of 0 keeps the current position. The type number
     * chooses the element class to cast to, and an unknown number is ignored.
     */
    public void print(final VirtualPrinter vp, PrintArgument pa) {
        if(pa == null) return;
        final ArrayList<PrintElement> pes = getElements();
        for (int i = 0; i < pes.size(); i++) {
            final PrintElement pe = pes.get(i);
            if (!pa.checkCondition(pe.getCondition())) continue;
            vp.setGravity(pe.getGravity());
            if (pe.getOffset() > 0) vp.setPosition(pe.getOffset());
            switch (pe.getType()) {
            case 1: {
                StringElement se = (StringElement) pe;
                vp.setModeAndFont(se.getOption(), se.getFontWidth(), se.getFontHeight());
                vp.print(se.getContent());
                break;
            }
            case 2: {
                VarStringElement ve = (VarStringElement) pe;
                vp.setModeAndFont(ve.getOption(), ve.getFontWidth(), ve.getFontHeight());
                vp.print(ve.getContent(pa));
                break;
            }
            case 3: {
                vp.movePaper(pe.getHeight());
                break;
            }
            case 4: {
                // Nested model, printed once for each PrintArgument that pa returns for the nested
                // model's type; nothing prints if the model is missing or the array is null or
                // empty.
                ModelElement me = (ModelElement) pe;
                PrintModel pm = me.getPm();
                if (pm != null) {
                    PrintArgument[] pas = pa.getArguments(pm.getType());
                    if (pas != null && pas.length > 0) {
                        for (int j = 0; j < pas.length; j++) {
                            pm.print(vp, pas[j]);
                        }
                    }
                }
                break;
            }
            case 5: {
                try {
                    ImageElement  ie = (ImageElement) pe;
                    // Header bytes 0x1D and '*', then width and height, each cast to a byte so
                    // only the low 8 bits are sent. Exceptions here are logged so the remaining
                    // elements still print.
                    vp.write(new byte[] { '\u001d', '*' , (byte) ie.getWidth(), (byte) ie.getHeight() });
                    vp.write(ie.getImg());
                    vp.printBmp(ie.getMode());
                } catch (Throwable e) { Log.e(TAG, e); }
                break;
            }
            case 6: {
                QRCodeElement qe = (QRCodeElement) pe;
                String str = qe.getContent(pa);
                if (!str.isEmpty()) {
                    // QR side length in pixels is the element's size times 8, e.g. a size of 20
                    // gives a 160 by 160 image; empty content prints nothing.
                    int size = qe.getQrSize() * 8;
                    int[] rgb = QrTool.genQRCode(str, size);
                    vp.printImageLarge(rgb, size, size, qe.getMode(), 6);
                }
                break;
            }
            case 7: {
                BarCodeElement be = (BarCodeElement) pe;
                String str = be.getContent(pa);
                if (!str.isEmpty()) {
                    // Bar code width and height are scaled by 8 the same way before generation.
                    int codeWidth  = be.getBarWidth() * 8;
                    int codeHeight = be.getBarHeight() * 8;
                    int[] rgb = QrTool.genBarCode(str, codeWidth, codeHeight);
                    vp.printImageLarge(rgb, codeWidth, codeHeight, be.getMode(), 7);
                }
                break;
            }
            case 8:
                vp.openBox();
                break;
            case 13: {
                DrvStringElement se = (DrvStringElement) pe;
                vp.setModeAndFont(se.getOption(), se.getFontWidth(), se.getFontHeight());
                vp.print(se.getContent());
                break;
            }
            case 14: {
                DrvVarStringElement ve = (DrvVarStringElement) pe;
                vp.setModeAndFont(ve.getOption(), ve.getFontWidth(), ve.getFontHeight());
                vp.print(ve.getContent(pa));
                break;
            }
            case 15: {
                try {
                    DrvImageElement ie = (DrvImageElement) pe;
                    vp.printDrvImage(ie.getX(), ie.getY(), ie.getImg());
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
                break;
            }
            case 16: {
                try {
                    DrvDivElement ie = (DrvDivElement) pe;
                    vp.setY(ie.getY());
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
                break;
            }
            case 17: {
                ConstVarStringElement ve = (ConstVarStringElement) pe;
                vp.setModeAndFont(ve.getOption(), ve.getFontWidth(), ve.getFontHeight());
                // Fixed-column text, printed between the element's offset and end offset rather
                // than placed by gravity.
                vp.printConst(ve.getOffset(), ve.getEndOff(), ve.getContent(pa));
                break;
            }
            case 18: {
                ConstDrvVarStringElement ve = (ConstDrvVarStringElement) pe;
                vp.setModeAndFont(ve.getOption(), ve.getFontWidth(), ve.getFontHeight());
                vp.printConst(ve.getOffset(), ve.getEndOff(), ve.getContent(pa));
                break;
            }
            case 19:
                try {
                    VarImageElement ie = (VarImageElement) pe;
                    PrintImageData data = ie.getImageData(pa);
                    // Image data is built for each argument; a null result prints nothing.
                    if(data != null) vp.printImageLarge(data.getRGB(), data.getWidth(), data.getHeight(), ie.getMode(), 19);
                } catch (Throwable e) { Log.e(TAG, e); }
                break;
            case 20:
                SplitLineElement ve = (SplitLineElement) pe;
                vp.addSplitLine(ve);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Driver path: renders through DrvVirtualPrinter into a fresh buffer with no beep prefix.
     */
    private byte[] getDrvPrintData(final PrintArgument pa) {
        final AccessOut ao = new AccessOut(512);
        print(new DrvVirtualPrinter(ao), pa);
        return ao.toByteArray();
    }

    private byte[] getDrvPrintdata(final int option, final PrintArgument pa) {
        return getDrvPrintData(pa);
    }

    /**
     * Entry point for byte output: isDrv picks the driver renderer; otherwise the command renderer
     * decodes option.
     */
    public byte[] getPrintdata(final int option, final PrintArgument pa, boolean isDrv) {
        return isDrv ? getDrvPrintdata(option, pa) : getPrintdata(option, pa);
    }

    /**
     * Bits 16 to 23 of option pack the beep: the high nibble is the count and the low nibble the
     * time. Beep bytes are written only when both nibbles are nonzero and bit 0x8000 is clear.
     * Example: 0x00230040 gives beep 0x23, count 2 and time 3; 0x40 is set, so ESC 'B' 2 3 comes
     * before the content.
     */
    private byte[] getPrintdata(final int option, final PrintArgument pa) {
        final AccessOut ao = new AccessOut(512);
        int beep = (option >> 16) & 0xff;
        int beepCount = (beep >> 4) & 0xf;
        int beepTime = beep & 0xf;
        if (beepCount > 0 && beepTime > 0 && (option & 0x8000) == 0) {
            if ((option & 0x40) > 0) {
                ao.write('\u001b');
                ao.write('B');
                ao.write(beepCount); // n
                ao.write(beepTime); // t
            }
            // With 0x800 set, two ESC backspace sequences follow, the first with 0 and the second
            // with the time; if 0x40 is also set, both this and the previous sequence are written.
            if ((option & 0x800) > 0) {
                ao.write('\u001b');
                ao.write('\b');
                ao.write(0); // n
                ao.write('\u001b');
                ao.write('\b');
                ao.write(beepTime);
            }
            // Fallback when neither bit is set: ESC 'C', count, time, 1.
            if ((option & 0x40) == 0 && (option & 0x800) == 0) {
                ao.write('\u001b');
                ao.write('C');
                ao.write(beepCount); // n1
                ao.write(beepTime); // n2
                ao.write(1); // t
            }
        }
        VirtualPrinter vp;
        // Bit 0x8000 both suppresses the beep bytes and selects the alternate VirtualPrinter
        // subtype for the content.
        if ((option & 0x8000) > 0) vp = new SunmiVirtualPrinter(ao);
        else vp = new VirtualPrinter(ao);
        print(vp, pa);
        return ao.toByteArray();
    }


    /**
     * The JSON form carries only type, name, id and elements.
     */
    @Override
    public JsonObject write(JsonObject map) {
        map.put("type", type);
        map.put("name", name);
        map.put("id", id);
        map.put("elements", elements);
        return map;
    }

    /**
     * Looks up getRtype() in PrintVar.MODEL_TYPE_NANES with a one-based index, so rtype 1 maps to
     * entry 0; rtype 0, or a value past the table, gives a placeholder that shows the shifted
     * number, e.g. -1 for rtype 0.
     */
    public String getRtypeName() {
        String[] types = PrintVar.MODEL_TYPE_NANES;
        int t = getRtype() - 1;
        return (t < 0 || t >= types.length) ? "未知[" + t + "]" : types[t];
    }

    /**
     * Counts edit entries that are images and marked real-show; returns 0 unless marModel is set
     * and infos is non-null.
     */
    public int getMarImgNum() {
        int ret = 0;
        if(!marModel || infos == null) return ret;
        for(int i=0;i<infos.size();i++) {
            ModelEditData data = infos.get(i);
            if(data.isImg() && data.isRealShow()) ret ++;
        }
        return ret;
    }
}
