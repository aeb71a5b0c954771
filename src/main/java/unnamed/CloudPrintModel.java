/*
 * Holds one print configuration record and converts it to and from a binary stream and a JSON
 * object. The binary read and write move the eight fields in one fixed order, and the JSON pair
 * uses one key per field, so each reader must match its writer. Each converter catches any
 * Throwable and reports failure by returning false or null instead of throwing.
 */
package unnamed;

public class CloudPrintModel extends Saveable2<CloudPrintModel>
{
    public long    id    = 0;
    public long    hotelinfoId    = 0;
    public String  name = "";
    public int    type = 0;
    public String  widthType = "";
    public String  isDriver = "";
    /**
     * Raw print element bytes, null until assigned or read; in the binary form they go through
     * IoUtils helpers rather than a direct DataWriter2 call.
     */
    public byte[]  printElement;
    public String  printElementS = "";

    /**
     * Shared instance; changing its public fields changes it for every user of EMPTY.
     */
    public static final CloudPrintModel EMPTY = new CloudPrintModel();

    @Override
    public CloudPrintModel newObject() {
        return new CloudPrintModel();
    }

    public String getIsDriver() {
        return isDriver;
    }

    public String getPrintElementS() {
        return printElementS;
    }

    public String getWidthType() {
        return widthType;
    }

    public long getId() {
        return this.id;
    }

    /**
     * Fields are assigned as they are read, so a failure part way leaves earlier fields holding
     * new values and later ones holding old values, and the method returns false.
     */
    @Override
    public boolean read(DataReader dr) {
        try{
            this.id  = dr.readLong();
            this.hotelinfoId  = dr.readLong();
            this.name  = dr.readUTF();
            this.type = dr.readInt();
            this.widthType = dr.readUTF();
            this.isDriver = dr.readUTF();
            this.printElement = IoUtils.readBytes(dr);
            this.printElementS = dr.readUTF();

            return true;
        }
        catch(Throwable e){
            return false;
        }
    }

    @Override
    public String toString()
    {
        return "CloudPrintModel{id=" + this.id + ", hotelinfoId=" + this.hotelinfoId + ", name=" + this.name + ", type=" +
                 this.type + ", widthType=" + this.widthType + ", isDriver=" + this.isDriver + ", printelement=" +
                 this.printElement + ", printelementS=" + this.printElementS + '}';
    }

    /**
     * The order must stay identical to read(DataReader), because the reader takes values purely by
     * position; swapping two lines would shift every later value.
     */
    @Override
    public boolean write(DataWriter2 dw) {
        try{
            dw.writeLong(this.id);
            dw.writeLong(this.hotelinfoId);
            dw.writeUTF(this.name);
            dw.writeInt(this.type);
            dw.writeUTF(this.widthType);
            dw.writeUTF(this.isDriver);
            IoUtils.writeBytes(dw, this.printElement);
            dw.writeUTF(this.printElementS);
            return true;
        }
        catch(Throwable e){
            return false;
        }
    }

    @Override
    public CloudPrintModel[] newArray(int size)
    {
        return new CloudPrintModel[size];
    }

    @Override
    public JsonObject2 read(JsonObject2 dr)
    {
        try{
            this.id  = dr.getLong("id");
            this.hotelinfoId  = dr.getLong("hotelinfoId");
            this.name  = dr.getString("name");
            this.type = dr.getInt("type");
            this.widthType = dr.getString("widthType");
            this.isDriver = dr.getString("isDriver");
            // The two print-element keys are the lower-case printelement and printelementS, not
            // the field names; write uses the same spelling, so both must change together.
            this.printElement = dr.getBytes("printelement");
            this.printElementS = dr.getString("printelementS");

            return dr;
        }
        catch(Throwable e){
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 dw)
    {
        try{
            dw.putLong("id",  this.id);
            dw.putLong("hotelinfoId",  this.hotelinfoId);
            dw.putString("name", this.name);
            dw.putInt("type",this.type);
            dw.putString("widthType",this.widthType);
            dw.putString("isDriver",this.isDriver);
            dw.putBytes("printelement",this.printElement);
            dw.putString("printelementS",this.printElementS);
            return dw;
        }
        catch(Throwable e){
            return null;
        }
    }

}
