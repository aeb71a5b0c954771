package unnamed;

public class PrinterInfo extends Saveable2<PrinterInfo> {
    public static final PrinterInfo DEFAULT = new PrinterInfo();
    public boolean connected;
    public String devDisPlay;
    public String devName;
    public String devSupplier;
    public boolean main;
    public long lastLoginTime;
    public String printerBrand;
    public String printerType;
    public String printerWide;
    public int type;
    public String version;

    public PrinterInfo() {
        this.devName = "";
        this.main = false;
        this.devDisPlay = "单屏";
        this.version = "";
        this.printerBrand = "";
        this.printerType = "";
        this.printerWide = "";
        this.connected = true;
        this.lastLoginTime = 0;
        this.type = 2;
        this.devSupplier = "";
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }
    public void setDevSupplier(String devSupplier) {
        this.devSupplier = devSupplier;
    }
    public void setPrinterBrand(String printerBrand) {
        this.printerBrand = printerBrand;
    }
    public void setPrinterWide(String printerWide) {
        this.printerWide = printerWide;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public void setPrinterType(String printerType) {
        this.printerType = printerType;
    }
    public void setType(int type) {
        this.type = type;
    }
    @Override
    public PrinterInfo newObject() {
        return new PrinterInfo();
    }

    @Override
    public PrinterInfo[] newArray(int size) {
        return new PrinterInfo[size];
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    @Override
    public boolean read(DataReader dataReader) {
        try {
            this.devName = dataReader.readUTF();
            this.main = dataReader.readBoolean();
            this.devDisPlay = dataReader.readUTF();
            this.version = dataReader.readUTF();
            this.printerBrand = dataReader.readUTF();
            this.printerType = dataReader.readUTF();
            this.printerWide = dataReader.readUTF();
            this.connected = dataReader.readBoolean();
            this.lastLoginTime = dataReader.readLong();
            this.type = dataReader.readInt();
            this.devSupplier = dataReader.readUTF();
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dataWriter2) {
        try {
            dataWriter2.writeUTF(this.devName);
            dataWriter2.writeBoolean(this.main);
            dataWriter2.writeUTF(this.devDisPlay);
            dataWriter2.writeUTF(this.version);
            dataWriter2.writeUTF(this.printerBrand);
            dataWriter2.writeUTF(this.printerType);
            dataWriter2.writeUTF(this.printerWide);
            dataWriter2.writeBoolean(this.connected);
            dataWriter2.writeLong(this.lastLoginTime);
            dataWriter2.writeInt(this.type);
            dataWriter2.writeUTF(this.devSupplier);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    @Override
    public boolean read(DataReader dataReader, int version) {
        try {
            this.devName = dataReader.readUTF();
            this.main = dataReader.readBoolean();
            this.devDisPlay = dataReader.readUTF();
            this.version = dataReader.readUTF();
            this.printerBrand = dataReader.readUTF();
            this.printerType = dataReader.readUTF();
            this.printerWide = dataReader.readUTF();
            this.connected = dataReader.readBoolean();
            this.lastLoginTime = dataReader.readLong();
            this.type = dataReader.readInt();
            this.devSupplier = dataReader.readUTF();
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dataWriter2, int version) {
        try {
            dataWriter2.writeUTF(this.devName);
            dataWriter2.writeBoolean(this.main);
            dataWriter2.writeUTF(this.devDisPlay);
            dataWriter2.writeUTF(this.version);
            dataWriter2.writeUTF(this.printerBrand);
            dataWriter2.writeUTF(this.printerType);
            dataWriter2.writeUTF(this.printerWide);
            dataWriter2.writeBoolean(this.connected);
            dataWriter2.writeLong(this.lastLoginTime);
            dataWriter2.writeInt(this.type);
            dataWriter2.writeUTF(this.devSupplier);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 jsonObject2) {
        try {
            this.devName = jsonObject2.getString("devName");
            this.main = jsonObject2.getBoolean("main");
            this.devDisPlay = jsonObject2.getString("devDisPlay");
            this.version = jsonObject2.getString("version");
            this.printerBrand = jsonObject2.getString("printerBrand");
            this.printerType = jsonObject2.getString("printerType");
            this.printerWide = jsonObject2.getString("printerWide");
            this.connected = jsonObject2.getBoolean("connected");
            this.lastLoginTime = jsonObject2.getLong("lastLoginTime");
            this.type = jsonObject2.getInt("type");
            this.devSupplier = jsonObject2.getString("devSupplier");
            return jsonObject2;
        } catch (Throwable unused) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        try {
            jsonObject2.putString("devName", this.devName);
            jsonObject2.putBoolean("main", this.main);
            jsonObject2.putString("devDisPlay", this.devDisPlay);
            jsonObject2.putString("version", this.version);
            jsonObject2.putString("printerBrand", this.printerBrand);
            jsonObject2.putString("printerType", this.printerType);
            jsonObject2.putString("printerWide", this.printerWide);
            jsonObject2.putBoolean("connected", this.connected);
            jsonObject2.putLong("lastLoginTime", this.lastLoginTime);
            jsonObject2.putInt("type", this.type);
            jsonObject2.putString("devSupplier", this.devSupplier);
            return jsonObject2;
        } catch (Throwable unused) {
            return null;
        }
    }

    public void setDevDisPlay(String devDisPlay) {
        this.devDisPlay = devDisPlay;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
