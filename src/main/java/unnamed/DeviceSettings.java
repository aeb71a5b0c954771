/*
 * Stores counts of several device kinds, an array of PrinterInfo entries and a model text, and
 * serializes them as plain binary, as binary that depends on a format version, and as JsonObject2.
 * Every binary form writes the six counts as ints first, then the device array, then the model
 * text, except that the versioned form omits the text for versions up to 75. Each method catches
 * any Throwable and signals failure by returning false or null.
 */
package unnamed;

public class DeviceSettings extends Saveable2<DeviceSettings> {
	public static final DeviceSettings INSTANCE = new DeviceSettings();

	public int pcPosNum = 0;

	public int phonePosNum = 0;

	public int foodPosNum = 0;

	public int printerNum = 0;

	public int balanceNum = 0;

	public int cashBoxNum = 0;

	public String marModelInfo = "";

	/**
	 * Not set by the constructor, so it is null until setDevices or a read assigns it.
	 */
	public PrinterInfo[] devices;

	public DeviceSettings() {
		this.pcPosNum = 0;
		this.phonePosNum = 0;
		this.foodPosNum = 0;
		this.printerNum = 0;
		this.balanceNum = 0;
		this.cashBoxNum = 0;
		this.marModelInfo = "";
	}

	public void setMarModelInfo(String marModelInfo) {
		this.marModelInfo = marModelInfo;
	}

	public void setBalanceNum(int balanceNum) {
		this.balanceNum = balanceNum;
	}

	public void setCashBoxNum(int cashBoxNum) {
		this.cashBoxNum = cashBoxNum;
	}

	public void setFoodPosNum(int foodPosNum) {
		this.foodPosNum = foodPosNum;
	}

	public void setPcPosNum(int pcPosNum) {
		this.pcPosNum = pcPosNum;
	}

	public void setPhonePosNum(int phonePosNum) {
		this.phonePosNum = phonePosNum;
	}

	public void setPrinterNum(int printerNum) {
		this.printerNum = printerNum;
	}

	/**
	 * Reads what the unversioned write produces: six ints in field order, the device array through
	 * PrinterInfo.DEFAULT, then the model text. On failure, fields read so far stay changed and
	 * false is returned.
	 */
	@Override
	public boolean read(DataReader reader) {
	    try {
	        this.pcPosNum = reader.readInt();
	        this.phonePosNum = reader.readInt();
	        this.foodPosNum = reader.readInt();
	        this.printerNum = reader.readInt();
	        this.balanceNum = reader.readInt();
	        this.cashBoxNum = reader.readInt();
	        this.devices = PrinterInfo.DEFAULT.readArray(reader);
            this.marModelInfo = reader.readUTF();
	        return true;
	    } catch (Throwable throwable) {
	        return false;
	    }
	}

	/**
	 * Writes counts, devices and model text in the order the unversioned read expects.
	 */
	@Override
	public boolean write(DataWriter2 writer) {
	    try {
	        writer.writeInt(this.pcPosNum);
	        writer.writeInt(this.phonePosNum);
	        writer.writeInt(this.foodPosNum);
	        writer.writeInt(this.printerNum);
            writer.writeInt(this.balanceNum);
            writer.writeInt(this.cashBoxNum);
	        writeSaveableArray(writer, this.devices);
            writer.writeUTF(this.marModelInfo);
	        return true;
	    } catch (Throwable throwable) {
	        return false;
	    }
	}

	@Override
    public DeviceSettings newObject() {
        return new DeviceSettings();
    }

    @Override
    public DeviceSettings[] newArray(int count) {
        return new DeviceSettings[count];
    }

	public void setDevices(PrinterInfo[] devices) {
		this.devices = devices;
	}

	/**
	 * Differs from the unversioned read only in passing the version to the device array and
	 * reading the model text when version is above 75. Example: version 75 reads six ints and the
	 * array and leaves marModelInfo as it was; version 76 also reads the string.
	 */
	@Override
	public boolean read(DataReader reader, int version) {
	    try {
	        this.pcPosNum = reader.readInt();
	        this.phonePosNum = reader.readInt();
	        this.foodPosNum = reader.readInt();
	        this.printerNum = reader.readInt();
	        this.balanceNum = reader.readInt();
	        this.cashBoxNum = reader.readInt();
	        this.devices = PrinterInfo.DEFAULT.readArray(reader, version);
            if (version > 75) {
                this.marModelInfo = reader.readUTF();
            }
	        return true;
	    } catch (Throwable throwable) {
	        return false;
	    }
	}

	/**
	 * Must mirror the versioned read: at version 75 or lower no model text is written, so a reader
	 * given the same version stays aligned.
	 */
	@Override
	public boolean write(DataWriter2 writer, int version) {
	    try {
	        writer.writeInt(this.pcPosNum);
	        writer.writeInt(this.phonePosNum);
	        writer.writeInt(this.foodPosNum);
	        writer.writeInt(this.printerNum);
            writer.writeInt(this.balanceNum);
            writer.writeInt(this.cashBoxNum);
	        writeSaveableArray(writer, this.devices, version);
            if (version > 75) {
                writer.writeUTF(this.marModelInfo);
            }
	        return true;
	    } catch (Throwable throwable) {
	        return false;
	    }
	}

	/**
	 * Rebuilds the device array through PrinterInfo.DEFAULT and casts it to PrinterInfo[]; returns
	 * json, or null if any step throws.
	 */
	@Override
	public JsonObject2 read(JsonObject2 json) {
        try {
            this.pcPosNum = json.getInt("pcPosNum");
            this.phonePosNum = json.getInt("phonePosNum");
            this.foodPosNum = json.getInt("foodPosNum");
            this.printerNum = json.getInt("printerNum");
            this.balanceNum = json.getInt("balanceNum");
            this.cashBoxNum = json.getInt("cashBoxNum");
            this.devices = (PrinterInfo[]) json.readObjectArray("devices", PrinterInfo.DEFAULT);
            this.marModelInfo = json.getString("marModelInfo");
            return json;
        } catch (Throwable throwable) {
            return null;
        }
	}

	/**
	 * Each field goes under a key equal to its name; on failure returns null with earlier keys
	 * already present.
	 */
	@Override
	public JsonObject2 write(JsonObject2 json) {
        try {
            json.putInt("pcPosNum", pcPosNum);
            json.putInt("phonePosNum", phonePosNum);
            json.putInt("foodPosNum", foodPosNum);
            json.putInt("printerNum", printerNum);
            json.putInt("balanceNum", balanceNum);
            json.putInt("cashBoxNum", cashBoxNum);
            json.putObjectArray("devices", devices);
            json.putString("marModelInfo", marModelInfo);
            return json;
        } catch (Throwable throwable) {
            return null;
        }
	}

}
