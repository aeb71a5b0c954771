/*
 * Carries a field name, a value and an integer dictionary type, and converts them to and from a
 * binary stream and a JSON object through the Saveable2 hooks. Instances come from the Lombok
 * constructors or from the hand-written builder, which collects the three values and hands them to
 * the all-arguments constructor. The binary reader and writer handle the fields in one order,
 * fieldName, value, dicType, so a change to one side must be made on the other as well.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Getter
@NoArgsConstructor
@AllArgsConstructor
public class AuditClientRequest extends Saveable2<AuditClientRequest> {

    public String fieldName;
    public String value;
    /**
     * 逻辑字典类型
     */
    public Integer dicType;

    /**
     * Each call returns a separate builder whose three values stay null until set, so build() on
     * an untouched builder yields an object with all fields null.
     */
    public static AuditClientRequestBuilder builder() {
        return new AuditClientRequestBuilder();
    }

    @NoArgsConstructor
    @ToString
    public static class AuditClientRequestBuilder {
        public String fieldName;
        public String value;
        public Integer dicType;


        public AuditClientRequestBuilder fieldName(String fieldName) {
            this.fieldName = fieldName;
            return this;
        }

        public AuditClientRequestBuilder value(String value) {
            this.value = value;
            return this;
        }

        public AuditClientRequestBuilder dicType(Integer dicType) {
            this.dicType = dicType;
            return this;
        }


        /**
         * Passes the values positionally to the Lombok all-arguments constructor, whose parameters
         * follow the field declaration order; reordering fieldName and value in the outer class
         * would silently swap them here.
         */
        public AuditClientRequest build() {
            return new AuditClientRequest(fieldName, value, dicType);
        }
    }

    /**
     * Empty instance created when the class loads; newObject and newArray below produce further
     * instances and typed arrays of this class.
     */
    public static final AuditClientRequest prototype = new AuditClientRequest();

    @Override
    public AuditClientRequest[] newArray(int pLength) {
        return new AuditClientRequest[pLength];
    }

    @Override
    public AuditClientRequest newObject() {
        return new AuditClientRequest();
    }

    /**
     * Reads in the same order as doWrite(DataWriter2) writes and returns true whenever it
     * completes; a stream that runs short surfaces as EOFException rather than as a false result.
     */
    @Override
    public boolean doRead(DataReader pDataReader) throws UnsupportedEncodingException, EOFException {
        this.fieldName = pDataReader.readUTF();
        this.value = pDataReader.readUTF();
        this.dicType = pDataReader.readInt();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 jo) {
        // These JSON keys must match the ones doRead(JsonObject2) looks up, or a round trip loses
        // the field.
        jo.putString("fieldName", this.fieldName);
        jo.putString("value", this.value);
        jo.put("dicType", this.dicType);
    }

    @Override
    public void doWrite(DataWriter2 pDataWriter) throws UTFDataFormatException {
        pDataWriter.writeUTF(this.fieldName);
        pDataWriter.writeUTF(this.value);
        pDataWriter.writeInteger(this.dicType);
    }

    @Override
    public void doRead(JsonObject2 jo) {
        this.fieldName = jo.getString("fieldName");
        this.value = jo.getString("value");
        this.dicType = jo.getInt("dicType");
    }

}
