/*
 * Holds three strings, states, result and note, written as UTF in that order for binary form and
 * under the JSON keys "states", "result" and "note2". Defaults are "1", "0" and "". setResult
 * marks failure as "0", setResultCode marks it as "2", and both mark success as "1".
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class StateRecord extends Saveable2<StateRecord> {
    public String states = "1";
    public String result = "0";
    public String note = "";
    public void setResult(boolean success) {
        result = success ? "1" : "0";
    }

    @Override
    public void doRead(JsonObject2 json) {
        states = json.getString("states");
        result = json.getString("result");
        // The note uses the key "note2" in both directions, so JSON written here reads back the
        // same.
        note = json.getString("note2");
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        writer.writeUTF(states);
        writer.writeUTF(result);
        writer.writeUTF(note);
    }

    @Override
    public StateRecord newObject() {
        return new StateRecord();
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setResultCode(boolean success) {
        result = success ? "1" : "2";
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        states = reader.readUTF();
        result = reader.readUTF();
        note = reader.readUTF();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.putString("states", states);
        json.putString("result", result);
        json.putString("note2", note);
    }
    
    static {
        new StateRecord();
    }

    @Override
    public StateRecord[] newArray(int size) {
        return new StateRecord[size];
    }
}
