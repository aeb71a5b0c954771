/*
 * Holds one product record and serializes it: identifiers, names, two integer counts, a commission
 * ValueRecord and a service charge id. The binary read and write methods share one field order.
 * The versioned overloads include commission only above version 18 and serviceChargeId only above
 * 70, while the unversioned pair always includes both. write(JsonObject2) fills a JSON object
 * under fixed keys. Every serializing method catches any Throwable and reports failure as false or
 * null instead of throwing.
 */
package unnamed;

public class ProductInfo
        extends Saveable2<ProductInfo> {
    /**
     * String fields start empty rather than null, and numbers start at zero.
     */
    public String recordId = "";
    public String name = "";
    public String areaName = "";
    public String displayName = "";
    public int number = 0;
    public int real = 0;

    static {
        new ProductInfo();
    }

    public ValueRecord commission;

    public long serviceChargeId = 0;

    public String getDisplayName() {
        return this.displayName;
    }

    public String getName() {
        return this.name;
    }

    public int getNumber() {
        return this.number;
    }

    public int getReal() {
        return this.real;
    }

    public String getRecordId() {
        return this.recordId;
    }

    public void setAreaName(String str) {
        this.areaName = str;
    }

    public void setDisplayName(String str) {
        this.displayName = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setNumber(int i) {
        this.number = i;
    }

    public void setReal(int i) {
        this.real = i;
    }

    public void setRecordId(String str) {
        this.recordId = str;
    }

    public ValueRecord getCommission() {
        return commission;
    }

    public void setCommission(ValueRecord objectValueRecord) {
        this.commission = objectValueRecord;
    }

    public long getServiceChargeId() {
        return serviceChargeId;
    }

    public void setServiceChargeId(long j) {
        this.serviceChargeId = j;
    }

    @Override
    public boolean read(DataReader saveInput, int i) {
        try {
            recordId = saveInput.readUTF();
            name = saveInput.readUTF();
            areaName = saveInput.readUTF();
            displayName = saveInput.readUTF();
            number = saveInput.readInt();
            real = saveInput.readInt();
            // Example: version 18 stops after real, version 19 also reads commission, and version
            // 71 reads serviceChargeId as well.
            if (i > 18) {
                commission = ValueRecord.DEFAULT.readCheckObject(saveInput, i);
            }
            if (i > 70) {
                serviceChargeId = saveInput.readLong();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public String getAreaName() {
        return areaName;
    }

    @Override
    public boolean read(DataReader saveInput) {
        try {
            recordId = saveInput.readUTF();
            name = saveInput.readUTF();
            areaName = saveInput.readUTF();
            displayName = saveInput.readUTF();
            number = saveInput.readInt();
            real = saveInput.readInt();
            commission = ValueRecord.DEFAULT.readCheckObject(saveInput);
            serviceChargeId = saveInput.readLong();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jSONObject2) {
        try {
            // recordId is stored under the key id, not recordId.
            jSONObject2.putString("id", recordId);
            jSONObject2.putString("name", name);
            jSONObject2.putString("areaName", areaName);
            jSONObject2.putString("displayName", displayName);
            jSONObject2.putInt("number", number);
            jSONObject2.putInt("real", real);
            // commission is null unless it has been read or set.
            jSONObject2.put("commission", commission);
            jSONObject2.putLong("serviceChargeId", serviceChargeId);
            return jSONObject2;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * newArray and newObject let Saveable2 create instances and arrays of this type.
     */
    @Override
    public ProductInfo[] newArray(int i) {
        return new ProductInfo[i];
    }

    @Override
    public ProductInfo newObject() {
        return new ProductInfo();
    }

    @Override
    public boolean write(DataWriter2 saveOutput) {
        try {
            saveOutput.writeUTF(recordId);
            saveOutput.writeUTF(name);
            saveOutput.writeUTF(areaName);
            saveOutput.writeUTF(displayName);
            saveOutput.writeInt(number);
            saveOutput.writeInt(real);
            // Must stay paired with ValueRecord.DEFAULT.readCheckObject in read, so the stream
            // stays aligned for the fields that follow.
            Saveable2.writeSaveable(saveOutput, commission);
            saveOutput.writeLong(serviceChargeId);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Writes the layout that read(DataReader, int) expects for the same version, so the version
     * thresholds in both methods must change together.
     */
    @Override
    public boolean write(DataWriter2 saveOutput, int i) {
        try {
            saveOutput.writeUTF(recordId);
            saveOutput.writeUTF(name);
            saveOutput.writeUTF(areaName);
            saveOutput.writeUTF(displayName);
            saveOutput.writeInt(number);
            saveOutput.writeInt(real);
            if (i > 18) {
                Saveable2.writeSaveable(saveOutput, commission, i);
            }
            if (i > 70) {
                saveOutput.writeLong(serviceChargeId);
                return true;
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
