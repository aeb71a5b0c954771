/*
 * Holds a secondary category: its id, code, Chinese and English names and parent code, plus price
 * fields. In the binary form, doRead and doWrite carry one long and then four UTF strings in a
 * fixed order. The JSON form carries the same fields and adds priceMode and priceDiscount. Because
 * of this, an object read from the binary form into newObject keeps priceMode 0 and priceDiscount
 * 100, whatever the stored JSON held.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * The JSON keys for the names differ from the field names: nameCn uses "secondaryNamecn" and
 * nameEn uses "secondaryNameen".
 */
public class SecondaryCategory extends Saveable2<SecondaryCategory> {
    /**
     * DEFAULT, READER and PROTOTYPE are one shared instance under three names.
     */
    public static final SecondaryCategory DEFAULT = new SecondaryCategory();
    public static final SecondaryCategory READER = DEFAULT;
    public static final SecondaryCategory PROTOTYPE = DEFAULT;

    public long secondaryId;
    public String secondaryCode;
    public String nameCn;
    public String nameEn;
    public String parentCode;
    /**
     * Position in the list the categories were last stored from; not part of the saved forms.
     */
    public int sortIndex;
    /**
     * The price mode and the discount percent (100 = none) that a combo of this category takes.
     */
    public int priceMode;
    /**
     * Starts at 100 so objects read only from the binary form have the same value as the JSON
     * default.
     */
    public int priceDiscount = 100;


    public SecondaryCategory() {

    }

    public long getSecondaryId() {
        return secondaryId;
    }

    public String getParentCode() {
        return parentCode;
    }

    // The local category store and the screens read the same fields under these names: the id,
    // the primary category's code, the code and the name.

    public long getId() {
        return secondaryId;
    }

    public void setSecondaryId(long secondaryId) {
        this.secondaryId = secondaryId;
    }

    public String getCategoryCode() {
        return parentCode;
    }

    public String getPrimaryCategory() {
        return parentCode;
    }

    public void setPrimaryCategory(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getCode() {
        return secondaryCode;
    }

    public String getKey() {
        return secondaryCode;
    }

    public String getKeyword() {
        return secondaryCode;
    }

    public String getTypeName() {
        return secondaryCode;
    }

    public void setSecondaryCode(String secondaryCode) {
        this.secondaryCode = secondaryCode;
    }

    public String getName() {
        return nameCn;
    }

    public String getTitle() {
        return nameCn;
    }


    public String getLabel() {
        return nameCn;
    }

    /**
     * Only nameCn changes, and nameEn keeps its earlier value.
     */
    public void setName(String name) {
        this.nameCn = name;
    }

    /**
     * This is the only setter for sortIndex, and neither saved form writes it, so it is set afresh
     * after each load.
     */
    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }



    @Override
    public void doRead(JsonObject2 src) {

        this.secondaryId = src.getLong("secondaryId");
        this.secondaryCode = src.getString("secondaryCode");
        this.nameCn = src.getString("secondaryNamecn");
        this.nameEn = src.getString("secondaryNameen");
        this.parentCode = src.getString("parentCode");
        // Missing price keys fall back to 0 and 100, the same values a new object starts with.
        this.priceMode = src.getInt("priceMode", 0);
        this.priceDiscount = src.getInt("priceDiscount", 100);
    }

    public int getPriceMode() {
        return this.priceMode;
    }

    public int getPriceDiscount() {
        return this.priceDiscount;
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        // The write order must match doRead(DataReader), because the stream carries no field
        // names.
        out.writeLong(this.secondaryId);
        out.writeUTF(this.secondaryCode);
        out.writeUTF(this.nameCn);
        out.writeUTF(this.nameEn);
        out.writeUTF(this.parentCode);
    }



    public String getSecondaryCode() {
        return secondaryCode;
    }

    public String getNameCn() {
        return nameCn;
    }

    public String getNameEn() {
        return nameEn;
    }

    @Override
    public SecondaryCategory newObject() {
        return new SecondaryCategory();
    }

    @Override
    public SecondaryCategory[] newArray(int size) {
        return new SecondaryCategory[size];
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException, UnsupportedEncodingException {

            // No exception is caught here, so a truncated stream throws out of doRead with the
            // earlier fields already overwritten.
            this.secondaryId = in.readLong();
            this.secondaryCode = in.readUTF();
            this.nameCn = in.readUTF();
            this.nameEn = in.readUTF();
            this.parentCode = in.readUTF();
            return true;
    }

    @Override
    public void doWrite(JsonObject2 out) {
        out.putLong("secondaryId", this.secondaryId);
        out.putString("secondaryCode", this.secondaryCode);
        out.putString("secondaryNamecn", this.nameCn);
        out.putString("secondaryNameen", this.nameEn);
        out.putString("parentCode", this.parentCode);
        // Both ints are put as long values, and doRead(JsonObject2) reads them back with getInt.
        out.putLong("priceMode", this.priceMode);
        out.putLong("priceDiscount", this.priceDiscount);
    }
}
