/*
 * Condition node that maps a run of text lines to a list of child arguments stored under varId.
 * readFrom parses each line with the TxtModel into a new child and attaches it with setChild.
 * genData goes the other way, writing each list item through the same model. The doWrite and
 * doRead pairs persist varId and then the model, in plain binary, versioned binary and JSON forms,
 * so each read must follow its write's order. The static block creates one instance when the class
 * loads.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class ModelArrayElement extends ConditionNode {
    public int varId;
    public TxtModel model;

    static {
        new ModelArrayElement();
    }

    public ModelArrayElement() {
        super(6);
    }

    @Override
    public void doWrite(DataWriter2 s) throws UTFDataFormatException {
        super.doWrite(s);
        s.writeInt(varId);
        Saveable2.writeSaveable(s, model);
    }

    @Override
    public void doWrite(DataWriter2 s, int version) throws UTFDataFormatException {
        super.doWrite(s, version);
        s.writeInt(varId);
        Saveable2.writeSaveable(s, model, version);
    }

    @Override
    public void doWrite(JsonObject2 p) {
        super.doWrite(p);
        p.put("var", varId);
        p.put("model", model);
    }

    @Override
    public ModelArrayElement newObject() {
        return new ModelArrayElement();
    }

    @Override
    public boolean readFrom(DataReader dr, Argument arg, byte[] data) {
        // Loops until the reader is drained or readLineData returns null. Single-byte lines and a
        // bare CR LF pair are skipped as blank.
        while (dr.available() > 0) {
            byte[] buffer = dr.readLineData();
            if (buffer == null) break;
            if (buffer.length == 1) continue;
            if (buffer.length == 2 && buffer[0] == 0x0D && buffer[1] == 0x0A)
                continue;
            // KMD 数据遇到长度为 120 的行时结束解析
            if (arg.getName().equals("KMD") && buffer.length == 120)
                break;
            // A fresh child argument is created for every line, so a failed parse leaves no
            // partial child behind.
            Argument childArgument = model.newTxtArgument();
            // A line that fails to parse is logged as hex and as text, then dropped, and reading
            // continues. The method returns true whatever happens to individual lines.
            if (model.parseData(buffer, childArgument)) {
                arg.setChild(varId, childArgument);
            } else {
                AppLog.debugFormat("LineModelArrayElement", "data=%s \n%s", NumericUtils.bytesToHexWithComma(buffer), new String(buffer));
            }
        }
        return true;
    }

    @Override
    public void doRead(JsonObject2 p) {
        super.doRead(p);
        varId = p.getInt("var");
        model = (TxtModel) p.readObject("model", TxtModel.READER);
    }

    @Override
    public void genData(DataWriter buff, Argument arg) {
        // If the slot value is not a List, including null, nothing is written. Every element of
        // the list must be an Argument.
        Object obj = arg.get(varId);
        if (obj instanceof List) {
            @SuppressWarnings("unchecked")
            List<Argument> items = (List<Argument>) obj;
            for (Argument item : items) {
                model.genData(buff, item);
            }
        }
    }

    @Override
    public boolean doRead(DataReader s) throws EOFException, UnsupportedEncodingException {
        if (!super.doRead(s))
            return false;
        // varId is read before the model, matching the order doWrite uses.
        varId = s.readInt();
        model = TxtModel.READER.readCheckObject(s);
        return true;
    }

    @Override
    public boolean doRead(DataReader s, int version) throws EOFException, UnsupportedEncodingException {
        if (!super.doRead(s, version))
            return false;
        varId = s.readInt();
        model = TxtModel.READER.readCheckObject(s, version);
        return true;
    }

    @Override
    public ModelArrayElement[] newArray(int length) {
        return new ModelArrayElement[length];
    }

}
