/*
 * Writes JSON-style values as a type code followed by type-specific data, and reads them back.
 * writeValue and readValue must agree on the codes. Codes 1 to 5 carry primitive data, 6 and 9
 * carry a string, and 7 and 8 carry their text form, which is parsed again on read. Any other code
 * carries no data. The two helpers narrow a decoded or looked-up value to an object.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;

public class ValueCodec {

    /**
     * Writes the type code of the value followed by its data; a null value is written as type 0.
     */
    public static void writeValue(DataWriter2 writer2, JsonValue value) {
        if (value == null) {
            writer2.write(0);
            return;
        }
        final int type = value.typeCode();

        writer2.write(type);

        // Codes not listed here, including 10, write only the code itself; readValue turns 10 into
        // a NullValue with no data to read.
        switch (type) {
            case 1:
                writer2.writeBoolean(value.asBoolean());
                break;
            case 2:
                writer2.writeInt(value.asInt());
                break;
            case 3:
                writer2.writeLong(value.asLong());
                break;
            case 4:
                writer2.writeFloat(value.asFloat());
                break;
            case 5:
                writer2.writeDouble(value.asDouble());
                break;

            case 6:
            case 9:
                writer2.writeLongUTF(value.asString());
                break;
            case 7:
            case 8:
                // Objects and arrays are written as their text and parsed back by
                // JsonObject2.parseValue on read.
                writer2.writeLongUTF(value.toString());
                break;
            default:
                break;
        }
    }

    /**
     * Reads a type code and the value data that follows it.
     * @param dataReader
     * @return the decoded value, or null for an unknown type.
     * @throws EOFException
     * @throws UTFDataFormatException
     */
    public static JsonValue readValue(DataReader dataReader)
            throws EOFException, UTFDataFormatException {
        // Code 0, which is written for a null value, falls to the default branch and decodes as
        // null.
        final int type = dataReader.readUnsignedByte();

        String s;
        switch (type) {
            case 1:
                return new BooleanValue2(dataReader.readBoolean());
            case 2:
                return new JsonInt(dataReader.readInt());
            case 3:
                return new JsonLong(dataReader.readLong());
            case 4:
                return new FloatValue(dataReader.readFloat());
            case 5:
                return new DoubleValue(dataReader.readDouble());
            case 6:
                s = dataReader.readLongUTF();
                return new JsonString(s);
            case 7:
            case 8:
                return JsonObject2.parseValue(dataReader.readLongUTF());
            case 9:
                s = dataReader.readLongUTF();
                // Codes 6 and 9 are written the same way but come back as different types: a
                // JsonString for 6 and a TextElement for 9.
                return new TextElement(s);
            case 10:
                return new NullValue();
            default:
                return null;
        }
    }

    /**
     * Returns null when the type code is unknown; otherwise returns the decoded value's asObject
     * result.
     */
    public static JsonObject2 readValueData(DataReader reader) throws EOFException, UTFDataFormatException {
        JsonValue jsonValue = ValueCodec.readValue(reader);
        return jsonValue == null ? null : jsonValue.asObject();
    }

    /**
     * Returns null when the field is absent; otherwise returns the field value's asObject result.
     */
    public static JsonObject2 getField(JsonObject2 object2, String field) {
        JsonValue jsonValue = object2.getValue(field);
        return jsonValue == null ? null : jsonValue.asObject();
    }
}
