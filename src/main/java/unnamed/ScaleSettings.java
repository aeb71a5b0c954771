package unnamed;

import java.io.EOFException;

/**
 * 电子秤设置: the scale driver type, whether the scale is read when ordering and when changing a
 * weight, and the weight's decimals (mode 0 two, mode 1 three). The device module keeps it under
 * "ElectronicScalesSet" as versioned base64.
 */
public class ScaleSettings extends Saveable2<ScaleSettings> {

    public static final ScaleSettings INSTANCE = new ScaleSettings();

    public int type = 0;
    public boolean orderEnabled = false;
    public boolean reweighEnabled = false;
    public int mode = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isOrderEnabled() {
        return orderEnabled;
    }

    public void setOrderEnabled(boolean orderEnabled) {
        this.orderEnabled = orderEnabled;
    }

    public boolean isReweighEnabled() {
        return reweighEnabled;
    }

    public void setReweighEnabled(boolean reweighEnabled) {
        this.reweighEnabled = reweighEnabled;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isThreeDecimals() {
        return mode == 1;
    }

    /** Whether the scale is read when a weighed dish is ordered. */
    public boolean isEnabled() {
        return orderEnabled;
    }

    @Override
    public ScaleSettings newObject() {
        return new ScaleSettings();
    }

    @Override
    public ScaleSettings[] newArray(int size) {
        return new ScaleSettings[size];
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException {
        type = in.readInt();
        orderEnabled = in.readBoolean();
        reweighEnabled = in.readBoolean();
        mode = in.readInt();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) {
        out.writeInt(type);
        out.writeBoolean(orderEnabled);
        out.writeBoolean(reweighEnabled);
        out.writeInt(mode);
    }

    @Override
    public void doRead(JsonObject2 json) {
        type = json.getInt("type");
        orderEnabled = json.getBoolean("orderEnabled");
        reweighEnabled = json.getBoolean("reweighEnabled");
        mode = json.getInt("mode");
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.putInt("type", type);
        json.putBoolean("orderEnabled", orderEnabled);
        json.putBoolean("reweighEnabled", reweighEnabled);
        json.putInt("mode", mode);
    }
}
