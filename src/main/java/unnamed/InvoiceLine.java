/*
 * Holds one invoice line and copies it to and from a binary stream and a JSON-like object through
 * the doRead and doWrite hooks of Saveable2. Lombok generates getters for every field, setters for
 * all fields except unit, and equals and hashCode that also include the superclass state.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@EqualsAndHashCode(callSuper = true)
public class InvoiceLine extends Saveable2<InvoiceLine> {
    public static final InvoiceLine DEFAULT = new InvoiceLine();
    /**
     * 商品和服务税收分类合并编码
     */
    @Setter
    public String goodsCode;
    /**
     * 货物或应税劳务名称
     */
    @Setter
    public String goodsName;
    /**
     * 发票行类型
     */
    @Setter
    public int invoiceLineType;
    /**
     * 数量
     */
    @Setter
    public String count;
    /**
     * 单位名称(盎司,包,箱等)
     */
    public String unit;
    /**
     * 单价
     */
    @Setter
    public Long unitPrice;
    /**
     * 项目含税金额
     */
    @Setter
    public long fee;

    @Override
    public InvoiceLine[] newArray(int size) {
        return new InvoiceLine[size];
    }

    @Override
    public void doRead(JsonObject2 mapper) {
        goodsCode = mapper.getString("goodsCode");
        goodsName = mapper.getString("goodsName");
        invoiceLineType = mapper.getInt("invoiceLineType");
        count = mapper.getString("count");
        unit = mapper.getString("unit");
        unitPrice = mapper.getLong("unitPrice");
        fee = mapper.getLong("fee");
    }

    /**
     * Writes the seven fields in the order doRead(DataReader) reads them: code, name, type, count,
     * unit, unitPrice, fee. Reordering one side breaks existing streams.
     */
    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        writer.writeUTF(goodsCode);
        writer.writeUTF(goodsName);
        writer.writeInt(invoiceLineType);
        writer.writeUTF(count);
        writer.writeUTF(unit);
        writer.writeObject(unitPrice);
        writer.writeLong(fee);
    }

    @Override
    public InvoiceLine newObject() {
        return new InvoiceLine();
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        goodsCode = reader.readUTF();
        goodsName = reader.readUTF();
        invoiceLineType =reader.readInt();
        count = reader.readUTF();
        unit = reader.readUTF();
        // readLong returns a primitive that is autoboxed, so a unitPrice loaded from a stream is
        // never null.
        unitPrice = reader.readLong();
        fee = reader.readLong();
        // Always returns true; a short or badly encoded stream surfaces as the declared
        // EOFException or UnsupportedEncodingException instead.
        return true;
    }

    @Override
    public void doWrite(JsonObject2 mapper) {
        mapper.putString("goodsCode",goodsCode);
        mapper.putString("goodsName",goodsName);
        mapper.putInt("invoiceLineType",invoiceLineType);
        mapper.putString("count",count);
        mapper.putString("unit",unit);
        mapper.put("unitPrice",unitPrice);
        mapper.putLong("fee",fee);
    }
}
