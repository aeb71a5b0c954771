/*
 * Holds one code string and moves it between a binary stream, through UTF read and write, and a
 * JSON object under the key "code". Each of the four read and write methods catches any throwable
 * and reports failure instead: false for the binary pair, null for the JSON pair.
 */
package unnamed;

public class CloudPrintFood extends Saveable2<CloudPrintFood> {
    public String code;

    public CloudPrintFood(){
        // Starts as an empty string rather than null, so write and toString have a value before
        // any read.
        this.code = "";
    }

    @Override
    public CloudPrintFood newObject() {
        return new CloudPrintFood();
    }


    public String getCode() {
        return code;
    }


    @Override
    public boolean read(DataReader is) {
        try{
            code = is.readUTF();
        }catch (Throwable e){
            return  false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "CloudPrintFood{" +
                "code=" + code +
                '}';
    }

    @Override
    public boolean write(DataWriter2 os) {
        try{
            os.writeUTF(code);
        }catch (Throwable e){
            return  false;
        }
        return true;
    }

    @Override
    public CloudPrintFood[] newArray(int len) {
        return  new CloudPrintFood[len];
    }

    @Override
    public JsonObject2 read(JsonObject2 obj) {
        try{
            code = obj.getString("code");
        }catch (Throwable e){
            return  null;
        }
        return  obj;
    }

    @Override
    public JsonObject2 write(JsonObject2 obj) {
        try{
            obj.putString("code",code);
        }catch (Throwable e){
            return  null;
        }
        return  obj;
    }


    public static final CloudPrintFood PROTOTYPE = new CloudPrintFood();
}
